package com.evdavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.EvdavanPayUser;
import com.evdavan.pay.bean.PayAppInfo;
import com.evdavan.pay.bean.PayRecord;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.pay.ui.PaymentFragment;
import com.tortatix.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The payment SDK against the stand-in pay server: orders are created but never paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayManagerTest {
    private Application app;
    private PayManager manager;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        manager = PayManager.getInstance(app);
        PayAppInfo info = new PayAppInfo();
        info.setAppId(1001);
        info.setAppKey("0123456789abcdef0123456789abcdef");
        info.setChannelId(1);
        manager.setAppInfo(info);
    }

    private EvdavanPayUser tester() {
        EvdavanPayUser user = new EvdavanPayUser();
        user.setUserId(10001);
        user.setUserToken(StandIn.get("http://stand-in.example/admin/token?username=tester"));
        return user;
    }

    private void pay(EvdavanOrder order) {
        manager.startPay(order, tester(), null, new BasePayManager.PayResultCallback() {
            @Override
            public void onResult(int result) {
                results.add(result);
            }
        });
    }

    private static EvdavanOrder order(String no, int price) {
        EvdavanOrder order = new EvdavanOrder();
        order.setOrderNo(no);
        order.setPrice(price);
        order.setDescription("60元宝");
        order.setServerId(1);
        order.setExt("role=7");
        return order;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void paymentOpensThePayPageAndEndsUnpaid() throws Exception {
        pay(order("A-" + System.nanoTime(), 600));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PaymentFragment.class, intent.getSerializableExtra("fragmentClazz"));
        assertTrue(intent.getStringExtra("url").startsWith("https://pay.gamesdk.example/m/charge/order?"));

        ActivityController<PayActivity> page = Robolectric.buildActivity(PayActivity.class, intent).setup();
        assertNotNull(page.get().getSupportFragmentManager().getFragments().get(0));
        page.pause().stop().destroy();
        // the stand-in never pays: the page closes with "pay failed"
        assertEquals(3, (int) results.get(results.size() - 1));
    }

    @Test
    public void orderTheServerRefusesReportsOrderFailed() throws Exception {
        pay(order("B-" + System.nanoTime(), 0));
        waitFor(() -> !results.isEmpty());
        assertEquals(1, (int) results.get(0));
    }

    @Test
    public void emptyRecordListSaysNoRecords() throws Exception {
        StandIn.get("http://stand-in.example/admin/reset");
        final boolean[] none = new boolean[1];
        manager.setForceReload(true);
        manager.queryRecords(tester(), null, new PayManager.RecordCallback() {
            @Override
            public void onNoRecords() {
                none[0] = true;
            }

            @Override
            public void onRecords(List<PayRecord> list) {
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> none[0]);
    }
}
