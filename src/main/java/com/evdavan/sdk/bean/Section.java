package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A forum section (board).
 */
public class Section implements Proguard, Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private int id;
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
    @SerializedName("forumName")
    private String forumName;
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
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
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
}
