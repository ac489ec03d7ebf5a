package com.evdavan.pay.bean;

/**
 * wxPay.json: the WeChat pay plugin's signature hash, version, file hash and address.
 */
public class WeChatPayConfig {
    private String pluginSignatureHash = "";
    private String pluginVersion = "0";
    private String fileHash = "";
    private String downloadUrl = "";

    public String getPluginSignatureHash() {
        return pluginSignatureHash;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
