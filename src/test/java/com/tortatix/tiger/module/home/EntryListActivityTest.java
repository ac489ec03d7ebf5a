package com.tortatix.tiger.module.home;

import static com.tortatix.tiger.module.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.MainTabActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game picker as the start screen reaches it: no game saved yet, then a saved game. */
@RunWith(RobolectricTestRunner.class)
public class EntryListActivityTest {
    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void resetStandIn() {
        StandIn.get("http://stand-in.example/admin/reset");
    }

    @Test
    public void pickingAGameSavesItAndOpensTheGameTab() throws Exception {
        EntryListActivity activity = Robolectric.buildActivity(EntryListActivity.class).setup().get();
        final RecyclerView hot = activity.findViewById(R.id.hotRecyclerView);
        RecyclerView other = activity.findViewById(R.id.otherRecyclerView);
        waitFor("the game sections", () -> hot.getAdapter().getItemCount() > 0);
        // only the hot and other sections are shown
        assertEquals(3, hot.getAdapter().getItemCount());
        assertEquals(2, other.getAdapter().getItemCount());

        RecyclerView.ViewHolder holder = hot.getAdapter().createViewHolder(hot, 0);
        hot.getAdapter().bindViewHolder(holder, 1);
        assertEquals("星际远征", ((TextView) holder.itemView.findViewById(R.id.gameName)).getText().toString());
        holder.itemView.findViewById(R.id.root).performClick();

        assertEquals("1002", SharedPreferencesManager.getSelectGameId(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(MainTabActivity.TABINDEX, -1));
        assertEquals("1002", next.getStringExtra("PARAM_FOCUS_GAME_ID"));
        assertEquals("101", next.getStringExtra("PARAM_FORUMID_BBS"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedGameSkipsThePicker() {
        SharedPreferencesManager.saveSelectGameId(RuntimeEnvironment.getApplication(), "1001");
        EntryListActivity activity = Robolectric.buildActivity(EntryListActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("PARAM_FOCUS_GAME_ID"));
        assertTrue(activity.isFinishing());
    }
}
