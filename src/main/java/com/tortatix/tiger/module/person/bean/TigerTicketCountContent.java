/*
 * Reads the same two JSON keys as TigerTicketCount, ticket_count and accumulated_day, but adds
 * constructors for building it directly and a toString that shows both values.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TigerTicketCountContent {


    @Expose
    @SerializedName("ticket_count")
    public int tigerTicketCount;

    @Expose
    @SerializedName("accumulated_day")
    public int mAccumulatedDay;

    /**
     * The no-argument form leaves both counts at 0 until Gson or a caller sets them.
     */
    public TigerTicketCountContent() {
        super();
    }

    /**
     * Argument order is ticket count first, then accumulated day.
     */
    public TigerTicketCountContent(int count, int day) {
        tigerTicketCount = count;
        mAccumulatedDay = day;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TigerTicketCountContent{");
        sb.append("tigerTicketCount=").append(tigerTicketCount);
        sb.append(", mAccumulatedDay=").append(mAccumulatedDay);
        sb.append('}');
        return sb.toString();
    }
}
