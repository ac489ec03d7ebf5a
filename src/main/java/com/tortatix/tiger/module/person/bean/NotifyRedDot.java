/*
 * Holds a display name and a set of boolean notification flags, each filled by Gson from the JSON
 * key of the same name. Every flag has a plain getter and setter with no extra logic, so any flag
 * can be read or changed on its own without affecting the others. The block comment below shows
 * one sample payload with the name set and show true while all other flags are false.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotifyRedDot implements Serializable {

    /**
     * name : 启用论坛提醒
     * show : true
     * bbs_new_prompt : false
     * bbs_new_giftcode : false
     * platform_message : false
     * user_message : false
     * safe_notify : false
     * has_new_pm : false
     * has_new_invite : false
     */

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Boolean fields read JSON true/false values; any key missing from the payload leaves its
     * field false.
     */
    @SerializedName("show")
    @Expose
    private boolean show;
    /**
     * Typed boolean here, whereas PersonalCenterBean maps a key of the same name to an int with
     * 0/1 values, so the payload this bean reads must carry true/false for it.
     */
    @SerializedName("bbs_new_prompt")
    @Expose
    private boolean bbs_new_prompt;
    @SerializedName("bbs_new_giftcode")
    @Expose
    private boolean bbs_new_giftcode;
    @SerializedName("platform_message")
    @Expose
    private boolean platform_message;
    @SerializedName("user_message")
    @Expose
    private boolean user_message;
    @SerializedName("safe_notify")
    @Expose
    private boolean safe_notify;
    /**
     * has_new_pm is also a boolean in PersonalCenterBean, so the same value can be copied between
     * the two beans without conversion.
     */
    @SerializedName("has_new_pm")
    @Expose
    private boolean has_new_pm;
    @SerializedName("has_new_invite")
    @Expose
    private boolean has_new_invite;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * show is stored on its own; nothing here derives it from the other flags or changes it when
     * they change.
     */
    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isBbs_new_prompt() {
        return bbs_new_prompt;
    }

    public void setBbs_new_prompt(boolean bbs_new_prompt) {
        this.bbs_new_prompt = bbs_new_prompt;
    }

    public boolean isBbs_new_giftcode() {
        return bbs_new_giftcode;
    }

    public void setBbs_new_giftcode(boolean bbs_new_giftcode) {
        this.bbs_new_giftcode = bbs_new_giftcode;
    }

    public boolean isPlatform_message() {
        return platform_message;
    }

    public void setPlatform_message(boolean platform_message) {
        this.platform_message = platform_message;
    }

    public boolean isUser_message() {
        return user_message;
    }

    public void setUser_message(boolean user_message) {
        this.user_message = user_message;
    }

    public boolean isSafe_notify() {
        return safe_notify;
    }

    public void setSafe_notify(boolean safe_notify) {
        this.safe_notify = safe_notify;
    }

    public boolean isHas_new_pm() {
        return has_new_pm;
    }

    public void setHas_new_pm(boolean has_new_pm) {
        this.has_new_pm = has_new_pm;
    }

    public boolean isHas_new_invite() {
        return has_new_invite;
    }

    public void setHas_new_invite(boolean has_new_invite) {
        this.has_new_invite = has_new_invite;
    }
}
