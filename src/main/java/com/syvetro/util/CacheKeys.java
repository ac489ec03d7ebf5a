package com.syvetro.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存键：将任意字符串（如url）转为可作文件名的MD5十六进制串
 */
public class CacheKeys {

    /**
     * 缓存文件名
     */
    public static String keyFor(String key) {
        return toKey(key);
    }

    /**
     * 32位小写MD5十六进制串；key为null时按""计算
     */
    public static String toKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((key == null ? "" : key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key == null ? 0 : key.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(key == null ? 0 : key.hashCode());
        }
    }
}
