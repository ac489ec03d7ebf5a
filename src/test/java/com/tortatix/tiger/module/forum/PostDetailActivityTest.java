package com.tortatix.tiger.module.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.tortatix.testing.MainLooper;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.forum.util.CommonWebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post opened from the list: its page, the next page, a reply and a floor comment, praise, vote and favourite. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {
    private static final String FORUM_API = "http://bbs.forum.example/api/app/index.php?module=";
    private Context context;

    @Before
    public void setUp() {
        ForumTestAccess.freshStandIn();
        context = RuntimeEnvironment.getApplication();
    }

    private PostDetailActivity open(int tid) throws Exception {
        final PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class,
                PostDetailActivity.getLaunchIntent(context, tid)).setup().get();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity) != null;
            }
        });
        return activity;
    }

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.forum_comment_webview);
    }

    private static String page(Activity activity) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web(activity)).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    private static String lastScript(Activity activity) {
        String js = shadowOf(web(activity)).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    @Test
    public void opensThePostAndLoadsTheNextPage() throws Exception {
        final PostDetailActivity activity = open(ForumTestAccess.FIRST_TID);
        String html = page(activity);
        assertTrue(html.contains("新手入门：第一周怎么玩最快"));
        assertTrue(html.contains("第16楼的回复"));

        // the page asks for more when it is scrolled to its end
        ((CommonWebViewClient.ForumJavascriptInterface) shadowOf(web(activity)).getJavascriptInterface("android")).loadNextPage();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return floors(activity).size() == 17;
            }
        });
        // the second page starts after the 15 floors of the first
        assertTrue(floors(activity).get(15).getMessage().startsWith("第17楼"));
        assertTrue(floors(activity).get(16).getMessage().startsWith("第18楼"));
    }

    @Test
    public void aReplyAppearsInThePost() throws Exception {
        ForumTestAccess.login(context);
        final PostDetailActivity activity = open(1003);
        final String before = page(activity);
        EditText edit = (EditText) activity.findViewById(R.id.reply_view).findViewById(R.id.edit);
        edit.setText("这是测试楼层回复");
        activity.findViewById(R.id.reply_view).findViewById(R.id.send_btn).performClick();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity) != before && page(activity).contains("这是测试楼层回复");
            }
        });
        assertTrue(StandIn.get(FORUM_API + "viewthread&tid=1003").contains("这是测试楼层回复"));
    }

    @Test
    public void aFloorCommentIsAddedAndListedInTheFloorReplies() throws Exception {
        ForumTestAccess.login(context);
        final PostDetailActivity activity = open(1003);
        // tapping a floor's reply link answers inside that floor
        CommonWebViewClient client = (CommonWebViewClient) shadowOf(web(activity)).getWebViewClient();
        String pid = firstFloorPid(page(activity));
        client.shouldOverrideUrlLoading(web(activity), "forum://reply_" + pid + "&" + "someone");
        EditText edit = (EditText) activity.findViewById(R.id.reply_view).findViewById(R.id.edit);
        edit.setText("楼中楼测试");
        activity.findViewById(R.id.reply_view).findViewById(R.id.send_btn).performClick();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastScript(activity).contains("insertNewNode");
            }
        });
        assertTrue(lastScript(activity).contains("楼中楼测试"));

        // the floor's replies screen lists it
        Intent intent = ReplyDetailActivity.getLaunchIntent(context, "2楼", 1003, pid, "", null,
                (com.tortatix.tiger.module.forum.bean.ForumThread) ForumTestAccess.field(activity, "mForumThread"));
        intent.putExtra("comment", firstFloor(activity));
        final ReplyDetailActivity replies = Robolectric.buildActivity(ReplyDetailActivity.class, intent).setup().get();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(replies) != null;
            }
        });
        assertTrue(page(replies).contains("楼中楼测试"));
    }

    @Test
    public void praiseVoteAndVoters() throws Exception {
        ForumTestAccess.login(context);
        final PostDetailActivity activity = open(1002);
        assertTrue(page(activity).contains("已经领了"));
        WebView web = web(activity);
        CommonWebViewClient client = (CommonWebViewClient) shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, "forum://praise_0");
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastScript(activity).contains("ownerPraiseClick");
            }
        });

        CommonWebViewClient.ForumJavascriptInterface js =
                (CommonWebViewClient.ForumJavascriptInterface) shadowOf(web).getJavascriptInterface("android");
        js.pollCheckboxClick("polloption_2_1");
        client.shouldOverrideUrlLoading(web, "forum://pollAction_");
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the page's script holds this text too: the voted button itself shows the vote landed
                return page(activity).contains("submit_on\">您已投过票");
            }
        });
        assertTrue(StandIn.get(FORUM_API + "viewthread&tid=1002").contains("\"votes\":3"));

        client.shouldOverrideUrlLoading(web, "forum://participate_");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoterListActivity.class.getName(), next.getComponent().getClassName());
        final VoterListActivity voters = Robolectric.buildActivity(VoterListActivity.class, next).setup().get();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v7.widget.RecyclerView list =
                        (android.support.v7.widget.RecyclerView) voters.findViewById(R.id.recyclerView);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
    }

    @Test
    public void favouriteIsRememberedByTheServer() throws Exception {
        ForumTestAccess.login(context);
        final PostDetailActivity activity = open(ForumTestAccess.FIRST_TID);
        activity.findViewById(R.id.collect_type).performClick();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.post_top_collected)
                        .equals(((android.widget.TextView) activity.findViewById(R.id.collect_type)).getText().toString());
            }
        });
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        assertTrue(StandIn.get(FORUM_API + "myfavthread&token=" + token).contains("\"tid\":" + ForumTestAccess.FIRST_TID));
    }

    private static String firstFloorPid(String html) {
        int i = html.indexOf("id=\"anchor_");
        return html.substring(i + "id=\"anchor_".length(), html.indexOf('"', i + "id=\"anchor_".length()));
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<com.tortatix.tiger.module.forum.bean.Comment> floors(PostDetailActivity activity) {
        return (java.util.List<com.tortatix.tiger.module.forum.bean.Comment>) ForumTestAccess.field(activity, "mPostList");
    }

    private static com.tortatix.tiger.module.forum.bean.Comment firstFloor(PostDetailActivity activity) {
        return floors(activity).get(0);
    }
}
