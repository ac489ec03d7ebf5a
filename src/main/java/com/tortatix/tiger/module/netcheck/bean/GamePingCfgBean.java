/*
 * Holds one game's ping threshold record, which Gson maps from JSON keys such as times, maxDelay,
 * avgDelay, amplitude and droppedOut, together with creation and update timestamps. Every field
 * has a plain getter and setter, so the object is fully mutable and performs no checks. Any int,
 * including zero or a negative value, is stored exactly as given.
 */
package com.tortatix.tiger.module.netcheck.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 服务器Ping结果配置类
 */
public class GamePingCfgBean {

    /**
     * 编号
     */
    @Expose
    @SerializedName(value = "id")
    private int mId;

    /**
     * 所包含的服务器游戏编号
     */
    @Expose
    @SerializedName(value = "gameId")
    private int mGameId;

    /**
     * 次数:ping的次数
     */
    @Expose
    @SerializedName(value = "times")
    private int mTimes;

    /**
     * 最大延迟
     */
    @Expose
    @SerializedName(value = "maxDelay")
    private int mMaxDelay;

    /**
     * 平均延迟
     */
    @Expose
    @SerializedName(value = "avgDelay")
    private int mAvgDelay;

    /**
     * 幅度
     */
    @Expose
    @SerializedName(value = "amplitude")
    private int mAmplitude;

    /**
     * 丢包率
     */
    @Expose
    @SerializedName(value = "droppedOut")
    private int mDroppedOut;

    /**
     * 创建时间
     */
    @Expose
    @SerializedName(value = "createTime")
    private long mCreateTime;

    /**
     * 更新时间
     */
    @Expose
    @SerializedName(value = "updateTime")
    private long mUpdateTime;

    /**
     * Empty constructor that leaves every number at zero, so Gson can create the object and then
     * set fields by reflection.
     */
    public GamePingCfgBean() {
    }

    /**
     * Takes seven ints followed by two longs, in field order. Because most arguments share the int
     * type, a swapped pair such as maxDelay and avgDelay still compiles, so callers must follow
     * this exact order.
     */
    public GamePingCfgBean(int id, int gameId, int times, int maxDelay, int avgDelay, int amplitude,
                           int droppedOut, long createTime, long updateTime) {
        mId = id;
        mGameId = gameId;
        mTimes = times;
        mMaxDelay = maxDelay;
        mAvgDelay = avgDelay;
        mAmplitude = amplitude;
        mDroppedOut = droppedOut;
        mCreateTime = createTime;
        mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints all nine fields under their Java names, not their JSON keys, so log output will
        // not match the server's key spelling.
        return "GamePingCfgBean{" +
                "mId=" + mId +
                ", mGameId=" + mGameId +
                ", mTimes=" + mTimes +
                ", mMaxDelay=" + mMaxDelay +
                ", mAvgDelay=" + mAvgDelay +
                ", mAmplitude=" + mAmplitude +
                ", mDroppedOut=" + mDroppedOut +
                ", mCreateTime=" + mCreateTime +
                ", mUpdateTime=" + mUpdateTime +
                '}';
    }

    /**
     * 编号
     */
    public int getId() {
        return mId;
    }

    /**
     * Like every setter below, stores the value unchanged without range or consistency checks, for
     * example avgDelay is never compared against maxDelay.
     */
    public void setId(int id) {
        mId = id;
    }

    /**
     * 所包含的服务器游戏编号
     */
    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    /**
     * ping的次数
     */
    public int getTimes() {
        return mTimes;
    }

    public void setTimes(int times) {
        mTimes = times;
    }

    /**
     * 最大延迟
     */
    public int getMaxDelay() {
        return mMaxDelay;
    }

    public void setMaxDelay(int maxDelay) {
        mMaxDelay = maxDelay;
    }

    /**
     * 平均延迟
     */
    public int getAvgDelay() {
        return mAvgDelay;
    }

    public void setAvgDelay(int avgDelay) {
        mAvgDelay = avgDelay;
    }

    /**
     * 幅度
     */
    public int getAmplitude() {
        return mAmplitude;
    }

    public void setAmplitude(int amplitude) {
        mAmplitude = amplitude;
    }

    /**
     * 丢包率
     */
    public int getDroppedOut() {
        return mDroppedOut;
    }

    public void setDroppedOut(int droppedOut) {
        mDroppedOut = droppedOut;
    }

    /**
     * 创建时间
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * 更新时间
     */
    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }
}
