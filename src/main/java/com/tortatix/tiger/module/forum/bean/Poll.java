package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 投票：发帖时提交的设置，以及帖子详情中的投票状态
 */
public class Poll implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("is_poll")
    private int is_poll;
    @Expose
    @SerializedName("max_option")
    private int max_option;
    @Expose
    @SerializedName("max_insert_option")
    private int max_insert_option;
    @Expose
    @SerializedName("participate_num")
    private int participate_num;
    @Expose
    @SerializedName("pollexpiration")
    private int pollexpiration;
    @Expose
    @SerializedName("polllist")
    private List<PollItem> polllist;
    @Expose
    @SerializedName("polloption")
    private String polloption;
    @Expose
    @SerializedName("visible")
    private int visible;
    @Expose
    @SerializedName("endtime")
    private long endtime;
    @Expose
    @SerializedName("tip")
    private String tip;

    public int getIs_poll() {
        return is_poll;
    }

    public void setIs_poll(int is_poll) {
        this.is_poll = is_poll;
    }

    public int getMax_option() {
        return max_option;
    }

    public void setMax_option(int max_option) {
        this.max_option = max_option;
    }

    public int getMax_insert_option() {
        return max_insert_option;
    }

    public void setMax_insert_option(int max_insert_option) {
        this.max_insert_option = max_insert_option;
    }

    public int getParticipate_num() {
        return participate_num;
    }

    public void setParticipate_num(int participate_num) {
        this.participate_num = participate_num;
    }

    public int getPollexpiration() {
        return pollexpiration;
    }

    public void setPollexpiration(int pollexpiration) {
        this.pollexpiration = pollexpiration;
    }

    public List<PollItem> getPolllist() {
        return polllist;
    }

    public void setPolllist(List<PollItem> polllist) {
        this.polllist = polllist;
    }

    public String getPolloption() {
        return polloption;
    }

    public void setPolloption(String polloption) {
        this.polloption = polloption;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * 投票选项
     */
    public static class PollItem implements Serializable {
        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("percent")
        private String percent;
        @Expose
        @SerializedName("votes")
        private int votes;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }
    }
}
