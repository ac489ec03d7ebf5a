/*
 * Top-level object for the store home JSON: the "banner" array is parsed into StoreHomeBannerBean
 * elements and the "list" array into StoreHomeSectionBean elements. Both lists are held as given
 * and exposed through chaining setters and plain getters.
 */
package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreHomeBean {
    @Expose
    @SerializedName("banner")
    private List<StoreHomeBannerBean> mBannerList;
    
    @Expose
    @SerializedName("list")
    private List<StoreHomeSectionBean> mSectionContentList;
    
    public StoreHomeBean() {
    }
    
    /**
     * Stores the list references passed in, so later changes to those lists show through the
     * getters.
     */
    public StoreHomeBean(List<StoreHomeBannerBean> bannerList, List<StoreHomeSectionBean> sectionContentList) {
        mBannerList = bannerList;
        mSectionContentList = sectionContentList;
    }
    
    /**
     * Returns null, not an empty list, when the JSON had no "banner" key, so callers need a null
     * check before iterating.
     */
    public List<StoreHomeBannerBean> getBannerList() {
        return mBannerList;
    }
    
    public StoreHomeBean setBannerList(List<StoreHomeBannerBean> bannerList) {
        mBannerList = bannerList;
        return this;
    }
    
    public List<StoreHomeSectionBean> getSectionContentList() {
        return mSectionContentList;
    }
    
    public StoreHomeBean setSectionContentList(List<StoreHomeSectionBean> sectionContentList) {
        mSectionContentList = sectionContentList;
        return this;
    }
    
    @Override
    public String toString() {
        // The nested output comes from the element classes' own toString overrides.
        return "StoreHomeBean{" +
                "mBannerList=" + mBannerList +
                ", mSectionContentList=" + mSectionContentList +
                '}';
    }
}
