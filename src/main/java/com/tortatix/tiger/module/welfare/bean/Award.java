/*
 * Gson-mapped draw outcome: the JSON key status fills isWin and lottery_left fills the remaining
 * count.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A new instance reports isWin false until setWinStatus is called.
 */
public final class Award {

    @Expose
    @SerializedName("status")
    private boolean isWin;

    @Expose
    @SerializedName("lottery_left")
    private int lotteryLeft;

    public boolean isWin() {
        return isWin;
    }

    public void setWinStatus(boolean isWin) {
        this.isWin = isWin;
    }

    public int getLeftTime() {
        return lotteryLeft;
    }

    public void setLeftTime(int lotteryLeft) {
        this.lotteryLeft = lotteryLeft;
    }
}
