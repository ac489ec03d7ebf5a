/*
 * Holds an SDK's id and name, which Gson reads from the id and sdkName keys. With no getters, the
 * values can only be reached through toString or reflection.
 */
package com.tortatix.tiger.module.netcheck.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * 游戏使用的SDK信息
 *
 */
public class SdkBean {

    /** 编号 */
    @Expose
    @SerializedName(value = "id")
    private int mId;

    /** SDK名称 */
    @Expose
    @SerializedName(value = "sdkName")
    private String mSdkName;

    public SdkBean() {
    }

    public SdkBean(int id, String sdkName) {
        mId = id;
        mSdkName = sdkName;
    }

    @Override
    public String toString() {
        return "SdkBean{" +
                "mId=" + mId +
                ", mSdkName='" + mSdkName + '\'' +
                '}';
    }
}
