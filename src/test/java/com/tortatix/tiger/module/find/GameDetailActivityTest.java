package com.tortatix.tiger.module.find;

import static com.tortatix.testing.Views.shows;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.tortatix.testing.MainLooper;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.find.bean.GameInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discover tab's game page, started by its intent: the news of that game. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    public void showsTheNewsOfItsGame() throws Exception {
        GameInfo game = new GameInfo();
        game.appId = "1002";
        game.appName = "另一个游戏";
        Activity page = Robolectric.buildActivity(GameDetailActivity.class,
                GameDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), game)).setup().get();
        ListView news = page.findViewById(R.id.gameDetailListView);
        MainLooper.waitFor(() -> shows(news, "新版本今日更新"));
        assertFalse(shows(news, "新服今日开启"));
    }
}
