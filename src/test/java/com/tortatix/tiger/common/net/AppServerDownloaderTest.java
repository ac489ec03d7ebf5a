package com.tortatix.tiger.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.shop.ShopTestSupport;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.bean.PayOrderWrapper;
import com.tortatix.tiger.module.shop.detail.bean.ShareBean;
import com.tortatix.tiger.module.shop.util.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppServerDownloaderTest {
    private Context mContext;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        mContext = RuntimeEnvironment.getApplication();
    }

    private void logIn(String token) {
        // The seeded test user is the stand-in's first account.
        AccountManager.getInstance().saveLoggedInUserInfo(mContext, new UserBean(10001L, "tester", "测试玩家", token, true));
    }

    @Test
    public void signedShareRequestIsAnsweredAndReadBack() {
        logIn(StandIn.get("http://stand-in.example/admin/token?username=tester"));

        Result<ShareBean> first = new AppServerDownloader(mContext).getTaskShare(1);
        assertTrue(first.isHasReturnValidCode());
        assertEquals(10, first.getResult().getCount());
        // Only the first share earns tickets.
        assertEquals(0, new AppServerDownloader(mContext).getTaskShare(1).getResult().getCount());
    }

    @Test
    public void theShareRewardShowsInTheTicketBalance() throws Exception {
        ShopTestSupport.setUp(mContext);
        assertEquals(10, new AppServerDownloader(mContext).getTaskShare(1).getResult().getCount());

        assertEquals(310, new PersonOwersDownloader(mContext).getUserPersonalCenter().getResult().tigerTicketCount);
        HashMap<String, String> order = new HashMap<>();
        order.put("productId", "1001");
        order.put("count", "1");
        order.put("ip", "127.0.0.1");
        assertEquals(310, ((PayOrderWrapper) ShopDownloader.getInstance(mContext).makeOrder(1, 0, order, "", "").getResult()).userTicketNum);
    }

    @Test
    public void requestWithAnUnknownTokenIsRefused() {
        logIn("not-a-token");

        Result<ShareBean> result = new AppServerDownloader(mContext).getTaskShare(1);
        assertFalse(result.isHasReturnValidCode());
        assertEquals(10000, result.getCode());
    }

    @Test
    public void commonParametersAndSignAreAdded() {
        logIn("token-1");
        Map<String, String> params = new AppServerDownloader(mContext).addAppServerParams(mContext, new HashMap<String, String>());
        assertEquals("56100", params.get("c_version"));
        assertEquals("10001", params.get("c_user_id"));
        String expected = new String(new BaseDownloader().getEncrptyBytesByMd5(
                "10001" + "10021" + "token-1" + params.get("c_time")));
        assertEquals(expected, params.get("c_sign"));
        assertEquals(32, expected.length());
    }
}
