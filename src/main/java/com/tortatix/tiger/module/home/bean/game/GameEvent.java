/*
 * Holds one event entry that Gson maps from the keys pic, tid, url, maintitle and subtitle, all
 * kept as Strings that stay null when their key is missing. It has no toString of its own, so
 * printing it, as GameDetail.toString does, gives the default class-name-and-hash text.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameEvent {

    @Expose
    @SerializedName("pic")
    private String mPic;

    /**
     * tid is read as a String, and a numeric JSON value is still accepted and kept as its text.
     */
    @Expose
    @SerializedName("tid")
    private String mTid;

    @Expose
    @SerializedName("url")
    private String mUrl;

    @Expose
    @SerializedName("maintitle")
    private String mMaintitle;

    @Expose
    @SerializedName("subtitle")
    private String mSubtitle;

    public GameEvent() {
    }

    public GameEvent(String pic, String tid, String url, String maintitle, String subtitle) {
        mPic = pic;
        mTid = tid;
        mUrl = url;
        mMaintitle = maintitle;
        mSubtitle = subtitle;
    }

    public String getPic() {
        return mPic;
    }

    /**
     * Each setter returns this so several updates can be chained on one instance.
     */
    public GameEvent setPic(String pic) {
        mPic = pic;
        return this;

    }

    public String getTid() {
        return mTid;
    }

    public GameEvent setTid(String tid) {
        mTid = tid;
        return this;

    }

    public String getUrl() {
        return mUrl;
    }

    public GameEvent setUrl(String url) {
        mUrl = url;
        return this;

    }

    public String getMaintitle() {
        return mMaintitle;
    }

    public GameEvent setMaintitle(String maintitle) {
        mMaintitle = maintitle;
        return this;

    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public GameEvent setSubtitle(String subtitle) {
        mSubtitle = subtitle;
        return this;

    }
}
