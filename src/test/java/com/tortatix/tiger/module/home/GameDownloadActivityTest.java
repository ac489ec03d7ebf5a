package com.tortatix.tiger.module.home;

import static com.tortatix.tiger.module.home.HomeTestSupport.settle;
import static com.tortatix.tiger.module.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game page from the me tab's game records: the review flag decides the download button. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadActivityTest {
    private static final String UPDATES = "http://stand-in.example/admin/home/requests?path=/cms_api/content_update";

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void resetStandIn() {
        StandIn.get("http://stand-in.example/admin/reset");
    }

    @Test
    public void theReviewFlagHidesTheDownloadButton() throws Exception {
        final GameDownloadActivity open = start();
        waitFor("the game info", () -> "三国英雄传".equals(((TextView) open.findViewById(R.id.name)).getText().toString()));
        waitFor("the download button", () -> open.findViewById(R.id.download).getVisibility() == View.VISIBLE);

        StandIn.get("http://stand-in.example/admin/home/reviewing?value=1");
        final int asked = Integer.parseInt(StandIn.get(UPDATES));
        final GameDownloadActivity reviewing = start();
        waitFor("the game info", () -> "三国英雄传".equals(((TextView) reviewing.findViewById(R.id.name)).getText().toString()));
        waitFor("the review flag", () -> Integer.parseInt(StandIn.get(UPDATES)) > asked);
        settle(1000);
        assertEquals(View.GONE, reviewing.findViewById(R.id.download).getVisibility());
    }

    private static GameDownloadActivity start() {
        return Robolectric.buildActivity(GameDownloadActivity.class,
                GameDownloadActivity.getIntent(RuntimeEnvironment.getApplication(), "1001")).setup().get();
    }
}
