package com.tortatix.tiger.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.module.person.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private Context mContext;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void invalidTokenLogsTheUserOut() {
        AccountManager.getInstance().saveLoggedInUserInfo(mContext, new UserBean(10001L, "tester", "测试玩家", "revoked", true));
        assertTrue(AccountManager.getInstance().isHasLogin(mContext));

        AccountManager.getInstance().validate(mContext);

        assertFalse(AccountManager.getInstance().isHasLogin(mContext));
    }

    @Test
    public void validTokenKeepsTheLoginAndRefreshesTheUser() {
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        AccountManager.getInstance().saveLoggedInUserInfo(mContext, new UserBean(10001L, "tester", "测试玩家", token, true));

        AccountManager.getInstance().validate(mContext);

        assertTrue(AccountManager.getInstance().isHasLogin(mContext));
        assertEquals(token, AccountManager.getInstance().getCurrentAccount(mContext).getToken());
        assertEquals("13800000000", AccountManager.getInstance().getCurrentAccount(mContext).getCellphone());
    }
}
