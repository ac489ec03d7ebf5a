package com.tortatix.tiger.module.forum.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tortatix.testing.MainLooper;
import com.google.gson.Gson;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.account.LoginActivity;
import com.tortatix.tiger.module.forum.ForumTestAccess;
import com.tortatix.tiger.module.forum.PublishPostActivity;
import com.tortatix.tiger.module.forum.bean.BBSCommonParam;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.upgrade.util.UpgradeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Tab 1: the chosen game's forum, paged by the server's down offset, and the publish gate. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeFragmentTest {
    private Context context;
    private FragmentActivity host;
    private ForumHomeFragment fragment;

    @Before
    public void setUp() {
        ForumTestAccess.freshStandIn();
        context = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.saveSelectGameForumId(context, ForumTestAccess.FID);
    }

    /** The main screen's version check never ends here; it is stopped so the next test may check again. */
    @After
    public void tearDown() {
        new UpgradeManager(context).stop();
    }

    /** The main screen opened on tab 1, as the forum button leaves it. */
    private void openTab() throws Exception {
        host = Robolectric.buildActivity(MainTabActivity.class, MainTabActivity.getStartActivity(context, 1)).setup().get();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                    if (f instanceof ForumHomeFragment && f.isVisible()) {
                        fragment = (ForumHomeFragment) f;
                    }
                }
                return fragment != null && threadRows() > 0;
            }
        });
        // forget the screens the main screen started on its own
        while (shadowOf(host).getNextStartedActivity() != null) {
            // next
        }
    }

    private int threadRows() {
        return ForumTestAccess.threadCount(fragment);
    }

    @Test
    public void threadsArePagedWithTheDownOffset() throws Exception {
        openTab();
        // first page: 10 threads plus the pinned one expanded on top
        assertEquals(11, threadRows());
        ForumTestAccess.loadMore(fragment);
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return threadRows() > 11;
            }
        });
        // the second page starts where the server's offset said: the 4 remaining threads
        assertEquals(15, threadRows());
    }

    @Test
    public void publishAsksForLoginFirst() throws Exception {
        openTab();
        fragment.getView().findViewById(R.id.publish).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void publishNeedsTheGroupPermission() throws Exception {
        ForumTestAccess.login(context);
        openTab();
        // the main screen has fetched this user's group; it is one without the posting right
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(SharedPreferencesManager.getBBSCommonParam(context).getGroup().getAllowpost());
            }
        });
        SharedPreferencesManager.saveBBSCommonParam(context,
                new Gson().fromJson("{\"group\":{\"allowpost\":\"0\"}}", BBSCommonParam.class));
        fragment.getView().findViewById(R.id.publish).performClick();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(context.getString(R.string.not_allow_post), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishOpensTheEditorWhenAllowed() throws Exception {
        ForumTestAccess.login(context);
        openTab();
        fragment.getView().findViewById(R.id.publish).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PublishPostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ForumTestAccess.FID, next.getStringExtra("fid"));
    }

    @Test
    public void newThreadsAreNoticedAndShownOnTop() throws Exception {
        publishAndOpenTheNewThreadNotice(ForumTestAccess.FID, "刚刚发表的新帖");
    }

    @Test
    public void newThreadsAreShownInAForumWithoutPinnedThreads() throws Exception {
        // forum 101 has no pinned thread
        SharedPreferencesManager.saveSelectGameForumId(context, "101");
        publishAndOpenTheNewThreadNotice("101", "没有置顶的版块新帖");
    }

    /** Opens the tab, publishes a thread in fid, polls, taps the new-thread notice: the thread shows first. */
    private void publishAndOpenTheNewThreadNotice(String fid, final String subject) throws Exception {
        openTab();
        ForumTestAccess.login(context);
        Thread.sleep(1100);
        new ForumDownloader(context).publishPost(fid, subject, "新帖的正文内容足够长", null, "", null);
        // the poll the tab's timer sends every two minutes
        ((android.os.Handler) ForumTestAccess.field(fragment, "mHandler")).sendEmptyMessage(2);
        final android.widget.TextView notice = (android.widget.TextView) fragment.getView().findViewById(R.id.notify_text);
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notice.getText().toString().equals(context.getString(R.string.new_number, 1));
            }
        });
        notice.performClick();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subject.equals(firstThread().getSubject());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private com.tortatix.tiger.module.forum.bean.ForumThread firstThread() {
        return ((java.util.List<com.tortatix.tiger.module.forum.bean.ForumThread>) ForumTestAccess.field(fragment, "mForumThreadList")).get(0);
    }
}
