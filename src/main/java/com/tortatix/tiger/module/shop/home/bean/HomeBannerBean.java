package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 旧版首页 banner.json 里的一个 banner: type 1 帖子, 2 资讯, 3 商品, 4 分类, 5 游戏。
 */
public class HomeBannerBean {

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("tid")
    private int tid;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("productId")
    private long productId;

    @Expose
    @SerializedName("cateId")
    private long cateId;

    @Expose
    @SerializedName("subCateId")
    private long subCateId;

    @Expose
    @SerializedName("gameId")
    private long gameId;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getCateId() {
        return cateId;
    }

    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    public long getSubCateId() {
        return subCateId;
    }

    public void setSubCateId(long subCateId) {
        this.subCateId = subCateId;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

}
