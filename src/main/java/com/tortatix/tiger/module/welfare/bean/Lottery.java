/*
 * Gson-mapped lottery eligibility, exposing whether drawing is allowed and whether any draws
 * remain.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lottery {
    
    /**
     * 是否可以抽奖
     */
    @Expose
    private boolean lottery;

    /**
     * 可以抽奖次数
     */
    @Expose
    @SerializedName("lottery_left")
    private int lotteryLeft;
    
    public boolean canLottery() {
        return lottery;
    }
    
    /**
     * 是否还有剩余的抽奖次数
     * @return 剩余抽奖次数大于0时为true
     */
    public boolean hasLotteryTimesLeft() {
        // Zero or any negative count gives false.
        return lotteryLeft > 0;
    }
    
}
