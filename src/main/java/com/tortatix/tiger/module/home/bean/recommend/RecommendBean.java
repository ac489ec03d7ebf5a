/*
 * Holds one parsed recommendation payload as seven lists keyed by the JSON names in
 * @SerializedName. Gson or the all-args constructor fills them, and plain getters and setters read
 * them back. Because every field carries @Expose, all seven lists still take part when Gson is
 * built to skip unexposed fields.
 */
package com.tortatix.tiger.module.home.bean.recommend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the list implementations and their element
 * types are serializable too; this class only declares the marker interface.
 */
public class RecommendBean implements Serializable {

    @Expose
    @SerializedName("gallery")
    private List<GalleryBean> gallery;

    @Expose
    @SerializedName("games")
    private List<GameBean> games;

    @Expose
    @SerializedName("storeProducts")
    private List<ProductBean> storeProducts;

    /**
     * activities, news and gameMaterials share the RecommendNewsBean element type and differ only
     * by the JSON key they are read from.
     */
    @Expose
    @SerializedName("activities")
    private List<RecommendNewsBean> activities;

    @Expose
    @SerializedName("news")
    private List<RecommendNewsBean> news;

    @Expose
    @SerializedName("gameMaterials")
    private List<RecommendNewsBean> gameMaterials;

    @Expose
    @SerializedName("powerList")
    private List<PowerBean> powerList;

    /**
     * Gson can build the object through this constructor and then set fields by reflection. Any
     * key missing from the JSON leaves its list null, so callers must check for null before
     * iterating.
     */
    public RecommendBean() {

    }

    /**
     * Stores the given list references as they are, with no copy or null check, so later changes
     * to a passed list show through the getters.
     */
    public RecommendBean(List<GalleryBean> gallery, List<GameBean> games, List<ProductBean> storeProducts,
                         List<RecommendNewsBean> activities, List<RecommendNewsBean> news, List<RecommendNewsBean> gameMaterials,
                         List<PowerBean> powerList) {
        this.gallery = gallery;
        this.games = games;
        this.storeProducts = storeProducts;
        this.activities = activities;
        this.news = news;
        this.gameMaterials = gameMaterials;
        this.powerList = powerList;
    }

    public List<GalleryBean> getGallery() {
        return gallery;
    }

    public void setGallery(List<GalleryBean> gallery) {
        this.gallery = gallery;
    }

    public List<GameBean> getGames() {
        return games;
    }

    public void setGames(List<GameBean> games) {
        this.games = games;
    }

    public List<ProductBean> getStoreProducts() {
        return storeProducts;
    }

    public void setStoreProducts(List<ProductBean> storeProducts) {
        this.storeProducts = storeProducts;
    }

    public List<RecommendNewsBean> getActivities() {
        return activities;
    }

    public void setActivities(List<RecommendNewsBean> activities) {
        this.activities = activities;
    }

    public List<RecommendNewsBean> getNews() {
        return news;
    }

    public void setNews(List<RecommendNewsBean> news) {
        this.news = news;
    }

    public List<RecommendNewsBean> getGameMaterials() {
        return gameMaterials;
    }

    public void setGameMaterials(List<RecommendNewsBean> gameMaterials) {
        this.gameMaterials = gameMaterials;
    }

    public List<PowerBean> getPowerList() {
        return powerList;
    }

    public void setPowerList(List<PowerBean> powerList) {
        this.powerList = powerList;
    }

    /**
     * Prints each list through its own toString, so the output grows with the number of items in
     * every list.
     */
    @Override
    public String toString() {
        return "RecommendBean{" +
                "gallery=" + gallery +
                ", games=" + games +
                ", storeProducts=" + storeProducts +
                ", activities=" + activities +
                ", news=" + news +
                ", gameMaterials=" + gameMaterials +
                ", powerList=" + powerList +
                '}';
    }
}
