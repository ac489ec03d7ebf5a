package com.tortatix.tiger.util;

import android.util.Base64;

/**
 * 编码工具
 */
public class Cipher {
    /**
     * Base64编码，不换行
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
