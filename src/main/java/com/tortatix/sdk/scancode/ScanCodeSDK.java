/*
 * Entry point for starting the QR scan screen and reading back its result. startScanCode first
 * stores the full-screen flag and orientation in the single shared instance, then launches
 * ScanCodeActivity, and the getters expose those stored choices. When the result comes back, the
 * caller passes the returned Intent to transferScanData, which reads the string stored under
 * KEY_SCAN_RESULT.
 */
package com.tortatix.sdk.scancode;

import android.app.Activity;
import android.content.Intent;

import com.tortatix.sdk.scancode.ui.scanCode.ScanCodeActivity;

/**
 * 二维码扫描Api
 *
 */
public final class ScanCodeSDK implements Proguard {

    /**
     * 读取二维码结果的Key
     */
    public static final String KEY_SCAN_RESULT = "KEY_SCAN_RESULT";

    /**
     * 屏幕方向 无设置
     */
    public static final int SCREEN_ORIENTATION_NO_SETTING = 0;

    /**
     * 屏幕方向 横屏
     */
    public static final int SCREEN_ORIENTATION_LAND = 1;

    /**
     * 屏幕方向 传感器横屏
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LAND = 2;

    /**
     * 屏幕方向 竖屏
     */
    public static final int SCREEN_ORIENTATION_PORT = 3;

    /**
     * 屏幕方向 传感器竖屏
     */
    public static final int SCREEN_ORIENTATION_SENSOR_PORT = 4;

    /**
     * Singleton SDK Instance
     */
    private static final ScanCodeSDK INSTANCE = new ScanCodeSDK();

    /**
     * Holds one of the SCREEN_ORIENTATION_* values exactly as passed, without any check. Its
     * default of 0 equals SCREEN_ORIENTATION_NO_SETTING until the first scan is started.
     */
    private int mScreenOrientation;

    /**
     * 二维码扫描是否是全屏
     */
    private boolean mIsFullScreen;

    /**
     * get SDK instance.
     *
     * @return ScanCodeSDK instance
     */
    public static ScanCodeSDK getInstance() {
        return INSTANCE;
    }

    private ScanCodeSDK() {
    }

    public final int getScreenOrientation() {
        return mScreenOrientation;
    }

    public final boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Both fields are written before the activity is launched, so the new settings are already in
     * place when it starts. rxRequestCode is passed through unchanged.
     */
    public final void startScanCode(Activity activity, int rxRequestCode, boolean isFullScreen, int screenOrientation) {
        mIsFullScreen = isFullScreen;
        mScreenOrientation = screenOrientation;
        ScanCodeActivity.start(activity, rxRequestCode);
    }

    public final String transferScanData(Intent data) {
        // A null Intent gives an empty string. A non-null Intent without the extra gives null,
        // because that is what getStringExtra returns for a missing key.
        if (data == null){
            return "";
        }

        return data.getStringExtra(KEY_SCAN_RESULT);
    }
}
