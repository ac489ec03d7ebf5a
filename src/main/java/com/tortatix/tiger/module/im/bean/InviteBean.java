package com.tortatix.tiger.module.im.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 收到的好友邀请
 */
public class InviteBean {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("headImg")
    private String headImg;
    @Expose
    @SerializedName("inviteMsg")
    private String inviteMsg;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getInviteMsg() {
        return inviteMsg;
    }
}
