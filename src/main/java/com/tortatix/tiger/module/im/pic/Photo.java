package com.tortatix.tiger.module.im.pic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地相册中的一张图片（媒体库 id、路径、拍摄时间）和它的选中状态
 */
public class Photo implements Parcelable {
    private int id;
    private String photoPath;
    private String dateTaken;
    private boolean select;

    public Photo(Integer id, String photoPath, String dateTaken) {
        this.id = id;
        this.photoPath = photoPath;
        this.dateTaken = dateTaken;
    }

    protected Photo(Parcel in) {
        id = in.readInt();
        photoPath = in.readString();
        dateTaken = in.readString();
        select = in.readByte() != 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * 同一张图片（媒体库 id 与路径相同）视为相等，跨页面传递后仍可在选中列表中找到
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        Photo photo = (Photo) o;
        return id == photo.id && (photoPath == null ? photo.photoPath == null : photoPath.equals(photo.photoPath));
    }

    @Override
    public int hashCode() {
        return 31 * id + (photoPath == null ? 0 : photoPath.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(photoPath);
        dest.writeString(dateTaken);
        dest.writeByte((byte) (select ? 1 : 0));
    }
}
