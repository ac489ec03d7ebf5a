/*
 * Holds one information entry that Gson fills from JSON: title, digest, post time, link, type,
 * time text and picture link, with plain getters and setters and a check for whether the entry is
 * the image kind.
 */
package com.tortatix.tiger.module.information.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Information {
    /**
     * Values of type: 2 has an image, 1 has none. isWithImageType treats any value other than 2 as
     * no image.
     */
    public static final int type_with_image = 2;
    public static final int type_no_image = 1;
    @Expose
    public String title;
    @Expose
    public String digest;
    /**
     * Read from the JSON key post_time; if the key is absent the field keeps the default 0.
     */
    @SerializedName("post_time")
    @Expose
    public long postTime;
    @Expose
    public String url;
    /**
     * Stays 0 when the JSON has no type key, which isWithImageType reports as no image.
     */
    @Expose
    public int type;
    @Expose
    public String time;
    /**
     * Read from the JSON key pic_url rather than the field name.
     */
    @SerializedName("pic_url")
    @Expose
    public String picUrl;

    public String getDigest() {
        return digest;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Compares against type_with_image only, so type 2 gives true while 1, 0 or any other value
     * gives false.
     */
    public boolean isWithImageType() {
        return type == type_with_image;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Unset string fields print as null here.
        return "Information [title=" + title + ", digest=" + digest +
                ", postTime=" + postTime + ", url=" + url +
                ", type=" + type + ", time=" + time +
                ",picUrl=" + picUrl +
                "]";
    }
}
