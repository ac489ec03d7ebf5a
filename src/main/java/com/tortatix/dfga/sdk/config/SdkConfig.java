package com.tortatix.dfga.sdk.config;

/**
 * 统计 SDK 的配置：上传签名密钥、上传间隔（秒）与每批条数的默认值和允许范围
 */
public final class SdkConfig {
    /** SDK 版本，随设备信息上报 */
    public static String sdkVersion = "1.0.0";
    /** 上传签名密钥：key = sha1(ts + privateKey + gzip 后长度)，服务端用同一值校验 */
    public static String privateKey = "tiger-dfga-upload-key";

    public static int defaultIntervalTime = 300;
    public static int firstAllowedIntervalTime = 10;
    public static int secondAllowedIntervalTime = 30;
    public static int minIntervalTime = 60;
    public static int maxIntervalTime = 86400;

    public static int defaultPiece = 20;
    public static int minPiece = 5;
    public static int maxPiece = 500;

    private SdkConfig() {
    }
}
