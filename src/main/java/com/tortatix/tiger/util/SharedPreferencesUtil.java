/*
 * Keeps one process-wide handle on the private "evdavan" preferences file and its editor in static
 * fields, and hands out a single shared instance. getInstance must run first. It stores the
 * application context and, on its first call with a usable context, opens the file and creates the
 * editor that every save and delete method then reuses. Each write commits synchronously, and
 * reads fall back to fixed defaults for absent keys.
 */
package com.tortatix.tiger.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper over the private "evdavan" preferences file. Every caller shares the same
 * static file and editor.
 */
public class SharedPreferencesUtil {
    private static final String TAG = SharedPreferencesUtil.class.getSimpleName();

    private static Context mContext;
    private static SharedPreferences saveInfo;
    private static SharedPreferences.Editor saveEditor;
    /**
     * Built during class initialisation, while mContext is still null, so its constructor opens
     * nothing; getInstance opens the file later.
     */
    private static SharedPreferencesUtil spUtil = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance(Context context) {
        mContext = context.getApplicationContext();
        // Opens the file only once; later calls just refresh mContext and return the same
        // instance.
        if (saveInfo == null && mContext != null) {
            saveInfo = mContext.getSharedPreferences("evdavan", Context.MODE_PRIVATE);
            saveEditor = saveInfo.edit();
        }
        return spUtil;
    }

    private SharedPreferencesUtil() {
        if (mContext != null) {
            saveInfo = mContext.getSharedPreferences("evdavan", Context.MODE_PRIVATE);
            saveEditor = saveInfo.edit();
        }
    }

    /**
     * save key, value
     * save string param
     *
     * @param key
     * @param val
     */
    public void saveStringParam(String key, String val) {
        saveEditor.putString(key, val);
        // commit writes synchronously on the calling thread, and its boolean result is not passed
        // back to the caller.
        saveEditor.commit();
    }

    public void saveIntParam(String key, int val) {
        saveEditor.putInt(key, val);
        saveEditor.commit();
    }

    public void saveBooleanParam(String key, boolean val) {
        saveEditor.putBoolean(key, val);
        saveEditor.commit();
    }

    public void saveLongParam(String key, long val) {
        saveEditor.putLong(key, val);
        saveEditor.commit();
    }

    /**
     * delete key param
     *
     * @param key
     */
    public void deleteParam(String key) {
        saveEditor.remove(key);
        saveEditor.commit();
    }

    /**
     * get string val by key
     *
     * @param key
     * @return
     */
    public String getStringParam(String key) {
        // Absent keys read as "" here, as -1 from the long and int getters, and as false from
        // getBoolean(key).
        return saveInfo.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public long getLongParam(String key) {
        return saveInfo.getLong(key, -1);
    }

    public int getIntParam(String key) {
        return saveInfo.getInt(key, -1);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return saveInfo.getBoolean(key, defaultValue);
    }
}
