package com.tortatix.tiger.module.home;

import static com.tortatix.tiger.module.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.forum.ForumActivity;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.module.home.model.TopTitleBottomListViewModel;
import com.tortatix.tiger.module.information.bean.Information;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The game detail a push opens (its app id, no name), against the stand-in's detail of game 1001. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    private Activity mDetail;
    private ListView mList;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void openDetail() throws Exception {
        StandIn.get("http://stand-in.example/admin/reset");
        Intent intent = GameDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1001", "");
        mDetail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        mList = ((PullToRefreshListView) mDetail.findViewById(R.id.game_detail_listview)).getRefreshableView();
        waitFor("the detail", () -> row(GameDetailBean.WikiBeanWrapper.class) != null);
    }

    @Test
    public void wikiTitleOpensTheGamesWiki() throws Exception {
        row(GameDetailBean.WikiBeanWrapper.class).findViewById(R.id.title).performClick();
        Intent wiki = shadowOf(mDetail).getNextStartedActivity();
        Robolectric.buildActivity(WikiActivity.class, wiki).setup();
        waitFor("the wiki page", () -> !"0".equals(StandIn.get("http://stand-in.example/admin/home/requests?path=/wiki/1001.html")));
    }

    @Test
    public void forumAndFeedbackOpenForumsWithThreads() throws Exception {
        GridView categories = row(GameDetailBean.CategoryBeanWrapper.class).findViewById(R.id.grid_item);
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        assertThreadsShown(shadowOf(mDetail).getNextStartedActivity());

        row(GameDetailBean.FeedBackBeanWrapper.class).findViewById(R.id.title).performClick();
        assertThreadsShown(shadowOf(mDetail).getNextStartedActivity());
    }

    @Test
    public void aGameOpenedOverTheDetailIsStillShownAfterRecreation() throws Exception {
        ActivityController<GameDetailActivity> controller = Robolectric.buildActivity(GameDetailActivity.class,
                GameDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1001", "")).setup();
        controller.newIntent(GameDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1002", "星际远征"));
        // A rotation relaunches the activity with the intent it holds (Robolectric's recreate()
        // reuses the controller's first intent instead), and with its saved state.
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        GameDetailActivity again = Robolectric.buildActivity(GameDetailActivity.class, controller.get().getIntent())
                .setup(saved).get();
        Fragment shown = again.getSupportFragmentManager().findFragmentById(R.id.activity_content);
        assertEquals("1002", shown.getArguments().getString(GameDetailActivity.IN_GAME_DETIAL_APP_ID));
    }

    @Test
    public void aRecycledCategoryTileShowsItsOwnCategory() {
        GridView categories = row(GameDetailBean.CategoryBeanWrapper.class).findViewById(R.id.grid_item);
        View news = categories.getAdapter().getView(0, null, categories);
        categories.getAdapter().getView(1, null, categories);
        categories.getAdapter().getView(1, news, categories);
        assertEquals(mDetail.getString(R.string.game_forum), ((TextView) news.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aRecycledWikiTileShowsItsOwnEntry() {
        GridView wikis = row(GameDetailBean.WikiBeanWrapper.class).findViewById(R.id.sub_gridview);
        View first = wikis.getAdapter().getView(0, null, wikis);
        wikis.getAdapter().getView(1, null, wikis);
        wikis.getAdapter().getView(1, first, wikis);
        assertEquals("装备大全", ((TextView) first.findViewById(R.id.wiki_item)).getText().toString());
    }

    @Test
    public void aRecycledNewsRowShowsItsOwnItem() {
        GameDetailBean.NewsBeanWrapper section = new GameDetailBean.NewsBeanWrapper();
        section.viewType = 4;
        section.news = new ArrayList<>();
        for (String title : new String[]{"新版本今日上线", "开服活动"}) {
            Information item = new Information();
            item.setTitle(title);
            item.setPostTime(1765800000);
            section.news.add(item);
        }
        TopTitleBottomListViewModel.MListAdapter adapter = new TopTitleBottomListViewModel.MListAdapter(mDetail, section, null);
        View first = adapter.getView(0, null, mList);
        adapter.getView(1, null, mList);
        adapter.getView(1, first, mList);
        assertEquals("开服活动", ((TextView) first.findViewById(R.id.title)).getText().toString());
    }

    /** The row of the detail's list that shows a section of that kind, or null. */
    private View row(Class<?> section) {
        ListAdapter adapter = mList.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (section.isInstance(adapter.getItem(i))) {
                return adapter.getView(i, null, mList);
            }
        }
        return null;
    }

    private static void assertThreadsShown(Intent intent) throws Exception {
        assertEquals(ForumActivity.class.getName(), intent.getComponent().getClassName());
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        Field threads = ForumActivity.class.getDeclaredField("mForumThreadList");
        threads.setAccessible(true);
        waitFor("the forum's threads", () -> !((List<?>) threads.get(forum)).isEmpty());
    }
}
