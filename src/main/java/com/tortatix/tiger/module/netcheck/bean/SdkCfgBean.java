/*
 * Holds an SDK check setup (name, check URL, domain, DNS and two timestamps), which Gson fills
 * from JSON and Android moves between components as a Parcelable. The Parcel constructor and
 * writeToParcel share one fixed field order, and CREATOR exposes that constructor to the platform.
 * After construction the values are read-only, since only getters are public besides the
 * constructors.
 */
package com.tortatix.tiger.module.netcheck.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Sdk验证配置类
 *
 */

public class SdkCfgBean implements Parcelable {

    /** 编号 */
    @Expose
    @SerializedName(value = "id")
    private int mId;

    /** SDK名称 */
    @Expose
    @SerializedName(value = "sdkName")
    private String mSdkName;

    /** 验证地址 */
    @Expose
    @SerializedName(value = "checkUrl")
    private String mCheckUrl;

    /** 域名 */
    @Expose
    @SerializedName(value = "domain")
    private String mDomain;

    /** 指定DNS */
    @Expose
    @SerializedName(value = "dns")
    private String mDns;

    /** 创建时间 */
    @Expose
    @SerializedName(value = "createTime")
    private long mCreateTime;

    /** 更新时间 */
    @Expose
    @SerializedName(value = "updateTime")
    private long mUpdateTime;

    /**
     * Reads an int, four Strings, then two longs, mirroring writeToParcel. Reordering one side
     * alone shifts every later field; for example, mSdkName would then receive the check URL.
     */
    public SdkCfgBean(Parcel in) {
        mId = in.readInt();
        mSdkName = in.readString();
        mCheckUrl = in.readString();
        mDomain = in.readString();
        mDns = in.readString();
        mCreateTime = in.readLong();
        mUpdateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor above, so a new field must be
        // added at the same position in both.
        dest.writeInt(mId);
        dest.writeString(mSdkName);
        dest.writeString(mCheckUrl);
        dest.writeString(mDomain);
        dest.writeString(mDns);
        dest.writeLong(mCreateTime);
        dest.writeLong(mUpdateTime);
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    /**
     * Static field that the Parcelable mechanism finds by name to rebuild single objects and
     * arrays.
     */
    public static final Creator<SdkCfgBean> CREATOR = new Creator<SdkCfgBean>() {
        @Override
        public SdkCfgBean createFromParcel(Parcel source) {
            return new SdkCfgBean(source);
        }

        @Override
        public SdkCfgBean[] newArray(int size) {
            return new SdkCfgBean[size];
        }
    };

    /**
     * Empty constructor that leaves strings null and timestamps zero, for reflection-based
     * creation by Gson.
     */
    public SdkCfgBean() {
    }

    /**
     * Arguments follow field order, with the four Strings adjacent, so swapping checkUrl, domain
     * or dns still compiles and must be avoided by callers.
     */
    public SdkCfgBean(int id, String sdkName, String checkUrl, String domain, String dns, long createTime, long updateTime) {
        mId = id;
        mSdkName = sdkName;
        mCheckUrl = checkUrl;
        mDomain = domain;
        mDns = dns;
        mCreateTime = createTime;
        mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        return "SdkCfgBean{" +
                "mId=" + mId +
                ", mSdkName='" + mSdkName + '\'' +
                ", mCheckUrl='" + mCheckUrl + '\'' +
                ", mDomain='" + mDomain + '\'' +
                ", mDns='" + mDns + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mUpdateTime=" + mUpdateTime +
                '}';
    }

    /**
     * SDK名称
     */
    public String getSdkName() {
        return mSdkName;
    }

    /**
     * 验证地址
     */
    public String getCheckUrl() {
        return mCheckUrl;
    }

    /**
     * 域名
     */
    public String getDomain() {
        return mDomain;
    }

    /**
     * 指定DNS
     */
    public String getDns() {
        return mDns;
    }

    /**
     * 创建时间
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * 更新时间
     */
    public long getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * 编号
     */
    public int getId() {
        return mId;
    }
}
