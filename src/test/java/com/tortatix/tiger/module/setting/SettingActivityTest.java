package com.tortatix.tiger.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.CustomShareInterfaceUtils;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.share.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The settings screen (opened from the me tab) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final List<ActionType> mEvents = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.get("http://stand-in.example/admin/reset");
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        UserBean tester = new UserBean(10001L, "tester", "测试玩家", token, true);
        tester.setCellphone("13800000000");
        AccountManager.getInstance().saveLoggedInUserInfo(RuntimeEnvironment.getApplication(), tester);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    public void onEventMainThread(ActionEvent event) {
        mEvents.add(event.getEventType());
    }

    private static String toastAfter(String before) throws Exception {
        Callable<Boolean> shown = () -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before);
        for (int i = 0; i < 100 && !shown.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logoutPostsLoginOutOnTheMainScreensBus() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mEvents.contains(ActionType.LOGIN_OUT));
        assertFalse(AccountManager.getInstance().isHasLogin(setting));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void sharingTheAppGoesToTheShareStandInWhichIsNotAvailable() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_recommend).performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.share_page).getVisibility());

        String before = ShadowToast.getTextOfLatestToast();
        setting.findViewById(R.id.qq_share_text).performClick();
        assertEquals(setting.getString(R.string.share_fail), toastAfter(before));
    }

    @Test
    public void aShareAfterAnotherScreenLetGoOfTheSharerStillReportsTheFailure() throws Exception {
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShareManager.getInstance(first).release();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_recommend).performClick();

        String before = ShadowToast.getTextOfLatestToast();
        setting.findViewById(R.id.qq_share_text).performClick();
        assertEquals(setting.getString(R.string.share_fail), toastAfter(before));
    }

    @Test
    public void aCompletedShareEarnsTicketsOnce() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String before = ShadowToast.getTextOfLatestToast();
        CustomShareInterfaceUtils.getCustomShareInterface(setting, null, new AppServerDownloader(setting)).onComplete(4);
        assertEquals(setting.getString(R.string.share_success_formal, 10), toastAfter(before));

        before = ShadowToast.getTextOfLatestToast();
        CustomShareInterfaceUtils.getCustomShareInterface(setting, null, new AppServerDownloader(setting)).onComplete(1);
        assertEquals(setting.getString(R.string.shareSuccess), toastAfter(before));
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_about).performClick();
        android.content.Intent intent = shadowOf(setting).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("版本：5.6.1", ((android.widget.TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
