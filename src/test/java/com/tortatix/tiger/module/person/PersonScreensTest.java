package com.tortatix.tiger.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tortatix.sdk.scancode.ScanCodeSDK;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.common.CaptchaWebView;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.fragment.PersonCenterFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The me tab: its centre, the daily sign-in it opens, and the scan to log in on a PC. */
@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest {
    private Context context;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void logIn() {
        StandIn.get("http://stand-in.example/admin/reset");
        context = RuntimeEnvironment.getApplication();
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        AccountManager.getInstance().saveLoggedInUserInfo(context, new UserBean(10001L, "tester", "测试玩家", token, true));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(30);
        }
        fail("timed out waiting");
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private MainTabActivity meTab() throws Exception {
        final MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartActivity(context, 3)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView tickets = (TextView) tab.findViewById(R.id.tiger_ticket_count);
                return tickets != null && "20".equals(tickets.getText().toString());
            }
        });
        return tab;
    }

    /** What the captcha page reports once the user has typed its characters. */
    private static void passCaptcha(Activity sign, String ticket) throws Exception {
        CaptchaWebView captcha = (CaptchaWebView) sign.findViewById(R.id.captchaWebView);
        Field listener = CaptchaWebView.class.getDeclaredField("mOnSuccessListener");
        listener.setAccessible(true);
        ((CaptchaWebView.OnSuccessListener) listener.get(captcha)).onSuccess(ticket, "K7PQ");
    }

    @Test
    public void signsInFromTheMeTabOnceADay() throws Exception {
        MainTabActivity tab = meTab();
        assertEquals("测试玩家", ((TextView) tab.findViewById(R.id.userName)).getText().toString());

        tab.findViewById(R.id.sign_red_dot).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(MySignInfoListActivity.class.getName(), intent.getComponent().getClassName());
        final Activity sign = Robolectric.buildActivity(MySignInfoListActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) sign.findViewById(R.id.sign_day_count)).getText().length() > 0;
            }
        });

        passCaptcha(sign, "stand-in-ticket");
        waitForToast("领取成功，获得5张虎券");
        assertFalse(sign.findViewById(R.id.sign_button).isEnabled());

        // the same day again: the server refuses and says why
        passCaptcha(sign, "stand-in-ticket");
        waitForToast("今天已经签到过了");
    }

    @Test
    public void aWrongCaptchaIsToBePassedAgain() throws Exception {
        final Activity sign = Robolectric.buildActivity(MySignInfoListActivity.class,
                new Intent(context, MySignInfoListActivity.class).putExtra("ticket", 20).putExtra("signEnable", true)).setup().get();
        passCaptcha(sign, "forged-ticket");
        waitForToast("请重新验证");
    }

    @Test
    public void aScannedCodeOfAnotherKindLogsNoPcIn() throws Exception {
        MainTabActivity tab = meTab();
        // what the scan button starts once the camera may be used
        ScanCodeSDK.getInstance().startScanCode(tab, PersonCenterFragment.REQUEST_CODE_SCANCODE, false, 3);
        Intent scan = shadowOf(tab).getNextStartedActivityForResult().intent;
        shadowOf(tab).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(ScanCodeSDK.KEY_SCAN_RESULT, "tigerqr:pay:77"));
        waitForToast("您扫描的不是正确的登录二维码");

        ScanCodeSDK.getInstance().startScanCode(tab, PersonCenterFragment.REQUEST_CODE_SCANCODE, false, 3);
        scan = shadowOf(tab).getNextStartedActivityForResult().intent;
        shadowOf(tab).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(ScanCodeSDK.KEY_SCAN_RESULT, "tigerqr:login:42"));
        waitForToast("PC登录成功");
    }
}
