/*
 * Bundles one DeviceInfo with a list of Event objects into a single payload, which Gson writes as
 * a device object and an events array.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadInfo {
    /**
     * Stores both references as given, without copying, so changes made to the list after
     * construction appear in the payload. There is no no-argument constructor.
     */
    public UploadInfo(DeviceInfo deviceInfo, List<com.tortatix.dfga.sdk.bean.Event> eventList) {
        this.deviceInfo = deviceInfo;
        this.eventList = eventList;
    }

    @Expose
    @SerializedName("device")
    private DeviceInfo deviceInfo;

    @Expose
    @SerializedName("events")
    private List<Event> eventList;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public List<Event> getEventList() {
        return eventList;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "deviceInfo=" + deviceInfo +
                ", eventList=" + eventList +
                '}';
    }
}
