package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped product entry that adds ids, display fields, stock, price and purchase details to
 * the inherited welfareType. Every field is public and written directly by deserialization, so it
 * can be read or changed without accessors.
 */
public class Product extends WelfareBase {

    @Expose
    @SerializedName("product_id")
    public String productId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("left")
    public int left;

    @Expose
    @SerializedName("game_id")
    public String gameId;

    @Expose
    @SerializedName("cate_id")
    public String cateId;

    @Expose
    @SerializedName("price")
    public int price;

    /**
     * Kept as a String, not a boolean, so callers compare its text value.
     */
    @Expose
    @SerializedName("snap_up")  // 秒杀(抢光)
    public String snapUp;

    @Expose
    @SerializedName("get_way")  // 获取积分的方式 1 签到 2 绑定
    public int getWay;


}
