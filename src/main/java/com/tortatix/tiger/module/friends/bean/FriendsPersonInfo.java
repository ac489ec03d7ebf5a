/*
 * Holds one user's profile as parsed by Gson: score and level fields, ticket and follow counts,
 * whether the viewer already follows them, and a nested UserInfo with identity fields. Each field
 * is read from the JSON key named in its SerializedName, and Expose marks it for Gson builds that
 * skip unannotated fields. toString prints every field, including UserInfo through its own
 * toString.
 */
package com.tortatix.tiger.module.friends.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendsPersonInfo {

    @Expose
    @SerializedName("brand")
    public int brand;

    /**
     * The field and its JSON key share the spelling now_scroe; the key must stay as the incoming
     * JSON spells it or the value stays 0.
     */
    @Expose
    @SerializedName("now_scroe")
    public int now_scroe;

    @Expose
    @SerializedName("next_score")
    public int next_score;

    @Expose
    @SerializedName("bbs_level_admin")
    public String bbs_level_admin;

    @Expose
    @SerializedName("bbs_level_user")
    public String bbs_level_user;

    @Expose
    @SerializedName("bbs_level_user_img")
    public String bbs_level_user_img;

    @Expose
    @SerializedName("bbs_credits")
    public int bbs_credits;//积分

    @Expose
    @SerializedName("tiger_ticket_count")
    public int tigerTicketCount;

    /**
     * A JSON boolean here, unlike the int follow flags in FriendsBaseInfo.
     */
    @Expose
    @SerializedName("has_followed")
    public boolean hasFollowed;

    @Expose
    @SerializedName("follows_number")
    public int followsNumber;

    /**
     * The JSON key followed_number fills fansNumber, while follows_number fills followsNumber.
     */
    @Expose
    @SerializedName("followed_number")
    public int fansNumber;

    @Expose
    @SerializedName("user_info")
    public UserInfo userInfo;

    /**
     * The id arrives under the key uid here, not user_id as in FriendsBaseInfo.
     */
    public static class UserInfo {

        @Expose
        @SerializedName("uid")
        public String uid;

        @Expose
        @SerializedName("avatar_url")
        public String avatarUrl;

        @Expose
        @SerializedName("nick_name")
        public String nickName;

        //用户状态
        @Expose
        @SerializedName("status")
        public String status;

        //性别
        @Expose
        @SerializedName("gender")
        public String gender;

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

    /**
     * A missing userInfo prints as null through string concatenation.
     */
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
}
