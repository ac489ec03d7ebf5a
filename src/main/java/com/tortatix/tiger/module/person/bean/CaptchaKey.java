/*
 * Gson data holder pairing an app id with a captcha key, mapped to the JSON names app_id and
 * captcha_key, with getters and setters over both fields.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaptchaKey {
    @SerializedName("app_id")
    @Expose
    private String mAppId;

    @SerializedName("captcha_key")
    @Expose
    private String mCaptchaKey;

    public CaptchaKey() {
        super();
    }

    @Override
    public String toString() {
        // Falls back to Object's class-name-and-hash text, so neither field shows up in logs.
        return super.toString();
    }

    public CaptchaKey(String appID, String captcheKey) {
        mAppId = appID;
        mCaptchaKey = captcheKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getCaptchaKey() {
        return mCaptchaKey;
    }

    public void setCaptchaKey(String captchaKey) {
        mCaptchaKey = captchaKey;
    }
}
