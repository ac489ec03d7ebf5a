/*
 * Gson holder for a GeeTest captcha setup reply, with the success flag, gt id and challenge string
 * taken from the JSON keys success, gt and challenge. It is built either by Gson through the
 * no-argument constructor or directly with all three values.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeeTestCaptcha {

    @Expose
    @SerializedName("success")
    private int mSuccess;

    @Expose
    @SerializedName("gt")
    private String mGt ;

    @Expose
    @SerializedName("challenge")
    private String mChallenge;

    public GeeTestCaptcha(){}

    public GeeTestCaptcha(int success, String gt, String challenge) {
        mSuccess = success;
        mGt = gt;
        mChallenge = challenge;
    }

    @Override
    public String toString() {
        // Quotes each value, including the int success, so a null gt or challenge prints as
        // 'null'.
        return "GeeTestCaptcha{" +
                "mSuccess='" + mSuccess + '\'' +
                ", mGt='" + mGt + '\'' +
                ", mChallenge='" + mChallenge + '\'' +
                '}';
    }

    public int getSuccess() {
        return mSuccess;
    }

    public void setSuccess(int success) {
        mSuccess = success;
    }

    public String getGt() {
        return mGt;
    }

    public void setGt(String gt) {
        mGt = gt;
    }

    public String getChallenge() {
        return mChallenge;
    }

    public void setChallenge(String challenge) {
        mChallenge = challenge;
    }
}
