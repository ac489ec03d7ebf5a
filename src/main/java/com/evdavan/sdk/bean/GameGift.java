package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A gift bag of a game, exchanged for red envelopes.
 */
public class GameGift implements Proguard, Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("startTime")
    private long startTime;
    @Expose
    @SerializedName("endTime")
    private long endTime;
    @Expose
    @SerializedName("levelMin")
    private int levelMin;
    @Expose
    @SerializedName("levelMax")
    private int levelMax;
    @Expose
    @SerializedName("needRedEnvelope")
    private int needRedEnvelope;
    @Expose
    @SerializedName("exchangeCode")
    private String exchangeCode;
    @Expose
    @SerializedName("exchangeTime")
    private long exchangeTime;
    @Expose
    @SerializedName("exchanged")
    private boolean exchanged;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getLevelMin() {
        return levelMin;
    }

    public void setLevelMin(int levelMin) {
        this.levelMin = levelMin;
    }

    public int getLevelMax() {
        return levelMax;
    }

    public void setLevelMax(int levelMax) {
        this.levelMax = levelMax;
    }

    public int getNeedRedEnvelope() {
        return needRedEnvelope;
    }

    public void setNeedRedEnvelope(int needRedEnvelope) {
        this.needRedEnvelope = needRedEnvelope;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public long getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public boolean isExchanged() {
        return exchanged;
    }

    public void markExchanged() {
        this.exchanged = true;
    }

}
