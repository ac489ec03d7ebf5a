package com.evdavan.pay.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class CryptoUtil {
    /**
     * Decrypts Base64 RSA data with the Base64 public key (X.509), block by block (128 bytes for
     * a 1024-bit key); the plain text as UTF-8.
     */
    public static String decrypt(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < encrypted.length; offset += 128) {
            int len = Math.min(128, encrypted.length - offset);
            out.write(cipher.doFinal(encrypted, offset, len));
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
