package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子获得的虎券奖励
 */
public class HuquanAward implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("total_award")
    private String total_award;
    @Expose
    @SerializedName("awardlist")
    private List<Award> awardlist;

    public String getTotal_award() {
        return total_award;
    }

    public List<Award> getAwardlist() {
        return awardlist;
    }

    public static class Award implements Serializable {
        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("uid")
        private int uid;
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("uname")
        private String uname;
        @Expose
        @SerializedName("huquan")
        private String huquan;
        @Expose
        @SerializedName("reason")
        private String reason;

        public int getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUname() {
            return uname;
        }

        public String getHuquan() {
            return huquan;
        }

        public String getReason() {
            return reason;
        }
    }
}
