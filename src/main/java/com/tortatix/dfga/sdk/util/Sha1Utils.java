/*
 * Returns the SHA-1 digest of a string as 40 lowercase hex characters.
 */
package com.tortatix.dfga.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Utils {

    public static String sha1(String str) {
        String empty = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset; a null input throws
            // NullPointerException, which is not caught here.
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : digest) {
                // b & 255 turns the signed byte into 0..255, so -1 becomes ff rather than
                // ffffffff; single digits get a leading 0, so 0x0a appends 0a and every byte adds
                // exactly two characters.
                String toHexString = Integer.toHexString(b & 255);
                if (toHexString.length() < 2) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(toHexString);
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return empty;
        }
    }

}
