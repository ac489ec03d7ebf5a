/*
 * Lets the user pick friends to add to an existing group chat. onInitView reads the chat id and
 * current members from the launch intent, builds the list and starts GetFriendListTask, which
 * loads friends in the background and drops anyone already in the chat. Taps toggle friends in
 * selectedFriendlist, and the top-right button shows the count. Pressing it sends a snapshot of
 * the selection through AddMemberTask. On success an ADD_CHAT_MEMBER event is posted and the chat
 * detail screen opens; a blacklist reply either closes the screen or offers to retry without the
 * blocked users.
 */
package com.tortatix.tiger.module.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.net.HttpRequest;
import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.adaptar.MultiSelectFriendAdapter;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewMapping(id = R.layout.activity_chat_multiselect_friend)
public class ChatAddMemberActivity extends BaseActivity {
    /**
     * ButterKnife fills these views in onInitView, so they must not be private and must not be
     * touched before bind runs.
     */
    @BindView(R.id.top_return)
    TextView topReturn;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_rightBtn)
    Button topRightBtn;
    @BindView(R.id.friend_list)
    RecyclerView friendRecyclerView;

    private MultiSelectFriendAdapter friendListAdapter;
    /**
     * The adapter holds this same list instance, so it is only changed in place (clear, addAll,
     * remove) and never reassigned.
     */
    private List<FriendInfoBean> friendlist;
    /**
     * Toggled by taps; contains and remove rely on FriendInfoBean equality to find an entry.
     */
    private List<FriendInfoBean> selectedFriendlist;
    /**
     * Falls back to 0 when the launch intent carries no "chatId" extra.
     */
    private long chatId;
    private List<ChatMemberBean> chatMemberList;

    /**
     * The cast means callers must pass an ArrayList, or a ClassCastException is thrown here. The
     * extra keys must match those read in initIntent.
     */
    public static Intent getLaunchIntent(Context context, long chatId, List<ChatMemberBean> chatMemberList) {
        Intent intent = new Intent(context, ChatAddMemberActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putParcelableArrayListExtra("chatMemberlist", (ArrayList<? extends Parcelable>) chatMemberList);
        return intent;
    }

    /**
     * Order matters: views are bound before use, and the intent and views are set up before
     * getFriendList, because the task filters against chatMemberList and writes to mLoadingHelper
     * and the adapter.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        initIntent();
        initView();
        getFriendList();
    }

    private void initIntent() {
        Intent intent = getIntent();
        chatId = intent.getLongExtra("chatId", 0L);
        chatMemberList = intent.getParcelableArrayListExtra("chatMemberlist");
    }

    private void initView() {
        initLoadingHelper();
        initTopBar();
        initRecyclerView();
    }

    /**
     * The loading helper wraps the recycler view, and its retry click simply starts another
     * friend-list load.
     */
    private void initLoadingHelper() {
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFriendList();
            }
        });
        mLoadingHelper.onCreateView(getLayoutInflater(), friendRecyclerView);
    }

    private void initTopBar() {
        topReturn.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.add_member);
    }

    private void initRecyclerView() {
        friendlist = new ArrayList<>();
        selectedFriendlist = new ArrayList<>();
        friendListAdapter = new MultiSelectFriendAdapter(friendlist, new OnRecyclerViewItemClickListener<FriendInfoBean>() {
            @Override
            public void onItemClick(View view, FriendInfoBean item) {
                onSelectItemClick(item);
            }
        });
        friendRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        friendRecyclerView.setAdapter(friendListAdapter);
    }

    /**
     * Selecting the same friend twice removes it again, so the list holds each friend at most
     * once. The button text is refreshed after every toggle.
     */
    private void onSelectItemClick(FriendInfoBean item) {
        if (selectedFriendlist.contains(item)) {
            selectedFriendlist.remove(item);
        } else {
            selectedFriendlist.add(item);
        }
        setTopRightBtnText();
    }

    /**
     * With 2 friends selected, the button shows finish_format filled with 2. With none selected it
     * is hidden, so an empty request cannot be sent from here.
     */
    private void setTopRightBtnText() {
        if (selectedFriendlist.size() > 0) {
            topRightBtn.setVisibility(View.VISIBLE);
            topRightBtn.setText(getString(R.string.finish_format, selectedFriendlist.size()));
        } else {
            topRightBtn.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.top_return, R.id.top_rightBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.top_rightBtn:
                addMember();
                break;
        }
    }

    /**
     * Each call starts a new task, so a retry while a load is running can start a second one.
     */
    private void getFriendList() {
        new GetFriendListTask().execute();
    }

    public class GetFriendListTask extends PriorityAsyncTask<Integer, Void, UserResult<List<FriendInfoBean>>> {
        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            mLoadingHelper.showLoadingView(false);
        }

        @Override
        protected UserResult<List<FriendInfoBean>> doInBackground(Integer... params) {
            FriendDownloader downloader = new FriendDownloader(ChatAddMemberActivity.this);
            return downloader.getFriendList();
        }

        @Override
        protected void onPostExecute(UserResult<List<FriendInfoBean>> result) {
            super.onPostExecute(result);
            // Skips all UI work when the activity is already closing.
            if (isFinishing()) {
                return;
            }
            // Success needs both a valid return code and a non-null result; an empty list shows
            // the no-friends retry view.
            if (result.isHasReturnValidCode() && result.getResult() != null) {
                if (result.getResult().size() == 0) {
                    mLoadingHelper.showRetryView("暂无好友");
                } else {
                    friendlist.clear();
                    friendlist.addAll(result.getResult());
                    // friendlist is filled first and then trimmed. If every friend is already a
                    // member, it ends up empty and the same no-friends view is shown.
                    filterChatMember(result.getResult());
                    if (friendlist.size() == 0) {
                        mLoadingHelper.showRetryView("暂无好友");
                    } else {
                        friendListAdapter.notifyDataSetChanged();
                        mLoadingHelper.showContentView();
                    }
                }
            } else {
                // On failure, a missing network gets the generic retry text; otherwise the
                // server's message is shown.
                if (!NetworkUtils.getInstance(ChatAddMemberActivity.this).isNetworkOK()) {
                    mLoadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
                } else {
                    mLoadingHelper.showRetryView(result.getMsg());
                }
            }
        }

        // Drops friends who are already members of the chat
        private void filterChatMember(List<FriendInfoBean> allFriendList) {
            // Loops over the server's list rather than friendlist, so removing from friendlist
            // does not disturb the iteration. Each friend is checked against every current member
            // by matching the member id to the friend's user id.
            for (FriendInfoBean friends : allFriendList) {
                for (int i = 0; i < chatMemberList.size(); i++) {
                    if (chatMemberList.get(i).getId() == friends.getUserId()) {
                        friendlist.remove(friends);
                        break;
                    }
                }
            }
        }
    }

    private void addMember() {
        // Passes a copy, so taps made while the request runs do not change the friends it compares
        // against.
        new AddMemberTask(new ArrayList<FriendInfoBean>(selectedFriendlist)).execute();
    }

    private class AddMemberTask extends PriorityAsyncTask<String, Void, String> {
        private List<FriendInfoBean> friendInfoList;

        public AddMemberTask(List<FriendInfoBean> friendInfoList) {
            this.friendInfoList = friendInfoList;
        }

        @Override
        protected void onPreExecute(String... strings) {
            super.onPreExecute(strings);
        }

        @Override
        protected String doInBackground(String... params) {
            // User ids are joined with commas, for example 12 and 34 become "12,34". The chat id
            // is sent as pLid.
            List<String> uidlist = getFriendUidList(friendInfoList);
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("uids", StringUtils.jointStringList(uidlist, ","));
            requestParams.put("pLid", Long.toString(chatId));
            AppServerDownloader downloader = new AppServerDownloader(ChatAddMemberActivity.this);
            // Returns the raw response body, which onPostExecute parses.
            return downloader.getJsonContentFromUserEvdavan("https://user.chat-service.example/m/pm/addMember", requestParams,
                    HttpRequest.METHOD_POST);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            // The reply is first parsed as a chat result. If that throws, for example because the
            // result field holds a list of uids, it is parsed again as a blacklist reply. If both
            // fail, a generic network toast is shown.
            try {
                UserResult<ChatBean> userResult = new Gson().fromJson(result, new TypeToken<UserResult<ChatBean>>() {
                }.getType());
                handleResult(userResult);
            } catch (Exception e) {
                try {
                    handleBlackListError(result);
                } catch (Exception ex) {
                    ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
                }
            }
        }

        private void handleResult(UserResult<ChatBean> userResult) {
            // On success the event lets other screens refresh. The detail screen opens with the
            // returned ChatBean, and this screen closes.
            if (userResult.isHasReturnValidCode() && userResult.getResult() != null) {
                EventBus.getDefault().post(new ActionEvent(ActionType.ADD_CHAT_MEMBER));
                startActivity(ChatDetailActivity.getLaunchIntent(ChatAddMemberActivity.this, userResult.getResult()));
                finish();
            } else {
                if (!NetworkUtils.getInstance(ChatAddMemberActivity.this).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
                } else {
                    ToastManager.getInstance().makeToast(userResult.getMsg(), false);
                }
            }
        }

        /**
         * Only reached when the chat-shaped parse has failed.
         */
        private void handleBlackListError(String result) {
            UserResult<List<Long>> userResult = new Gson().fromJson(result, new TypeToken<UserResult<List<Long>>>() {
            }.getType());
            // Code 90000: some selected friends are blacklisted; the result holds their uids
            if (userResult.getCode() == UserResult.IN_OTHERS_BLACKLIST) {
                List<Long> blackUids = userResult.getResult();
                // Compares against the friends sent in this request. For example, with 3 sent and 3
                // blacklisted the screen closes. With 1 blacklisted the dialog offers to continue
                // with the other 2.
                if (blackUids.size() == friendInfoList.size()) {
                    ToastManager.getInstance().makeToast(getString(R.string.add_member_in_all_blacklist_hint), false);
                    finish();
                } else {
                    showAlertDialog(blackUids);
                }
            } else {
                // Any other code just shows the server's message.
                ToastManager.getInstance().makeToast(userResult.getMsg(), false);
            }
        }

        /**
         * The dialog cannot be cancelled, so the user must pick continue or cancel. The message is
         * filled with the number of blocked friends.
         */
        protected void showAlertDialog(List<Long> blackUids) {
            OnBlacklistDialogClickListener listener = new OnBlacklistDialogClickListener(blackUids);
            new CustomDialog.Builder(ChatAddMemberActivity.this)
                    .setMessage(String.format(getString(R.string.create_group_blacklist_hint), Integer.valueOf(blackUids.size())))
                    .setPositiveButton(getString(R.string.go_on), listener)
                    .setNegativeButton(getString(R.string.cancel), listener).setCancelable(false).create().show();
        }

        /**
         * Converts each friend's user id to its decimal string, in list order.
         */
        private List<String> getFriendUidList(List<FriendInfoBean> friendInfoList) {
            List<String> uidList = new ArrayList<>();
            for (FriendInfoBean friendInfoBean : friendInfoList) {
                uidList.add(Long.toString(friendInfoBean.getUserId()));
            }
            return uidList;
        }

        private class OnBlacklistDialogClickListener implements DialogInterface.OnClickListener {
            private final List<Long> blackUids;

            public OnBlacklistDialogClickListener(List<Long> blackUids) {
                this.blackUids = blackUids;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue starts a new request and then dismisses the dialog. Cancel only
                // dismisses it, so the selection and screen stay as they were.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        continueAddMember();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

            // Retries with the blacklisted friends left out
            private void continueAddMember() {
                // Starts from a copy of the activity's current selection and removes the friend
                // matching each blacklisted uid. For example, with 3 selected and 1 uid
                // blacklisted, the new task sends the other 2.
                List<FriendInfoBean> realSelectedFriendList = new ArrayList<FriendInfoBean>();
                realSelectedFriendList.addAll(selectedFriendlist);
                for (Long uid : blackUids) {
                    long black = uid;
                    for (FriendInfoBean friendInfoBean : selectedFriendlist) {
                        if (black == friendInfoBean.getUserId()) {
                            realSelectedFriendList.remove(friendInfoBean);
                            break;
                        }
                    }
                }
                // The new task goes through the same handling, so a further blacklist reply would
                // show the toast or dialog again.
                new AddMemberTask(realSelectedFriendList).execute();
            }
        }
    }
}
