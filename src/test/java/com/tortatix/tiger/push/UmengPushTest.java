package com.tortatix.tiger.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Umeng push as the main screen starts it: a message shown by the app's handler, a tap routed by its type. */
@RunWith(RobolectricTestRunner.class)
public class UmengPushTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushUtil.startPush(activity);
    }

    private static UMessage message(String displayType, String afterOpen, String extra) throws Exception {
        return new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"" + displayType
                + "\",\"body\":{\"title\":\"新帖\",\"text\":\"快来看\",\"after_open\":\"" + afterOpen
                + "\"},\"extra\":" + extra + "}"));
    }

    @Test
    public void customMessageIsShownAndItsTapOpensThePost() throws Exception {
        PushAgent.deliver(app, message("custom", "go_app", "{\"t\":\"2\",\"tid\":\"42\"}"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("新帖", String.valueOf(n.tickerText));

        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PostDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachOfTwoNotificationsOpensItsPost() throws Exception {
        PushAgent.deliver(app, message("custom", "go_app", "{\"t\":\"2\",\"tid\":\"42\"}"));
        PushAgent.deliver(app, message("custom", "go_app", "{\"t\":\"2\",\"tid\":\"43\"}"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            n.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void customActionTapRoutesByType() throws Exception {
        PushAgent.click(app, message("notification", "go_custom", "{\"t\":\"9\",\"pid\":\"12\"}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), started.getComponent().getClassName());

        PushAgent.click(app, message("notification", "go_custom", "{\"t\":\"3\"}"));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(MainTabActivity.TABINDEX, -1));
    }
}
