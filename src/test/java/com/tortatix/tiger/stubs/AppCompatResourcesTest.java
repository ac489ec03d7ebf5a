package com.tortatix.tiger.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's resources (AppTheme over AppCompat, a layout with a RecyclerView) load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCompatResourcesTest {

    @Test
    public void appCompatActivityShowsRowsFromAppLayout() {
        RecyclerListTestActivity activity = Robolectric.buildActivity(RecyclerListTestActivity.class).setup().visible().get();
        activity.list.measure(0, 0);
        activity.list.layout(0, 0, 480, 800);

        assertTrue(activity.list.getChildCount() > 1);
        // Row 0 is the list's refresh header; the caller's first row comes next.
        assertEquals("row 0", ((TextView) activity.list.getChildAt(1)).getText().toString());
    }
}
