package com.tortatix.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.Gson;
import com.tortatix.push.bean.PushMessage;
import com.tortatix.push.handler.MessageArrivedHandler;
import com.tortatix.push.manager.PushManager;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.push.PushExtraNotifyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The own push SDK against the stand-in pushapi.example: an arrived message, its click, auth retried. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static PushMessage message(String msgId) {
        return new Gson().fromJson("{\"msgId\":\"" + msgId + "\",\"title\":\"活动开始\",\"content\":\"快来领取\","
                + "\"offline\":\"0\",\"extra\":{\"userExtra\":{\"t\":\"2\",\"tid\":\"42\"}}}", PushMessage.class);
    }

    private static <T> T waitFor(Callable<T> condition, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        fail("timed out");
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The shown notification whose tap sends an intent with this action. */
    private Intent tapIntent(String action) {
        for (Notification n : notifications()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        fail("no notification for " + action);
        return null;
    }

    @Test
    public void arrivedMessageWithUserExtraReachesTheAppAndSendsItsReceipt() throws Exception {
        MessageArrivedHandler.handleArrived(app, message("m100"));
        shadowOf(Looper.getMainLooper()).idle();

        // The SDK's notification and the one the app's PushExtraNotifyReceiver makes of the user extras.
        assertEquals(2, notifications().size());
        tapIntent(app.getPackageName() + ".intent.action.PERFECT_PUSH_CLICKED");
        assertEquals(2, tapIntent(PushExtraNotifyReceiver.GOTO_ACTION).getIntExtra("push_type", -1));

        // The arrival receipt goes out 10 ms to 15 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        String calls = waitFor(() -> {
            String c = StandIn.get("http://stand-in.example/admin/push/calls?path=/callback/msg/receipt");
            return c.contains("m100") ? c : null;
        }, 10);
        assertTrue(calls, calls.contains("\"isOffline\":\"0\""));
    }

    @Test
    public void clickOpensTheAppAndHandsTheUserExtrasToTheListener() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        if (app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) == null) {
            ComponentName launcher = new ComponentName(app, "com.tortatix.tiger.module.welcome.SplashActivity");
            pm.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(launcher, filter);
        }
        final AtomicReference<Map<String, String>> extras = new AtomicReference<>();
        PushAgent.getInstance(app).setPushSDKNotificationClickListener((context, extra) -> extras.set(extra));

        MessageArrivedHandler.handleArrived(app, message("m200"));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(tapIntent(app.getPackageName() + ".intent.action.PERFECT_PUSH_CLICKED"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        assertEquals("42", extras.get().get("tid"));
        String clicks = waitFor(() -> {
            String c = StandIn.get("http://stand-in.example/admin/push/calls?path=/callback/msg/click");
            return c.contains("m200") ? c : null;
        }, 10);
        assertNotNull(clicks);
    }

    @Test
    public void authIsRetriedAfterANetworkFailure() throws Exception {
        StandIn.get("http://stand-in.example/admin/push/fail?path=/app/activate/check&n=1");
        final AtomicInteger successes = new AtomicInteger();
        PushManager.getInstance().auth(app, new SdkInfoHolder.CompletionListener() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onFailure(int code) {
                fail("auth failed: " + code);
            }
        });
        // The first request fails (HTTP 503); PushManager asks again 60 s later.
        waitFor(() -> successes.get() == 1, 75);
        String calls = StandIn.get("http://stand-in.example/admin/push/calls?path=/app/activate/check");
        assertTrue(calls, calls.split("packageName").length - 1 >= 2);
    }
}
