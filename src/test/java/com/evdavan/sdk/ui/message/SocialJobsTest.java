package com.evdavan.sdk.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.friend.FriendListFragment;
import com.evdavan.sdk.ui.friend.GameInviteListFragment;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.tortatix.testing.MainLooper;
import com.tortatix.testing.StandIn;
import com.tortatix.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The social calls of the SDK's screens against the stand-in: friends, private messages and the
 * PC log-in by QR code, as the screens' tasks make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialJobsTest {
    private Application app;
    private ApiClient api;
    private Account tester;

    static Account logIn(Application app, String user) {
        StandardBaseResult<Account> login = new ApiClient(app).login(user, "secret123");
        assertEquals(login.getMessage(), 0, login.getCode());
        CorePlatform.getInstance().setAccount(login.getResult());
        return login.getResult();
    }

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        app = RuntimeEnvironment.getApplication();
        EvdavanPlatform.getInstance().initAppInfo(app, 1001, "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60");
        api = new ApiClient(app);
        tester = logIn(app, "tester");
    }

    private long idOf(String name) {
        List<Friend> found = api.searchFriends(tester, name, 0).getResult();
        assertEquals(1, found.size());
        return found.get(0).getUserId();
    }

    @Test
    public void chatWithAFriendThenABlockedMessageIsRefused() {
        // A friend gets the message and both see it in the session.
        StandardBaseResult<Session> started = api.sendMessageToSession(tester, String.valueOf(idOf("friend1")), "晚上一起打副本？");
        assertEquals(0, started.getCode());
        long lid = started.getResult().getSessionId();
        assertEquals(0, api.sendChatMessage(tester, lid, "八点见").getCode());
        assertEquals(2, api.getChatMessages(tester, lid, 20).getResult().size());

        // The player who blocked the tester gets nothing.
        StandardBaseResult<Session> blocked = api.sendMessageToSession(tester, String.valueOf(idOf("blocker")), "在吗？");
        assertEquals(1, blocked.getCode());
        assertEquals("对方已将你拉黑，消息无法发送", blocked.getMessage());
    }

    @Test
    public void aGroupChatRefusesMessagesAfterLeavingIt() {
        long lid = api.sendMessageToSession(tester, idOf("friend1") + "," + idOf("stranger"), "大家好").getResult().getSessionId();
        assertEquals(3, api.getGroupChatMembers(tester, lid).getResult().size());
        assertEquals(0, api.quitGroupChat(tester, lid).getCode());
        StandardBaseResult sent = api.sendChatMessage(tester, lid, "我还在吗？");
        assertEquals("你已不在该群聊中，无法发送消息", sent.getMessage());
    }

    /** The game's sendFriendRequest: the request page sends the message once; a second time the server refuses. */
    private void requestFromTheGame(long uid, String expectedToast) throws Exception {
        Thread.sleep(600); // the SDK ignores a second call within half a second
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().sendFriendRequest(game, uid);
        Activity page = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(id("lib_check_msg"))).setText("一起玩吧");
        page.findViewById(id("confirm")).performClick();
        for (int i = 0; i < 100 && !expectedToast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void aFriendRequestSentTwiceIsRefusedAndAcceptingMakesFriends() throws Exception {
        long stranger = idOf("stranger");
        requestFromTheGame(stranger, "发送好友请求成功！");
        requestFromTheGame(stranger, "已发送过好友请求，请等待对方验证");

        Account other = logIn(app, "stranger");
        assertEquals(1, api.getChatGroups(other).getResult().size());
        assertEquals(0, api.respondFriendInvite(other, tester.getUserId(), true).getCode());
        assertEquals(true, api.getFriendProfile(other, tester.getUserId()).getResult().isFriends());
    }

    @Test
    public void aQrCodeThatIsNotTheSdksIsRefusedAndTheSdksLogsThePcIn() {
        assertEquals(101, api.scanQrCode(tester, "https://user.sdk-vendor.example/qr/qrCheck?code=FORGED").getCode());

        String code = "https://user.sdk-vendor.example/qr/qrCheck?code=PC-1001";
        StandardBaseResult<com.evdavan.sdk.bean.QrCodeInfo> checked = api.scanQrCode(tester, code);
        assertEquals(0, checked.getCode());
        assertNotNull(checked.getResult());
        assertEquals("示例游戏", checked.getResult().getGameName());
        assertEquals(0, api.confirmQrCode(tester, code).getCode());
        assertEquals(102, api.confirmQrCode(tester, code).getCode());
    }

    @Test
    public void aUsedQrCodeScannedAgainAnswers102() {
        String code = "https://user.sdk-vendor.example/qr/qrCheck?code=PC-1001";
        assertEquals(0, api.confirmQrCode(tester, code).getCode());
        assertEquals(102, api.scanQrCode(tester, code).getCode());
    }

    /** The row of the list that shows the nickname, once the list has laid it out. */
    private static View row(ListView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(list.getResources().getIdentifier("friend_nickname", "id", list.getContext().getPackageName()));
            if (name != null && nickname.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private final List<ActivityController<ActivityContainer>> opened = new ArrayList<>();

    /** Closes each screen a test opened, which stops a chat's polling before the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<ActivityContainer> screen : opened) screen.destroy();
    }

    private Activity open(Intent intent) {
        ActivityController<ActivityContainer> screen = Robolectric.buildActivity(ActivityContainer.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    @Test
    public void theFriendListShowsARequestWithAcceptAndDeny() throws Exception {
        api.sendFriendInvite(logIn(app, "stranger"), tester.getUserId(), "一起玩吧", 0);
        CorePlatform.getInstance().setAccount(tester);
        final ListView list = (ListView) open(ActivityContainer.createIntent(app, FriendListFragment.class)).findViewById(id("lib_friend_listview"));
        MainLooper.waitFor(() -> row(list, "陌生玩家") != null);
        assertTrue(row(list, "陌生玩家").findViewById(id("agree_friend_request")).isShown());
        assertFalse(row(list, "陌生玩家").findViewById(id("send_message")).isShown());
    }

    @Test
    public void aSentMessageIsDrawnAsTheSendersOwnRow() throws Exception {
        Activity chat = open(ActivityContainer.createChatIntent(app, String.valueOf(idOf("friend1")), "好友一号"));
        ((EditText) chat.findViewById(id("lib_reply_edit"))).setText("周末组队吗？");
        chat.findViewById(id("lib_message_send")).performClick();
        final ListView list = (ListView) chat.findViewById(id("lib_message_listview"));
        MainLooper.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()) && rowsShowing(list, "周末组队吗？").size() == 1);
        View row = rowsShowing(list, "周末组队吗？").get(0);
        assertTrue(row instanceof MessageDeleteItem);
        assertFalse(((TextView) row.findViewById(id("lib_message_time"))).getText().toString().startsWith("1970"));
    }

    /** The rows of the list that show the text, as the list draws them. */
    private static List<View> rowsShowing(ListView list, String text) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Views.contains(row, text)) rows.add(row);
        }
        return rows;
    }

    @Test
    public void eachChatMessageShowsOnceHoweverManyPollsRun() throws Exception {
        Activity chat = open(ActivityContainer.createChatIntent(app, String.valueOf(idOf("friend1")), "好友一号"));
        final ListView list = (ListView) chat.findViewById(id("lib_message_listview"));
        for (final String text : new String[]{"晚上一起打副本？", "八点见"}) {
            ((EditText) chat.findViewById(id("lib_reply_edit"))).setText(text);
            chat.findViewById(id("lib_message_send")).performClick();
            MainLooper.waitFor(() -> !rowsShowing(list, text).isEmpty());
        }
        Account friend = new ApiClient(app).login("friend1", "secret123").getResult();
        assertEquals(0, api.sendMessageToSession(friend, String.valueOf(tester.getUserId()), "好的").getCode());
        MainLooper.waitFor(() -> !rowsShowing(list, "好的").isEmpty());
        final long nextPoll = System.currentTimeMillis() + 3500;
        MainLooper.waitFor(() -> System.currentTimeMillis() > nextPoll);
        assertEquals(1, rowsShowing(list, "晚上一起打副本？").size());
        assertEquals(1, rowsShowing(list, "八点见").size());
        assertEquals(1, rowsShowing(list, "好的").size());
    }

    @Test
    public void aGameSaleChatShowsEachPolledMessageOnce() throws Exception {
        Account friend = new ApiClient(app).login("friend1", "secret123").getResult();
        assertEquals(0, api.sendMessageToSession(friend, String.valueOf(tester.getUserId()), "礼包码发你了").getCode());
        ActivityContainer home = (ActivityContainer) open(ActivityContainer.createDefaultIntent(app));
        Bundle chat = new Bundle(); // as the session list opens a game-sale session's chat
        chat.putInt("comeFrom", 1);
        chat.putString("toUserId", String.valueOf(idOf("friend1")));
        home.switchFragment(MessageDetailFragment2.class, chat);
        MainLooper.waitFor(() -> home.findViewById(id("lib_message_listview")) != null
                && !rowsShowing((ListView) home.findViewById(id("lib_message_listview")), "礼包码发你了").isEmpty());
        final long nextPoll = System.currentTimeMillis() + 3500;
        MainLooper.waitFor(() -> System.currentTimeMillis() > nextPoll);
        assertEquals(1, rowsShowing((ListView) home.findViewById(id("lib_message_listview")), "礼包码发你了").size());
    }

    @Test
    public void aNewGroupIsNamedAfterItsMembersAndItsGridShowsThePlayer() throws Exception {
        Activity home = open(ActivityContainer.createIntent(app, NewMessageFragment.class));
        final ListView friends = (ListView) home.findViewById(id("lib_invite_members_list"));
        MainLooper.waitFor(() -> Views.shows(friends, "好友一号") && Views.shows(friends, "拉黑玩家"));
        for (int i = 0; i < friends.getChildCount(); i++) friends.getChildAt(i).performClick();
        home.findViewById(id("lib_invite_members_confirm")).performClick();
        MainLooper.waitFor(() -> home.findViewById(id("lib_message_listview")) != null);
        assertEquals("测试玩家、好友一号、拉黑玩家", ((TextView) home.findViewById(id("lib_middle"))).getText().toString());

        home.findViewById(id("lib_right_layout")).performClick();
        final View grid = home.findViewById(id("lib_member_layout"));
        MainLooper.waitFor(() -> Views.contains(grid, "测试玩家"));
        int invites = 0;
        for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
            if (Views.contains(((ViewGroup) grid).getChildAt(i), "邀请好友加入聊天")) invites++;
        }
        assertEquals(1, invites);
    }

    @Test
    public void theChatScreenRefusesAMessageToAPlayerWhoBlockedYou() throws Exception {
        Activity chat = open(ActivityContainer.createChatIntent(app, String.valueOf(idOf("blocker")), "拉黑玩家"));
        ((EditText) chat.findViewById(id("lib_reply_edit"))).setText("在吗？");
        chat.findViewById(id("lib_message_send")).performClick();
        MainLooper.waitFor(() -> "对方已将你拉黑，消息无法发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theGameInvitesListShowsTheInvitesReceived() throws Exception {
        final ListView list = (ListView) open(ActivityContainer.createIntent(app, GameInviteListFragment.class)).findViewById(id("lib_friend_listview"));
        MainLooper.waitFor(() -> row(list, "好友一号") != null && row(list, "陌生玩家") != null);
    }

    @Test
    public void theSystemMessagesShowOnceTheMessageListIsPulled() throws Exception {
        Activity home = open(ActivityContainer.createDefaultIntent(app));
        final RefreshListView sessions = (RefreshListView) home.findViewById(id("lib_session_listview"));
        sessions.refresh();
        MainLooper.waitFor(() -> sessions.getCount() > 3);
        int notices = -1;
        for (int i = 0; i < sessions.getCount(); i++) {
            if (sessions.getItemAtPosition(i) instanceof com.evdavan.sdk.bean.SystemSession
                    && "系统公告".equals(((com.evdavan.sdk.bean.SystemSession) sessions.getItemAtPosition(i)).getSessionTitle())) notices = i;
        }
        sessions.performItemClick(sessions.getChildAt(notices - sessions.getFirstVisiblePosition()), notices, notices);
        final ListView messages = (ListView) home.findViewById(id("lib_system_message_listview"));
        MainLooper.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 4);
        home.findViewById(id("lib_right_layout")).performClick(); // 历史消息
        final ListView history = (ListView) home.findViewById(id("lib_system_message_listview"));
        MainLooper.waitFor(() -> history.getCount() == 4);
    }

    /** The session list's row of the system session with that title, as the list draws it. */
    private static View systemRow(ListView sessions, String title) {
        for (int i = 0; i < sessions.getCount(); i++) {
            Object item = sessions.getItemAtPosition(i);
            if (item instanceof SystemSession && title.equals(((SystemSession) item).getSessionTitle())) {
                return sessions.getAdapter().getView(i, null, sessions);
            }
        }
        return null;
    }

    @Test
    public void aSystemSessionShowsItsNewestMessageAndIsNotNewAgainAfterTheNextSync() throws Exception {
        Activity home = open(ActivityContainer.createDefaultIntent(app));
        final RefreshListView sessions = (RefreshListView) home.findViewById(id("lib_session_listview"));
        sessions.refresh();
        MainLooper.waitFor(() -> systemRow(sessions, "系统公告") != null && Views.contains(systemRow(sessions, "系统公告"), "维护公告"));
        assertTrue(Views.contains(systemRow(sessions, "活动通知"), "新春活动"));
        sessions.refresh();
        MainLooper.waitFor(() -> systemRow(sessions, "系统公告").findViewById(id("lib_message_new")).getVisibility() != View.VISIBLE);
    }
}
