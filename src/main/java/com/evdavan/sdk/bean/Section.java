package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A forum section (board), as the forum's log-in lists it (fid and name). Its id is its fid and its
 * forum name its name: the top threads are listed by the id, the thread page is titled with the
 * forum name.
 */
public class Section implements Proguard, Parcelable {

    @Expose
    @SerializedName("fid")
    private int fid;
    @Expose
    @SerializedName("forumId")
    private int forumId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("threadCount")
    private int threadCount;
    @Expose
    @SerializedName("postCount")
    private int postCount;
    @Expose
    @SerializedName("todayPostCount")
    private int todayPostCount;

    public int getId() {
        return fid;
    }

    public void setId(int id) {
        this.fid = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getForumName() {
        return name;
    }

    public void setForumName(String forumName) {
        this.name = forumName;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getTodayPostCount() {
        return todayPostCount;
    }

    public void setTodayPostCount(int todayPostCount) {
        this.todayPostCount = todayPostCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The write order must mirror createFromParcel field for field.
        out.writeInt(fid);
        out.writeInt(forumId);
        out.writeString(name);
        out.writeInt(threadCount);
        out.writeInt(postCount);
        out.writeInt(todayPostCount);
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {

        @Override
        public Section createFromParcel(Parcel in) {
            Section section = new Section();
            section.fid = in.readInt();
            section.forumId = in.readInt();
            section.name = in.readString();
            section.threadCount = in.readInt();
            section.postCount = in.readInt();
            section.todayPostCount = in.readInt();
            return section;
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
