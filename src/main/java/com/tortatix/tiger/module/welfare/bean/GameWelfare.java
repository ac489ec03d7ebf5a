/*
 * Carries one game's welfare data. Gson maps the id, the name, the all-welfare category and
 * has_new from JSON. The three other categories and the selection flag have no JSON annotations
 * and are filled through setters.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameWelfare {
    @Expose
    @SerializedName("app_id")
    private String gameId;
    @Expose
    @SerializedName("app_name")
    private String gameName;
    @Expose
    @SerializedName("all_welfare")
    private WelfareCategory categoryAll;
    private WelfareCategory categoryGift;
    private WelfareCategory categoryProps;
    private WelfareCategory categoryOther;
    /**
     * Selection state kept on the bean and changed through setSelected; it defaults to false.
     */
    private boolean isSelected;

    /**
     * Kept as the int that the JSON carries; no conversion to boolean happens here.
     */
    @Expose
    @SerializedName("has_new")
    private int has_new;

    public void setHas_new(int has_new) {
        this.has_new = has_new;
    }

    public int getHas_new() {
        return has_new;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public WelfareCategory getCategoryAll() {
        return categoryAll;
    }

    public void setCategoryAll(WelfareCategory categoryAll) {
        this.categoryAll = categoryAll;
    }

    public WelfareCategory getCategoryGift() {
        return categoryGift;
    }

    public void setCategoryGift(WelfareCategory categoryGift) {
        this.categoryGift = categoryGift;
    }

    public WelfareCategory getCategoryProps() {
        return categoryProps;
    }

    public void setCategoryProps(WelfareCategory categoryProps) {
        this.categoryProps = categoryProps;
    }

    public WelfareCategory getCategoryOther() {
        return categoryOther;
    }

    public void setCategoryOther(WelfareCategory categoryOther) {
        this.categoryOther = categoryOther;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Lists every field except has_new.
     */
    @Override
    public String toString() {
        return "GameWelfare [gameId=" + gameId + ", gameName=" + gameName
                + ", categoryAll=" + categoryAll + ", categoryGift="
                + categoryGift + ", categoryProps=" + categoryProps
                + ", categoryOther=" + categoryOther + ", isSelected="
                + isSelected + "]";
    }

}
