package com.tortatix.tiger.module.shop.order;

import android.app.Application;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.ShopTestSupport;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.util.Result;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.tortatix.tiger.module.shop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Orders the shop refuses: a sold-out product, a sale that has not started. */
@RunWith(RobolectricTestRunner.class)
public class OrderRefusedTest {
    private Application app;

    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShopTestSupport.setUp(app);
    }

    @Test
    public void aSoldOutProductIsRefusedOnTheConfirmPage() throws Exception {
        ShopDetailBean bean = ShopDownloader.getInstance(app).getShopDetail(1002).getResult();
        assertEquals(0, bean.getRemainCount());
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                OrderActivity.getCheckIntent(app, bean, 1)).setup().get();
        order.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> "商品库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order.getSupportFragmentManager().findFragmentById(R.id.fragment_order_container)
                instanceof com.tortatix.tiger.module.shop.order.confirm.OrderConfirmFragment);
        assertTrue(StandIn.get("http://stand-in.example/admin/shop/product?productId=1002").contains("\"remainCount\":0"));
    }

    @Test
    public void aSaleNotYetStartedCannotBeExchanged() throws Exception {
        final ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                ShopDetailActivity.getStartIntent(app, 1003)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().toString().contains("首发礼包"));
        assertEquals(app.getString(R.string.status_waiting_sale),
                ((TextView) detail.findViewById(R.id.goods_remain_time_text)).getText().toString());
        assertFalse(detail.findViewById(R.id.exchange_text).isClickable());

        Result<AddressDetailInfo> check = ShopDownloader.getInstance(app).buyCheck(1003, 1, "device");
        assertEquals(1, check.getCode());
        assertEquals("活动尚未开始", check.getMsg());
    }
}
