package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ExtraInfo tells you an account's extra info, such as userprofile setting
 */

public final class ExtraInfo {
    /**
     * Both flags are kept as the strings the server sends; no boolean parsing is done here.
     */
    @Expose
    @SerializedName("showCellphone")
    private String showPhone;

    @Expose
    @SerializedName("showEmail")
    private String showEmail;
    /**
     * Read from "source". A missing value leaves 0.
     */
    @Expose
    @SerializedName("source")
    private short accountPlatform;

    @Override
    public String toString() {
        return "ExtraInfo [showPhone=" + showPhone + ", showEmail=" + showEmail + ", accountPlatform=" + accountPlatform +"]";
    }
    /**
     * @return the source
     */
    public short getAccountPlatform() {
        return accountPlatform;
    }
    /**
     * @param showPhone the showPhone to set
     */
    public void setShowPhone(String showPhone) {
        this.showPhone = showPhone;
    }
    /**
     * @return the showPhone
     */
    public String getShowPhone() {
        return showPhone;
    }
    /**
     * @param showEmail the showEmail to set
     */
    public void setShowEmail(String showEmail) {
        this.showEmail = showEmail;
    }
    /**
     * @return the showEmail
     */
    public String getShowEmail() {
        return showEmail;
    }


}
