/*
 * Parcelable holder for a local photo path and an id, so picked photos can travel in Intents and
 * Bundles. writeToParcel writes path then id, and CREATOR reads them in the same order, so both
 * orders must change together. id stays 0 until an upload stores the returned attachment id.
 */
package com.tortatix.tiger.common;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItemBean implements Parcelable {


    public String path;
    public int id;


    public static final Creator<PhotoItemBean> CREATOR = new Creator<PhotoItemBean>() {
        @Override
        public PhotoItemBean createFromParcel(Parcel source) {
            PhotoItemBean itemBean = new PhotoItemBean();
            itemBean.path = source.readString();
            itemBean.id = source.readInt();
            return itemBean;
        }

        @Override
        public PhotoItemBean[] newArray(int size) {
            return new PhotoItemBean[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
