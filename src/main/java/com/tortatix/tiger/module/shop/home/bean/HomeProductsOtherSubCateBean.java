package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 首页一个二级分类(或游戏)及其商品; gameId 小于 0 表示按二级分类查看。
 */
public class HomeProductsOtherSubCateBean {

    @Expose
    @SerializedName("subCateId")
    private long subCateId;

    @Expose
    @SerializedName("subCateName")
    private String subCateName;

    @Expose
    @SerializedName("gameId")
    private long gameId;

    @Expose
    @SerializedName("gameName")
    private String gameName;

    @Expose
    @SerializedName("items")
    private List<ProductBean> items;

    public long getSubCateId() {
        return subCateId;
    }

    public void setSubCateId(long subCateId) {
        this.subCateId = subCateId;
    }

    public String getSubCateName() {
        return subCateName;
    }

    public void setSubCateName(String subCateName) {
        this.subCateName = subCateName;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public List<ProductBean> getItems() {
        return items;
    }

    public void setItems(List<ProductBean> items) {
        this.items = items;
    }

}
