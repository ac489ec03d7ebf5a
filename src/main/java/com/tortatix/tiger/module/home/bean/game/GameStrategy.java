/*
 * Pairs a url with a list of GameStrategyItem entries, which Gson maps from the keys url and list.
 * The list is stored and returned by reference and is null when its key is missing.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameStrategy {

    @Expose
    @SerializedName("url")
    private String mUrl;

    @Expose
    @SerializedName("list")
    private List<GameStrategyItem> mList;

    public GameStrategy() {
    }

    public GameStrategy(String url, List<GameStrategyItem> list) {
        mUrl = url;
        mList = list;
    }

    /**
     * The list prints through List.toString, which calls each item's own toString.
     */
    @Override
    public String toString() {
        return "GameStrategy{" +
                "mUrl='" + mUrl + '\'' +
                ", mList=" + mList +
                '}';
    }

    public String getUrl() {
        return mUrl;
    }

    public GameStrategy setUrl(String url) {
        mUrl = url;
        return this;

    }

    public List<GameStrategyItem> getList() {
        return mList;
    }

    public GameStrategy setList(List<GameStrategyItem> list) {
        mList = list;
        return this;

    }
}
