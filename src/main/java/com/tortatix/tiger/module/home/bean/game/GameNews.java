/*
 * Describes one news item from the news array of a game detail, which Gson fills from item_id,
 * title, pic, time, type and url. Only mTime is numeric. The rest are Strings that stay null when
 * their key is missing. Instances come from Gson, from the six-argument constructor, or from
 * setters that each return this for chaining.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameNews {

    @Expose
    @SerializedName("item_id")
    private String mItemId;

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("pic")
    private String mPic;

    /**
     * Read as a long, so a missing key gives 0. A value that is not a whole number makes Gson fail
     * while parsing.
     */
    @Expose
    @SerializedName("time")
    private long mTime;

    @Expose
    @SerializedName("type")
    private String mType;

    @Expose
    @SerializedName("url")
    private String mUrl;

    /**
     * Builds debug text in which mTime prints bare as a number, while the string fields are
     * wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "GameNews{" +
                "mItemId='" + mItemId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mPic='" + mPic + '\'' +
                ", mTime=" + mTime +
                ", mType='" + mType + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }

    /**
     * Gson needs this constructor to create the object before it fills the fields by reflection.
     */
    public GameNews() {
    }

    public GameNews(String itemId, String title, String pic, long time, String type, String url) {
        mItemId = itemId;
        mTitle = title;
        mPic = pic;
        mTime = time;
        mType = type;
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public GameNews setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public GameNews setTitle(String title) {
        mTitle = title;
        return this;
    }

    public long getTime() {
        return mTime;
    }

    public GameNews setTime(long time) {
        mTime = time;
        return this;
    }

    public String getPic() {
        return mPic;
    }

    public GameNews setPic(String pic) {
        mPic = pic;
        return this;
    }

    public String getType() {
        return mType;
    }

    public GameNews setType(String type) {
        mType = type;
        return this;
    }

    public String getItemId() {
        return mItemId;
    }

    public GameNews setItemId(String itemId) {
        mItemId = itemId;
        return this;
    }
}
