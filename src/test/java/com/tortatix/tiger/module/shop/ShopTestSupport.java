package com.tortatix.tiger.module.shop;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The shop tests' set-up: a fresh stand-in, the test user logged in, and waiting for the app's tasks. */
public final class ShopTestSupport {
    private ShopTestSupport() {
    }

    /** Seeded stand-in, a new ShopDownloader on this application, tester logged in. */
    public static void setUp(Context context) throws Exception {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        Field instance = ShopDownloader.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        UserBean user = new UserBean(10001, "tester", "测试玩家", token, true);
        user.setCellphone("13800000000");
        AccountManager.getInstance().saveLoggedInUserInfo(context, user);
    }

    /** Runs the main looper until the condition gives a non-null, non-false value (background tasks post back to it). */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /** A finger's tap on the middle of a shown view, given to its window as the screen gives it. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As waitFor, but runs the main looper's due tasks one at a time and checks after each, so a
     * screen's state is seen before a later answer (from a background task) changes it.
     */
    public static <T> T stepUntil(Callable<T> condition) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next != 0 && next <= SystemClock.uptimeMillis()) {
                main.runOneTask();
            } else {
                Thread.sleep(20);
            }
        }
        fail("timed out");
        return null;
    }
}
