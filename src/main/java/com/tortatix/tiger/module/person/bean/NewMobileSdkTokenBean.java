/*
 * Gson holder for a device record: id, name and type strings, an int OS type and a long update
 * time, under JSON names identical to the field names.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewMobileSdkTokenBean {
    @Expose
    @SerializedName("deviceId")
    public String deviceId;
    
    @Expose
    @SerializedName("deviceName")
    public String deviceName;
    
    @Expose
    @SerializedName("deviceType")
    public String deviceType;

    @Expose
    @SerializedName("osType")
    public int osType;

    @Expose
    @SerializedName("updateTime")
    public long updateTime;
}
