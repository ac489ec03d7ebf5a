package com.tortatix.tiger.common.jni;

/**
 * 加密参数的正序/倒序排列
 */
public class SignKind {
    /**
     * 正序排列
     */
    public static final int TYPE_POSITIVE_SEQUENCE = 1;
    /**
     * 倒序排列
     */
    public static final int TYPE_REVERSE_SEQUENCE = 2;

    /**
     * 请求参数键的排序方式
     */
    public static final String NETWORK_REQUEST_KEY_SORT_TYPE = "network_request_key_sort_type";
}
