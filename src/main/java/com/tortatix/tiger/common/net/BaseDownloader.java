package com.tortatix.tiger.common.net;

import com.tortatix.tiger.common.jni.Container;
import com.tortatix.tiger.common.jni.MapKeyComparator;
import com.tortatix.tiger.common.jni.SignKind;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing shared by the downloaders: an md5 digest written as 32 lower-case hex
 * characters, over a plain string or over the parameters joined as key=value&amp;... in key order.
 */
public class BaseDownloader {

    /**
     * md5 of the content, as hex characters.
     */
    public String getSign(String content) {
        return new String(getEncrptyBytesByMd5(content));
    }

    /**
     * The sign is the digest's hex characters themselves.
     */
    public String getSign(byte[] encryptBytes) {
        return encryptBytes == null ? "" : new String(encryptBytes);
    }

    /**
     * md5 of the content, as the bytes of its 32 hex characters.
     */
    public byte[] getEncrptyBytesByMd5(String content) {
        return md5Hex(content).getBytes();
    }

    /**
     * Digest of a sorted parameter string, as the bytes of its 32 hex characters.
     */
    public byte[] getEncryptBytes(String content) {
        return md5Hex(content).getBytes();
    }

    /**
     * The parameters in a TreeMap ordered by key (positive sequence).
     */
    public TreeMap<String, String> getTreeMapFromHashMap(HashMap<String, String> map) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>(new MapKeyComparator(SignKind.TYPE_POSITIVE_SEQUENCE));
        if (map != null) {
            treeMap.putAll(map);
        }
        return treeMap;
    }

    /**
     * The container's parameters joined as key=value&amp;key=value, keys in the order sortType
     * gives (SignKind.TYPE_POSITIVE_SEQUENCE or TYPE_REVERSE_SEQUENCE); null and empty values are left
     * out, as HttpRequest leaves them out of what it sends.
     */
    public byte[] getSignBySort(Container container, int sortType) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(new MapKeyComparator(sortType));
        if (container != null && container.getParameterMap() != null) {
            sorted.putAll(container.getParameterMap());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) continue;
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString().getBytes();
    }

    /**
     * The shop's sign: the digest of the parameters sorted by key. A "sign" entry already in the
     * map is not signed over.
     */
    public String getShopAuthorization(HashMap<String, String> params) {
        TreeMap<String, String> treeMap = getTreeMapFromHashMap(params);
        treeMap.remove("sign");
        byte[] sorted = getSignBySort(new Container(treeMap), SignKind.TYPE_POSITIVE_SEQUENCE);
        return new String(getEncryptBytes(new String(sorted)));
    }

    private static String md5Hex(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((content == null ? "" : content).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
