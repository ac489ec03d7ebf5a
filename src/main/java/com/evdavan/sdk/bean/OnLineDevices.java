package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A device the account is logged in on.
 */
public class OnLineDevices implements android.os.Parcelable, Proguard, Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("lastLoginTime")
    private long lastLoginTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /** Parcelled as its serialized form, so every field travels in a Bundle. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final android.os.Parcelable.Creator<OnLineDevices> CREATOR = new android.os.Parcelable.Creator<OnLineDevices>() {
        @Override
        public OnLineDevices createFromParcel(android.os.Parcel in) {
            return (OnLineDevices) in.readSerializable();
        }

        @Override
        public OnLineDevices[] newArray(int size) {
            return new OnLineDevices[size];
        }
    };
}
