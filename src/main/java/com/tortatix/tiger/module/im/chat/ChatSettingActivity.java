/*
 * Shows the settings screen for one chat passed in through the launch intent: a pin-to-top switch,
 * a member grid, the group subject and a quit-group button. For one-to-one chats the member list
 * is built locally from the current account and the chat's peer. For group chats it is loaded from
 * the server by a background task, which falls back to the local database and caches fresh results
 * there. The screen listens on EventBus for subject changes and member additions between
 * onInitView and onDestroy. chatBean must be read from the intent before any view setup, because
 * every init step reads it.
 */
package com.tortatix.tiger.module.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.ShSwitchView;
import com.tortatix.tiger.common.ui.recyclerview.view.GridSpacingItemDecoration;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.adaptar.ChatMemberListAdapter;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.manager.ChatTopManager;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.module.im.room.AppDatabase;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation names the layout resource for this screen; the fields below are bound to its
 * views by ButterKnife in onInitView.
 */
@ViewMapping(id = R.layout.activity_chat_setting)
public class ChatSettingActivity extends BaseActivity {
    @BindView(R.id.top_return)
    TextView topReturn;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.stick_switch)
    ShSwitchView stickSwitch;
    @BindView(R.id.subject_text)
    TextView subjectText;
    @BindView(R.id.modify_subject_layout)
    LinearLayout modifySubjectLayout;
    @BindView(R.id.modify_subject_divider)
    View modifySubjectDivider;
    @BindView(R.id.quit_group_button)
    TextView quitGroupButton;
    @BindView(R.id.top_rightBtn)
    Button topRightBtn;
    @BindView(R.id.member_grid)
    RecyclerView memberGrid;

    /**
     * Read once from the intent; its subject is later overwritten in place when a
     * CHAT_SUBJECT_MODIFY event arrives.
     */
    private ChatBean chatBean;
    /**
     * The same list instance is held by the adapter and passed to the add-member screen, so
     * updates clear and refill it rather than replace it, then notify the adapter.
     */
    private List<ChatMemberBean> chatMemberList;
    private ChatMemberListAdapter chatMemberListAdapatar;

    private AppDatabase appDatabase;
    /**
     * The extra key must match the one read in initIntent, and ChatBean must be Serializable
     * because it is read back with getSerializableExtra.
     */
    public static Intent getLaunchIntent(Context context, ChatBean chatBean) {
        Intent intent = new Intent(context, ChatSettingActivity.class);
        intent.putExtra("chatBean", chatBean);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Binding must come first, since every init step below touches the bound view fields.
        ButterKnife.bind(this);
        // Events are delivered to onEventMainThread from here on, until unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initIntent();
        initView();
        // Used by the group member task to cache fetched members or read cached ones back.
        appDatabase = AppDatabase.getInstance(this);

    }

    private void initView() {
        initTopBar();
        initMemberGrid();
        initGroupChatView();
        initSwitch();
    }

    private void initSwitch() {
        // The starting state comes from ChatTopManager, keyed by chat id.
        stickSwitch.setOn(ChatTopManager.getInstance(this).isTopChat(chatBean.getId()));
        stickSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isChecked) {
                // Each toggle records an analytics event and persists the change. TOP_CHAT_CHANGE
                // is then posted in both branches so listeners can refresh.
                if (isChecked) {
                    DfgaUtils.uploadEvent(ChatSettingActivity.this, "zhidingliaotian_dakai");
                    ChatTopManager.getInstance(ChatSettingActivity.this).saveTopChatId(chatBean.getId());
                } else {
                    DfgaUtils.uploadEvent(ChatSettingActivity.this, "zhidingliaotian_guanbi");
                    ChatTopManager.getInstance(ChatSettingActivity.this).removeChatId(chatBean.getId());
                }
                EventBus.getDefault().post(new ActionEvent(ActionType.TOP_CHAT_CHANGE));
            }
        });
    }

    private void initTopBar() {
        topReturn.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.chat_settting);
        topRightBtn.setVisibility(View.GONE);
    }

    private void initMemberGrid() {
        // The list is created before the adapter, so the adapter and the later fills share this
        // one instance.
        chatMemberList = new ArrayList<>();
        // A one-to-one chat is filled synchronously. A group chat starts an async load, so the
        // grid starts empty and is refreshed when the task finishes.
        initMemberList();
        // The listener handed to the adapter opens ChatAddMemberActivity with the chat id and the
        // members currently shown.
        chatMemberListAdapatar = new ChatMemberListAdapter(chatMemberList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DfgaUtils.uploadEvent(ChatSettingActivity.this, "xiaoxishezhi_zengjiahaoyou");
                startActivity(ChatAddMemberActivity.getLaunchIntent(ChatSettingActivity.this, chatBean.getId(), chatMemberList));
            }
        });

        // The grid uses 4 columns, and the spacing decoration is given the same span count. The
        // 28dp and 22dp gaps are converted to pixels for the device density.
        memberGrid.setLayoutManager(new GridLayoutManager(this, 4));
        memberGrid.addItemDecoration(new GridSpacingItemDecoration(
                LayoutUtils.GetPixelByDIP(this, 28),
                LayoutUtils.GetPixelByDIP(this, 22), 4));
        // Turning off nested scrolling keeps the grid from running its own nested scroll with an
        // enclosing scrolling parent.
        memberGrid.setNestedScrollingEnabled(false);

        memberGrid.setAdapter(chatMemberListAdapatar);
    }

    private void initMemberList() {
        // A one-to-one chat gets exactly two entries, the current user first and then the peer
        // from chatBean's toUser fields, with no network call.
        if (!chatBean.isGroupChat()) {
            ChatMemberBean chatMemberBean0 = new ChatMemberBean();
            UserBean userBean = AccountManager.getInstance().getCurrentAccount(this);
            chatMemberBean0.setId(userBean.getUserId());
            chatMemberBean0.setHeadImg(userBean.getHeadImg());
            chatMemberBean0.setNickname(userBean.getNickname());
            ChatMemberBean chatMemberBean1 = new ChatMemberBean();
            chatMemberBean1.setId(chatBean.getToUserId());
            chatMemberBean1.setHeadImg(chatBean.getToUserHeadImg());
            chatMemberBean1.setNickname(chatBean.getToUserNickname());
            chatMemberList.add(chatMemberBean0);
            chatMemberList.add(chatMemberBean1);
        } else {
            new GetChatMemberListTask().execute();
        }

    }

    /**
     * Non-group chats hide the subject row, its divider and the quit button. For groups, the quit
     * button's visibility is adjusted again once the member count is known.
     */
    private void initGroupChatView() {
        if (!chatBean.isGroupChat()) {
            modifySubjectLayout.setVisibility(View.GONE);
            modifySubjectDivider.setVisibility(View.GONE);
            quitGroupButton.setVisibility(View.GONE);
        } else {
            subjectText.setText(chatBean.getSubject());
        }
    }

    private void initIntent() {
        chatBean = (ChatBean) getIntent().getSerializableExtra("chatBean");
    }

    /**
     * Clicks reach this method through the debouncing listeners set by the view binding.
     */
    @OnClick({R.id.top_return, R.id.modify_subject_layout, R.id.quit_group_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.modify_subject_layout:
                DfgaUtils.uploadEvent(this, "gaiqunmingcheng");
                startActivity(ChatModifySubjectActivity.getLaunchIntent(this, chatBean));
                break;
            case R.id.quit_group_button:
                DfgaUtils.uploadEvent(this, "tuiqun");
                // Quitting runs only after the user confirms in the dialog.
                android.app.Dialog dialog = CustomDialog.createDoubleTitleDialogWithExit(this, getString(R.string.notify), "",
                        getString(R.string.quit_group_chat_hint), getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new QuitChatTask().execute();
                            }
                        });
                dialog.show();
                break;
        }

    }

    /**
     * EventBus calls this on the main thread for every ActionEvent posted. CHAT_SUBJECT_MODIFY
     * carries the new subject as a String message, and ADD_CHAT_MEMBER closes this screen. Other
     * types are ignored, including the TOP_CHAT_CHANGE this screen posts itself.
     */
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case CHAT_SUBJECT_MODIFY:
                chatBean.setSubject((String) event.getMessage());
                subjectText.setText(chatBean.getSubject());
                break;
            case ADD_CHAT_MEMBER:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the group's members off the main thread, then replaces the shown list on the main
     * thread.
     */
    public class GetChatMemberListTask extends PriorityAsyncTask<Integer, Void, UserResult<List<ChatMemberBean>>> {

        @Override
        protected UserResult<List<ChatMemberBean>> doInBackground(Integer... integers) {
            ChatDownloader chatDownloader = new ChatDownloader(ChatSettingActivity.this);
            return chatDownloader.getChatMemberList(chatBean.getId());
        }

        @Override
        protected void onPostExecute(UserResult<List<ChatMemberBean>> result) {
            super.onPostExecute(result);
            // Skips all view and list updates if the screen is already closing.
            if (isFinishing()) {
                return;
            }

            // Falls back to the local cache only when the code is invalid or the result is null. A
            // valid but empty server list leaves the grid unchanged and caches nothing.
            if (result.isHasReturnValidCode() && result.getResult() != null) {
                if (result.getResult().size() != 0) {
                    chatMemberList.clear();
                    chatMemberList.addAll(result.getResult());
                    chatMemberListAdapatar.notifyDataSetChanged();
                    // With exactly two members the quit button is hidden. For example, 2 members
                    // gives GONE and 3 gives VISIBLE.
                    if (chatMemberList.size() == 2) {
                        quitGroupButton.setVisibility(View.GONE);
                    } else {
                        quitGroupButton.setVisibility(View.VISIBLE);
                    }
                    //保存群成员信息
                    for (ChatMemberBean chatMemberBean : result.getResult()) {
                        // The chat id is stamped on each member so getMemberListByChatId can find
                        // these rows later.
                        chatMemberBean.setChatId(chatBean.getId());
                        appDatabase.saveChatMember(chatMemberBean);
                    }
                }
            } else {
                // An empty cache leaves the list and the quit button as they were.
                List<ChatMemberBean> chatMemberBeans = appDatabase.chatDao().getMemberListByChatId(chatBean.getId());
                if (chatMemberBeans.size() != 0) {
                    chatMemberList.clear();
                    chatMemberList.addAll(chatMemberBeans);
                    chatMemberListAdapatar.notifyDataSetChanged();
                    if (chatMemberList.size() == 2) {
                        quitGroupButton.setVisibility(View.GONE);
                    } else {
                        quitGroupButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    /**
     * Asks the server to remove the current user from this chat, then cleans up local data on
     * success.
     */
    public class QuitChatTask extends PriorityAsyncTask<Integer, Void, UserResult> {

        @Override
        protected UserResult doInBackground(Integer... integers) {
            ChatDownloader chatDownloader = new ChatDownloader(ChatSettingActivity.this);
            return chatDownloader.quitChat(chatBean.getId());
        }

        @Override
        protected void onPostExecute(UserResult result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }

            // On success it records analytics, posts QUIT_CHAT_GROUP, deletes the chat and the
            // user's own member row from the local database, and closes the screen.
            if (result.isHasReturnValidCode()) {
                DfgaUtils.uploadEvent(ChatSettingActivity.this, "tuiqunchenggong");
                EventBus.getDefault().post(new ActionEvent(ActionType.QUIT_CHAT_GROUP));
                AppDatabase.getInstance(ChatSettingActivity.this).deleteDateChat(chatBean);
                //删除退群后自己群成员数据
                UserBean currentAccount = AccountManager.getInstance().getCurrentAccount(ChatSettingActivity.this);
                // The user's own member row is looked up by chat id and user id so that exactly
                // that row is deleted.
                ChatMemberBean selfChatMember = AppDatabase.getInstance(ChatSettingActivity.this).getChatMemberBean(chatBean.getId(), currentAccount.getUserId());
                AppDatabase.getInstance(ChatSettingActivity.this).deleteChatMember(selfChatMember);
                finish();
            } else {
                // On failure, a dead network gets a generic retry toast; otherwise the server's
                // message is shown.
                if (!NetworkUtils.getInstance(ChatSettingActivity.this).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
                } else {
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                }
            }
        }
    }


}
