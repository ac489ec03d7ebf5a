/*
 * Holds a topic's name, tid and fid as Strings that Gson maps from the keys name, tid and fid. The
 * JSON key name fills the field mTopicName, so the key and the field name differ. Missing keys
 * leave fields null.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameTopic {

    @Expose
    @SerializedName("name")
    private String mTopicName;

    @Expose
    @SerializedName("tid")
    private String mTid;

    @Expose
    @SerializedName("fid")
    private String mFid;

    public GameTopic() {
    }

    public GameTopic(String topicName, String tid, String fid) {
        mTopicName = topicName;
        mTid = tid;
        mFid = fid;
    }

    /**
     * Only the topic name is wrapped in quotes, while tid and fid print bare, so a tid of "12"
     * shows as mTid=12.
     */
    @Override
    public String toString() {
        return "GameTopic{" +
                "mTopicName='" + mTopicName + '\'' +
                ", mTid=" + mTid +
                ", mFid=" + mFid +
                '}';
    }

    public String getTopicName() {
        return mTopicName;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public GameTopic setTopicName(String topicName) {
        mTopicName = topicName;
        return this;
    }

    public String getTid() {
        return mTid;
    }

    public GameTopic setTid(String tid) {
        mTid = tid;
        return this;
    }

    public String getFid() {
        return mFid;
    }

    public GameTopic setFid(String fid) {
        mFid = fid;
        return this;
    }
}
