/*
 * One award within a day's list, filled by Gson from award_id, award_title, award_icon,
 * award_type, ticket_count and award_detail. days and is_received carry no Expose mark, and
 * is_received starts false.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyAwardInfo{
    @Expose
    @SerializedName("award_id")
    public String awardId;

    @Expose
    @SerializedName("award_title")
    public String name;

    @Expose
    @SerializedName("award_icon")
    public String icon;

    @Expose
    @SerializedName("award_type")
    public int awardType;

    @Expose
    @SerializedName("ticket_count")
    public int ticketCount;

    @Expose
    @SerializedName("award_detail")
    public String award_detail;
    /**
     * Without Expose, days stays 0 when Gson reads only exposed fields.
     */
    public int days;
    public boolean is_received = false;

    @Override
    public String toString() {
        // Leaves ticketCount, award_detail and days out of the text.
        return "MyAwardInfo [awardId=" + awardId + ", name=" + name
                + ", is_received=" + is_received + ", icon=" + icon
                + ", awardType=" + awardType + "]";
    }

}
