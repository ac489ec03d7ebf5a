package com.tortatix.tiger.module.im.pic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称、封面（媒体库 id 与路径）、图片数和图片列表
 */
public class Album implements Parcelable {
    private String name;
    private int bitmap;
    private String filePath;
    private String count;
    private List<Photo> bitList = new ArrayList<>();

    public Album() {
    }

    protected Album(Parcel in) {
        name = in.readString();
        bitmap = in.readInt();
        filePath = in.readString();
        count = in.readString();
        bitList = in.createTypedArrayList(Photo.CREATOR);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBitmap() {
        return bitmap;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Photo> getBitList() {
        return bitList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(bitmap);
        dest.writeString(filePath);
        dest.writeString(count);
        dest.writeTypedList(bitList);
    }
}
