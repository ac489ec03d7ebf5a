package com.tortatix.tiger.module.im;

import static com.tortatix.testing.MainLooper.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.bean.InviteBean;
import com.tortatix.tiger.module.im.chat.ChatCreateActivity;
import com.tortatix.tiger.module.im.chat.ChatDetailActivity;
import com.tortatix.tiger.module.im.chat.ChatSettingActivity;
import com.tortatix.tiger.module.im.friend.InviteFriendTypeActivity;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.module.im.room.AppDatabase;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.upgrade.util.UpgradeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Chat and friends from the me tab's chat entry, logged in as the seeded tester. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    private Context context;
    private UserBean me;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void logIn() {
        StandIn.get("http://stand-in.example/admin/reset");
        context = RuntimeEnvironment.getApplication();
        me = new AccountLikeDownloader(context).login("tester", "secret123").getResult();
        AccountManager.getInstance().saveLoggedInUserInfo(context, me);
    }

    /** The main screen starts an upgrade check whose service does not run here: end it for the next tests. */
    @After
    public void endUpgradeCheck() {
        new UpgradeManager(context).stop();
    }


    private static int count(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private ChatBean serverChat(String subject) {
        for (ChatBean chat : new ChatDownloader(context).getChatList().getResult()) {
            if (subject.equals(chat.getSubject())) {
                return chat;
            }
        }
        return null;
    }

    /** The logged-in user's one private chat, the seeded one of tester and xiaoming. */
    private ChatBean privateChat() {
        for (ChatBean chat : new ChatDownloader(context).getChatList().getResult()) {
            if (!chat.isGroupChat()) {
                return chat;
            }
        }
        return null;
    }

    @Test
    public void sendsAMessageFromTheMeTabsChatEntry() throws Exception {
        final MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartActivity(context, 3)).setup().get();
        // the main screen fetches the forum's group rights; the chat input sends only when replies are allowed
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.findViewById(R.id.my_im) != null && "1".equals(
                        SharedPreferencesManager.getBBSCommonParam(context).getGroup().getAllowreply());
            }
        });
        tab.findViewById(R.id.my_im).performClick();
        Intent im = shadowOf(tab).getNextStartedActivity();
        assertEquals(ImMainActivity.class.getName(), im.getComponent().getClassName());

        final ImMainActivity imMain = Robolectric.buildActivity(ImMainActivity.class, im).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(imMain, R.id.chat_list) == 2;
            }
        });
        row(imMain, R.id.chat_list, 0).findViewById(R.id.content_layout).performClick();
        Intent detail = shadowOf(imMain).getNextStartedActivityForResult().intent;
        assertEquals(ChatDetailActivity.class.getName(), detail.getComponent().getClassName());

        final ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, detail).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(chat, R.id.message_list) >= 2;
            }
        });
        ((EditText) chat.findViewById(R.id.edit_text)).setText("今晚八点");
        chat.findViewById(R.id.im_post_view).findViewById(R.id.send_btn).performClick();
        final long chatId = ((ChatBean) detail.getSerializableExtra("chatBean")).getId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<ChatMessageBean> latest = new ChatDownloader(context).getChatMessageList(chatId, 0, 1).getResult();
                return "今晚八点".equals(latest.get(0).getMessage());
            }
        });
    }

    @Test
    public void theNewMessagesBadgeMarksTheFirstUnreadMessage() throws Exception {
        // xiaoming adds twelve to the seeded private chat, whose last message tester has not read
        AccountManager.getInstance().saveLoggedInUserInfo(context,
                new AccountLikeDownloader(context).login("xiaoming", "secret123").getResult());
        long chatId = privateChat().getId();
        for (int i = 1; i <= 12; i++) new ChatDownloader(context).sendMessage(chatId, "第" + i + "条");
        AccountManager.getInstance().saveLoggedInUserInfo(context, me);
        final ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class,
                ChatDetailActivity.getLaunchIntent(context, privateChat())).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(detail, R.id.message_list) == 15;
            }
        });
        TextView badge = (TextView) detail.findViewById(R.id.new_message_count);
        assertEquals("13条新消息", badge.getText().toString());
        badge.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again
        assertEquals(View.VISIBLE, row(detail, R.id.message_list, 2).findViewById(R.id.new_message_layout).getVisibility());
    }

    @Test
    public void aNewGroupChatOpensNamedAfterItsMembers() throws Exception {
        ImMainActivity imMain = Robolectric.buildActivity(ImMainActivity.class,
                ImMainActivity.getLaunchIntent(context)).setup().get();
        imMain.findViewById(R.id.top_right).performClick();
        final ChatCreateActivity create = Robolectric.buildActivity(ChatCreateActivity.class,
                shadowOf(imMain).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(create, R.id.friend_list) == 2;
            }
        });
        row(create, R.id.friend_list, 0).performClick();
        row(create, R.id.friend_list, 1).performClick();
        create.findViewById(R.id.top_rightBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        });
        Intent detail = shadowOf(create).getNextStartedActivity();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, detail).setup().get();
        assertEquals("小明、小红、测试...", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void theFriendTabStaysOnWhenTheScreenIsRecreated() {
        ActivityController<ImMainActivity> controller = Robolectric.buildActivity(ImMainActivity.class,
                ImMainActivity.getLaunchIntent(context)).setup();
        controller.get().findViewById(R.id.friend_tv).performClick();
        ImMainActivity imMain = controller.recreate().get();
        imMain.findViewById(R.id.top_right).performClick();
        assertEquals(InviteFriendTypeActivity.class.getName(),
                shadowOf(imMain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChatWhoseOnlyMessageIsHiddenIsLeftOutOfTheList() {
        AppDatabase db = AppDatabase.getInstance(context);
        ChatBean chat = new ChatBean();
        chat.setId(9001);
        chat.setType(1);
        db.chatDao().insertChat(chat);
        for (long uid : new long[]{me.getUserId(), 10002}) {
            ChatMemberBean member = new ChatMemberBean();
            member.setChatId(9001);
            member.setId(uid);
            db.saveChatMember(member);
        }
        ChatMessageBean message = new ChatMessageBean(ChatMessageBean.TEXT_MESSAGE, 9001, 10002, "", "小明", "撤回的消息", 1000L);
        message.setId(77);
        message.setHide(true);
        db.saveChatMessage(message);

        for (ChatBean listed : db.getChatList()) {
            assertFalse(listed.getId() == 9001);
        }
    }

    @Test
    public void quittingAGroupLeavesItOnTheServerAndInRoom() throws Exception {
        ChatBean group = serverChat("开黑小队");
        final ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class,
                ChatSettingActivity.getLaunchIntent(context, group)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(settings, R.id.member_grid) == 4;
            }
        });
        settings.findViewById(R.id.quit_group_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });

        assertNull(serverChat("开黑小队"));
        assertNull(AppDatabase.getInstance(context).getChatMemberBean(group.getId(), me.getUserId()));
        assertFalse(new ChatDownloader(context).sendMessage(group.getId(), "还在吗").isHasReturnValidCode());
    }

    @Test
    public void aRejectedInviteMakesNoFriend() throws Exception {
        final ImMainActivity imMain = Robolectric.buildActivity(ImMainActivity.class,
                ImMainActivity.getLaunchIntent(context)).setup().get();
        imMain.findViewById(R.id.friend_tv).performClick();
        // the seeded invite and two friends (the group headers are drawn by the decoration)
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(imMain, R.id.friend_list) == 3;
            }
        });
        FriendDownloader friends = new FriendDownloader(context);
        List<InviteBean> invites = friends.getInviteList().getResult();
        assertEquals(1, invites.size());
        String inviter = invites.get(0).getUserId();

        row(imMain, R.id.friend_list, 0).findViewById(R.id.operateLeft).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new FriendDownloader(context).getInviteList().getResult().isEmpty();
            }
        });
        for (FriendInfoBean friend : friends.getFriendList().getResult()) {
            assertFalse(inviter.equals(Long.toString(friend.getUserId())));
        }
        UserResult<FriendInfoBean> again = friends.handleInvite(inviter, true);
        assertFalse(again.isHasReturnValidCode());
        assertTrue(friends.getFriendList().getResult().size() == 2);
    }
}
