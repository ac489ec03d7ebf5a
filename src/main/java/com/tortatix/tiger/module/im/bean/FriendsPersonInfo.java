/*
 * Holds one user's profile as parsed by Gson from a JSON object: brand, forum level and score,
 * ticket count, follow state and counts, plus a nested UserInfo block with the basic identity
 * fields. The two classes carry no logic beyond field mapping and toString output for logging.
 */
package com.tortatix.tiger.module.im.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendsPersonInfo {
    @Expose
    @SerializedName("brand")
    public int brand;//品牌
    /**
     * The key "now_scroe" is spelled this way in the JSON and must stay so. Missing numeric keys
     * leave the int at 0.
     */
    @Expose
    @SerializedName("now_scroe")
    public int now_scroe;//距离下一个等级的当前分数
    @Expose
    @SerializedName("next_score")
    public int next_score;//下级分数
    @Expose
    @SerializedName("bbs_level_admin")
    public String bbs_level_admin;//论坛管理权限
    @Expose
    @SerializedName("bbs_level_user")
    public String bbs_level_user;//论坛用户等级
    @Expose
    @SerializedName("bbs_level_user_img")
    public String bbs_level_user_img;
    @Expose
    @SerializedName("bbs_credits")
    public int bbs_credits;//论坛积分
    @Expose
    @SerializedName("tiger_ticket_count")
    public int tigerTicketCount;//虎神数目
    @Expose
    @SerializedName("has_followed")
    public boolean hasFollowed;//是否已关注
    @Expose
    @SerializedName("follows_number")
    public int followsNumber;//关注数目
    @Expose
    @SerializedName("followed_number")
    public int fansNumber;//粉丝数目
    /**
     * Stays null when the JSON has no "user_info" object, and toString then prints "null" for it.
     */
    @Expose
    @SerializedName("user_info")
    public UserInfo userInfo;
    @Override
    public String toString() {
        return "FriendsPersonInfo{" +
                "brand=" + brand +
                ", now_scroe=" + now_scroe +
                ", next_score=" + next_score +
                ", bbs_level_admin='" + bbs_level_admin + '\'' +
                ", bbs_level_user='" + bbs_level_user + '\'' +
                ", bbs_level_user_img='" + bbs_level_user_img + '\'' +
                ", bbs_credits=" + bbs_credits +
                ", tigerTicketCount=" + tigerTicketCount +
                ", hasFollowed=" + hasFollowed +
                ", followsNumber=" + followsNumber +
                ", fansNumber=" + fansNumber +
                ", userInfo=" + userInfo +
                '}';
    }

    /**
     * Static nested class, so Gson can create it without an outer instance. Every field is a
     * String, gender included, so whatever the server sends is kept as text.
     */
    public static class UserInfo {
        @Expose
        @SerializedName("uid")
        public String uid;//uid
        @Expose
        @SerializedName("avatar_url")
        public String avatarUrl;//头像
        @Expose
        @SerializedName("nick_name")
        public String nickName;//昵称
        @Expose
        @SerializedName("status")
        public String status;//签名
        @Expose
        @SerializedName("gender")
        public String gender;//性别

        @Override
        public String toString() {
            return "UserInfo{" +
                    "uid='" + uid + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", status='" + status + '\'' +
                    ", gender='" + gender + '\'' +
                    '}';
        }
    }
}
