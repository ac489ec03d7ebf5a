package com.tortatix.tiger.module.person.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.person.bean.UserBean;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account calls (register, login, codes, reset) against the stand-in user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountLikeDownloaderAccountTest {
    private Context mContext;
    private AccountLikeDownloader mDownloader;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.get("http://stand-in.example/admin/reset");
        mContext = RuntimeEnvironment.getApplication();
        mDownloader = new AccountLikeDownloader(mContext);
    }

    @Test
    public void registerWithCheckedPhoneCodeThenLogInWithThatPassword() {
        String phone = "13912345678";
        assertTrue(mDownloader.checkRegisterUsername(phone).isHasReturnValidCode());
        assertTrue(mDownloader.sendCodePhoneWithoutLogin(phone).isHasReturnValidCode());
        String code = StandIn.get("http://stand-in.example/admin/lastCode?target=" + phone);
        assertTrue(mDownloader.checkCodePhoneWithoutLogin(phone, code).isHasReturnValidCode());

        UserResult<UserBean> registered = mDownloader.register(phone, "新玩家", "pass1234");
        assertTrue(registered.getMsg(), registered.isHasReturnValidCode());
        assertEquals("新玩家", registered.getResult().getNickname());

        UserResult<UserBean> login = mDownloader.login(phone, "pass1234");
        assertTrue(login.isHasReturnValidCode());
        assertEquals(registered.getResult().getUserId(), login.getResult().getUserId());

        // the session the login gave is accepted for the user's own info
        AccountManager.getInstance().saveLoggedInUserInfo(mContext, login.getResult());
        assertEquals(phone, mDownloader.getUserInfo().getResult().getUsername());
        AccountManager.getInstance().logout(mContext);
    }

    @Test
    public void wrongPasswordIsRefused() {
        UserResult<UserBean> result = mDownloader.login("tester", "wrong");
        assertFalse(result.isHasReturnValidCode());
        assertEquals("密码错误", result.getMsg());
        assertNull(result.getResult());
    }

    @Test
    public void takenUserNameIsRefused() {
        UserResult<Object> result = mDownloader.checkRegisterUsername("13800000000");
        assertFalse(result.isHasReturnValidCode());
        assertEquals("该手机号已注册", result.getMsg());
    }

    @Test
    public void wrongCodeIsRefusedAndThePasswordStays() {
        mDownloader.sendCodeEmailWithoutLogin("tester@example.com");
        assertFalse(mDownloader.checkCodeEmailWithoutLogin("tester@example.com", "000000x").isHasReturnValidCode());
        // without a checked code the reset is refused
        assertFalse(mDownloader.resetPasswordByEmail("newpass1", "tester@example.com").isHasReturnValidCode());
        assertTrue(mDownloader.login("tester", "secret123").isHasReturnValidCode());

        String code = StandIn.get("http://stand-in.example/admin/lastCode?target=tester@example.com");
        assertTrue(mDownloader.checkCodeEmailWithoutLogin("tester@example.com", code).isHasReturnValidCode());
        assertTrue(mDownloader.resetPasswordByEmail("newpass1", "tester@example.com").isHasReturnValidCode());
        assertTrue(mDownloader.login("tester", "newpass1").isHasReturnValidCode());
    }
}
