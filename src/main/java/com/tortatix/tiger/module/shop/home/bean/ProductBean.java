package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 一个商品：列表、首页分区和预约游戏页里共用的商品条目。status: 0 未开始, 1 出售中, 2 暂停, 3 已结束; startTime/stopTime 为服务器时间(秒)。
 */
public class ProductBean {

    @Expose
    @SerializedName("productId")
    private long productId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("price")
    private Integer price;

    @Expose
    @SerializedName("remainCount")
    private int remainCount;

    @Expose
    @SerializedName("snapUp")
    private int snapUp;

    @Expose
    @SerializedName("getWay")
    private int getWay;

    @Expose
    @SerializedName("startTime")
    private long startTime;

    @Expose
    @SerializedName("stopTime")
    private long stopTime;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("tag")
    private String tag;

    @Expose
    @SerializedName("gameId")
    private long gameId;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getSnapUp() {
        return snapUp;
    }

    public void setSnapUp(int snapUp) {
        this.snapUp = snapUp;
    }

    public int getGetWay() {
        return getWay;
    }

    public void setGetWay(int getWay) {
        this.getWay = getWay;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

}
