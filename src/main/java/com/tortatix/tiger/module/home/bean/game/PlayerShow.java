/*
 * Groups a fid with a list of GamePlayer entries, which Gson reads from the keys fid and list. Its
 * toString prints the list through each GamePlayer's own toString.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayerShow {

    @Expose
    @SerializedName("fid")
    private String mFid;

    @Expose
    @SerializedName("list")
    private List<GamePlayer> mList;

    public PlayerShow() {
    }

    public PlayerShow(String fid, List<GamePlayer> list) {
        mFid = fid;
        mList = list;
    }

    @Override
    public String toString() {
        return "PlayerShow{" +
                "mFid='" + mFid + '\'' +
                ", mList=" + mList +
                '}';
    }

    public String getFid() {
        return mFid;
    }

    public PlayerShow setFid(String fid) {
        mFid = fid;
        return this;

    }

    public List<GamePlayer> getList() {
        return mList;
    }

    /**
     * Stores the given list reference directly. Passing null clears it, and later edits to the
     * list show up here.
     */
    public PlayerShow setList(List<GamePlayer> list) {
        mList = list;
        return this;

    }
}
