/*
 * Holds one person's entry of the forum's intelligent list as parsed by Gson: uid, name, avatar,
 * ranking, forum level, activity and group level, each from its own JSON key. The setters return
 * this so an entry can be built in one chained expression, and toString prints every field.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 智囊团信息
 */
public class Intelligent {

    @Expose
    @SerializedName("uid")
    private int mUid;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("avatar")
    private String mAvatar;

    @Expose
    @SerializedName("ranking")
    private int mRanking;

    /**
     * mForumLevel and mGrouplevel are both Strings from separate keys, and nothing here converts
     * or relates them.
     */
    @Expose
    @SerializedName("forum_level")
    private String mForumLevel;

    /**
     * Stored as a double so that fractional activity values from JSON are kept.
     */
    @Expose
    @SerializedName("activity")
    private double mActivity;

    @Expose
    @SerializedName("grouplevel")
    private String mGrouplevel;

    /**
     * Used by Gson and by callers that fill the fields through the chained setters.
     */
    public Intelligent() {

    }

    /**
     * Takes activity as an int, which is widened into the double field, so 7 becomes 7.0. Use
     * setActivity when a fraction is needed.
     */
    public Intelligent(int uid, String name, String avatar, int ranking,
            String forumLevel, int activity, String grouplevel) {
        super();
        mUid = uid;
        mName = name;
        mAvatar = avatar;
        mRanking = ranking;
        mForumLevel = forumLevel;
        mActivity = activity;
        mGrouplevel = grouplevel;
    }

    @Override
    public String toString() {
        return "Intelligent{" +
                "mUid=" + mUid +
                ", mName='" + mName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mRanking=" + mRanking +
                ", mForumLevel='" + mForumLevel + '\'' +
                ", mActivity=" + mActivity +
                ", mGrouplevel=" + mGrouplevel +
                '}';
    }

    public int getUid() {
        return mUid;
    }

    public Intelligent setUid(int mUid) {
        this.mUid = mUid;
        return this;
    }

    public String getName() {
        return mName;
    }

    public Intelligent setName(String mName) {
        this.mName = mName;
        return this;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public Intelligent setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
        return this;
    }

    public int getRanking() {
        return mRanking;
    }

    public Intelligent setRanking(int mRanking) {
        this.mRanking = mRanking;
        return this;
    }

    public String getForumLevel() {
        return mForumLevel;
    }

    public Intelligent setForumLevel(String mForumLevel) {
        this.mForumLevel = mForumLevel;
        return this;
    }

    public double getActivity() {
        return mActivity;
    }

    public Intelligent setActivity(double mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public String getGrouplevel() {
        return mGrouplevel;
    }

    public Intelligent setGrouplevel(String mGrouplevel) {
        this.mGrouplevel = mGrouplevel;
        return this;
    }

}
