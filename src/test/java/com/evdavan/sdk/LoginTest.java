package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.device.DeviceInfoProvider;
import com.evdavan.sdk.floatwindow.FloatView;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.ui.login.ActivityActivateAccount;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityRealName;
import com.evdavan.sdk.ui.login.ActivityRegister;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.EvdavanLoginFragment;
import com.evdavan.sdk.ui.setting.BindPhoneFragment;
import com.evdavan.sdk.ui.setting.WebViewBindThirdPartyFragment;
import com.tortatix.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Login with the SDK's password page against the stand-in user server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {
    private Application app;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        app = RuntimeEnvironment.getApplication();
        EvdavanPlatform.getInstance().initAppInfo(app, 1001, "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60");
        EvdavanPlatform.getInstance().logoutAccount(app); // the SDK keeps its login across tests
        CorePlatform.getInstance().setLoginListener(new EvdavanPlatform.OnLoginListener() {
            @Override
            public void finishLoginProgress(int code) {
                codes.add(code);
            }
        });
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    private Intent nextStarted() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private void passwordLogin(String user, String password) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLogin.startLoginNormal(game, EvdavanLoginFragment.class, (short) 0, true);
        Activity login = Robolectric.buildActivity(ActivityLogin.class, shadowOf(app).getNextStartedActivity()).setup().get();
        int name = app.getResources().getIdentifier("lib_login_username", "id", app.getPackageName());
        int pwd = app.getResources().getIdentifier("lib_password", "id", app.getPackageName());
        int button = app.getResources().getIdentifier("lib_login_button", "id", app.getPackageName());
        ((EditText) login.findViewById(name)).setText(user);
        ((EditText) login.findViewById(pwd)).setText(password);
        login.findViewById(button).performClick();
    }

    @Test
    public void passwordLoginLogsInWithAMaskedAccount() throws Exception {
        passwordLogin("tester", "secret123");
        waitFor(() -> codes.contains(1));
        EvdavanPlatform sdk = EvdavanPlatform.getInstance();
        assertEquals(1, sdk.getLoginStatus(app));
        Account account = sdk.getCurrentAccount(app);
        assertEquals("0000", account.getPhone());
        assertEquals("", account.getEmail());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        passwordLogin("tester", "wrong-password");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codes.isEmpty());
        assertEquals(0, EvdavanPlatform.getInstance().getLoginStatus(app));
    }

    @Test
    public void expiredTokenClearsTheAccountAndOpensTheLoginPage() throws Exception {
        passwordLogin("tester", "secret123");
        waitFor(() -> codes.contains(1));
        StandIn.get("http://stand-in.example/admin/reset"); // every token expires
        shadowOf(app).clearNextStartedActivities();
        EvdavanPlatform.getInstance().loginForGame(app, null, true);
        assertEquals(ActivityStartAccount.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(AccountManager2.getInstance().getAccount(app));
    }

    @Test
    public void inactiveAccountMustBeActivatedFirst() throws Exception {
        passwordLogin("newbie", "secret123");
        final boolean[] activation = new boolean[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                activation[0] |= ActivityActivateAccount.class.equals(i.getSerializableExtra("fragmentClazz"));
            }
            return activation[0];
        });
        assertTrue(codes.isEmpty());
    }

    @Test
    public void accountWithoutPhoneMustBindOneFirst() throws Exception {
        passwordLogin("nophone", "secret123");
        Intent intent = nextStarted();
        assertEquals(BindPhoneFragment.class, intent.getSerializableExtra("fragmentClazz"));
        assertTrue(codes.isEmpty());
    }

    @Test
    public void forgottenPasswordByEmailIsResetOnlyWithTheRightCode() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLogin.startLoginNormal(game, EvdavanLoginFragment.class, (short) 0, true);
        Activity login = Robolectric.buildActivity(ActivityLogin.class, shadowOf(app).getNextStartedActivity()).setup().get();
        login.findViewById(id("lib_forget_password")).performClick();
        Activity forgot = Robolectric.buildActivity(ActivityRegister.class, nextStarted()).setup().get();
        ((EditText) forgot.findViewById(id("lib_account"))).setText("player2@example.com");
        forgot.findViewById(id("lib_confirm")).performClick();
        waitFor(() -> forgot.findViewById(id("lib_verification_code")) != null);
        String code = StandIn.get("http://stand-in.example/admin/lastCode?target=player2@example.com");
        ((EditText) forgot.findViewById(id("lib_verification_code"))).setText("000000".equals(code) ? "111111" : "000000");
        forgot.findViewById(id("lib_confirm")).performClick();
        waitFor(() -> "验证失败，请检查验证码！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forgot.findViewById(id("lib_verification_code"))).setText(code);
        forgot.findViewById(id("lib_confirm")).performClick();
        waitFor(() -> forgot.findViewById(id("lib_new_pwd")) != null);
        ((EditText) forgot.findViewById(id("lib_new_pwd"))).setText("newpass456");
        ((EditText) forgot.findViewById(id("lib_check_pwd"))).setText("newpass456");
        forgot.findViewById(id("lib_confirm")).performClick();
        waitFor(() -> codes.contains(1));
        assertEquals("player2", EvdavanPlatform.getInstance().getCurrentAccount(app).getUserName());
    }

    @Test
    public void loggingInAsAnotherAccountIsReportedAsASwitch() throws Exception {
        passwordLogin("tester", "secret123");
        waitFor(() -> codes.contains(1));
        shadowOf(app).clearNextStartedActivities();
        EvdavanPlatform.getInstance().loginForGame(app, codes::add, false);
        assertEquals(ActivityStartAccount.class.getName(), nextStarted().getComponent().getClassName());
        passwordLogin("player2", "secret123");
        waitFor(() -> codes.size() == 2);
        assertEquals(Arrays.asList(1, 6), codes);
    }

    @Test
    public void anAppThatEnforcesRealNameAsksForItBeforeTheLogin() throws Exception {
        EvdavanPlatform.getInstance().initAppInfo(app, 1002, "5d8e2b7c1a9f4e3d6b0c8a2f7e1d9c4b");
        passwordLogin("tester", "secret123");
        Intent intent = nextStarted();
        assertEquals(ActivityRealName.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_wether_force_realname", false));
        assertTrue(codes.isEmpty());
    }

    @Test
    public void theSessionCheckOfChannel165OpensItsNoticeAndKeepsTheLogin() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("evdavan_channelId", 165);
        EvdavanPlatform.getInstance().initAppInfo(app, 1001, "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60");
        passwordLogin("tester", "secret123");
        final Intent[] notice = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (GameSupportWebviewFragment.class.equals(i.getSerializableExtra("fragmentClazz"))) notice[0] = i;
            }
            return notice[0] != null;
        });
        assertEquals("http://m.game-portal.example/m/notice/165", notice[0].getStringExtra("URL"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().loginForGame(game, codes::add, true); // the token still holds
        waitFor(() -> codes.size() == 2);
        assertEquals(Arrays.asList(1, 1), codes);
    }

    @Test
    public void theGameStartsWithoutAnEmptyMessage() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().initAppInfo(game, 1001, "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60");
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(id("message")));
        }
    }

    @Test
    public void theRegisterPageNamesThePhoneAndItsOwnRules() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRegister.startRegister(game, 0, true);
        Activity register = Robolectric.buildActivity(ActivityRegister.class, nextStarted()).setup().get();
        ((CheckBox) register.findViewById(id("agreeCheckBox"))).setChecked(true);
        ((EditText) register.findViewById(id("lib_account"))).setText("13900009999");
        register.findViewById(id("lib_confirm")).performClick();
        waitFor(() -> register.findViewById(id("lib_verification_code")) != null);
        String code = StandIn.get("http://stand-in.example/admin/lastCode?target=13900009999");
        ((EditText) register.findViewById(id("lib_verification_code"))).setText(code);
        register.findViewById(id("lib_confirm")).performClick();
        waitFor(() -> register.findViewById(id("lib_name")) != null);
        assertEquals("你的账号是手机号13900009999，设置后可用此账号登录",
                ((TextView) register.findViewById(id("lib_account"))).getText().toString());
        ((EditText) register.findViewById(id("lib_name"))).setText("ab");
        ((EditText) register.findViewById(id("lib_password"))).setText("secret123");
        register.findViewById(id("lib_confirm")).performClick();
        assertEquals("昵称长度为4-16个字符", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(id("lib_name"))).setText("新来的玩家");
        ((EditText) register.findViewById(id("lib_password"))).setText("123");
        register.findViewById(id("lib_confirm")).performClick();
        assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeiboBindPageOpensTheSignInPageOfTheServer() throws Exception {
        // a device has an Android ID (Robolectric's has none): the SDK reads its device info anew
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Field deviceInfo = DeviceInfoProvider.class.getDeclaredField("deviceInfo");
        deviceInfo.setAccessible(true);
        deviceInfo.set(DeviceInfoProvider.getInstance(app), null);
        passwordLogin("tester", "secret123");
        waitFor(() -> codes.contains(1));
        shadowOf(app).clearNextStartedActivities();
        CorePlatform.startLogin(Robolectric.buildActivity(Activity.class).setup().get(), (short) 2, null);
        ActivityLogin bind = Robolectric.buildActivity(ActivityLogin.class, nextStarted()).setup().get();
        WebView web = ((WebViewBindThirdPartyFragment) bind.getCurrentFragment()).mWebView;
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("https://user.account.example/m/newThird/sina?redirect=https%3A%2F%2Fuser.gamesdk.example%2Fm%2Fhome&"));
    }

    @Test
    public void theFloatMenuOffersCustomerServiceWhereTheAppHasItOn() throws Exception {
        FloatView.KEFUINFO.setEnabled(false);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().initAppInfo(game, 1001, "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60");
        EvdavanPlatform.getInstance().setRoleAndServer(game, "7", "勇者", 1, "一区");
        waitFor(FloatView::isShowKefuMenu);
    }
}
