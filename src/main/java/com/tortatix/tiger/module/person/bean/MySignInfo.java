/*
 * Gson wrapper whose single sign_info object holds the sign-in state: consecutive days, total
 * days, month, the intro text lines and the per-day award list. The nested classes are static, so
 * Gson can build them without an outer instance.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MySignInfo {
    @Expose
    @SerializedName("sign_info")
    public MySign mySign;

    public static class MySign {
        // 连续登陆天数
        @Expose
        @SerializedName("accumulated_day")
        public int signCount;

        // 8... 最后一天
        @Expose
        @SerializedName("day_count")
        public int dayAmount;

        // 领取说明
        @Expose
        @SerializedName("award_intro_info")
        public AwardIntroInfo myAwardIntroInfo;

        // 奖励列表
        @Expose
        @SerializedName("award")
        public ArrayList<MyAwardDayInfo> awardList;

        @Expose
        @SerializedName("month")
        public int month;

        @Override
        public String toString() {
            // Prints signCount under the awardId label and leaves out month and the lists.
            return "MyAwardInfo [awardId=" + signCount + ", dayAmount="
                    + dayAmount + "]";
        }
    }

    /**
     * Holds only the lines of intro text found under the intro key, in their JSON order.
     */
    public static class AwardIntroInfo {
        @Expose
        @SerializedName("intro")
        public ArrayList<String> myAwardIntroList;
    }
}
