/*
 * Holds one player entry from a PlayerShow list, which Gson maps from tid, pic, uname and sname.
 * Each is a String that is null if its key is missing. Instances come from Gson, from the
 * four-argument constructor, or from chained setters.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GamePlayer {

    @Expose
    @SerializedName("tid")
    private String mTid;

    @Expose
    @SerializedName("pic")
    private String mPic;

    @Expose
    @SerializedName("uname")
    private String mUname;

    @Expose
    @SerializedName("sname")
    private String mSname;

    public GamePlayer() {
    }

    public GamePlayer(String tid, String pic, String uname, String sname) {
        mTid = tid;
        mPic = pic;
        mUname = uname;
        mSname = sname;
    }

    /**
     * mTid prints without quotes, unlike the other fields, so a tid of "7" reads as mTid=7 and a
     * null tid reads as mTid=null.
     */
    @Override
    public String toString() {
        return "GamePlayer{" +
                "mTid=" + mTid +
                ", mPic='" + mPic + '\'' +
                ", mUname='" + mUname + '\'' +
                ", mSname='" + mSname + '\'' +
                '}';
    }

    public String getTid() {
        return mTid;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public GamePlayer setTid(String tid) {
        mTid = tid;
        return this;

    }

    public String getPic() {
        return mPic;
    }

    public GamePlayer setPic(String pic) {
        mPic = pic;
        return this;

    }

    public String getUname() {
        return mUname;
    }

    public GamePlayer setUname(String uname) {
        mUname = uname;
        return this;

    }

    public String getSname() {
        return mSname;
    }

    public GamePlayer setSname(String sname) {
        mSname = sname;
        return this;

    }
}
