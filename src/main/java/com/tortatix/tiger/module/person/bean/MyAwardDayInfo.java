/*
 * One day's entry on a sign-in award calendar. Gson fills the day number, award count, received
 * flag and per-day award list, while location, kind and show carry no Expose mark and hold view
 * state.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyAwardDayInfo {
    @Expose
    @SerializedName("day")
    public int awardDay;
    @Expose
    @SerializedName("award_count")
    public int awardCount;
    @Expose
    @SerializedName("received")
    public boolean received;
    @Expose
    @SerializedName("per_award")
    public ArrayList<MyAwardInfo> awardList;
    //0 left right;1 right;2 left down;3 right down;4 left;5 top right;6 top;7 top left
    public int location = 0;
    //1 可以签到，0；2不能签到，0；3已经签过，1;4可以领取，2；5领取过1
    public int kind = 0;
    // false 时不可见
    public boolean show = true;

    @Override
    public String toString() {
        // Labels itself MyAwardInfo and leaves out awardList and the view fields.
        return "MyAwardInfo [awardDay=" + awardDay + ", awardCount="
                + awardCount + ", received=" + received + "]";
    }

}
