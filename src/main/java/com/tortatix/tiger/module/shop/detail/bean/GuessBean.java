package com.tortatix.tiger.module.shop.detail.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品详情页“猜你喜欢”里的一个商品。
 */
public class GuessBean implements Serializable {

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
    private int price;

    @Expose
    @SerializedName("remainCount")
    private int remainCount;

    @Expose
    @SerializedName("snapUp")
    private int snapUp;

    @Expose
    @SerializedName("getWay")
    private int getWay;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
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

}
