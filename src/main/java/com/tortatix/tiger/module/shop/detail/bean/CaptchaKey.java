/*
 * Holds an app id and captcha key that Gson maps to and from the JSON names appId and captchaKey;
 * the m-prefixed fields are reached only through plain getters and setters.
 */
package com.tortatix.tiger.module.shop.detail.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaptchaKey {

    @Expose
    @SerializedName(value = "appId")
    private String mAppId;

    @Expose
    @SerializedName(value = "captchaKey")
    private String mCaptchaKey;

    public CaptchaKey() {
    }

    /**
     * Returns Object's class-name-and-hash text, so neither field's value shows up in the output.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public CaptchaKey(String appId, String captchaKey) {
        mAppId = appId;
        mCaptchaKey = captchaKey;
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
