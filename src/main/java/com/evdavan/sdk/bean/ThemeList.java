/*
 * Holds one page of a forum's thread listing as parsed by Gson: forum ids and name, post and
 * thread counters, paging values and the list of Theme entries. There are no setters, so Gson
 * fills the fields by reflection. appFid, forumId, forumName, eachPageCount and downOffset have no
 * getter and are read only through toString.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ThemeList {

    /**
     * 板块id
     */
    @Expose
    @SerializedName("appfid")
    private int appFid;

    /**
     * 板块名称
     */
    @Expose
    @SerializedName("fname")
    private String forumName;

    /**
     * 板块id
     */
    @Expose
    @SerializedName("forumId")
    private int forumId;

    /**
     * 帖子总数
     */
    @Expose
    @SerializedName("thread_count")
    private int threadCount;

    /**
     * 今日帖子总数
     */
    @Expose
    @SerializedName("today_post_count")
    private int todayPostCount;

    /**
     * 回复总数
     */
    @Expose
    @SerializedName("post_count")
    private int postCount;

    /**
     * 一页的条目数
     */
    @Expose
    @SerializedName("tpp")
    private int eachPageCount;

    /**
     * 条目总数
     */
    @Expose
    @SerializedName("total_count")
    private int totalCount;

    /**
     * 置顶帖子数
     */
    @Expose
    @SerializedName("stick_count")
    private int stickCount;

    @Expose
    @SerializedName("downoffset")
    private int downOffset;

    /**
     * 帖子列表
     */
    @Expose
    @SerializedName("thread_list")
    private List<Theme> themeList;

    public int getThreadCount() {
        return threadCount;
    }

    public int getTodayPostCount() {
        return todayPostCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getStickCount() {
        return stickCount;
    }

    /**
     * Returns the parsed list itself, not a copy, and null if the JSON had no thread_list key.
     */
    public List<Theme> getThemeList() {
        return themeList;
    }

    @Override
    public String toString() {
        // The output labels todayPostCount as todayPostsCount and postCount as totalPosts.
        return "ThemeList{" +
                "appFid=" + appFid +
                ", forumName='" + forumName + '\'' +
                ", forumId=" + forumId +
                ", threadCount=" + threadCount +
                ", todayPostsCount=" + todayPostCount +
                ", totalPosts=" + postCount +
                ", eachPageCount=" + eachPageCount +
                ", totalCount=" + totalCount +
                ", stickCount=" + stickCount +
                ", downOffset=" + downOffset +
                ", themeList=" + themeList +
                '}';
    }
}
