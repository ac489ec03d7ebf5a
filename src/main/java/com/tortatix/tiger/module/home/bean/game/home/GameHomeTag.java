/*
 * Models one labelled tag on the game home page, mapped by Gson from tag_name and tag_type, with
 * setters that return this for chaining.
 */
package com.tortatix.tiger.module.home.bean.game.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 首页的标签
 */
public class GameHomeTag {

    /**
     * tag_name : 游戏币分配
     * tag_type : 1
     */
    @Expose
    @SerializedName("tag_name")
    private String mTagName;
    @Expose
    @SerializedName("tag_type")
    private int mTagType;

    /**
     * Used by Gson, which fills the fields afterwards; until then mTagName is null and mTagType is
     * 0.
     */
    public GameHomeTag(){}

    @Override
    public String toString() {
        return "GameHomeTag{" +
                "mTagName='" + mTagName + '\'' +
                ", mTagType=" + mTagType +
                '}';
    }

    /**=
     * @param tagName 标签名字
     * @param tagType 标签类型
     */
    public GameHomeTag(String tagName, int tagType) {
        mTagName = tagName;
        mTagType = tagType;
    }

    public String getTagName() {
        return mTagName;
    }

    /**
     * Chainable, e.g. new GameHomeTag().setTagName(name).setTagType(1).
     */
    public GameHomeTag setTagName(String tagName) {
        mTagName = tagName;
        return this;
    }

    public int getTagType() {
        return mTagType;
    }

    public GameHomeTag setTagType(int tagType) {
        mTagType = tagType;
        return this;
    }
}
