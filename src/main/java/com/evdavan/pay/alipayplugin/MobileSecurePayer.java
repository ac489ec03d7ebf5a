/*
 * Runs a PayTask payment on a new background thread, so the blocking pay call stays off the
 * caller's thread, and posts the raw result string to the caller's Handler under the caller's what
 * code.
 */
package com.evdavan.pay.alipayplugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class MobileSecurePayer {
    static String TAG = "MobileSecurePayer";

    public void pay(final String strOrderInfo, final Handler callback, final int myWhat, final
    Activity activity) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);

                String rawAlipayResult = alipay.pay(strOrderInfo, true);

                // 将原始结果交给回调Handler
                Message msg = new Message();
                msg.what = myWhat;
                msg.obj = rawAlipayResult;
                // The message is delivered on the Handler's own looper thread, so a Handler built
                // on the main thread can update UI from it.
                callback.sendMessage (msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
