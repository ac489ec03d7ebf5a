/*
 * Carries one game's catalogue details, which Gson fills from JSON, mapping snake_case keys such
 * as app_id and download_url onto camel-case fields. The class is Serializable, so a whole record
 * can pass through Java serialization. The price is kept as display text, and isFree reads it.
 */
package com.tortatix.tiger.module.find.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameInfo implements Serializable {
    /**
     * A fixed version id, so that serialized copies of this class keep matching it.
     */
    private static final long serialVersionUID = 1L;
    /** 游戏标识 */
    @Expose
    public @SerializedName("app_id") String appId;
    /** 头部图片 */
    @Expose
    public @SerializedName("head_pic") String headPic;
    /** 价格 */
    @Expose
    public String price;
    /** 图标 */
    @Expose
    public String icon;
    /** 游戏名称 */
    @Expose
    public @SerializedName("app_name") String appName;
    /** 订阅信息 */
    @Expose
    public String subscription;
    /** 简介 */
    @Expose
    public String digest;
    /** 更新时间 */
    @Expose
    public @SerializedName("update_time") String updateTime;
    /** 游戏分类 */
    @Expose
    public String category;
    /** 下载地址 */
    @Expose
    public @SerializedName("download_url") String downloadUrl;
    /** 介绍页地址 */
    @Expose
    public @SerializedName("app_html_url") String appHtmlUrl;

    /**
     * The price is free text, so a game counts as free only when the trimmed string equals the
     * literal 免费. For example, " 免费 " is free, while null, "0" or an empty string are not.
     */
    public boolean isFree() {
        return price != null && "免费".equals(price.trim());
    }

    @Override
    public String toString() {
        return "GameInfo [ appId=" + appId + ", headPic=" + headPic + ", price=" + price + ", icon=" + icon
            + ", appName=" + appName + ", subscription=" + subscription + ", digest=" + digest + ", updateTime=" + updateTime
            + ", category=" + category + ", downloadUrl=" + downloadUrl + ", appHtmlUrl=" + appHtmlUrl + "]";
    }
}
