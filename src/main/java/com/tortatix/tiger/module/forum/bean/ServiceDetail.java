/*
 * Holds four contact strings parsed from the JSON keys "phone", "weixin", "email" and "qq", all as
 * plain strings with no format checks. Every setter returns this so the fields can be filled in
 * one chained call.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceDetail {
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("weixin")
    private String weixin;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("qq")
    private String qq;

    /**
     * Used by Gson; all four fields start null until filled.
     */
    public ServiceDetail() {
    }

    public ServiceDetail(String phone, String weixin, String email, String qq) {
        this.phone = phone;
        this.weixin = weixin;
        this.email = email;
        this.qq = qq;
    }

    @Override
    public String toString() {
        return "ServiceDetail{" +
                "phone='" + phone + '\'' +
                ", weixin='" + weixin + '\'' +
                ", email='" + email + '\'' +
                ", qq='" + qq + '\'' +
                '}';
    }

    public String getPhone() {
        return phone;
    }

    public ServiceDetail setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getWeixin() {
        return weixin;
    }

    public ServiceDetail setWeixin(String weixin) {
        this.weixin = weixin;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public ServiceDetail setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getQq() {
        return qq;
    }

    public ServiceDetail setQq(String qq) {
        this.qq = qq;
        return this;
    }
}
