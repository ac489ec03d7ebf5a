package com.tortatix.tiger.module.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tortatix.testing.MainLooper;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.person.CollectActivity;
import com.tortatix.tiger.module.forum.bean.Poll;
import com.tortatix.tiger.module.forum.net.ForumDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game forum, top users, publishing with a poll, my posts and favourite posts. */
@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {
    private Context context;

    @Before
    public void setUp() {
        ForumTestAccess.freshStandIn();
        context = RuntimeEnvironment.getApplication();
    }

    private static void waitForRows(final Object screen, final String adapterField, final int rows) throws Exception {
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ForumTestAccess.rows(screen, adapterField) == rows;
            }
        });
    }

    @Test
    public void gameForumListsItsThreads() throws Exception {
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class,
                ForumActivity.getLaunchIntent(context, "101", "星辰传说")).setup().get();
        waitForRows(activity, "mThreadListAdapter", 2);
    }

    @Test
    public void topUsersDailyAndWeekly() throws Exception {
        final Activity activity = Robolectric.buildActivity(IntelligentActivity.class,
                IntelligentActivity.getIntent(context, ForumTestAccess.FID)).setup().get();
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listShows(pager, 4);
            }
        });
        pager.setCurrentItem(1);
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listShows(pager, 5);
            }
        });
    }

    /** Whether one of the pager's lists (one a tab) shows that many users. */
    private static boolean listShows(android.support.v4.view.ViewPager pager, int rows) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void publishesAPostWithAPollThatMyPostsList() throws Exception {
        ForumTestAccess.login(context);
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class,
                PublishPostActivity.getLaunchIntent(context, ForumTestAccess.FID, null)).setup().get();

        // the poll is made on its own screen and handed back
        publish.findViewById(R.id.vote).performClick();
        Intent voteIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(PublishVoteActivity.class.getName(), voteIntent.getComponent().getClassName());
        Activity vote = Robolectric.buildActivity(PublishVoteActivity.class, voteIntent).setup().visible().get();
        RecyclerView options = (RecyclerView) vote.findViewById(R.id.option_recyclerView);
        String[] names = {"红队", "蓝队", "都喜欢"};
        for (int i = 0; i < options.getChildCount(); i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.content_edit)).setText(names[i]);
        }
        ((EditText) vote.findViewById(R.id.day_edit)).setText("3");
        vote.findViewById(R.id.insert_btn).performClick();
        Intent pollData = shadowOf(vote).getResultIntent();
        assertNotNull(pollData);
        assertEquals(3, ((Poll) pollData.getSerializableExtra("poll")).getPolllist().size());
        shadowOf(publish).receiveResult(voteIntent, Activity.RESULT_OK, pollData);

        ((EditText) publish.findViewById(R.id.publish_post_title)).setText("测试发帖带投票");
        ((EditText) publish.findViewById(R.id.publish_post_message)).setText("这是一条测试帖子的正文内容");
        publish.findViewById(R.id.send_btn).performClick();
        final PublishPostActivity published = publish;
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return published.isFinishing();
            }
        });
        assertEquals(PublishPostActivity.RESULT_CODE_PUBLISH_SUCCESS, shadowOf(publish).getResultCode());
        String list = StandIn.get("http://bbs.forum.example/api/app/index.php?module=forumdisplay&fid=304&orderby=2");
        assertTrue(list.contains("测试发帖带投票"));

        MyPostsActivity mine = Robolectric.buildActivity(MyPostsActivity.class, MyPostsActivity.getStartIntent(context)).setup().get();
        waitForRows(mine, "mForumDisplayAdapter", 1);
    }

    @Test
    public void favouritePostsAreListed() throws Exception {
        ForumTestAccess.login(context);
        new ForumDownloader(context).collectPost("1005");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CollectPostsFragment fragment = new CollectPostsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitForRows(fragment, "mForumDisplayAdapter", 1);
    }

    @Test
    public void aFavouriteIsRemovedFromTheMeTabsFavourites() throws Exception {
        ForumTestAccess.login(context);
        new ForumDownloader(context).collectPost("1005");
        new ForumDownloader(context).collectPost("1002");
        FragmentActivity collect = Robolectric.buildActivity(CollectActivity.class,
                CollectActivity.getStartIntent(context)).setup().get();
        Object fragment = collect.getSupportFragmentManager().getFragments().get(0);
        waitForRows(fragment, "mForumDisplayAdapter", 2);
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.forum_threadlist);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // a long press on the first favourite (after the refresh header) offers to remove it
        list.getLayoutManager().findViewByPosition(1).performLongClick();
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitForRows(fragment, "mForumDisplayAdapter", 1);
        assertEquals(1, new ForumDownloader(context).getCollectPostsList(context, null, null).getResult().size());
    }
}
