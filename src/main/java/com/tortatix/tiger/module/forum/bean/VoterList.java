package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 投票参与人，一页；down_offset 为下一页的 lastuid
 */
public class VoterList {
    @Expose
    @SerializedName("down_offset")
    private String down_offset;
    @Expose
    @SerializedName("voters")
    private List<Voter> voters;

    public String getDown_offset() {
        return down_offset;
    }

    public List<Voter> getVoters() {
        return voters;
    }

    public static class Voter {
        @Expose
        @SerializedName("uid")
        private String uid;
        @Expose
        @SerializedName("nickname")
        private String nickname;
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("grouplevel")
        private String grouplevel;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGrouplevel() {
            return grouplevel;
        }
    }
}
