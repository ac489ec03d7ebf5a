/*
 * Holds the shared fields of a user shown in a friend context: id, nickname, avatar string,
 * whether the user is already a friend, and a display flag. The first four carry Gson names that
 * match the JSON keys, and subclasses inherit the plain getters and setters.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class AbsFriend {

    /** 用户id */
    @Expose
    @SerializedName("userId")
    private long userId;

    /** 用户昵称 */
    @Expose
    @SerializedName("nickname")
    private String nickname;

    /** 用户头像 */
    @Expose
    @SerializedName("headImg")
    private String headImg;

    /** 是否已经是好友 */
    @Expose
    @SerializedName("isFriends")
    private boolean isFriends;

    /** 是否显示标识 */
    private boolean isShowMark;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFriends(boolean isFriends) {
        this.isFriends = isFriends;
    }

    public String getNickname() {
        return nickname;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setShowMark(boolean isShowMark) {
        this.isShowMark = isShowMark;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean isFriends() {
        return isFriends;
    }

    public boolean isShowMark() {
        return isShowMark;
    }

    @Override
    public String toString() {
        // The isFriends field is printed under the label isFriend.
        return "AbsFriend{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", headImg='" + headImg + '\'' +
                ", isFriend=" + isFriends +
                ", isShowMark=" + isShowMark +
                '}';
    }
}
