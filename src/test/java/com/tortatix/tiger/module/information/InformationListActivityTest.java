package com.tortatix.tiger.module.information;

import static com.tortatix.testing.Views.shows;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.tortatix.testing.MainLooper;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game's article list (the game detail's 资讯 tile), started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class InformationListActivityTest {
    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    public void listsTheArticlesOfItsGame() throws Exception {
        Activity screen = Robolectric.buildActivity(InformationListActivity.class,
                InformationListActivity.getStartIntent(RuntimeEnvironment.getApplication(), "1002")).setup().get();
        ListView articles = screen.findViewById(R.id.informationListView);
        MainLooper.waitFor(() -> shows(articles, "星际远征资讯第1期"));
        assertFalse(shows(articles, "游戏资讯第1期"));
    }
}
