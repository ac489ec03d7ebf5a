package com.tortatix.tiger.module.shop.order;

import android.app.Application;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.ShopTestSupport;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.order.region.RegionFileCache;
import com.tortatix.tiger.module.shop.util.Result;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.tortatix.tiger.module.shop.ShopTestSupport.stepUntil;
import static com.tortatix.tiger.module.shop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** The address page of product 1006 (physical goods, no captcha), filled from a saved address in 广东省深圳市福田区. */
    private OrderActivity addressPage() {
        ShopDetailBean bean = ShopDownloader.getInstance(app).getShopDetail(1006).getResult();
        AddressDetailInfo saved = new AddressDetailInfo();
        saved.province = 440000;
        saved.city = 440300;
        saved.district = 440304;
        saved.address = "深南大道1号";
        saved.zip = "518000";
        saved.name = "张三";
        saved.phone = "13800000000";
        return Robolectric.buildActivity(OrderActivity.class,
                OrderActivity.getCheckIntent(app, bean, saved, 1)).setup().get();
    }

    @Test
    public void theRegionPickerShowsTheSavedDistrict() {
        OrderActivity order = addressPage();
        TextView area = (TextView) order.findViewById(R.id.layout_address_area).findViewById(R.id.edit_address_item);
        assertEquals("广东省深圳市福田区", area.getText().toString());
        area.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker districts = (NumberPicker) order.findViewById(R.id.options3);
        assertEquals("福田区", districts.getDisplayedValues()[districts.getValue()]);
    }

    @Test
    public void aReceiverNameOfThirtyCharactersIsNotRefused() throws Exception {
        final OrderActivity order = addressPage();
        String name = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        ((TextView) order.findViewById(R.id.layout_address_receiver).findViewById(R.id.edit_address_item)).setText(name);
        order.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        stepUntil(() -> order.getSupportFragmentManager().findFragmentById(R.id.fragment_order_container) instanceof OrderPayFragment);
        assertEquals(name, ShopDownloader.getInstance(app).getMyOrderList(1).getResult().getShippingInfo().name);
    }

    @Test
    public void aRegionFileCutShortStillGivesTheRegions() {
        RegionFileCache cache = new RegionFileCache(app);
        assertTrue(cache.save("{\"code\":0,\"msg\":\"\",\"result\":[{\"id\":110000,"));
        assertEquals("北京市", cache.get().get(0).name);
    }

    /** An order refused for want of network tells the user so (OrderConfirmFragment's toast). */
    @Test
    public void aNetworkErrorGetsTheNetworkTip() {
        assertEquals(app.getString(R.string.net_error_retry_tips), Result.getErrorTips(app, Result.ERROR_NET));
    }
}
