package com.evdavan.sdk.api;

/**
 * The text shown for the forum server's error codes; "" for a code without its own text.
 */
public final class ErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case 0:
                return "成功";
            case -1:
                return "网络连接失败，请检查网络";
            case 1:
                return "操作失败，请重试";
            case 10001:
                return "参数错误";
            case 10002:
                return "签名错误";
            case 10004:
                return "本次登录失效，请重新登录！";
            case 10005:
                return "操作过于频繁，请稍后再试";
            default:
                return "";
        }
    }
}
