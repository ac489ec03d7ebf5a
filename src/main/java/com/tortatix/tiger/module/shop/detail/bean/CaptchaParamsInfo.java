/*
 * Gson-mapped holder for the capTicket and appId strings, each with a plain getter and setter.
 * @Expose keeps both fields when Gson is set to serialize only exposed fields.
 */
package com.tortatix.tiger.module.shop.detail.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 验证码参数
 */

public class CaptchaParamsInfo {
    @SerializedName("capTicket")
    @Expose
    private String capTicket;
    @SerializedName("appId")
    @Expose
    private String appId;


    /**
     * 验证码返回的ticket
     */
    public String getCapTicket() {
        return capTicket;
    }

    /**
     * 验证码返回的ticket
     */
    public void setCapTicket(String capTicket) {
        this.capTicket = capTicket;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
