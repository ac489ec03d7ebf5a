/*
 * Holds one friend entry parsed by Gson, with each field mapped to a snake_case JSON key; the
 * adapter treats iFollow and followMe as flags where any nonzero value means set.
 */
package com.tortatix.tiger.module.friends.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendsBaseInfo {

    @Expose
    @SerializedName("user_id")
    public String userId;

    // 用户头像地址
    @Expose
    @SerializedName("avatar_url")
    public String avatarUrl;

    // 用户昵称
    @Expose
    @SerializedName("nick_name")
    public String nickName;

    /**
     * Nonzero means this user follows the friend; the adapter writes 1 or 0 here.
     */
    @Expose
    @SerializedName("i_follow")
    public int iFollow;

    @Expose
    @SerializedName("follow_me")
    public int followMe;

    /**
     * Lists all five fields for logging.
     */
    @Override
    public String toString() {
        return "FriendsBaseInfo{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", iFollow=" + iFollow +
                ", followMe=" + followMe +
                '}';
    }
}
