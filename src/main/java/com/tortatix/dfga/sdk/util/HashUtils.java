package com.tortatix.dfga.sdk.util;

/**
 * 摘要（SHA-1，40 位小写十六进制）
 */
public final class HashUtils {

    public static String hash(String str) {
        return Sha1Utils.sha1(str);
    }
}
