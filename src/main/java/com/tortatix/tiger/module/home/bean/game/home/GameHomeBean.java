/*
 * Top-level model for a game home response: Gson maps "tags", "header_info", "list" and
 * "service_pid" onto it, and each "list" element becomes a GameHomeContentWithType that pairs a
 * content type code with a GameHomeContent. Setters return this for chaining.
 */
package com.tortatix.tiger.module.home.bean.game.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameHomeBean {
    @Expose
    @SerializedName("tags")
    private List<GameHomeTag> mTags;

    @Expose
    @SerializedName("header_info")
    private GameHomeHeaderInfo mHeaderInfo;

    /**
     * Element order follows the JSON array; nothing here sorts or filters by content type.
     */
    @Expose
    @SerializedName("list")
    private List<GameHomeContentWithType> mList;

    /**
     * Defaults to 0 when the key is missing.
     */
    @Expose
    @SerializedName("service_pid")
    private int mServicePid;

    public GameHomeBean(){}

    public List<GameHomeTag> getTags() {
        return mTags;
    }

    public GameHomeBean setTags(List<GameHomeTag> mTags) {
        this.mTags = mTags;
        return this;
    }

    public GameHomeHeaderInfo getHeaderInfo() {
        return mHeaderInfo;
    }

    public GameHomeBean setHeaderInfo(GameHomeHeaderInfo mHeaderInfo) {
        this.mHeaderInfo = mHeaderInfo;
        return this;
    }

    public List<GameHomeContentWithType> getList() {
        return mList;
    }

    public GameHomeBean setList(List<GameHomeContentWithType> mList) {
        this.mList = mList;
        return this;
    }

    public int getServicePid() {
        return mServicePid;
    }

    public GameHomeBean setServicePid(int mServicePid) {
        this.mServicePid = mServicePid;
        return this;
    }

    /**
     * Takes mServicePid first, unlike the field declaration order, then tags, header and list.
     */
    public GameHomeBean( int mServicePid,List<GameHomeTag> mTags, GameHomeHeaderInfo mHeaderInfo, List<GameHomeContentWithType> mList) {
        this.mServicePid = mServicePid;
        this.mTags = mTags;
        this.mHeaderInfo = mHeaderInfo;
        this.mList = mList;
    }
}
