/*
 * Wraps one long count that Gson reads from or writes to the JSON key ticketNum, with a getter, a
 * setter and a toString that prints it.
 */
package com.tortatix.tiger.module.shop.detail.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketNum {

    /**
     * If the JSON has no ticketNum key, this stays at 0.
     */
    @Expose
    @SerializedName(value = "ticketNum")
    private long mTicketNum;

    public TicketNum() {
    }

    public TicketNum(long ticketNum) {
        mTicketNum = ticketNum;
    }

    @Override
    public String toString() {
        return "TicketNum{" +
            "mTicketNum=" + mTicketNum +
            '}';
    }

    public long getTicketNum() {
        return mTicketNum;
    }

    public void setTicketNum(long ticketNum) {
        mTicketNum = ticketNum;
    }
}
