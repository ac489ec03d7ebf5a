package com.tortatix.tiger.module.home.fragment;

import static com.tortatix.tiger.module.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnRefreshListener;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.home.HomeTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The news and strategy feeds of a game page: paging by the last item's id, and each row's read count. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {
    private static final String STRATEGY_REQUESTS = "http://stand-in.example/admin/home/requests?path=/game/strategylist";
    private RecyclerView mList;
    private RecyclerView.Adapter mFeed;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void resetStandIn() {
        StandIn.get("http://stand-in.example/admin/reset");
    }

    @Test
    public void loadMoreContinuesAfterTheLastItem() throws Exception {
        ContentFragment fragment = showFirstPage(3);
        assertEquals("攻略25：新手入门指南", title(0));
        assertEquals("攻略6：新手入门指南", title(19));

        loadMore(fragment);
        waitFor("the second page", () -> mFeed.getItemCount() == 25);
        assertEquals("攻略5：新手入门指南", title(20));
        assertEquals("攻略1：新手入门指南", title(24));

        loadMore(fragment);
        waitFor("the end of the list", () -> ShadowToast.getLatestToast() != null);
        HomeTestSupport.settle(200);
        assertEquals(25, mFeed.getItemCount());
        assertEquals(fragment.getString(R.string.refresh_the_last_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshDuringALoadMoreShowsTheFirstPageFirst() throws Exception {
        ContentFragment fragment = showFirstPage(3);

        // the second page has been answered, but not yet shown, when the user pulls to refresh
        final int asked = Integer.parseInt(StandIn.get(STRATEGY_REQUESTS));
        loadMore(fragment);
        while (Integer.parseInt(StandIn.get(STRATEGY_REQUESTS)) == asked) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        Field refresh = HRecyclerView.class.getDeclaredField("onRefreshListener");
        refresh.setAccessible(true);
        ((OnRefreshListener) refresh.get(mList)).onRefresh();
        waitFor("the refreshed page", () -> Integer.parseInt(StandIn.get(STRATEGY_REQUESTS)) == asked + 2);
        HomeTestSupport.settle(1000);
        assertEquals("攻略25：新手入门指南", title(0));
        assertEquals("攻略6：新手入门指南", title(19));
    }

    @Test
    public void newsRowsShowTheirReadCounts() throws Exception {
        showFirstPage(2);
        assertEquals("2500", text(0, R.id.read_count));
    }

    /** A game page's feed of the given type, shown until its first page of 20 has arrived. */
    private ContentFragment showFirstPage(int type) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentFragment fragment = new ContentFragment().setType(type).setGameId("1001");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        mList = fragment.getView().findViewById(R.id.recyclerView);
        mFeed = (RecyclerView.Adapter) field("mAdapter").get(fragment);
        waitFor("the first page", () -> mFeed.getItemCount() == 20);
        return fragment;
    }

    /** What the list's load-more listener does when the user scrolls to the end. */
    private static void loadMore(ContentFragment fragment) throws Exception {
        Method getData = ContentFragment.class.getDeclaredMethod("getData", boolean.class);
        getData.setAccessible(true);
        getData.invoke(fragment, false);
    }

    private static Field field(String name) throws Exception {
        Field field = ContentFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private String title(int position) {
        return text(position, R.id.title);
    }

    private String text(int position, int id) {
        RecyclerView.ViewHolder holder = mFeed.createViewHolder(mList, mFeed.getItemViewType(position));
        mFeed.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
