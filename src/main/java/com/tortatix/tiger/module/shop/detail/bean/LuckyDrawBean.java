package com.tortatix.tiger.module.shop.detail.bean;

import com.google.gson.annotations.Expose;
import com.tortatix.tiger.module.shop.order.bean.Order;
import com.google.gson.annotations.SerializedName;

/**
 * 试试手气的结果：isWin 为 0 表示没中奖，中奖时 order 为生成的订单。
 */
public class LuckyDrawBean {

    @Expose
    @SerializedName("isWin")
    private int isWin;

    @Expose
    @SerializedName("order")
    private Order order;

    public int getIsWin() {
        return isWin;
    }

    public void setIsWin(int isWin) {
        this.isWin = isWin;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

}
