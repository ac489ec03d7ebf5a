/*
 * Holds one nearby user as parsed by Gson, with id, nickname, avatar, sex, distance, game info and
 * update time, plus a local checked flag for selection.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserLbsView {

    @Expose
    @SerializedName("userId")
    private long userId;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("headImg")
    private String headImg;

    @Expose
    @SerializedName("sex")
    private String sex;

    /**
     * 距离
     */
    @Expose
    @SerializedName("distance")
    private int distance;

    /**
     * 游戏信息
     */
    @Expose
    @SerializedName("gameInfo")
    private String gameInfo;

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    /**
     * 是否打了钩
     */
    private boolean checked = false;

    /**
     * checked has no JSON mapping and starts false; markChecked only sets it and nothing in this
     * class clears it, so once marked it stays true for the life of the object.
     */
    public boolean isChecked() {
        return checked;
    }

    public void markChecked() {
        this.checked = true;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getSex() {
        return sex;
    }

    /**
     * The distance is the int delivered in the JSON, and no unit is applied here.
     */
    public int getDistance() {
        return distance;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    @Override
    public String toString() {
        // updateTime has no getter and is read only here.
        return "UserLbsView{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", headImg='" + headImg + '\'' +
                ", sex=" + sex +
                ", distance=" + distance +
                ", gameInfo='" + gameInfo + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
