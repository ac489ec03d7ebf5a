package com.tortatix.tiger.module.welfare;

import static com.tortatix.testing.MainLooper.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tortatix.testing.Views.pullDown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.os.AsyncTask;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ui.RefreshListHelp;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.person.MyWelfareListActivity;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** The welfare list and its lottery, started by their intents, against the stand-in's welfares. */
@RunWith(RobolectricTestRunner.class)
public class WelfareScreensTest {
    private Context context;

    @Before
    public void logIn() {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().saveLoggedInUserInfo(context,
                new AccountLikeDownloader(context).login("tester", "secret123").getResult());
    }


    /** The welfare list's pull to refresh: a reload that ends while the list is at its bottom lets it be pulled again. */
    @Test
    public void theListPullsAgainAfterAReloadThatEndedAtTheBottom() {
        // a finger on the screen: in touch mode the list scrolls to its top header, not to its first selectable row
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(page);
        int[] pulls = {0};
        list.setRefreshPull(RefreshListHelp.getRefreshHeader(), () -> pulls[0]++);
        ArrayAdapter<String> rows = new ArrayAdapter<>(page, android.R.layout.simple_list_item_1);
        for (int i = 0; i < 40; i++) {
            rows.add("福利" + i);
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


    /** Until the app's task pool has run what the screen handed it, and its results are delivered. */
    private static void waitForTasks() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheWelfaresAndOpensMine() throws Exception {
        final WelfareListActivity list = Robolectric.buildActivity(WelfareListActivity.class,
                WelfareListActivity.getStartIntent(context, "10021", "星辰传说")).setup().get();
        final ListView welfares = (ListView) list.findViewById(R.id.welfares_listview);
        // three welfares, two cards a row
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return welfares.getAdapter() != null && welfares.getAdapter().getCount()
                        - welfares.getHeaderViewsCount() - welfares.getFooterViewsCount() == 2;
            }
        });
        View first = welfares.getAdapter().getView(welfares.getHeaderViewsCount(), null, welfares);
        assertEquals("星辰传说新手礼包", ((TextView) first.findViewById(R.id.welfare_item_left_goodsNameTextView)).getText().toString());
        assertEquals("星辰传说至尊礼包", ((TextView) first.findViewById(R.id.welfare_item_right_goodsNameTextView)).getText().toString());
        // a card of this version opens no detail: it says so
        first.findViewById(R.id.welfare_item_left_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.dataError), ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.top_rightBtn).performClick();
        Intent mine = shadowOf(list).getNextStartedActivity();
        assertEquals(MyWelfareListActivity.class.getName(), mine.getComponent().getClassName());
    }

    @Test
    public void listsOnlyTheWelfaresOfItsGame() throws Exception {
        WelfareListActivity list = Robolectric.buildActivity(WelfareListActivity.class,
                WelfareListActivity.getStartIntent(context, "1001", "三国英雄传")).setup().get();
        ListView welfares = (ListView) list.findViewById(R.id.welfares_listview);
        waitForTasks();
        // one welfare, one row
        assertEquals(1, welfares.getAdapter().getCount() - welfares.getHeaderViewsCount() - welfares.getFooterViewsCount());
        View first = welfares.getAdapter().getView(welfares.getHeaderViewsCount(), null, welfares);
        assertEquals("三国英雄传新手礼包", ((TextView) first.findViewById(R.id.welfare_item_left_goodsNameTextView)).getText().toString());
    }

    /** Draws once and lets the drawing animation and the result's frames run; the screen's image. */
    private LotteryActivity draw() throws Exception {
        ActivityController<LotteryActivity> controller = Robolectric.buildActivity(LotteryActivity.class,
                LotteryActivity.getStartIntent(context, "303", "周边抽奖")).setup();
        waitForTasks();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    private static int lastFrameColor(LotteryActivity lottery) {
        AnimationDrawable shown = (AnimationDrawable) lottery.findViewById(R.id.lottery_animation).getBackground();
        assertEquals(5, shown.getNumberOfFrames());
        return ((android.graphics.drawable.GradientDrawable) shown.getFrame(4)).getColor().getDefaultColor();
    }

    @Test
    public void drawsAndShowsTheStandInsResult() throws Exception {
        // the stand-in lets every second draw of a welfare win
        LotteryActivity lost = draw();
        assertEquals(0xFF607D8B, lastFrameColor(lost));
        assertEquals(View.GONE, lost.findViewById(R.id.lottery_myprize).getVisibility());

        LotteryActivity won = draw();
        assertEquals(0xFFFFD700, lastFrameColor(won));
        assertEquals(View.VISIBLE, won.findViewById(R.id.lottery_myprize).getVisibility());
        won.findViewById(R.id.lottery_myprize).performClick();
        assertEquals(MyWelfareListActivity.class.getName(),
                shadowOf(won).getNextStartedActivity().getComponent().getClassName());
        assertTrue(won.isFinishing());
        assertEquals("周边抽奖", new PersonOwersDownloader(context).getMyCDKeys().getResult().get(0).name);
    }

    /** The award comes back only after the three seconds of drawing: the win is still shown. */
    @Test
    public void aLateWinIsShownAsAWin() throws Exception {
        draw(); // the stand-in lets the second draw win
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        waitFor(() -> pool.getActiveCount() == pool.getMaximumPoolSize());
        ActivityController<LotteryActivity> controller = Robolectric.buildActivity(LotteryActivity.class,
                LotteryActivity.getStartIntent(context, "303", "周边抽奖")).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        hold.countDown();
        waitForTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0xFFFFD700, lastFrameColor(controller.get()));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.lottery_myprize).getVisibility());
    }
}
