package com.tortatix.tiger.module.shop.home;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.shop.ShopTestSupport;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeGameBean;
import com.tortatix.tiger.module.shop.home.bean.SubscribeGameBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;

import org.junit.Before;
import org.junit.BeforeClass;
import com.tortatix.testing.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.tortatix.tiger.module.shop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop tab of the main screen: banner and sections from storeHome, then a game subscribed from its gift grid. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeFragmentTest {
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
    public void sectionsShowAndAGameIsSubscribed() throws Exception {
        SharedPreferencesManager.saveSelectGameId(app, "1001");
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartActivity(app, 2)).setup().get();
        ShopHomeFragment fragment = waitFor(() ->
                (ShopHomeFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.F_SHOP));
        final View root = fragment.getView();
        final RecyclerView games = root.findViewById(R.id.game_gift_list);
        waitFor(() -> games.getAdapter() != null && games.getAdapter().getItemCount() == 3);
        assertEquals("1/3", ((TextView) root.findViewById(R.id.page)).getText().toString());
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.act_product_recyclerview)).getAdapter().getItemCount());

        games.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        games.layout(0, 0, 1080, games.getMeasuredHeight());
        games.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.subscribe).performClick();
        List<SubscribeGameBean> mine = waitFor(() -> {
            List<SubscribeGameBean> list = ShopDownloader.getInstance(app).getMySubscribedList().getResult().getSubscribedList();
            return list == null || list.isEmpty() ? null : list;
        });
        assertEquals(101, mine.get(0).getGameId());
    }

    @Test
    public void aTappedProductOrGameOpensIt() throws Exception {
        SharedPreferencesManager.saveSelectGameId(app, "1001");
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartActivity(app, 2)).setup().get();
        ShopHomeFragment fragment = waitFor(() ->
                (ShopHomeFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.F_SHOP));
        final RecyclerView products = fragment.getView().findViewById(R.id.act_product_recyclerview);
        final RecyclerView games = fragment.getView().findViewById(R.id.game_gift_list);
        waitFor(() -> games.getAdapter() != null && products.getAdapter() != null);
        for (RecyclerView list : new RecyclerView[]{products, games}) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }

        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(1001, detail.getLongExtra("product_id", 0));
        games.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GameGiftBagActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTurnedGiftBagScreenKeepsOneAllTab() throws Exception {
        ArrayList<StoreHomeGameBean> games = new ArrayList<>();
        games.add(new StoreHomeGameBean("101", "虎啸三国"));
        ActivityController<GameGiftBagActivity> bag = Robolectric.buildActivity(GameGiftBagActivity.class,
                GameGiftBagActivity.getGameGiftBagIntent(app, "900002", "游戏礼包", games)).setup();
        bag.recreate();
        assertEquals(2, ((ViewPager) bag.get().findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
