package com.evdavan.sdk.device;

/**
 * What the SDK tells the server about the device: its model and name, ids and phone number.
 */
public final class DeviceInfo {
    private String deviceType;
    private String deviceName;
    private String deviceId;
    private String imei;
    private String androidId;
    private String phoneNumber;

    public String getDeviceType() {
        return deviceType;
    }

    void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The fingerprint of the device (android id, IMEI and MAC digested).
     */
    public String getDeviceId() {
        return deviceId;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return imei;
    }

    void setImei(String imei) {
        this.imei = imei;
    }

    public String getAndroidId() {
        return androidId;
    }

    void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
