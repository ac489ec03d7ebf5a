package com.tortatix.push.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tortatix.push.bean.AppInfo;
import com.tortatix.push.bean.DeviceInfo;

/**
 * 推送SDK的本地配置（应用与设备信息、MAC、ANDROID_ID、日志开关）和通知图标
 */
public final class IconResolver {
    private static final String PREFS = "pw_push_sdk_prefs";
    private static final IconResolver INSTANCE = new IconResolver();
    private static final Gson GSON = new Gson();

    private IconResolver() {
    }

    public static IconResolver getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public DeviceInfo getDeviceInfo(Context context) {
        String json = prefs(context).getString("deviceInfo", null);
        return json == null ? null : GSON.fromJson(json, DeviceInfo.class);
    }

    public void saveDeviceInfo(Context context, DeviceInfo deviceInfo) {
        prefs(context).edit().putString("deviceInfo", GSON.toJson(deviceInfo)).apply();
    }

    public AppInfo getAppInfo(Context context) {
        String json = prefs(context).getString("appInfo", null);
        return json == null ? null : GSON.fromJson(json, AppInfo.class);
    }

    public void saveAppInfo(Context context, AppInfo appInfo) {
        prefs(context).edit().putString("appInfo", GSON.toJson(appInfo)).apply();
    }

    /**
     * 通知小图标：应用的图标
     */
    public int getIconId(Context context) {
        return context.getApplicationInfo().icon;
    }

    public String getMacAddress(Context context) {
        return prefs(context).getString("macAddress", null);
    }

    public void saveMacAddress(Context context, String macAddress) {
        prefs(context).edit().putString("macAddress", macAddress).apply();
    }

    public String getAndroidId(Context context) {
        return prefs(context).getString("androidId", null);
    }

    public void saveAndroidId(Context context, String androidId) {
        prefs(context).edit().putString("androidId", androidId).apply();
    }

    public void setLogEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("logEnabled", enabled).apply();
    }

    public boolean isLogEnabled(Context context) {
        return prefs(context).getBoolean("logEnabled", false);
    }
}
