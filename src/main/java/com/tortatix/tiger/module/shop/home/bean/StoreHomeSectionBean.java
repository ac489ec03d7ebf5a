/*
 * Describes one block of the store home list: an int type code says what kind of block it is, and
 * a StoreHomeSectionContent holds the data. The isProduct, isGift and isAround checks compare the
 * parsed code with the three constants. A code outside 1 to 3, or 0 when the key is absent, makes
 * all three checks false.
 */
package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreHomeSectionBean {
    /**
     * These values must equal the sectionType codes that arrive in the JSON; the isX checks
     * compare against them directly.
     */
    public static final int PRODUCT = 1;
    public static final int GIFT = 2;
    public static final int AROUND = 3;
    /**
     * 1:当前板块是正常显示服务跟游戏
     * <p>
     * 2： 当前板块显示的是礼包list
     * <p>
     * 3: 当前板块显示的是周边list
     */
    @Expose
    @SerializedName(value = "sectionType")
    private int mSectionType;
    
    /**
     * Exact int comparison, so sectionType 1 gives true here and false in the other two checks.
     */
    public boolean isProduct() {
        return mSectionType == PRODUCT;
    }
    
    public boolean isGift() {
        return mSectionType == GIFT;
    }
    
    public boolean isAround() {
        return mSectionType == AROUND;
    }
    
    /**
     * Declared after the methods, but Gson binds by field and annotation, so its position has no
     * effect.
     */
    @Expose
    @SerializedName(value = "sectionContent")
    private StoreHomeSectionContent mSectionContent;
    
    public StoreHomeSectionBean() {
    }
    
    public StoreHomeSectionBean(int sectionType, StoreHomeSectionContent sectionContent) {
        mSectionType = sectionType;
        mSectionContent = sectionContent;
    }
    
    @Override
    public String toString() {
        // The int type is printed inside quotes, e.g. mSectionType='2'.
        return "StoreHomeSectionBean{" +
                "mSectionType='" + mSectionType + '\'' +
                ", mSectionContent=" + mSectionContent +
                '}';
    }
    
    public int getSectionType() {
        return mSectionType;
    }
    
    public StoreHomeSectionBean setSectionType(int sectionType) {
        mSectionType = sectionType;
        return this;
    }
    
    public StoreHomeSectionContent getSectionContent() {
        return mSectionContent;
    }
    
    public StoreHomeSectionBean setSectionContent(StoreHomeSectionContent sectionContent) {
        mSectionContent = sectionContent;
        return this;
    }
}
