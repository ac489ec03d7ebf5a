package com.tortatix.tiger.module.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game's product list (opened from 我的订阅): a tap on a product's picture opens the product. */
@RunWith(RobolectricTestRunner.class)
public class ShopProductListActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShopTestSupport.setUp(app);
    }

    @Test
    public void aTappedPictureOpensTheProduct() throws Exception {
        // the intent startShopProductListActivity makes
        Intent intent = new Intent(app, ShopProductListActivity.class).putExtra(ShopProductListActivity.CATE_ID, 900002L)
                .putExtra(ShopProductListActivity.GAME_ID, 101L).putExtra(ShopProductListActivity.GAME_NAME, "虎啸三国");
        final ShopProductListActivity list = Robolectric.buildActivity(ShopProductListActivity.class, intent).setup().get();
        final ListView rows = list.findViewById(R.id.listView);
        ShopTestSupport.waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.img1) != null);

        ShopTestSupport.tap(rows.getChildAt(0).findViewById(R.id.img1));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getLongExtra("product_id", 0));
    }
}
