/*
 * Holds one advertisement record that Gson reads from or writes to JSON, with each JSON key mapped
 * to an m-prefixed field by @SerializedName. @Expose marks every field, so all of them stay
 * included when Gson is built with excludeFieldsWithoutExposeAnnotation. Callers either let Gson
 * fill a blank instance or use the full constructor, then read values through the getters and
 * setters.
 */
package com.tortatix.tiger.module.welcome.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisementBean {
    /**
     * The JSON keys are fixed by these annotation strings rather than by the field names, so
     * fields can be renamed freely, but editing a string breaks matching with the payload.
     */
    @SerializedName("isChanged")
    @Expose
    private int mIsChanged;

    @SerializedName("imgUrl")
    @Expose
    private String mImgUrl;

    @SerializedName("type")
    @Expose
    private int mType;

    @SerializedName("tid")
    @Expose
    private String mTid;

    @SerializedName("url")
    @Expose
    private String mUrl;

    /**
     * productId and cateId are ints while the other ids are Strings; Gson fails with a
     * JsonSyntaxException if the payload sends a non-numeric value for an int field.
     */
    @SerializedName("productId")
    @Expose
    private int mProductId;

    @SerializedName("cateId")
    @Expose
    private int mCateId;

    @SerializedName("subCateId")
    @Expose
    private String mSubCateId;

    @SerializedName("gameId")
    @Expose
    private String mGameId;

    @SerializedName("appId")
    @Expose
    private String mAppId;

    @SerializedName("appName")
    @Expose
    private String mAppName;

    /**
     * Arguments follow field declaration order; several neighbours share a type (tid/url,
     * gameId/appId), so swapped arguments still compile.
     */
    public AdvertisementBean(int isChanged, String imgUrl, int type, String tid, String url, int productId, int cateId, String subCateId, String gameId, String appId, String appName) {
        mIsChanged = isChanged;
        mImgUrl = imgUrl;
        mType = type;
        mTid = tid;
        mUrl = url;
        mProductId = productId;
        mCateId = cateId;
        mSubCateId = subCateId;
        mGameId = gameId;
        mAppId = appId;
        mAppName = appName;
    }

    /**
     * Any key missing from the JSON leaves its field at the Java default, 0 for ints and null for
     * Strings.
     */
    public AdvertisementBean() {

    }

    @Override
    public String toString() {
        // Null Strings print as the text null, and mTid is printed without quotes, unlike the
        // other String fields.
        return "AdvertisementBean{" +
                "mIsChanged=" + mIsChanged +
                ", mImgUrl='" + mImgUrl + '\'' +
                ", mType=" + mType +
                ", mTid=" + mTid +
                ", mUrl='" + mUrl + '\'' +
                ", mProductId=" + mProductId +
                ", mCateId=" + mCateId +
                ", mSubCateId='" + mSubCateId + '\'' +
                ", mGameId='" + mGameId + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", mAppName='" + mAppName + '\'' +
                '}';
    }

    public int getIsChanged() {
        return mIsChanged;
    }

    public void setIsChanged(int isChanged) {
        mIsChanged = isChanged;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getTid() {
        return mTid;
    }

    public void setTid(String tid) {
        mTid = tid;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getCateId() {
        return mCateId;
    }

    public void setCateId(int cateId) {
        mCateId = cateId;
    }

    public String getSubCateId() {
        return mSubCateId;
    }

    public void setSubCateId(String subCateId) {
        mSubCateId = subCateId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }
}
