package com.tortatix.tiger.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * @describe VibrateUtil
 */

public class VibrateUtil {
    /**
     * 震动效果
     *
     * @param activity
     * @param mills    震动时间
     */
    public static void vibrate(Activity activity, long mills) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Requires the VIBRATE permission. mills is a duration in milliseconds.
        vib.vibrate(mills);
    }

    /**
     * 震动效果
     *
     * @param activity
     * @param pattern  数组用来确定多长时间（以毫秒为单位）振动和暂停振动。
     * @param repeat   指定索引到模式中开始重复 - 等于-1播放结束后取消震动不会重复。
     */
    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // The pattern starts with a wait, then alternates vibrating and pausing. For example, {0,
        // 200, 100, 200} buzzes twice.
        vib.vibrate(pattern, repeat);
    }

    /**
     * 取消震动效果
     *
     * @param activity
     */
    public static void virateCancle(Activity activity) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Stops vibration from either vibrate method, including a repeating pattern.
        vib.cancel();
    }


}
