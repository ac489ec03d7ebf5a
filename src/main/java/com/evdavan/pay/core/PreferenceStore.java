/*
 * Reads and writes two strings in private SharedPreferences files, one file for a stored device
 * Android id and another for a last-modified marker of the plugin config. Every accessor is static
 * and opens its file through the application context, so the INSTANCE singleton holds no state. A
 * missing key reads back as an empty string.
 */
package com.evdavan.pay.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference store
 */
public final class PreferenceStore {
    public static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    private static final String PREFERENCE_DEVICE_INFO = "preference_device_info";
    private static final String PREFERENCE_DEVICE_ANDROID_ID = "preference_device_android_id";

    public static String getDeviceAndroidId(Context context) {
        // Going through the application context ties the file to the application rather than to
        // the passed Activity; the same name always opens the same file.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences
                (PREFERENCE_DEVICE_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_DEVICE_ANDROID_ID, "");
    }

    public static void setDeviceAndroidId(Context context, String deviceAndroidId) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences
                (PREFERENCE_DEVICE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_DEVICE_ANDROID_ID, deviceAndroidId);
        // commit writes to disk synchronously and blocks the calling thread until done; its
        // boolean result is not checked here.
        editor.commit();
    }

    private static final String PREFERENCE_WECHAT_PLUGIN_INFO = "preference_wechat_plugin_info";
    private static final String PREFERENCE_WECHAT_PLUGIN_CONFIG_LAST_MODIFIED = "preference_wechat_plugin_config_last_modified";

    public static String getWechatPluginLastModified(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences
                (PREFERENCE_WECHAT_PLUGIN_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_WECHAT_PLUGIN_CONFIG_LAST_MODIFIED, "");
    }

    public static void setWechatPluginLastModified(Context context, String lastModified) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences
                (PREFERENCE_WECHAT_PLUGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_WECHAT_PLUGIN_CONFIG_LAST_MODIFIED, lastModified);
        // Same synchronous commit as the device id setter, so calling from the main thread blocks
        // it for the write.
        editor.commit();
    }

}
