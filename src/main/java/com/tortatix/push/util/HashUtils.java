package com.tortatix.push.util;

import com.tortatix.dfga.sdk.util.Sha1Utils;

/**
 * 设备标识的散列（SHA-1）
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static String hash(String text) {
        return Sha1Utils.sha1(text);
    }
}
