/*
 * Holds the payload of one home section: a category id and name, an icon address, and three lists
 * parsed from "products", "gameList" and "subscribeGames". The class does not check which list
 * applies; callers choose by the owning StoreHomeSectionBean's type. Any list whose key is absent
 * stays null. Setters chain by returning this, except the subscribed-games setter.
 */
package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreHomeSectionContent {
    /**
     * Defaults to 0 when the JSON has no "cateId".
     */
    @Expose
    @SerializedName("cateId")
    private int mCateId;
    
    @Expose
    @SerializedName("cateName")
    private String mCateName;
    
    /**
     * 板块的icon图片地址
     */
    @Expose
    @SerializedName("sectionIcon")
    private String mSectionIcon;
    
    /**
     * Elements are parsed as ProductBean; null if the key is absent, so callers check before
     * iterating.
     */
    @Expose
    @SerializedName("products")
    private List<ProductBean> mProducts;
    
    /**
     * Elements are StoreHomeGameBean instances, whose ids are strings.
     */
    @Expose
    @SerializedName("gameList")
    private List<StoreHomeGameBean> mGameList;
    
    /**
     *
     * 订阅游戏
     */
    @Expose
    @SerializedName("subscribeGames")
    private List<SubscribeGameBean> mSubscribeGameBeanList;
    
    public StoreHomeSectionContent() {
    }
    
    /**
     * The subscribed-games list has no parameter here, so it stays null unless set later through
     * setSubscribeGameBeanList.
     */
    public StoreHomeSectionContent(int cateId, String cateName, String sectionIcon,
                                   List<ProductBean> products, List<StoreHomeGameBean> gameList) {
        mCateId = cateId;
        mCateName = cateName;
        mSectionIcon = sectionIcon;
        mProducts = products;
        mGameList = gameList;
    }
    
    @Override
    public String toString() {
        // Also prints the subscribed-games list, which the five-argument constructor never sets.
        return "StoreHomeSectionContent{" +
                "mCateId='" + mCateId + '\'' +
                ", mCateName='" + mCateName + '\'' +
                ", mSectionIcon='" + mSectionIcon + '\'' +
                ", mProducts=" + mProducts +
                ", mGameList=" + mGameList +
                ", mSubscribeGameBeanList=" + mSubscribeGameBeanList +
                '}';
    }
    
    public int getCateId() {
        return mCateId;
    }
    
    public StoreHomeSectionContent setCateId(int cateId) {
        mCateId = cateId;
        return this;
    }
    
    public String getCateName() {
        return mCateName;
    }
    
    public StoreHomeSectionContent setCateName(String cateName) {
        mCateName = cateName;
        return this;
    }
    
    public String getSectionIcon() {
        return mSectionIcon;
    }
    
    public StoreHomeSectionContent setSectionIcon(String sectionIcon) {
        mSectionIcon = sectionIcon;
        return this;
    }
    
    public List<ProductBean> getProducts() {
        return mProducts;
    }
    
    public StoreHomeSectionContent setProducts(List<ProductBean> products) {
        mProducts = products;
        return this;
    }
    
    public List<StoreHomeGameBean> getGameList() {
        return mGameList;
    }
    
    public StoreHomeSectionContent setGameList(List<StoreHomeGameBean> gameList) {
        mGameList = gameList;
        return this;
    }
    
    public List<SubscribeGameBean> getSubscribeGameBeanList() {
        return mSubscribeGameBeanList;
    }
    
    /**
     * Returns void, unlike the other setters, so it cannot be used inside a setter chain.
     */
    public void setSubscribeGameBeanList(List<SubscribeGameBean> subscribeGameBeanList) {
        mSubscribeGameBeanList = subscribeGameBeanList;
    }
}
