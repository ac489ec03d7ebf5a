/*
 * Pairs a GameHomeContent with an int content_type code and offers five predicates that test that
 * code against the values 1 through 5.
 */
package com.tortatix.tiger.module.home.bean.game.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameHomeContentWithType {
    @Expose
    @SerializedName("content_type")
    private int mContentType;
    /**
     * Null if the element has no "content" object, even when a type code is present.
     */
    @Expose
    @SerializedName("content")
    private GameHomeContent mContent;

    public GameHomeContentWithType(){}

    /**
     * Stores the content as given, without checking that it matches the type code.
     */
    public GameHomeContentWithType(int mContentType, GameHomeContent mContent) {
        this.mContentType = mContentType;
        this.mContent = mContent;
    }

    @Override
    public String toString() {
        return "GameHomeContentWithType{" +
                "mContentType=" + mContentType +
                ", mContent=" + mContent +
                '}';
    }

    public int getContentType() {
        return mContentType;
    }

    public GameHomeContentWithType setContentType(int mContentType) {
        this.mContentType = mContentType;
        return this;
    }

    public GameHomeContent getContent() {
        return mContent;
    }

    public GameHomeContentWithType setContent(GameHomeContent mContent) {
        this.mContent = mContent;
        return this;
    }

    /**
     * Each predicate compares against a distinct constant, so at most one returns true; a code of
     * 0, as when the key is missing, or one above 5 makes all five false.
     */
    public boolean isAdv(){
        return this.mContentType == 1;

    }

    public boolean isInfo(){
        return this.mContentType == 2;

    }

    public boolean isStr(){
        return this.mContentType == 3;
    }

    public boolean isThread(){
        return this.mContentType == 4;

    }

    public boolean isShop(){
        return this.mContentType == 5;

    }
}
