package com.tortatix.tiger.module.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tortatix.testing.MainLooper;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.home.EntryListActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, game picker or ad, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void freshInstallGoesToThePickerAndAPickOpensTheGamePage() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent picker = next(splash);
        assertEquals(EntryListActivity.class.getName(), picker.getComponent().getClassName());

        EntryListActivity entryList = Robolectric.buildActivity(EntryListActivity.class, picker).setup().get();
        android.support.v7.widget.RecyclerView hot = entryList.findViewById(R.id.hotRecyclerView);
        for (long end = System.currentTimeMillis() + 20000; hot.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            settle(100); // the list comes from the stand-in on a background thread
        }
        assertTrue(hot.getChildCount() > 0);
        hot.getChildAt(0).performClick();
        settle(500);
        assertFalse(SharedPreferencesManager.getSelectGameId(entryList).isEmpty());
        Intent main = next(entryList);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        settle(1000);
        assertEquals(MainTabActivity.F_FIRST_PAGE, tabs.mCurrentTab);
        int[] buttons = {R.id.forum_btn, R.id.shop_btn, R.id.my_btn, R.id.first_page_btn};
        String[] tags = {MainTabActivity.F_FORUM, MainTabActivity.F_SHOP, MainTabActivity.F_PERSONAL_CENTER,
                MainTabActivity.F_FIRST_PAGE};
        for (int i = 0; i < buttons.length; i++) {
            tabs.findViewById(buttons[i]).performClick();
            settle(500);
            assertEquals(tags[i], tabs.mCurrentTab);
            assertTrue(tabs.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
        }
    }

    @Test
    public void aChosenGameGoesThroughTheAdToTheMainScreen() throws Exception {
        SharedPreferencesManager.saveSelectGameId(RuntimeEnvironment.getApplication(), "1");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent ad = next(splash);
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());

        Activity advertisement = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        Intent main = null;
        for (long end = System.currentTimeMillis() + 20000; main == null && System.currentTimeMillis() < end; ) {
            // its countdown runs on a timer thread, in real time
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(advertisement).getNextStartedActivity();
        }
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(advertisement.isFinishing());
    }

    @Test
    public void theBootAdIsCachedAndATapOnItOpensItsProduct() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.saveSelectGameId(app, "1");
        Robolectric.buildActivity(AdvertisementActivity.class).setup();
        MainLooper.waitFor(() -> !TextUtils.isEmpty(SharedPreferencesManager.getAdv(app)));

        Activity next = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        next.findViewById(R.id.img).performClick();
        assertEquals(ShopDetailActivity.class.getName(), next(next).getComponent().getClassName());
        assertEquals(MainTabActivity.class.getName(), next(next).getComponent().getClassName());
    }

    @Test
    public void aRepackagedBuildStopsAtTheSplash() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theSecondBackWithinTwoSecondsClosesTheMainScreen() throws Exception {
        SharedPreferencesManager.saveSelectGameId(RuntimeEnvironment.getApplication(), "1");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartActivity(RuntimeEnvironment.getApplication(), 1)).setup().get();
        settle(500);
        assertEquals(MainTabActivity.F_FORUM, tabs.mCurrentTab);
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(tabs.isFinishing());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tabs.isFinishing());
    }
}
