package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.login.ActivityActivateAccount;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.EvdavanLoginFragment;
import com.evdavan.sdk.ui.setting.BindPhoneFragment;
import com.tortatix.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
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
}
