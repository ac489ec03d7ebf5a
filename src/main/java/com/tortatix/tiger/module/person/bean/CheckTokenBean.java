/*
 * Holds the partly hidden email and phone number returned after a second verification check,
 * filled by Gson from the JSON keys named in each SerializedName.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 二次验证校验后返回的用户信息 bean. <br/>
 *
 */

public class CheckTokenBean implements Serializable {
    @SerializedName("showEmail")
    @Expose
    private String showEmail; // 绑定的邮箱（部分隐藏）；如用户没有绑定邮箱，则为空
    @SerializedName("showCellphone")
    @Expose
    private String showCellphone; // 绑定的手机号码，如138********；如没绑定手机，则为空

    /**
     * Returns the value exactly as Gson set it; per the field note it is empty when no email is
     * bound, so callers must handle that case.
     */
    public String getShowEmail() {
        return showEmail;
    }

    public void setShowEmail(String showEmail) {
        this.showEmail = showEmail;
    }

    public String getShowCellphone() {
        return showCellphone;
    }

    public void setShowCellphone(String showCellphone) {
        this.showCellphone = showCellphone;
    }
}
