/*
 * Gson-mapped welfare list item that adds id, name, expiry flag, price, image, stock and web link
 * to the inherited welfareType. Because it extends WelfareBase, that class's type checks apply to
 * each item.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 福利的bean
 * 
 */
public class Welfare extends WelfareBase {
    /**
     * 福利ID
     */
    @Expose
    @SerializedName("welfare_id")
    public String welfareId;
    /**
     * 福利名称
     */
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * 是否过期,=true则过期
     */
    @Expose
    @SerializedName("is_over")
    public boolean isOver;
    /**
     * 兑换价格
     */
    @Expose
    @SerializedName("exchange_price")
    public int exchangePrice;
    /**
     * 图标
     */
    @Expose
    @SerializedName("pic_url")
    public String picUrl;

    /**
     * 剩余数量
     */
    @Expose
    @SerializedName("left")
    public int left;

    /**
     * WEB福利链接
     */
    @Expose
    @SerializedName("web_url")
    public String webWelfareUrl;


    @Override
    public String toString() {
        // Includes the inherited welfareType between isOver and exchangePrice, so logs show which
        // type rules apply to the item.
        return "Welfare [welfareId=" + welfareId + ", name=" + name
                + ", isOver=" + isOver + ", welfareType=" + welfareType
                + ", exchangePrice=" + exchangePrice + ", picUrl=" + picUrl
                + ", left=" + left + ", webWelfareUrl=" + webWelfareUrl + "]";
    }
}
