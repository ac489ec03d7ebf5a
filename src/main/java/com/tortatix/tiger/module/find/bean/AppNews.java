/*
 * Holds one news entry for a game as Gson parses it from JSON. When the Gson instance is set to
 * honour @Expose, only fields marked with it are read. The keys post_time and tag_title map onto
 * camel-case fields, and the raw type code stays private so callers read it only through
 * isTypeOpenNewPage.
 */
package com.tortatix.tiger.module.find.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppNews {
    /** 头像 */
    @Expose
    public String avatar;
    /** 名称 */
    @Expose
    public String author;
    /** 标题 */
    @Expose
    public String title;
    /** 摘要 */
    @Expose
    public String digest;
    /** 类型 */
    @Expose
    private int type;
    /** 发布时间 */
    @Expose
    public @SerializedName("post_time") String postTime;
    /** URL */
    @Expose
    public String url;
    /** 标签标题 */
    @Expose
    public @SerializedName("tag_title") String tagTitle;

    /**
     * True only when the type code is 1. Any other value gives false, including the default 0 when
     * the key is absent.
     */
    public boolean isTypeOpenNewPage() {
        return type == 1;
    }

    @Override
    public String toString() {
        return "AppNews [avatar=" + avatar + ", author=" + author + ", title=" + title + ", digest=" + digest + ", type="
            + type + ", postTime=" + postTime + ", url=" + url + ", tagTitle=" + tagTitle + "]";
    }

}
