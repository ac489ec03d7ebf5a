/*
 * Holds the content part of a thread-list reply: forum id and name, counts, two lists of
 * ForumThread, a list of Intelligent entries, the Service block and a timestamp string. Gson fills
 * the public fields by their @SerializedName keys, so code may read them directly or through the
 * getters. Most setters return this for chaining; setmTopThreadList and setTimestamp return void.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThreadListContent {

    @Expose
    @SerializedName("appfid")
    public int mAppFid;
    @Expose
    @SerializedName("forum_name")
    public String mForumName;
    /**
     * Parsed from "threads" as an int; it is separate from the size of mForumThreadlist.
     */
    @Expose
    @SerializedName("threads")
    public int mThreads;
    @Expose
    @SerializedName("tpp")
    public int tpp;
    @Expose
    @SerializedName("perpage")
    public int perpage;
    /**
     * Ordinary threads from "forum_threadlist"; pinned ones arrive separately in mTopThreadList.
     */
    @Expose
    @SerializedName("forum_threadlist")
    public List<ForumThread> mForumThreadlist;
    /**
     * Parsed from "top_threadlist" and null when that key is absent, so callers must check before
     * iterating.
     */
    @Expose
    @SerializedName("top_threadlist")
    public List<ForumThread> mTopThreadList;
    @Expose
    @SerializedName("intelligent")
    public List<Intelligent> intelligent;
    @Expose
    @SerializedName("service")
    public Service service;
    /**
     * Kept as a string exactly as sent and never parsed into a number or date here.
     */
    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * The only constructor; every field starts at 0 or null until Gson or the setters fill it.
     */
    public ThreadListContent() {
    }

    @Override
    public String toString() {
        return "ThreadListContent{" +
                "mAppFid='" + mAppFid + '\'' +
                ", mForumName='" + mForumName + '\'' +
                ", mThreads=" + mThreads +
                ", tpp=" + tpp +
                ", perpage=" + perpage +
                ", mForumThreadlist=" + mForumThreadlist +
                ", intelligent=" + intelligent +
                ", service=" + service +
                ", mTopThreadlist=" + mTopThreadList +
                ", timestamp=" + timestamp +
                '}';
    }

    public int getAppFid() {
        return mAppFid;
    }

    public ThreadListContent setAppFid(int mAppFid) {
        this.mAppFid = mAppFid;
        return this;
    }

    public String getForumName() {
        return mForumName;
    }

    public ThreadListContent setForumName(String mForumName) {
        this.mForumName = mForumName;
        return this;
    }

    public int getThreads() {
        return mThreads;
    }

    public ThreadListContent setThreads(int mThreads) {
        this.mThreads = mThreads;
        return this;
    }

    public int getTpp() {
        return tpp;
    }

    public ThreadListContent setTpp(int tpp) {
        this.tpp = tpp;
        return this;
    }

    public int getPerpage() {
        return perpage;
    }

    public ThreadListContent setPerpage(int perpage) {
        this.perpage = perpage;
        return this;
    }

    public List<ForumThread> getForumThreadlist() {
        return mForumThreadlist;
    }

    public ThreadListContent setForumThreadlist(List<ForumThread> mForumThreadlist) {
        this.mForumThreadlist = mForumThreadlist;
        return this;
    }

    public List<Intelligent> getIntelligent() {
        return intelligent;
    }

    public ThreadListContent setIntelligent(List<Intelligent> intelligent) {
        this.intelligent = intelligent;
        return this;
    }

    public Service getService() {
        return service;
    }

    public ThreadListContent setService(Service service) {
        this.service = service;
        return this;
    }

    /**
     * Unlike the other accessors, this getter and its setter keep the m prefix in their names.
     */
    public List<ForumThread> getmTopThreadList() {
        return mTopThreadList;
    }

    /**
     * Returns void, so a chain of setters must end here.
     */
    public void setmTopThreadList(List<ForumThread> mTopThreadList) {
        this.mTopThreadList = mTopThreadList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
