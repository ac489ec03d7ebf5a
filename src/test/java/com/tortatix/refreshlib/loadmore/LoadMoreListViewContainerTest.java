package com.tortatix.refreshlib.loadmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreListViewContainerTest {
    private int loadCount;

    @Test
    public void loadsMoreAtTheEndUntilNoMoreData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreListViewContainer container = new LoadMoreListViewContainer(activity);
        ListView listView = new ListView(activity);
        container.addView(listView);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            items.add("item " + i);
        }
        container.useDefaultFooter();
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer c) {
                loadCount++;
            }
        });
        activity.setContentView(container);
        container.loadMoreFinish(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not at the end yet", 0, loadCount);

        listView.setSelection(59);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loadCount);

        // still loading: no second request
        listView.setSelection(58);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loadCount);

        container.loadMoreFinish(false, false);
        listView.setSelection(59);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loadCount);
    }
}
