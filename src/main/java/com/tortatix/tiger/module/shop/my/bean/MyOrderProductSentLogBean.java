package com.tortatix.tiger.module.shop.my.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单已发放的兑换码：激活码，或卡号加密码。
 */
public class MyOrderProductSentLogBean {

    @Expose
    @SerializedName("keyCode")
    private String keyCode;

    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    @Expose
    @SerializedName("cardPassword")
    private String cardPassword;

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    public void setCardPassword(String cardPassword) {
        this.cardPassword = cardPassword;
    }

}
