package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 实名认证配置: whether it is enforced and the tips shown.
 */
public class RealNameConfig implements Proguard {
    @Expose
    @SerializedName("enforce")
    private boolean enforce;
    @Expose
    @SerializedName("tips")
    private String tips;

    public boolean isEnforce() {
        return enforce;
    }

    public void setEnforce(boolean enforce) {
        this.enforce = enforce;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
