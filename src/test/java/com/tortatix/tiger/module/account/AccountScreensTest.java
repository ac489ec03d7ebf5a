package com.tortatix.tiger.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** Log in, register and forgot-password screens from their entries against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final List<ActionType> mEvents = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.get("http://stand-in.example/admin/reset");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ActionEvent event) {
        mEvents.add(event.getEventType());
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String latestToast(final String before) throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginActivity openLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserUtils.showLoginSDK(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logInSavesTheUserAndPostsLoginIn() throws Exception {
        final LoginActivity login = openLogin();
        type(login, R.id.username, "13800000000");
        type(login, R.id.password, "secret123");
        login.findViewById(R.id.confirm).performClick();

        waitFor(() -> login.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.getInstance().isHasLogin(login));
        assertEquals("tester", AccountManager.getInstance().getCurrentAccount(login).getUsername());
        assertEquals("13800000000", AccountManager.getInstance().getLastUsername(login));
        assertTrue(mEvents.contains(ActionType.LOGIN_IN));
        AccountManager.getInstance().logout(login);
    }

    @Test
    public void logsInWithTheEmailAddress() throws Exception {
        final LoginActivity login = openLogin();
        type(login, R.id.username, "tester@example.com");
        type(login, R.id.password, "secret123");
        login.findViewById(R.id.confirm).performClick();

        waitFor(() -> login.isFinishing());
        assertEquals("tester", AccountManager.getInstance().getCurrentAccount(login).getUsername());
        AccountManager.getInstance().logout(login);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.username, "13800000000");
        type(login, R.id.password, "nope");
        login.findViewById(R.id.confirm).performClick();

        assertEquals("密码错误", latestToast(null));
        assertFalse(AccountManager.getInstance().isHasLogin(login));
        assertTrue(login.findViewById(R.id.confirm).isEnabled());
    }

    @Test
    public void emptyPasswordKeepsLoginDisabled() {
        LoginActivity login = openLogin();
        type(login, R.id.username, "13800000000");
        assertFalse(login.findViewById(R.id.confirm).isEnabled());
        type(login, R.id.password, "x");
        assertTrue(login.findViewById(R.id.confirm).isEnabled());
    }

    @Test
    public void qqSignInIsNotAvailable() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager.getInstance().isHasLogin(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerRefusesATakenPhone() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        type(register, R.id.phone, "13800000000");
        register.findViewById(R.id.confirm).performClick();

        assertEquals("该手机号已注册", latestToast(null));
        assertEquals(View.VISIBLE, register.findViewById(R.id.layout_register_one).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.layout_register_second).getVisibility());
    }

    @Test
    public void registerWithThePhoneCodeLogsIn() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone, "13912345678");
        register.findViewById(R.id.confirm).performClick();
        waitFor(() -> register.findViewById(R.id.layout_register_second).getVisibility() == View.VISIBLE);

        type(register, R.id.code, StandIn.get("http://stand-in.example/admin/lastCode?target=13912345678"));
        register.findViewById(R.id.confirm).performClick();
        waitFor(() -> register.findViewById(R.id.layout_register_third).getVisibility() == View.VISIBLE);

        type(register, R.id.nickname, "新玩家");
        type(register, R.id.password, "pass1234");
        register.findViewById(R.id.confirm).performClick();
        waitFor(() -> register.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("新玩家", AccountManager.getInstance().getCurrentAccount(register).getNickname());
        AccountManager.getInstance().logout(register);
    }

    @Test
    public void forgotPasswordRefusesAWrongCode() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();

        type(forget, R.id.username, "13800000000");
        forget.findViewById(R.id.confirm).performClick();
        waitFor(() -> forget.findViewById(R.id.layout_register_second).getVisibility() == View.VISIBLE);
        assertNotNull(StandIn.get("http://stand-in.example/admin/lastCode?target=13800000000"));

        String before = ShadowToast.getTextOfLatestToast();
        type(forget, R.id.code, "000000x");
        forget.findViewById(R.id.confirm).performClick();

        assertEquals("验证码错误", latestToast(before));
        assertEquals(View.GONE, forget.findViewById(R.id.layout_register_third).getVisibility());
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordThenLogsOut() throws Exception {
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.username, "13800000000");
        forget.findViewById(R.id.confirm).performClick();
        waitFor(() -> forget.findViewById(R.id.layout_register_second).getVisibility() == View.VISIBLE);
        type(forget, R.id.code, StandIn.get("http://stand-in.example/admin/lastCode?target=13800000000"));
        forget.findViewById(R.id.confirm).performClick();
        waitFor(() -> forget.findViewById(R.id.layout_register_third).getVisibility() == View.VISIBLE);

        type(forget, R.id.password, "newpass1");
        type(forget, R.id.repeat_password, "newpass1");
        forget.findViewById(R.id.confirm).performClick();
        waitFor(() -> forget.isFinishing());

        assertTrue(forget.isFinishing());
        assertTrue(mEvents.contains(ActionType.LOGIN_OUT));
        assertTrue(new com.tortatix.tiger.module.person.net.AccountLikeDownloader(forget).login("13800000000", "newpass1").isHasReturnValidCode());
    }
}
