/*
 * User forum profile mapped from JSON, whose getters turn raw values into display forms.
 * Timestamps in seconds become yyyy-MM-dd HH:mm strings through one shared SimpleDateFormat, and
 * getExtraCreditList puts the main credit total in front of the server's extra credit list.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ForumInformation {
    @Expose
    @SerializedName("userid")
    private int userId;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("avatar_url")
    private String avatar;
    @Expose
    @SerializedName("group_title")
    private String userGroup;
    @Expose
    @SerializedName("reg_time")
    private long registerTime;
    @Expose
    @SerializedName("online_time")
    private int onlineTime;
    @Expose
    @SerializedName("last_visit_time")
    private long lastVisitTime;
    @Expose
    @SerializedName("last_post_time")
    private long lastPostTime;
    @Expose
    @SerializedName("credits")
    private int credits;
    @Expose
    @SerializedName("extcredits")
    private ArrayList<Credit> extraCredits;
    /**
     * Shared by all three time getters; SimpleDateFormat holds mutable state, so this instance
     * must not format on several threads at once. It uses the device's default time zone and
     * locale.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public int getCredits() {
        return this.credits;
    }

    /**
     * Builds a new list on each call: first a Credit named 积分 holding credits, then the extcredits
     * entries in order; a missing extcredits key gives a one-element list.
     */
    public ArrayList<Credit> getExtraCreditList() {
        ArrayList<Credit> creditArrayList = new ArrayList();
        Credit credit = new Credit();
        credit.setCreditName("积分");
        credit.setScore(credits);
        creditArrayList.add(credit);
        if (extraCredits != null) {
            creditArrayList.addAll(extraCredits);
        }
        return creditArrayList;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUserGroup() {
        return this.userGroup;
    }

    public String getRegisterTime() {
        // registerTime is in seconds, e.g. 90 becomes a Date 90000 ms after the epoch before
        // formatting.
        return dateFormat.format(new Date(this.registerTime * 1000L));
    }

    public int getOnlineTime() {
        return this.onlineTime;
    }

    public String getLastVisitTime() {
        return dateFormat.format(new Date(this.lastVisitTime * 1000L));
    }

    /**
     * Unlike the other two time getters, a zero or negative value returns an empty string instead
     * of a formatted epoch-based time.
     */
    public String getLastPostTime() {
        if(lastPostTime <= 0){
            return "";
        }
        return dateFormat.format(new Date(this.lastPostTime * 1000L));
    }

    @Override
    public String toString() {
        return "ForumInformation{userId=" + this.userId + ", nickname='" + this.nickname + '\'' + ", avatar='" + this.avatar + '\'' + ", userGroup='" + this.userGroup + '\'' + ", registerTime='" + this.registerTime + '\'' + ", onlineTime='" + this.onlineTime + '\'' + ", lastVisitTime='" + this.lastVisitTime + '\'' + ", lastPublishTime='" + this.lastPostTime + '\'' + ", credits=" + this.credits + ", extraCreditList=" + this.extraCredits + "} " + super.toString();
    }
}
