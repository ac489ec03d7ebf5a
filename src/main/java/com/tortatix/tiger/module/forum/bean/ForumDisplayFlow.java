/*
 * Carries one forum page as Gson reads it from JSON. It holds the forum id and name, paging
 * values, the regular and pinned thread lists, thread classes, subforums, the top ad, a service
 * block and the intelligent list. Each field maps to the key in its @SerializedName, and @Expose
 * keeps it in Gson setups that skip unannotated fields. The fields are public and also wrapped by
 * accessors; the earlier setters return this for chaining, while the later ones return void.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No explicit serialVersionUID, so the id is derived from the class shape. Every non-null
 * referenced bean must also be Serializable for the whole object to serialize.
 */
public class ForumDisplayFlow implements Serializable{

    /**
     * Java names and JSON keys differ, for example mAppFid reads from "appfid". Renaming the field
     * keeps parsing unchanged, but editing the annotation changes which key is read.
     */
    @Expose
    @SerializedName("appfid")
    public int mAppFid;
    @Expose
    @SerializedName("forum_name")
    public String mForumName;
    @Expose
    @SerializedName("threads")
    public int mThreads;
    /**
     * tpp and perpage are read from separate keys, and nothing in this class relates them.
     */
    @Expose
    @SerializedName("tpp")
    public int tpp;
    @Expose
    @SerializedName("perpage")
    public int perpage;
    /**
     * Kept as the String the server sends; no parsing happens here.
     */
    @Expose
    @SerializedName("timestamp")
    public String timestamp;
    @Expose
    @SerializedName("ad_top")
    public AdvBean ad_top;
    @Expose
    @SerializedName("service")
    public Service service;
    @Expose
    @SerializedName("threadclass")
    public List<ClassBean> threadclass;
    @Expose
    @SerializedName("intelligent")
    public List<Intelligent> intelligent;
    @Expose
    @SerializedName("thread_page")
    public int thread_page;

    @Expose
    @SerializedName("subforum")
    public List<SubformBean> subforum;

    /**
     * Regular and pinned threads share the ForumThreadList element type and differ only in their
     * source key.
     */
    @Expose
    @SerializedName("forum_threadlist")
    public List<ForumThreadList> mForumThreadlist;

    @Expose
    @SerializedName("top_threadlist")
    public List<ForumThreadList> mTopThreadList;

    @Expose
    @SerializedName("ad_page")
    public int ad_page;

    /**
     * Prints only part of the state, leaving out threadclass, subforum, ad_top, thread_page and
     * ad_page. It also quotes mAppFid although the field is an int.
     */
    @Override
    public String toString() {
        return "ForumDisplayFlow{" +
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

    public ForumDisplayFlow setAppFid(int mAppFid) {
        this.mAppFid = mAppFid;
        return this;
    }

    public String getForumName() {
        return mForumName;
    }

    public ForumDisplayFlow setForumName(String mForumName) {
        this.mForumName = mForumName;
        return this;
    }

    public int getThreads() {
        return mThreads;
    }

    public ForumDisplayFlow setThreads(int mThreads) {
        this.mThreads = mThreads;
        return this;
    }

    public int getTpp() {
        return tpp;
    }

    public ForumDisplayFlow setTpp(int tpp) {
        this.tpp = tpp;
        return this;
    }

    public int getPerpage() {
        return perpage;
    }

    public ForumDisplayFlow setPerpage(int perpage) {
        this.perpage = perpage;
        return this;
    }

    public List<ForumThreadList> getForumThreadlist() {
        return mForumThreadlist;
    }

    public ForumDisplayFlow setForumThreadlist(List<ForumThreadList> mForumThreadlist) {
        this.mForumThreadlist = mForumThreadlist;
        return this;
    }

    public List<Intelligent> getIntelligent() {
        return intelligent;
    }

    public ForumDisplayFlow setIntelligent(List<Intelligent> intelligent) {
        this.intelligent = intelligent;
        return this;
    }

    public Service getService() {
        return service;
    }

    public ForumDisplayFlow setService(Service service) {
        this.service = service;
        return this;
    }

    /**
     * Unlike the other accessors, this getter and setter keep the m prefix in their names.
     */
    public List<ForumThreadList> getmTopThreadList() {
        return mTopThreadList;
    }

    public void setmTopThreadList(List<ForumThreadList> mTopThreadList) {
        this.mTopThreadList = mTopThreadList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public AdvBean getAd_top() {
        return ad_top;
    }

    public void setAd_top(AdvBean ad_top) {
        this.ad_top = ad_top;
    }


    public List<ClassBean> getThreadclass() {
        return threadclass;
    }

    public void setThreadclass(List<ClassBean> threadclass) {
        this.threadclass = threadclass;
    }

    public int getThread_page() {
        return thread_page;
    }

    public void setThread_page(int thread_page) {
        this.thread_page = thread_page;
    }

    public int getAd_page() {
        return ad_page;
    }

    public void setAd_page(int ad_page) {
        this.ad_page = ad_page;
    }

    public List<SubformBean> getSubforum() {
        return subforum;
    }

    public void setSubforum(List<SubformBean> subforum) {
        this.subforum = subforum;
    }
}
