package com.tortatix.push.util;

import android.os.Build;

import com.tortatix.push.SdkInfoHolder;
import com.tortatix.push.bean.AppInfo;

/**
 * 接入应用与当前系统的信息
 */
public final class AppInfoProvider {
    private AppInfoProvider() {
    }

    /**
     * 接入应用的appId（SdkInfoHolder中已设置的AppInfo），未设置时为null
     */
    public static String getAppId() {
        AppInfo appInfo = SdkInfoHolder.getInstance().getAppInfo(null);
        return appInfo == null ? null : appInfo.getAppClientId();
    }

    /**
     * 本SDK是否是当前系统的主用推送：小米系统由其自带通道（xmAppId/xmAppKey）显示通知
     */
    public static boolean isPrimarySystem() {
        return !"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
