/*
 * Gson holder for the sign-in award summary, with signed days and total days as strings, a list of
 * award indices, and per-day award entries read from the award_type key.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyAwardIntro {
    // 有签到的天数
    @Expose
    @SerializedName("sign_day")
    public String signCount;

    // 8... 最后一天
    @Expose
    @SerializedName("day_count")
    public String dayAmount;

    @Expose
    @SerializedName("award_index")
    public ArrayList<Integer> awardIndex;

    // 奖励列表
    @Expose
    @SerializedName("award_type")
    public ArrayList<MyAwardDayInfo> awardList;

    @Override
    public String toString() {
        return "MyAwardInfo [awardId=" + signCount + ", dayAmount="
                + dayAmount + "]";
    }

}
