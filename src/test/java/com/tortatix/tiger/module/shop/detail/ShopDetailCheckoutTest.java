package com.tortatix.tiger.module.shop.detail;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.ShopTestSupport;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.my.bean.MyOrderBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.OrderActivity;
import com.tortatix.tiger.module.shop.order.OrderPayFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import com.tortatix.testing.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.tortatix.tiger.module.shop.ShopTestSupport.stepUntil;
import static com.tortatix.tiger.module.shop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exchange from the product page: buy/check, the confirm page, buy/order, and billing's unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailCheckoutTest {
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
    public void exchangeEndsOnThePayPageWithAnUnpaidOrder() throws Exception {
        final ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                ShopDetailActivity.getStartIntent(app, 1001)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().toString().contains("新手礼包"));
        assertTrue(detail.findViewById(R.id.exchange_text).isClickable());

        detail.findViewById(R.id.exchange_text).performClick();
        Intent next = waitFor(() -> shadowOf(detail).getNextStartedActivity());
        final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        order.findViewById(R.id.confirm_btn).performClick();
        // The pay page first shows the order answer's tickets; its own refresh (another service) lands later.
        stepUntil(() -> order.getSupportFragmentManager().findFragmentById(R.id.fragment_order_container) instanceof OrderPayFragment);
        assertTrue(((TextView) order.findViewById(R.id.txt_remain_tiger_tickets)).getText().toString().contains("300"));

        MyOrderBean mine = ShopDownloader.getInstance(app).getMyOrderList(1).getResult().getItems().get(0);
        assertEquals(1001, mine.getProductId());
        assertEquals(1, mine.getStatus());
        assertEquals(1, mine.getContinuePay());
    }

    @Test
    public void theProductHandedToTheConfirmPageKeepsItsGameAndGuessesThroughAParcel() throws Exception {
        final ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                ShopDetailActivity.getStartIntent(app, 1001)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().toString().contains("新手礼包"));
        detail.findViewById(R.id.exchange_text).performClick();
        ShopDetailBean sent = waitFor(() -> shadowOf(detail).getNextStartedActivity()).getParcelableExtra(OrderActivity.GOODS_TYPE);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ShopDetailBean copy = ShopDetailBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("虎啸三国", copy.getGameName());
        assertEquals(sent.getGuess().size(), copy.getGuess().size());
        assertEquals(sent.getGuess().get(0).getName(), copy.getGuess().get(0).getName());
    }

    @Test
    public void aProductWithNoEndHidesTheRemainingTime() throws Exception {
        // 1004 is on sale with no stop time (-1)
        final ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                ShopDetailActivity.getStartIntent(app, 1004)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().toString().contains("老虎抱枕"));
        assertEquals(View.GONE, detail.findViewById(R.id.goods_remain_time_layout).getVisibility());
    }
}
