package com.tortatix.tiger.thirdPartyUtil.tencent;

/**
 * 微信开放平台参数（与 ShareManager.register 中注册的微信 appId 相同）
 */
public class WeixinConstants {
    /** 微信 appId */
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
}
