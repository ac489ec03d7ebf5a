package com.tortatix.push.bean;

/**
 * 对接通道的证书
 */
public class CertificateInfo {
    private String xmAppId;
    private String xmAppKey;

    public String getXmAppId() {
        return xmAppId;
    }

    public String getXmAppKey() {
        return xmAppKey;
    }
}
