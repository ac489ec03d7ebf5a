package com.tortatix.tiger.module.shop.detail.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 淘号结果：keyCode 为领到的激活码，returnNum 为回收的数量。
 */
public class FreeKeyCodeBean {

    @Expose
    @SerializedName("keyCode")
    private String keyCode;

    @Expose
    @SerializedName("returnNum")
    private int returnNum;

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public int getReturnNum() {
        return returnNum;
    }

    public void setReturnNum(int returnNum) {
        this.returnNum = returnNum;
    }

}
