package com.jack.apikeylib;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具（原为JNI实现）：MD5摘要
 */
public class SignHelper {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 返回content（UTF-8）的MD5摘要的32位小写十六进制串的字节，new String(bytes)即签名串；content为null时返回null
     */
    public static byte[] getJniEncrptyBytesByMd5(String content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(hex).getBytes("UTF-8");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
