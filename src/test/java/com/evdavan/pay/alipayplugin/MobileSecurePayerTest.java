package com.evdavan.pay.alipayplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evdavan.pay.bean.AlipayPluginResult;
import com.evdavan.pay.network.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** An Alipay payment through the app's payer answers unpaid: Alipay is not reachable here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileSecurePayerTest {

    @Test
    public void alipayPaymentComesBackUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Object> raw = new AtomicReference<Object>();
        Handler callback = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 7) {
                    raw.set(msg.obj);
                }
            }
        };

        new MobileSecurePayer().pay("partner=\"p\"&out_trade_no=\"1\"", callback, 7, activity);
        for (long end = System.currentTimeMillis() + 20000; raw.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(raw.get());
        AlipayPluginResult result = ResponseParser.parsePayResult(raw.get().toString());
        assertFalse(result.isSuccess());
        assertEquals("支付宝支付不可用", result.getMsg());
    }
}
