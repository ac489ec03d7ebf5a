package com.tortatix.tiger.module.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

/** The guide pages, started as the start screens pass on a push's action_bean. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void theLastPageStartsTheMainScreenWithTheActionBean() {
        HashMap<String, String> action = new HashMap<>();
        action.put("push_type", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("action_bean", action);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(SharedPreferencesManager.isShowGuide(guide));

        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.start);
            if (button.getVisibility() == View.VISIBLE) start = button;
        }
        start.performClick();
        assertTrue(SharedPreferencesManager.isShowGuide(guide));
        assertNull(shadowOf(guide).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(action, main.getSerializableExtra("action_bean"));
        assertTrue(guide.isFinishing());
    }
}
