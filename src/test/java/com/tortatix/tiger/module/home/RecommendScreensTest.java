package com.tortatix.tiger.module.home;

import static com.tortatix.tiger.module.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.home.bean.recommend.PowerCharacterBean;
import com.tortatix.tiger.module.information.InformationDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

/** The older recommend page's lists (activities, news, game materials) and its power-character list. */
@RunWith(RobolectricTestRunner.class)
public class RecommendScreensTest {
    private ListView mList;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void resetStandIn() {
        StandIn.get("http://stand-in.example/admin/reset");
    }

    @Test
    public void newsListShowsTheRecommendedNewsAndOpensAnArticle() throws Exception {
        RecommendNewsActivity page = start(2);
        waitFor("the first page", () -> adapter().getCount() == 10);
        assertEquals("新闻", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        assertEquals("新闻12：新版本上线", text(0, R.id.title));

        // The pull-to-refresh list holds its loading header at position 0: the first news is 1.
        mList.performItemClick(null, 1, 1);
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://appserver.example/article/recommend-news-12.html", article.getStringExtra("key_information_url"));
        assertEquals("新闻12：新版本上线", article.getStringExtra("key_title_string"));
        assertTrue(article.getBooleanExtra("PARAM_INFO_DETAIL", false));
    }

    @Test
    public void activitiesPageOnUntilTheLastPageAndOpenTheirThread() throws Exception {
        RecommendNewsActivity page = start(1);
        waitFor("the first page", () -> adapter().getCount() == 10);
        assertEquals("活动12：周末登录送好礼", text(0, R.id.title));

        pullUp(page);
        waitFor("the second page", () -> adapter().getCount() == 12);
        assertEquals("活动1：周末登录送好礼", text(11, R.id.title));
        pullUp(page);
        waitFor("the end of the list", () -> ShadowToast.getLatestToast() != null);
        HomeTestSupport.settle(200);
        assertEquals(12, adapter().getCount());
        assertEquals(page.getString(R.string.refresh_the_last_page), ShadowToast.getTextOfLatestToast());

        // The last row (after the list's loading header) opens the last activity's thread.
        mList.performItemClick(null, 12, 12);
        Intent thread = shadowOf(page).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(1012, thread.getIntExtra(PostDetailActivity.EXTRA_TID, 0));
    }

    @Test
    public void gameMaterialsShowTheirExclusiveOrOriginalBadge() throws Exception {
        RecommendNewsActivity page = start(3);
        waitFor("the materials", () -> adapter().getCount() == 5);
        assertEquals(page.getString(R.string.game_meterials), ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        assertEquals(R.drawable.icon_exclusive, badge(0));
        assertEquals(R.drawable.icon_original, badge(1));
    }

    @Test
    public void powerCharacterListShowsItsItemsAndOpensTheDetailPage() {
        ArrayList<PowerCharacterBean> list = new Gson().fromJson("["
                + "{\"title\":\"无双战神\",\"description\":\"全服战力第一\",\"rank\":2,\"power\":\"98万\"},"
                + "{\"title\":\"铁壁将军\",\"description\":\"防御最高\",\"rank\":0,\"power\":\"90万\"},"
                + "{\"title\":\"神射手\",\"description\":\"暴击最高\",\"rank\":1,\"power\":\"85万\"},"
                + "{\"title\":\"游侠\",\"description\":\"速度最快\",\"rank\":3,\"power\":\"80万\"}]",
                new TypeToken<ArrayList<PowerCharacterBean>>() {
                }.getType());
        Bundle args = new Bundle();
        args.putParcelableArrayList("PARAM_POWER_LIST", list);
        args.putString("PARAM_DETAILURL", "http://appserver.example/wiki/power.html");
        args.putString("PARAM_POWER_TITLE_STRING", "战力榜");
        args.putString("PARAM_UPDATE_TIME", "12-16 更新");
        PowerCharacterFragment fragment = new PowerCharacterFragment();
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View view = fragment.getView();
        mList = view.findViewById(R.id.listView);
        assertEquals("12-16 更新", ((TextView) view.findViewById(R.id.updateTime)).getText().toString());
        assertEquals(4, adapter().getCount());
        assertEquals("1", text(0, R.id.num));
        assertEquals("无双战神", text(0, R.id.title));
        assertEquals("较上期上升 2 名", text(0, R.id.rank));
        assertEquals("战力：98万", text(0, R.id.power));
        assertEquals(View.GONE, row(1).findViewById(R.id.rank).getVisibility());
        assertEquals("游侠", text(3, R.id.title));

        view.findViewById(R.id.detail).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://appserver.example/wiki/power.html", detail.getStringExtra("key_information_url"));
        assertTrue(detail.getBooleanExtra("PARAM_LOAD_URL", false));
    }

    private RecommendNewsActivity start(int type) {
        RecommendNewsActivity page = Robolectric.buildActivity(RecommendNewsActivity.class,
                RecommendNewsActivity.getStartIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        mList = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                page.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        return page;
    }

    /** What the list's pull-up listener does. */
    private static void pullUp(RecommendNewsActivity page) throws Exception {
        Method loadData = RecommendNewsActivity.class.getDeclaredMethod("loadData", int.class);
        loadData.setAccessible(true);
        loadData.invoke(page, page.getIntent().getIntExtra("KEY_RECOMMEND_NEWS_TYPE", 0));
    }

    /** The page's own adapter, behind the pull-to-refresh list's header row. */
    private ListAdapter adapter() {
        ListAdapter adapter = mList.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private View row(int position) {
        return adapter().getView(position, null, mList);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int badge(int position) {
        ImageView tags = row(position).findViewById(R.id.tags);
        return shadowOf(tags.getDrawable()).getCreatedFromResId();
    }
}
