package com.tortatix.tiger.module.home;

import static com.tortatix.tiger.module.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tortatix.testing.Views.pullDown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.module.home.view.GameRefreshListView;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/** The older game screens: the news/strategy list of a game, the game list and the game page's refresh list. */
@RunWith(RobolectricTestRunner.class)
public class OldGameScreensTest {
    private static final String ASKED = "http://stand-in.example/admin/home/requests?path=";

    private GameListFragment mGameList;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void resetStandIn() {
        StandIn.get("http://stand-in.example/admin/reset");
    }

    @After
    public void unregister() {
        if (mGameList != null && EventBus.getDefault().isRegistered(mGameList)) {
            EventBus.getDefault().unregister(mGameList);
        }
    }

    /** J13, news (type 1): the game's news with their type label; pull-down reloads; a row opens its article. */
    @Test
    public void newsListShowsTheGamesNewsReloadsAndOpensAnArticle() throws Exception {
        Activity gamePage = Robolectric.buildActivity(Activity.class).setup().get();
        GameAboutListActivity screen = Robolectric.buildActivity(GameAboutListActivity.class,
                GameAboutListActivity.getStartIntent(gamePage, 1, "1001")).setup().get();
        PullToRefreshListView refresh = screen.findViewById(R.id.listview);
        ListView list = refresh.getRefreshableView();
        waitFor("the first page", () -> list.getAdapter().getCount() == 21 && !refresh.isRefreshing());
        assertEquals("游戏资讯", text(screen.findViewById(R.id.top_title)));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("资讯25：版本更新说明", text(row.findViewById(R.id.title)));
        assertEquals("  |  资讯", text(row.findViewById(R.id.type)));

        int asked = asked("/game/infolist");
        pullDown(refresh);
        waitFor("the reload", () -> asked("/game/infolist") > asked && !refresh.isRefreshing());
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("资讯25：版本更新说明", title(list.getAdapter(), 1));

        list.performItemClick(row, 1, 1);
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://appserver.example/article/10125.html", article.getStringExtra("key_information_url"));
        assertTrue(article.getBooleanExtra("PARAM_LOAD_URL", false));
    }

    /** J13, strategy (type 2): the game's strategy items; a row opens its article. */
    @Test
    public void strategyListShowsTheGamesStrategyAndOpensAnArticle() throws Exception {
        Activity gamePage = Robolectric.buildActivity(Activity.class).setup().get();
        GameAboutListActivity screen = Robolectric.buildActivity(GameAboutListActivity.class,
                GameAboutListActivity.getStartIntent(gamePage, 2, "1002")).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        waitFor("the strategy items", () -> list.getAdapter().getCount() == 4);
        assertEquals("游戏攻略", text(screen.findViewById(R.id.top_title)));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://appserver.example/article/50202.html", article.getStringExtra("key_information_url"));
        assertEquals("攻略2：新手入门指南", article.getStringExtra("key_title_string"));
    }

    /** J15: played and recommended games under their titles; pull-down reloads; a game opens its detail page. */
    @Test
    public void gameListShowsPlayedAndRecommendedGamesAndOpensOne() throws Exception {
        logIn();
        // a finger on the screen: in touch mode the list selects no row and stays at its top
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mGameList = new GameListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mGameList).commitNow();
        PullToRefreshListView refresh = mGameList.getView().findViewById(R.id.my_game_listview);
        ListAdapter games = refresh.getRefreshableView().getAdapter();
        waitFor("the games", () -> games.getCount() == 7);
        assertEquals("玩过的游戏", text(games.getView(1, null, null).findViewById(R.id.title_item)));
        View played = games.getView(2, null, null);
        assertEquals("三国英雄传", text(played.findViewById(R.id.title)));
        assertEquals(StringUtils.dateFormat(1765843200000L), text(played.findViewById(R.id.content)));
        assertEquals("推荐的游戏", text(games.getView(3, null, null).findViewById(R.id.title_item)));
        assertEquals("星际远征", title(games, 4));
        assertEquals("消除小镇", title(games, 6));
        waitFor("the forum ids", () -> "211,304,101,204,205".equals(host.getSharedPreferences("tigerPreference",
                Context.MODE_PRIVATE).getString("gameListFids", null)));

        int asked = asked("/cms_api/get_app_list");
        pullDown(refresh);
        waitFor("the reload", () -> asked("/cms_api/get_app_list") > asked && !refresh.isRefreshing());
        assertEquals(7, games.getCount());

        games.getView(5, null, null).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra(GameDetailActivity.IN_GAME_DETIAL_APP_ID));
        assertEquals("赛车狂飙", detail.getStringExtra(GameDetailActivity.IN_GAME_DETIAL_NAME));
    }

    /** J15: a guest has played no game; once tester logs in the list reloads with the games tester has played. */
    @Test
    public void gameListShowsTheGamesTheUserHasPlayed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mGameList = new GameListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mGameList).commitNow();
        ListAdapter games = ((PullToRefreshListView) mGameList.getView().findViewById(R.id.my_game_listview)).getRefreshableView().getAdapter();
        waitFor("the recommended games", () -> games.getCount() > 1);
        assertEquals(5, games.getCount());
        assertEquals("推荐的游戏", text(games.getView(1, null, null).findViewById(R.id.title_item)));

        logIn();
        EventBus.getDefault().post(new ActionEvent<>(ActionType.LOGIN_IN));
        waitFor("the played games", () -> games.getCount() == 7);
        assertEquals("三国英雄传", title(games, 2));
    }

    /** The game page's refresh list gets its adapter before its rows come; once they have, the last row loads more. */
    @Test
    public void gameRefreshListLoadsMoreOnceItsRowsHaveCome() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        GameRefreshListView list = new GameRefreshListView(page);
        list.setRefreshPull(header(), null);
        GameRefreshListView.RefreshMore footer = new GameRefreshListView.RefreshMore() {
            @Override public void onLoading(View view) { }
            @Override public void onFail(View view) { }
            @Override public void onDone(View view) { }
        };
        footer.setView(R.layout.item_my_posts_list);
        int[] more = {0};
        list.setRefreshMore(footer, () -> more[0]++);
        ArrayAdapter<String> rows = new ArrayAdapter<>(page, android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        page.setContentView(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 40; i++) {
            rows.add("游戏" + i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.setSelection(rows.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, more[0]);
    }

    /** The game page's refresh list without a footer: a pull whose reload ends while the list is at its bottom can be pulled again. */
    @Test
    public void gameRefreshListPullsAgainAfterAReloadThatEndedAtTheBottom() {
        // a finger on the screen: in touch mode the list scrolls to its top header, not to its first selectable row
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        GameRefreshListView list = new GameRefreshListView(page);
        int[] pulls = {0};
        list.setRefreshPull(header(), () -> pulls[0]++);
        ArrayAdapter<String> rows = new ArrayAdapter<>(page, android.R.layout.simple_list_item_1);
        for (int i = 0; i < 40; i++) {
            rows.add("游戏" + i);
        }
        list.setAdapter(rows);
        page.setContentView(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullDown(list);
        assertEquals(1, pulls[0]);
        // the user scrolls to the bottom while it reloads
        list.setSelection(rows.getCount() + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.refreshComplete();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullDown(list);
        assertEquals(2, pulls[0]);
    }

    private static GameRefreshListView.RefreshPull header() {
        GameRefreshListView.RefreshPull header = new GameRefreshListView.RefreshPull() {
            @Override public void onRefresh(View imageView) { }
            @Override public void onPull(View imageView) { }
            @Override public void onRefreshing(View imageView) { }
            @Override public void onDone(View imageView) { }
        };
        header.setRefreshRootView(R.layout.item_my_posts_list);
        header.setRefreshImageView(R.layout.item_my_posts_list);
        return header;
    }

    private static void logIn() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().saveLoggedInUserInfo(context,
                new AccountLikeDownloader(context).login("tester", "secret123").getResult());
    }


    private static int asked(String path) {
        return Integer.parseInt(StandIn.get(ASKED + path));
    }

    private static String title(ListAdapter adapter, int position) {
        return text(adapter.getView(position, null, null).findViewById(R.id.title));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
