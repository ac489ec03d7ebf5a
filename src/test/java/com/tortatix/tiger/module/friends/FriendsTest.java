package com.tortatix.tiger.module.friends;

import static com.tortatix.testing.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.module.friends.bean.FriendsBaseInfo;
import com.tortatix.tiger.module.friends.net.FriendsDownloader;
import com.tortatix.tiger.module.person.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The older friends module's screens, started by their intents, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    /** Each test starts from the seeded follows (tester follows 小明 and 小红; 小明 follows tester). */
    @Before
    public void resetStandIn() {
        StandIn.get("http://stand-in.example/admin/reset");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void logIn() {
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        AccountManager.getInstance().saveLoggedInUserInfo(RuntimeEnvironment.getApplication(),
                new UserBean(10001L, "tester", "测试玩家", token, true));
    }

    /** The page of the own friends screen that lists follows (type 1) or fans (type 2), once it has a list. */
    private static ListView page(FragmentActivity friends, int type) {
        for (Fragment page : friends.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("KEY_TYPE_FOLLOWS_OR_FOLLOWED") == type && page.getView() != null) {
                return page.getView().findViewById(R.id.friendsListView);
            }
        }
        return null;
    }



    @Test
    public void somebodysFollowsAndFansAreListed() throws Exception {
        Activity follows = Robolectric.buildActivity(SomeBodyFollowsFollowedActivity.class,
                SomeBodyFollowsFollowedActivity.getStartFollowsActivityIntent(RuntimeEnvironment.getApplication(), "10001", "关注")).setup().get();
        ListView followsList = follows.findViewById(R.id.friendsListView);
        waitFor(() -> shows(followsList, "小红"));

        Activity fans = Robolectric.buildActivity(SomeBodyFollowsFollowedActivity.class,
                SomeBodyFollowsFollowedActivity.getStartFollowedActivityIntent(RuntimeEnvironment.getApplication(), "10001", "粉丝")).setup().get();
        ListView fansList = fans.findViewById(R.id.friendsListView);
        waitFor(() -> shows(fansList, "小明"));
        assertTrue(!shows(fansList, "小红"));
    }

    @Test
    public void ownFriendsPageListsWhomTheUserFollows() throws Exception {
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        AccountManager.getInstance().saveLoggedInUserInfo(RuntimeEnvironment.getApplication(),
                new UserBean(10001L, "tester", "测试玩家", token, true));
        FragmentActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        waitFor(() -> {
            for (Fragment page : friends.getSupportFragmentManager().getFragments()) {
                if (page.getView() != null && shows((ListView) page.getView().findViewById(R.id.friendsListView), "小红")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void unfollowingFromTheOwnFollowsListReachesTheServer() throws Exception {
        logIn();
        FragmentActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        waitFor(() -> shows(page(friends, 1), "小明"));
        ListView follows = page(friends, 1);
        View row = follows.getAdapter().getView(0, null, follows);
        TextView cancel = row.findViewById(R.id.friends_0).findViewById(R.id.cancel_focus);
        assertEquals("取消关注", cancel.getText().toString());
        cancel.performClick();
        waitFor(() -> {
            for (FriendsBaseInfo followed : new FriendsDownloader(friends).getFollows("10001", "0", 40).getResult()) {
                if ("10002".equals(followed.userId)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void theOwnFriendsPageShowsItsTabsAndTheFansTabListsTheFans() throws Exception {
        logIn();
        FragmentActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().visible().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) friends.findViewById(R.id.indicator)).getChildAt(0);
        assertTrue(tabs.isShown());
        assertEquals("我的粉丝", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        waitFor(() -> shows(page(friends, 2), "小明") && !shows(page(friends, 2), "小红"));
    }
}
