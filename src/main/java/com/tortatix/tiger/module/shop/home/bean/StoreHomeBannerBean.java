/*
 * Holds one element of the "banner" array that StoreHomeBean carries, filled by Gson from the JSON
 * keys named in each @SerializedName. Callers read values through getters; every setter returns
 * the same object so calls can be chained, and the ten-argument constructor fills every field in
 * one call.
 */
package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreHomeBannerBean {
    @Expose
    @SerializedName("imgUrl")
    private String mImgUrl;
    
    @Expose
    @SerializedName("type")
    private int mType;
    
    /**
     * Kept as a String, unlike the int ids further down.
     */
    @Expose
    @SerializedName("tid")
    private String mTid; 
    
    @Expose
    @SerializedName("url")
    private String mUrl;
    
    /**
     * 商品id
     */
    @Expose
    @SerializedName("itemId")
    private String mItemId;
    
    /**
     * 分类id
     */
    @Expose
    @SerializedName("cateId")
    private int mCateId;

    /**
     * 子分类id
     */
    @Expose
    @SerializedName("subCateId")
    private int mSubCateId;
    
    /**
     * 游戏id
     */
    @Expose
    @SerializedName("gameId")
    private int mGameId;
    
    /**
     * 手游id
     */
    @Expose
    @SerializedName("appId")
    private int mAppId;
    
    /**
     * 手游名称
     */
    @Expose
    @SerializedName("appName")
    private String mAppName;
    
    /**
     * Gives Gson a no-argument constructor to build the object before it sets fields from the
     * JSON.
     */
    public StoreHomeBannerBean() {
    }
    
    /**
     * Arguments are assigned in declaration order; itemId, the fifth, goes to mItemId, which the
     * product-id accessors read and write.
     */
    public StoreHomeBannerBean(String imgUrl, int type, String tid, String url, String itemId, int cateId,
                               int subCateId, int gameId, int appId, String appName) {
        mImgUrl = imgUrl;
        mType = type;
        mTid = tid;
        mUrl = url;
        mItemId = itemId;
        mCateId = cateId;
        mSubCateId = subCateId;
        mGameId = gameId;
        mAppId = appId;
        mAppName = appName;
    }
    
    @Override
    public String toString() {
        // The four int ids from mCateId to mAppId are printed inside quotes like strings, e.g.
        // mCateId='7'; only mType is printed bare.
        return "StoreHomeBannerBean{" +
                "mImgUrl='" + mImgUrl + '\'' +
                ", mType=" + mType +
                ", mTid='" + mTid + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mItemId='" + mItemId + '\'' +
                ", mCateId='" + mCateId + '\'' +
                ", mSubCateId='" + mSubCateId + '\'' +
                ", mGameId='" + mGameId + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", mAppName='" + mAppName + '\'' +
                '}';
    }
    
    public String getImgUrl() {
        return mImgUrl;
    }
    
    /**
     * Returns this so setters can chain, e.g. new StoreHomeBannerBean().setImgUrl(a).setType(1).
     */
    public StoreHomeBannerBean setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
        return this;
    }
    
    public int getType() {
        return mType;
    }
    
    public StoreHomeBannerBean setType(int type) {
        mType = type;
        return this;
    }
    
    public String getTid() {
        return mTid;
    }
    
    public StoreHomeBannerBean setTid(String tid) {
        mTid = tid;
        return this;
    }
    
    public String getUrl() {
        return mUrl;
    }
    
    public StoreHomeBannerBean setUrl(String url) {
        mUrl = url;
        return this;
    }
    
    /**
     * Reads the value parsed from the "itemId" key; the accessor name differs from the field and
     * JSON key but refers to the same data.
     */
    public String getProductId() {
        return mItemId;
    }
    
    /**
     * Writes mItemId, the same field the "itemId" key fills.
     */
    public StoreHomeBannerBean setProductId(String productId) {
        mItemId = productId;
        return this;
    }
    
    public int getCateId() {
        return mCateId;
    }
    
    public StoreHomeBannerBean setCateId(int cateId) {
        mCateId = cateId;
        return this;
    }
    
    public int getSubCateId() {
        return mSubCateId;
    }
    
    public StoreHomeBannerBean setSubCateId(int subCateId) {
        mSubCateId = subCateId;
        return this;
    }
    
    public int getGameId() {
        return mGameId;
    }
    
    public StoreHomeBannerBean setGameId(int gameId) {
        mGameId = gameId;
        return this;
    }
    
    public int getAppId() {
        return mAppId;
    }
    
    public StoreHomeBannerBean setAppId(int appId) {
        mAppId = appId;
        return this;
    }
    
    public String getAppName() {
        return mAppName;
    }
    
    public StoreHomeBannerBean setAppName(String appName) {
        mAppName = appName;
        return this;
    }
}
