/*
 * Plain holder for an app's numeric id, its key string and a channel number, set and read through
 * paired accessors that never check the values.
 */
package com.evdavan.sdk.bean;

/**
 * 此类包含app的appid、appkey及渠道号
 */
public final class AppInfo {

    private int appId;
    private String appKey = "";
    /**
     * Stays -1 until setChannelId is called, just as appKey starts as an empty string rather than
     * null.
     */
    private int channelId = -1;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "AppInfo{" + "appId=" + appId + ", appKey='" + appKey + '\''
                + ", channelId=" + channelId + "} " + super.toString();
    }
}
