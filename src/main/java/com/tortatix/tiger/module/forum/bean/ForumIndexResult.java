package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 论坛首页的版块分区
 */
public class ForumIndexResult {
    @Expose
    @SerializedName("forumlist")
    private List<ForumListBean> forumlist;

    public List<ForumListBean> getForumlist() {
        return forumlist;
    }

    public static class ForumListBean {
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("list")
        private List<ForumItemBean> list;

        public String getName() {
            return name;
        }

        public List<ForumItemBean> getList() {
            return list;
        }

        public static class ForumItemBean {
            @Expose
            @SerializedName("fid")
            private String fid;
            @Expose
            @SerializedName("name")
            private String name;
            @Expose
            @SerializedName("icon")
            private String icon;
            @Expose
            @SerializedName("todayposts")
            private String todayposts;

            public String getFid() {
                return fid;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getTodayposts() {
                return todayposts;
            }
        }
    }
}
