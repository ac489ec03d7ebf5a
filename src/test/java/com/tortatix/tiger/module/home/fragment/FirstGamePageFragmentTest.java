package com.tortatix.tiger.module.home.fragment;

import static com.tortatix.testing.Views.contains;
import static com.tortatix.tiger.module.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.home.EntryListActivity;
import com.tortatix.tiger.module.upgrade.util.UpgradeManager;

import org.junit.After;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game page tab of the main screen: a game taken off sale (code 100016) leads back to the picker; each game shows its own tags and home list. */
@RunWith(RobolectricTestRunner.class)
public class FirstGamePageFragmentTest {
    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void resetStandIn() {
        StandIn.get("http://stand-in.example/admin/reset");
    }

    /** The main screen's version check is stopped so that a later test may check again. */
    @After
    public void stopVersionCheck() {
        new UpgradeManager(RuntimeEnvironment.getApplication()).stop();
    }

    @Test
    public void aGameOffSaleSendsTheUserBackToThePicker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.saveSelectGameId(app, "1009");
        Intent intent = MainTabActivity.getStartActivity(app, 0).putExtra("PARAM_FOCUS_GAME_ID", "1009");
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        waitFor("the game picker", main::isFinishing);

        boolean picker = false;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            picker |= EntryListActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName());
        }
        assertTrue(picker);
        assertEquals("", SharedPreferencesManager.getSelectGameId(app));
    }

    @Test
    public void aGamesPageShowsItsOwnTagsAndHomeList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.saveSelectGameId(app, "1002");
        Intent intent = MainTabActivity.getStartActivity(app, 0).putExtra("PARAM_FOCUS_GAME_ID", "1002");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        waitFor("the game's tags", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("下载", pager.getAdapter().getPageTitle(2));
        waitFor("the game's home list", () -> contains(pager, "资讯：星际远征新赛季开启"));
    }
}
