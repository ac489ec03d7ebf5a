package com.tortatix.tiger.module.shop.net;

import android.app.Application;

import com.tortatix.tiger.module.shop.ShopTestSupport;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.my.bean.MyOrderBean;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.order.bean.PayOrderWrapper;
import com.tortatix.tiger.module.shop.util.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop's buy calls against the stand-in: billing's unpaid answer, a sold-out product, a sale not yet started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopDownloaderTest {
    private Application app;
    private ShopDownloader downloader;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShopTestSupport.setUp(app);
        downloader = ShopDownloader.getInstance(app);
    }

    private static HashMap<String, String> order(long productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        params.put("count", "1");
        params.put("ip", "127.0.0.1");
        return params;
    }

    @Test
    public void anOrderComesBackUnpaidWithThePaymentInformation() {
        Result result = downloader.makeOrder(1, 0, order(1001), "", "");
        assertEquals(0, result.getCode());
        PayOrderWrapper pay = (PayOrderWrapper) result.getResult();
        assertEquals(300, pay.userTicketNum);
        assertEquals(1, pay.order.getStatus());
        assertEquals(50, pay.order.getPayAmount());

        MyOrderBean mine = downloader.getMyOrderList(1).getResult().getItems().get(0);
        assertEquals(pay.order.getOrderNo(), mine.getOrderNo());
        assertEquals(1, mine.getContinuePay());
        assertEquals(19, downloader.getShopDetail(1001).getResult().getRemainCount());
    }

    @Test
    public void aSoldOutProductIsRefused() {
        assertEquals(30002, downloader.buyCheck(1002, 1, "device").getErrorCode());
        Result result = downloader.makeOrder(2, 0, order(1002), "", "");
        assertEquals(30002, result.getErrorCode());
        assertEquals(0, downloader.getMyOrderList(1).getResult().getItemTotal());
    }

    @Test
    public void aSaleNotYetStartedIsRefused() {
        downloader.getStoreHome();
        ShopDetailBean bean = downloader.getShopDetail(1003).getResult();
        assertEquals(0, bean.getStatus());
        assertTrue(bean.getStartTime() > downloader.getCurrentServerTime());
        Result<AddressDetailInfo> check = downloader.buyCheck(1003, 1, "device");
        assertEquals(1, check.getCode());
        assertEquals("活动尚未开始", check.getMsg());
    }
}
