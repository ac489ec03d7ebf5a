package com.sellemex.utils;

import android.content.Context;

import com.syvetro.net.NetworkHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络检测工具
 */
public class NetUtils {

    /**
     * 解析域名："useTime"为耗时毫秒数（字符串），"remoteInet"为解析到的地址（InetAddress[]，失败时为null）
     */
    public static Map<String, Object> getDomainIp(String domain) {
        Map<String, Object> map = new HashMap<String, Object>();
        long start = System.currentTimeMillis();
        InetAddress[] remoteInet = null;
        try {
            if (domain != null && domain.trim().length() > 0) {
                remoteInet = InetAddress.getAllByName(domain.trim());
            }
        } catch (UnknownHostException e) {
            remoteInet = null;
        } catch (SecurityException e) {
            remoteInet = null;
        }
        map.put("useTime", String.valueOf(System.currentTimeMillis() - start));
        map.put("remoteInet", remoteInet);
        return map;
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        return context != null && NetworkHelper.getInstance(context).isConnected();
    }
}
