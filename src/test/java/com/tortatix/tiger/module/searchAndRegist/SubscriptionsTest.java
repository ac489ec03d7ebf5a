package com.tortatix.tiger.module.searchAndRegist;

import static com.tortatix.testing.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.db.DBInstance;
import com.tortatix.tiger.module.find.FindsFragment;
import com.tortatix.tiger.module.find.GameDetailActivity;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Discover and subscriptions, each screen started by its intent, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Row {@code i} of the list as its adapter builds it. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Whether a row of the list shows the text. */


    @Test
    public void subscribingStoresTheTypeAndTheDiscoverTabListsItsGames() throws Exception {
        Activity app = Robolectric.buildActivity(SearchAndRegistActivity.class,
                SearchAndRegistActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView types = app.findViewById(R.id.registListView);
        waitFor(() -> shows(types, "角色扮演"));

        View first = row(types, 0);
        ((CheckBox) first.findViewById(R.id.registBtn)).performClick();
        assertEquals(1, DBInstance.getInstance(app).getAllRegistTypes().size());
        assertEquals("1", DBInstance.getInstance(app).getAllRegistTypes().get(0).subId);

        Activity mine = Robolectric.buildActivity(MyRegistListActivity.class,
                MyRegistListActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView myTypes = mine.findViewById(R.id.myRegistsListView);
        waitFor(() -> shows(myTypes, "角色扮演"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindsFragment()).commitNow();
        ListView games = host.findViewById(R.id.findListView);
        waitFor(() -> shows(games, "测试游戏"));

        // the database instance outlives the test: leave it empty for the next
        ((CheckBox) row(types, 0).findViewById(R.id.registBtn)).performClick();
        assertTrue(DBInstance.getInstance(app).getAllRegistTypes().isEmpty());
    }

    @Test
    public void withoutNetworkTheTypesScreenOffersARetry() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity app = Robolectric.buildActivity(SearchAndRegistActivity.class,
                SearchAndRegistActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        waitFor(() -> app.findViewById(R.id.common_retry_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchDetailAndGameNewsShowTheServersLists() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.getStartintent(RuntimeEnvironment.getApplication(), "另一个")).setup().get();
        ListView found = search.findViewById(R.id.search_result_listView);
        waitFor(() -> shows(found, "另一个游戏"));

        RegistType type = new RegistType();
        type.subId = "1";
        type.subName = "角色扮演";
        Activity detail = Robolectric.buildActivity(RegistDetailActivity.class,
                RegistDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        ListView typeGames = detail.findViewById(R.id.registGamesListView);
        waitFor(() -> shows(typeGames, "测试游戏"));

        GameInfo game = new GameInfo();
        game.appId = "1001";
        game.appName = "测试游戏";
        Activity news = Robolectric.buildActivity(GameDetailActivity.class,
                GameDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), game)).setup().get();
        ListView newsList = news.findViewById(R.id.gameDetailListView);
        waitFor(() -> shows(newsList, "小编"));
    }
}
