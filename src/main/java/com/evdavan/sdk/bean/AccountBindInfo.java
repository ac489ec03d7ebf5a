package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * sdkValidate's extra data when a login must bind or complete first: the account's platform and the masked contacts shown.
 */
public class AccountBindInfo implements Proguard {
    @Expose
    @SerializedName("accountPlatform")
    private int accountPlatform;
    @Expose
    @SerializedName("showEmail")
    private String showEmail;
    @Expose
    @SerializedName("showPhone")
    private String showPhone;

    public int getAccountPlatform() {
        return accountPlatform;
    }

    public void setAccountPlatform(int accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    public String getShowEmail() {
        return showEmail;
    }

    public void setShowEmail(String showEmail) {
        this.showEmail = showEmail;
    }

    public String getShowPhone() {
        return showPhone;
    }

    public void setShowPhone(String showPhone) {
        this.showPhone = showPhone;
    }
}
