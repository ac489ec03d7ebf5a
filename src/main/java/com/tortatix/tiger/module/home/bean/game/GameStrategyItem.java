/*
 * Models one strategy article parsed by Gson from keys like "item_id", "title", "time" and
 * "read_count". It only stores data: a no-argument constructor for field-by-field filling, an
 * all-fields constructor, chainable setters that return this, and a toString that prints every
 * field.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameStrategyItem {
    @Expose
    @SerializedName("item_id")
    private String mItemId;

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("description")
    private String mDescription;

    @Expose
    @SerializedName("pic")
    private String mPic;

    @Expose
    @SerializedName("digest")
    private String mDigest;

    /**
     * Stored as a long and passed through unchanged by getTime and setTime.
     */
    @Expose
    @SerializedName("time")
    private long mTime;

    /**
     * Filled from the JSON key "user", so renaming this Java field does not change parsing, but
     * editing the annotation does.
     */
    @Expose
    @SerializedName("user")
    private String mUserName;

    @Expose
    @SerializedName("url")
    private String mUrl;

    /**
     * Kept as a String here, unlike the int tid in GameHomeContent, so the two classes parse the
     * same key to different types.
     */
    @Expose
    @SerializedName("tid")
    private String mTid;

    /**
     * An int that stays 0 when the key is missing from the JSON.
     */
    @Expose
    @SerializedName("read_count")
    private int mReadCount;

    @Expose
    @SerializedName("author")
    private String mAuthor;



    /**
     * Lets callers build an empty item and fill it through the chainable setters, for example new
     * GameStrategyItem().setTitle(t).setUrl(u).
     */
    public GameStrategyItem(){}

    /**
     * Prints every field, with strings in single quotes and numbers bare, e.g. mTime=0 for an
     * unset time.
     */
    @Override
    public String toString() {
        return "GameStrategyItem{" +
                "mItemId='" + mItemId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mPic='" + mPic + '\'' +
                ", mDigest='" + mDigest + '\'' +
                ", mTime=" + mTime +
                ", mUserName='" + mUserName + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTid='" + mTid + '\'' +
                ", mReadCount=" + mReadCount +
                ", mAuthor='" + mAuthor + '\'' +
                '}';
    }

    /**
     * Parameters follow field declaration order, with mUserName before mUrl and mAuthor last, so
     * swapped String arguments still compile without warning.
     */
    public GameStrategyItem( String mItemId,String mTitle, String mDescription,
                            String mPic,String mDigest, long mTime,
                            String mUserName, String mUrl, String mTid, int mReadCount,String mAuthor) {
        this.mItemId = mItemId;
        this.mTitle = mTitle;
        this.mDescription = mDescription;
        this.mPic = mPic;
        this.mDigest = mDigest;
        this.mTime = mTime;
        this.mUserName = mUserName;
        this.mUrl = mUrl;
        this.mTid = mTid;
        this.mReadCount = mReadCount;
        this.mAuthor = mAuthor;
    }

    public String getItemId() {
        return mItemId;
    }

    public GameStrategyItem setItemId(String mItemId) {
        this.mItemId = mItemId;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public GameStrategyItem setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }

    public GameStrategyItem setDescription(String mDescription) {
        this.mDescription = mDescription;
        return this;
    }

    public String getPic() {
        return mPic;
    }

    public GameStrategyItem setPic(String mPic) {
        this.mPic = mPic;
        return this;
    }

    public String getDigest() {
        return mDigest;
    }

    public GameStrategyItem setDigest(String mDigest) {
        this.mDigest = mDigest;
        return this;
    }

    public long getTime() {
        return mTime;
    }

    public GameStrategyItem setTime(long mTime) {
        this.mTime = mTime;
        return this;
    }

    public String getUserName() {
        return mUserName;
    }

    public GameStrategyItem setUserName(String mUserName) {
        this.mUserName = mUserName;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public GameStrategyItem setUrl(String mUrl) {
        this.mUrl = mUrl;
        return this;
    }

    public String getTid() {
        return mTid;
    }

    public GameStrategyItem setTid(String mTid) {
        this.mTid = mTid;
        return this;
    }

    public int getReadCount() {
        return mReadCount;
    }

    public GameStrategyItem setReadCount(int mReadCount) {
        this.mReadCount = mReadCount;
        return this;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public GameStrategyItem setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
        return this;
    }
}
