package com.tortatix.tiger.module.forum.net;

import android.content.Context;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.forum.bean.Comment;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.PostDetail;
import com.tortatix.tiger.module.forum.bean.PublishPostResult;
import com.tortatix.tiger.module.forum.bean.ReplyPostResult;
import com.tortatix.tiger.module.forum.bean.ThreadListContent;
import com.tortatix.tiger.module.person.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The forum calls against the stand-in: paging by the down offset, a reply, the publish gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ForumDownloaderTest {
    private Context context;
    private ForumDownloader downloader;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        context = RuntimeEnvironment.getApplication();
        downloader = new ForumDownloader(context);
    }

    private void login() {
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        AccountManager.getInstance().saveLoggedInUserInfo(context, new UserBean(10001, "tester", "测试玩家", token, true));
    }

    @Test
    public void threadListPagesWithTheDownOffset() {
        Result<ThreadListContent> first = downloader.getForumList("304", "0", "1", "1");
        assertEquals(0, first.getCode());
        assertEquals(10, first.getResult().getForumThreadlist().size());
        assertEquals(1, first.getResult().getmTopThreadList().size());
        Set<Integer> seen = new HashSet<>();
        for (ForumThread t : first.getResult().getForumThreadlist()) {
            seen.add(t.getTid());
        }
        Result<ThreadListContent> second = downloader.getForumList("304", first.getDownOffset(), "1", "1");
        assertEquals(4, second.getResult().getForumThreadlist().size());
        for (ForumThread t : second.getResult().getForumThreadlist()) {
            assertFalse(seen.contains(t.getTid()));
        }
    }

    @Test
    public void aReplyAppearsInThePost() {
        login();
        Result<ReplyPostResult> reply = downloader.replyPost(1003, "测试回复内容", null, new ArrayList<Integer>());
        assertEquals(0, reply.getErrorCode());
        Result<PostDetail> post = downloader.getPostDetail("1003", 0, true, false, "", null);
        boolean found = false;
        for (Comment c : post.getResult().getPostlist()) {
            found |= "测试回复内容".equals(c.getMessage());
        }
        assertTrue(found);
        assertEquals(post.getResult().getPostlist().size(), post.getResult().getOwner().getReplies());
    }

    @Test
    public void publishingNeedsALogin() {
        Result<PublishPostResult> refused = downloader.publishPost("304", "标题", "正文内容正文内容", new ArrayList<Integer>(), "", null);
        assertEquals(Result.ERROR_NEED_LOGIN, refused.getErrorCode());
        login();
        Result<PublishPostResult> published = downloader.publishPost("304", "新帖标题", "正文内容正文内容", new ArrayList<Integer>(), "", null);
        assertEquals(0, published.getErrorCode());
        Result<ThreadListContent> list = downloader.getForumList("304", "0", "2", "0");
        assertEquals(published.getResult().tid, list.getResult().getForumThreadlist().get(0).getTid());
    }
}
