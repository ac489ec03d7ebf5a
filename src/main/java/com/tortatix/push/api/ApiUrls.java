/*
 * Holds the server endpoint addresses used by the push code, each built by appending a path to
 * baseUrl.
 */
package com.tortatix.push.api;

/**
 *
 * 描 述  ：网络接口
 */
public final class ApiUrls {
    /**
     * The endpoint constants are concatenated when the class initializes, so assigning baseUrl
     * afterwards leaves them unchanged.
     */
    public static String baseUrl = "http://pushapi.example";
    public static final String appInfoPullUrl = baseUrl + "/app/info/pull";
    public static final String activateCheckUrl = baseUrl + "/app/activate/check";
    public static final String certPullUrl = baseUrl + "/app/cert/pull";
    public static final String deviceInfoUploadUrl = baseUrl + "/app/upload/deviceInfo";
    public static final String activateSyncUrl = baseUrl + "/app/activate/sync";
    public static final String stateUpdateUrl = baseUrl + "/app/state/update";
    public static final String msgReceiptUrl = baseUrl + "/callback/msg/receipt";
    public static final String msgClickUrl = baseUrl + "/callback/msg/click";


}
