// Stand-in for Tencent Bugly's CrashReport: crash reports are not sent anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reporting is not available (stand-in), app id " + appId);
    }
}
