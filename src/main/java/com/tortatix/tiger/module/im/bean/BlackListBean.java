package com.tortatix.tiger.module.im.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 聊天黑名单中的用户
 */
public class BlackListBean {
    @Expose
    @SerializedName("blackUserId")
    private String blackUserId;
    @Expose
    @SerializedName("blackUserNickname")
    private String blackUserNickname;
    @Expose
    @SerializedName("blackUserHeadImg")
    private String blackUserHeadImg;

    public String getBlackUserId() {
        return blackUserId;
    }

    public String getBlackUserNickname() {
        return blackUserNickname;
    }

    public String getBlackUserHeadImg() {
        return blackUserHeadImg;
    }
}
