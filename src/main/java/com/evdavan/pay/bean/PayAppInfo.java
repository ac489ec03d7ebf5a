package com.evdavan.pay.bean;

/**
 * The game's app id, key and channel, handed to the payment SDK at init.
 */
public class PayAppInfo {
    private int appId;
    private String appKey;
    private int channelId;
    private boolean initialized;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
