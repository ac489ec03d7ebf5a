package com.tortatix.refreshlib.pullToRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtrFrameLayoutTest {
    private PtrFrameLayout frame;
    private boolean contentCanScrollUp;
    private int refreshCount;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new PtrFrameLayout(activity);
        View header = new View(activity);
        header.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        frame.setHeaderView(header);
        frame.addView(new View(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction < 0 && contentCanScrollUp;
            }
        });
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshCount++;
            }
        });
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pull(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float step = toY > fromY ? 50 : -50;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (float y = fromY + step / 5; step > 0 ? y <= toY : y >= toY; y += step) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullPastThresholdRefreshesOnceAndCompleteResets() {
        pull(100, 500);
        assertEquals(1, refreshCount);
        assertTrue(frame.isRefreshing());

        frame.refreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(frame.isRefreshing());
        assertEquals(0, frame.getPtrIndicator().getCurrentPosY());

        // a second pull refreshes again
        pull(100, 500);
        assertEquals(2, refreshCount);
    }

    @Test
    public void completeBeforeTheMinimumLoadingTimeStillResetsAfterDetachAndAttach() {
        pull(100, 500);
        frame.refreshComplete();
        ViewGroup parent = (ViewGroup) frame.getParent();
        parent.removeView(frame);
        parent.addView(frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(frame.isRefreshing());

        pull(100, 500);
        assertEquals(2, refreshCount);
    }

    @Test
    public void pullUpAtTheEndLoadsMore() {
        final int[] loadMore = new int[1];
        View footer = new View(frame.getContext());
        footer.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        frame.setFooterView(footer);
        frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshCount++;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout f) {
                loadMore[0]++;
            }
        });
        frame.setMode(PtrFrameLayout.Mode.BOTH);
        shadowOf(Looper.getMainLooper()).idle();
        pull(500, 100);
        assertEquals(1, loadMore[0]);
        assertEquals(0, refreshCount);
        assertTrue(frame.isRefreshing());

        frame.setMode(PtrFrameLayout.Mode.REFRESH);
        frame.refreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pull(500, 100);
        assertEquals(1, loadMore[0]);
    }

    @Test
    public void shortPullDoesNotRefresh() {
        pull(100, 160);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, refreshCount);
        assertEquals(0, frame.getPtrIndicator().getCurrentPosY());
    }

    @Test
    public void pullWhileContentCanScrollDoesNotRefresh() {
        contentCanScrollUp = true;
        pull(100, 500);
        assertEquals(0, refreshCount);
        assertFalse(frame.isRefreshing());
        assertEquals(0, frame.getPtrIndicator().getCurrentPosY());
    }
}
