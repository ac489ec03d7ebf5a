package com.tortatix.tiger.module.home.bean.recommend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推荐的活动、新闻或攻略条目：活动以 tid 打开帖子，新闻和攻略以 url 打开资讯页
 */
public class RecommendNewsBean implements Serializable {

    @Expose
    @SerializedName("tid")
    private int tid;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("digest")
    private String digest;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("url")
    private String url;

    /** 独家/原创等标签，以逗号分隔 */
    @Expose
    @SerializedName("tags")
    private String tags;

    public int getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getIcon() {
        return icon;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getTags() {
        return tags;
    }
}
