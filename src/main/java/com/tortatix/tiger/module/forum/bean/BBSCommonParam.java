package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 论坛的公共参数：当前用户所在用户组的权限和投票选项上限
 */
public class BBSCommonParam {
    @Expose
    @SerializedName("max_poll_option")
    private int max_poll_option = 10;
    @Expose
    @SerializedName("group")
    private Group group = new Group();

    public int getMax_poll_option() {
        return max_poll_option;
    }

    public Group getGroup() {
        if (group == null) {
            group = new Group();
        }
        return group;
    }

    /**
     * 用户组权限，"1" 表示允许
     */
    public static class Group {
        @Expose
        @SerializedName("allowpost")
        private String allowpost;
        @Expose
        @SerializedName("allowreply")
        private String allowreply;
        @Expose
        @SerializedName("allowvote")
        private String allowvote;
        @Expose
        @SerializedName("allowpostpoll")
        private String allowpostpoll;
        @Expose
        @SerializedName("adminid")
        private String adminid;

        public String getAllowpost() {
            return allowpost;
        }

        public String getAllowreply() {
            return allowreply;
        }

        public String getAllowvote() {
            return allowvote;
        }

        public String getAllowpostpoll() {
            return allowpostpoll;
        }

        public String getAdminid() {
            return adminid;
        }

        public void setAdminid(String adminid) {
            this.adminid = adminid;
        }
    }
}
