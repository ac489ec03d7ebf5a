package com.tortatix.push.bean;

/**
 * 拉取的推送应用信息
 */
public class PullAppInfo {
    private String pushAppId;
    private String pushAppKey;

    public String getPushAppId() {
        return pushAppId;
    }

    public String getPushAppKey() {
        return pushAppKey;
    }
}
