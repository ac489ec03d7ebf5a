/*
 * Gson target for an exchange reply; each field is read from the JSON key named in its
 * @SerializedName.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExchangeResult {
    @Expose
    @SerializedName("welfare_left")//兑换商品时 返回其剩余件数
    public int welfareLeftNumber;
    @Expose
    @SerializedName("appfid")
    public int appFid;
    @Expose
    @SerializedName("self_card_key")//兑换到的卡号
    public String keycode;
}
