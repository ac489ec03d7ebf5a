package com.tortatix.tiger.module.information;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

    private static boolean shows(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (contains(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
