/*
 * Logs the action of each broadcast it receives, tagged with the app's package name, and does
 * nothing else with it.
 */
package com.tortatix.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortatix.push.util.LogUtils;

public class SystemStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d(context, "PERFECT_PUSH",
                "[" + context.getPackageName() + "] SystemStatusReceiver onReceive() Intent Action :[ " + action + " ]");
    }
}
