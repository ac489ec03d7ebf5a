/*
 * Gson holder for the user's ticket count and accumulated sign-in days, read from ticket_count and
 * accumulated_day.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TigerTicketCount {
    
    @Expose
    @SerializedName("ticket_count")
    public int tigerTicketCount;

    @Expose
    @SerializedName("accumulated_day")
    public int signDay;

    @Override
    public String toString() {
        // signDay is left out of the text.
        return "TigerTicketCount [tigerTicketCount=" + tigerTicketCount + "]";
    }
}
