package com.evdavan.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.tortatix.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The float window follows the game's lifecycle calls: it shows once the game's window is up for
 * a logged-in player, a tap on the button opens the menu, and pausing the game removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatWindowTest {

    private static View button(Application app, Activity game) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(android.content.Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            if (root.findViewById(app.getResources().getIdentifier("floatViewBg1", "id", app.getPackageName())) != null) {
                return root;
            }
        }
        return null;
    }

    /** The labels of the buttons in the game's windows. */
    private static List<String> labels(Activity game) {
        List<String> labels = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(android.content.Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>(windows.getViews());
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof Button) labels.add(((Button) views.get(i)).getText().toString());
            for (int c = 0; views.get(i) instanceof ViewGroup && c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
        }
        return labels;
    }

    /** A game whose window is up, with the seeded tester logged in to the SDK. */
    private static Activity gameOfALoggedInPlayer(Application app, EvdavanPlatform sdk) {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        sdk.initAppInfo(app, 1001, "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60");
        CorePlatform.getInstance().setAccount(new ApiClient(app).login("tester", "secret123").getResult());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.onCreate("game");
        sdk.onAttachedToWindow(game, "game");
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void aSidewaysDragOfTheFloatButtonDoesNotOpenItsMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EvdavanPlatform sdk = EvdavanPlatform.getInstance();
        Activity game = gameOfALoggedInPlayer(app, sdk);
        View button = button(app, game);

        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 300, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 5, MotionEvent.ACTION_MOVE, 60, 302, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 60, 302, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int state = AbstractFloatView.sCurrentState;
        sdk.onPause(game, "game");
        assertNotEquals(AbstractFloatView.FloatStates.ACTIVE_UNFOLD, state);
    }

    @Test
    public void theFloatButtonShowsWithTheGameAndOpensItsMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EvdavanPlatform sdk = EvdavanPlatform.getInstance();
        Activity game = gameOfALoggedInPlayer(app, sdk);
        View button = button(app, game);
        assertNotNull(button);

        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 300, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 10, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AbstractFloatView.FloatStates.ACTIVE_UNFOLD, AbstractFloatView.sCurrentState);
        assertTrue(labels(game).containsAll(Arrays.asList("账号", "消息", "客服", "退出")));

        sdk.onPause(game, "game");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(button(app, game));
        sdk.onResume(game, "game");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(button(app, game));
        sdk.onPause(game, "game");
    }
}
