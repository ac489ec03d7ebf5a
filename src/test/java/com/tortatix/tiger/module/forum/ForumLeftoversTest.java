package com.tortatix.tiger.module.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.testing.MainLooper;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.forum.adapter.MyPostAdapter;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.Post;
import com.tortatix.tiger.module.forum.net.ForumDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Forum screens of other versions that nothing current starts: started by their intents; and the user's thread list, which none shows. */
@RunWith(RobolectricTestRunner.class)
public class ForumLeftoversTest {
    private Context context;

    @Before
    public void setUp() {
        ForumTestAccess.freshStandIn();
        context = RuntimeEnvironment.getApplication();
    }

    private static int rows(Object screen, String adapterField) {
        BaseAdapter adapter = (BaseAdapter) ForumTestAccess.field(screen, adapterField);
        return adapter == null ? 0 : adapter.getCount();
    }

    private static void waitForRows(final Object screen, final String adapterField, final int count) throws Exception {
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(screen, adapterField) == count;
            }
        });
    }

    @Test
    public void collectedPostsAreListedAndOneIsRemoved() throws Exception {
        ForumTestAccess.login(context);
        new ForumDownloader(context).collectPost("1005");
        new ForumDownloader(context).collectPost("1002");
        final CollectPostsActivity collect = Robolectric.buildActivity(CollectPostsActivity.class,
                CollectPostsActivity.getStartIntent(context)).setup().get();
        waitForRows(collect, "mCollectPostsAdapter", 2);
        ListView list = (ListView) collect.findViewById(R.id.collectPostsListView);
        list.layout(0, 0, 1080, 1920);
        // the newest favourite first
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("今天的活动奖励大家领了吗", ((TextView) first.findViewById(R.id.postTitleTextView)).getText().toString());

        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(1002, detail.getIntExtra(PostDetailActivity.EXTRA_TID, 0));

        // a long press offers to remove it
        first.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0);
        waitForRows(collect, "mCollectPostsAdapter", 1);
        assertEquals(1, new ForumDownloader(context).getCollectPostsList(context, null, null).getResult().size());
    }

    @Test
    public void repliesToAPost() throws Exception {
        ForumTestAccess.login(context);
        Post post = new Post();
        post.setTid(ForumTestAccess.FIRST_TID);
        post.setTitle("新手入门：第一周怎么玩最快");
        final ReplyPostActivity reply = Robolectric.buildActivity(ReplyPostActivity.class,
                ReplyPostActivity.getLaunchIntent(context, 0, post, null)).setup().get();
        EditText message = (EditText) reply.findViewById(R.id.reply_post_message);
        // the user is typing in it (Robolectric keeps the focused view apart)
        shadowOf(reply).setCurrentFocus(message);
        message.setText("先做主线任务，再刷副本");
        reply.findViewById(R.id.top_rightBtn).performClick();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.isFinishing();
            }
        });
        assertEquals(12, shadowOf(reply).getResultCode());
        String thread = StandIn.get("http://bbs.forum.example/api/app/index.php?module=viewthread&tid=1001&ordertype=2");
        assertTrue(thread, thread.contains("先做主线任务，再刷副本"));
    }

    @Test
    public void myThreadsShowTheirTitlesInRecycledRowsToo() {
        MyPostAdapter adapter = new MyPostAdapter(context, LayoutInflater.from(context), Arrays.asList(
                new ForumThread().setSubject("新手入门：第一周怎么玩最快").setReplies("3"),
                new ForumThread().setSubject("今天的活动奖励大家领了吗").setReplies("5")), false);
        View row = adapter.getView(0, null, null);
        assertEquals("新手入门：第一周怎么玩最快", ((TextView) row.findViewById(R.id.postsTitle)).getText().toString());
        adapter.getView(1, row, null);
        assertEquals("今天的活动奖励大家领了吗", ((TextView) row.findViewById(R.id.postsTitle)).getText().toString());
    }

    @Test
    public void forumIndexListsTheForumsBySection() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForumIndexListFragment fragment = new ForumIndexListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // two sections: a title row and then their forums
        waitForRows(fragment, "mForumIndexAdapter", 5);
        ListView list = (ListView) fragment.getView().findViewById(R.id.index_list);
        BaseAdapter adapter = (BaseAdapter) ForumTestAccess.field(fragment, "mForumIndexAdapter");
        View forum = adapter.getView(4, null, list);
        TextView title = (TextView) forum.findViewById(R.id.tv_title);
        assertEquals("三国战旗论坛", title.getText().toString());
        ((ViewGroup) title.getParent()).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("fid"));
    }
}
