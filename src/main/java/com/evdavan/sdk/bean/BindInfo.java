/*
 * Gson-mapped binding status for two social logins, each a bound flag plus a nickname. The flags
 * can also be set locally, while the nicknames only ever come from deserialization.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class BindInfo {
    @Expose
    @SerializedName("sina")
    private boolean sinaBind;
    @Expose
    @SerializedName("sina_name")
    private String sinaNickname;
    @Expose
    @SerializedName("qq")
    private boolean qqBind;
    @Expose
    @SerializedName("qq_name")
    private String qqNickName;

    public void setSinaBind(boolean sinaBind) {
        this.sinaBind = sinaBind;
    }

    public boolean isSinaBind() {
        return this.sinaBind;
    }

    public void setQqBind(boolean qqBind) {
        this.qqBind = qqBind;
    }

    public boolean isQqBind() {
        return this.qqBind;
    }

    public String getSinaNickname() {
        return this.sinaNickname;
    }

    public String getQqNickName() {
        return this.qqNickName;
    }

    @Override
    public String toString() {
        return "BindInfo{isSinaBind=" + this.sinaBind + ", sinaNickname='" + this.sinaNickname + '\'' + ", isQQBind=" + this.qqBind + ", qqNickName='" + this.qqNickName + '\'' + '}';
    }

    /**
     * Reads the same sinaBind field as isSinaBind, so the two accessors always agree.
     */
    public boolean isSinaWeiboBound() {
        return this.sinaBind;
    }

    /**
     * isQQWeiboBound, isQqWeiboBound and isQqBind all read the single qqBind field.
     */
    public boolean isQQWeiboBound() {
        return this.qqBind;
    }

    public boolean isQqWeiboBound() {
        return this.qqBind;
    }
}
