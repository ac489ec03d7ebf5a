/*
 * Lets the user pick friends from a list and starts a chat with them. A loading task fills the
 * adapter's list, and item clicks toggle picks in a second list, which also sets the label of the
 * confirm button. On confirm, one pick opens a one-to-one chat through ImManager, while two or
 * more send a group-create request in a background task. If the server reports that some invitees
 * are blocked, a dialog lets the user go on without them, which runs the same one-or-many choice
 * again on the filtered picks.
 */
package com.tortatix.tiger.module.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.adaptar.MultiSelectFriendAdapter;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.manager.ImManager;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ViewMapping(id = R.layout.activity_chat_multiselect_friend)
public class ChatCreateActivity extends BaseActivity {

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
     * The adapter holds this same list object, so it is refilled in place and never reassigned, or
     * the adapter would keep showing the old list.
     */
    private List<FriendInfoBean> friendlist;//只包含我的所有好友
    /**
     * Picks in click order; the confirm button is shown only while this list is non-empty.
     */
    private List<FriendInfoBean> selectedFriendlist;//选中的好友

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ChatCreateActivity.class);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Binding comes first because every init step below touches the bound views; ButterKnife
        // looks them up in the activity's content view, so the layout must already be set.
        ButterKnife.bind(this);
        initView();
        getFriendList();
    }

    private void initView() {
        initLoadingHelper();
        initTopBar();
        initRecyclerView();
    }

    private void initLoadingHelper() {
        // Its click listener runs as the retry action and reloads the whole friend list.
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
        topTitle.setText(R.string.create_chat);
        topRightBtn.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        friendlist = new ArrayList<>();
        selectedFriendlist = new ArrayList<>();
        friendListAdapter = new MultiSelectFriendAdapter(friendlist, new OnRecyclerViewItemClickListener<FriendInfoBean>() {
            @Override
            public void onItemClick(View view, FriendInfoBean t) {
                onSelectItemClick(t);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        friendRecyclerView.setLayoutManager(layoutManager);
        friendRecyclerView.setAdapter(friendListAdapter);
    }

    /**
     * Toggles membership using FriendInfoBean equality. The adapter passes objects from
     * friendlist, so a second click on the same row removes the pick again.
     */
    private void onSelectItemClick(FriendInfoBean friendInfoBean) {
        if (selectedFriendlist.contains(friendInfoBean)) {
            selectedFriendlist.remove(friendInfoBean);
        } else {
            selectedFriendlist.add(friendInfoBean);
        }
        setTopRightBtnText();
    }

    /**
     * With 3 picks, finish_format is formatted with 3. Hiding the button at 0 means the confirm
     * branch in onViewClicked never sees an empty selection.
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
                //创建会话
                if (selectedFriendlist.size() == 1) {
                    createConversation(selectedFriendlist.get(0));
                } else {
                    createChatGroup(new ArrayList<>(selectedFriendlist));
                }
                break;
        }

    }

    private void createConversation(FriendInfoBean friendInfoBean) {
        ImManager imManager = new ImManager();
        // The activity closes only when ImManager reports through the callback that the chat
        // detail was launched.
        imManager.launchChatDetail(this, friendInfoBean, new ImManager.OnLaunchChatDetailListener() {
            @Override
            public void onLaunchChatDetail() {
                finish();
            }
        });
    }

    private void createChatGroup(List<FriendInfoBean> friendlist) {
        StartChatListTask startChatListTask = new StartChatListTask(friendlist);
        startChatListTask.execute();
    }

    private void getFriendList() {
        GetFriendListTask getFriendListTask = new GetFriendListTask();
        getFriendListTask.execute();
    }

    /**
     * Turns each user id into decimal text, so ids 1001 and 1002 become "1001" and "1002".
     * doInBackground then joins them into "1001,1002".
     */
    private List<String> getFriendUidList(List<FriendInfoBean> friendInfoList) {
        List<String> uidList = new ArrayList<>();
        for (FriendInfoBean friendInfoBean : friendInfoList) {
            uidList.add(Long.toString(friendInfoBean.getUserId()));
        }
        return uidList;
    }

    public class StartChatListTask extends PriorityAsyncTask<Integer, Void, String> {

        /**
         * The friends this request invites. It is compared by size against the server's blocked
         * list.
         */
        private List<FriendInfoBean> friendInfoList;

        public StartChatListTask(List<FriendInfoBean> friendInfoList) {
            this.friendInfoList = friendInfoList;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Builds the invitation text first, because it is sent as the "message" argument of
            // the same POST. The call returns the raw response text for onPostExecute to parse.
            String startChatFormat = getChatFirstMessage();

            List<String> uid = getFriendUidList(friendInfoList);
            HashMap<String, String> argMap = new HashMap<>();
            argMap.put("uids", StringUtils.jointStringList(uid, ","));
            argMap.put("message", startChatFormat);
            AppServerDownloader downloader = new AppServerDownloader(ChatCreateActivity.this);
            return downloader.getJsonContentFromUserEvdavan("https://user.appserver.example/m/pm/startPm", argMap, HttpRequest.METHOD_POST);
        }

        /**
         * Puts "、" after each nickname and then drops the last character, so nicknames A and B
         * give "A、B", which fills invite_users_to_group.
         */
        @NonNull
        private String getChatFirstMessage() {
            StringBuilder friendNames = new StringBuilder();
            for (FriendInfoBean friendInfoBean : friendInfoList) {
                friendNames.append(friendInfoBean.getNickname() + "、");
            }
            String str = friendNames.toString();
            str = str.substring(0, str.length() - 1);
            return getString(R.string.invite_users_to_group, str);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            // Skips all UI work once the activity is closing, since both result paths show toasts,
            // dialogs or new screens.
            if (isFinishing()) {
                return;
            }
            // The response is first parsed as a ChatBean result. If that parsing or its handling
            // throws, for example because the result field is a list of uids, it is parsed again
            // as a blocked-uid list. If that also throws, a generic network toast is shown.
            try {
                handleResult(jsonResult);
            } catch (Exception e) {
                try {
                    handleBlacklistError(jsonResult);
                } catch (Exception ex) {
                    ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
                }
            }
        }

        private void handleResult(String resultString) {
            Gson gson = new Gson();
            UserResult<ChatBean> userResult = gson.fromJson(resultString, new TypeToken<UserResult<ChatBean>>() {
            }.getType());
            // Success needs both a valid code and a non-null ChatBean. The chat detail screen is
            // opened with that bean, and this picker finishes.
            if (userResult.isHasReturnValidCode() && userResult.getResult() != null) {
                //新建群聊成功
                DfgaUtils.uploadEvent(ChatCreateActivity.this, "xinjianqunliao_chenggong");
                finish();
                startActivity(ChatDetailActivity.getLaunchIntent(ChatCreateActivity.this, userResult.getResult()));
            } else {
                // On failure, a lost connection gets the generic retry message and any other
                // failure shows the server's own message.
                if (!NetworkUtils.getInstance(ChatCreateActivity.this).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
                } else {
                    ToastManager.getInstance().makeToast(userResult.getMsg(), false);
                }
            }
        }

        /**
         * Reads the result as a list of blocked user ids. Any other error code shows the server
         * message.
         */
        private void handleBlacklistError(String resultString) {
            Gson gson = new Gson();
            UserResult<List<Long>> userResult = gson.fromJson(resultString, new TypeToken<UserResult<List<Long>>>() {
            }.getType());
            // 90000: some of the selected users are in a blacklist
            if (userResult.getCode() == UserResult.IN_OTHERS_BLACKLIST) {
                List<Long> blackList = userResult.getResult();
                // Compares the number of blocked uids with the number sent. When they are
                // equal, every invited friend is blocked and no group can be made.
                if (blackList.size() == friendInfoList.size()) {
                    ToastManager.getInstance().makeToast(getString(R.string.create_group_in_all_blacklist_hint), false);
                    finish();
                } else {
                    showAlertDialog(blackList);
                }
            } else {
                ToastManager.getInstance().makeToast(userResult.getMsg(), false);
            }
        }

        /**
         * The message is formatted with the blocked count. One listener serves both buttons, and
         * the dialog cannot be cancelled, so the user must pick one.
         */
        protected void showAlertDialog(List<Long> blackList) {
            OnBlackListDialogClickListener onBlackListDialogClickListener = new OnBlackListDialogClickListener(blackList);
            CustomDialog.Builder builder = new CustomDialog.Builder(ChatCreateActivity.this);
            builder.setMessage(String.format(ChatCreateActivity.this.getString(R.string.create_group_blacklist_hint), blackList.size()))
                    .setPositiveButton(getString(R.string.go_on), onBlackListDialogClickListener)
                    .setNegativeButton(getString(R.string.cancel), onBlackListDialogClickListener)
                    .setCancelable(false).create().show();
        }

        /**
         * Keeps the blocked uids from the server so that "go on" can remove those friends before
         * it retries.
         */
        private class OnBlackListDialogClickListener implements DialogInterface.OnClickListener {
            private final List<Long> blackUids;

            public OnBlackListDialogClickListener(List<Long> blackUids) {
                this.blackUids = blackUids;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button retries without the blocked friends; the negative button
                // only closes the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //跳转聊天，请求时过滤用户Uid
                        DfgaUtils.uploadEvent(ChatCreateActivity.this, "jixuchuangjianqunliao");
                        continueCreateChat();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //弹窗消失，不做任何操作
                        dialog.dismiss();
                        break;
                }

            }

            /**
             * Works on a copy of selectedFriendlist with the blocked friends removed. For picks 1,
             * 2, 3 with 2 blocked, it starts a group with 1 and 3; for picks 1, 2 with 2 blocked,
             * it opens a one-to-one chat with 1. A new group request can again lead to the
             * blacklist dialog.
             */
            private void continueCreateChat() {
                List<FriendInfoBean> friendInfoBeanList = new ArrayList<>();
                friendInfoBeanList.addAll(selectedFriendlist);
                filterBlackList(friendInfoBeanList);
                if (friendInfoBeanList.size() == 1) {
                    createConversation(friendInfoBeanList.get(0));
                } else {
                    createChatGroup(friendInfoBeanList);
                }
            }

            /**
             * For each blocked uid, the first pick with that user id is removed from the copy. The
             * loop walks selectedFriendlist and removes from a different list, so it never changes
             * the list it is walking.
             */
            private void filterBlackList(List<FriendInfoBean> friendInfoBeanList) {
                for (long blackUid : blackUids) {
                    for (FriendInfoBean friendInfoBean : selectedFriendlist) {
                        if (blackUid == friendInfoBean.getUserId()) {
                            friendInfoBeanList.remove(friendInfoBean);
                            break;
                        }
                    }
                }
            }
        }
    }

    public class GetFriendListTask extends PriorityAsyncTask<Integer, Void, UserResult<List<FriendInfoBean>>> {

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // Shows the loading view before each load, including loads started from retry.
            mLoadingHelper.showLoadingView(false);
        }

        @Override
        protected UserResult<List<FriendInfoBean>> doInBackground(Integer... params) {
            FriendDownloader friendDownloader = new FriendDownloader(ChatCreateActivity.this);
            return friendDownloader.getFriendList();
        }

        @Override
        protected void onPostExecute(UserResult<List<FriendInfoBean>> userResult) {
            super.onPostExecute(userResult);
            if (isFinishing()) {
                return;
            }
            // An empty friend list shows the retry view with a fixed text instead of an empty
            // list. A non-empty one replaces the shared list's contents, notifies the adapter and
            // shows the content.
            if (userResult.isHasReturnValidCode() && userResult.getResult() != null) {
                if (userResult.getResult().size() == 0) {
                    mLoadingHelper.showRetryView("暂无好友");
                } else {
                    friendlist.clear();
                    friendlist.addAll(userResult.getResult());
                    friendListAdapter.notifyDataSetChanged();
                    mLoadingHelper.showContentView();
                }
            } else {
                // Failures show the retry view, so tapping it calls getFriendList again; the text
                // depends on whether the network is reachable.
                if (!NetworkUtils.getInstance(ChatCreateActivity.this).isNetworkOK()) {
                    mLoadingHelper.showRetryView(ChatCreateActivity.this.getString(R.string.net_error_retry_tips));
                } else {
                    mLoadingHelper.showRetryView(userResult.getMsg());
                }
            }

        }
    }
}
