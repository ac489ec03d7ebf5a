/*
 * Wraps one page of a thread-list reply: downOffset holds the JSON "down_offset" string and
 * mContent the parsed "content" object. The nested ThreadType is a small id-and-name pair that
 * implements Parcelable so it can be passed between Android components. Fields are public, so
 * callers may set them directly instead of through the chainable setters.
 */
package com.tortatix.tiger.module.forum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostListWrapper {
    @Expose
    @SerializedName("down_offset")
    public String downOffset;
    @Expose
    @SerializedName("content")
    public ThreadListContent mContent;

    public PostListWrapper() {
    }

    public PostListWrapper(String downOffset, ThreadListContent mContent) {
        this.downOffset = downOffset;
        this.mContent = mContent;
    }

    @Override
    public String toString() {
        return "PostListWrapper{" +
                "downOffset=" + downOffset +
                ", mContent=" + mContent +
                '}';
    }

    public String getDownOffset() {
        return downOffset;
    }

    public PostListWrapper setDownOffset(String downOffset) {
        this.downOffset = downOffset;
        return this;
    }

    public ThreadListContent getContent() {
        return mContent;
    }

    public PostListWrapper setContent(ThreadListContent mContent) {
        this.mContent = mContent;
        return this;
    }

    /**
     * 话题类型
     */
    public static class ThreadType implements Parcelable {
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("name")
        public String name;
        public boolean selectedPosition;

        /**
         * Required by CREATOR, which builds an empty object and then fills id and name.
         */
        public ThreadType() {
        }

        public ThreadType(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        /**
         * Android looks up this static field by name to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<ThreadType> CREATOR = new Parcelable.Creator<ThreadType>() {
            public ThreadType createFromParcel(Parcel source) {
                ThreadType object = new ThreadType();
                object.id = source.readString();
                object.name = source.readString();
                return object;
            }

            public ThreadType[] newArray(int size) {
                return new ThreadType[size];
            }
        };
    }
}
