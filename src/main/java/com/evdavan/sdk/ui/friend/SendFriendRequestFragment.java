/*
 * Collects a verification message and sends a friend request to one user through
 * ApiClient.sendInvitation. The target comes from the arguments: a parcelled Friend under "friend"
 * wins; otherwise the raw "targetUserId" and "friendSource" values are used. On success it marks
 * that Friend as applied and goes back with "sendResultTag" set to 1 for the previous screen.
 */
package com.evdavan.sdk.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

public class SendFriendRequestFragment extends BaseFragment2 {
    @ViewId(name = "cancel", type = "id")
    private Button cancelButton;
    @ViewId(name = "confirm", type = "id")
    private Button confirmButton;
    @ViewId(name = "lib_check_msg", type = "id")
    EditText verifyMessageInput;
    long targetUserId;
    Friend friend;
    /**
     * Stays -1 when the arguments carry no "friendSource", and is sent as -1 in that case.
     */
    int friendSource = -1;
    private boolean activityTransparent;

    @Override
    protected void onInitData() {
        Bundle args = getArguments();
        // With no arguments every target field keeps its default, so a request without a Friend
        // goes to user id 0 with source -1.
        if (args != null) {
            targetUserId = args.getLong("targetUserId");
            if (args.containsKey("friendSource")) {
                friendSource = args.getInt("friendSource");
            }
            friend = args.getParcelable("friend");
            activityTransparent = args.getBoolean("isSettingActivityTransparent");
        }
    }

    @Override
    protected View onInitView(View savedInstanceState) {
        // Uses the flag that onInitData read from "isSettingActivityTransparent".
        setBackgroundTransparent(activityTransparent);
        // 发送好友请求
        View v = mActivity.getLayoutInflater().inflate(this.getResLayoutId("lib_fragment_send_friend_request"), null);
        ViewInjector.inject(this, v);
        // Moves the cursor to the end of any preset message text.
        verifyMessageInput.setSelection(verifyMessageInput.getText().length());
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String verifyMsg = verifyMessageInput.getText().toString().trim();
                // A message that is empty or only spaces just shows a toast; no event is logged
                // and no request is sent.
                if (StringUtils2.isEmpty(verifyMsg)) {
                    ToastUtil.show(mContext, "好友请求验证信息不能为空！");
                } else {
                    DfgaPlatform.getInstance().uploadEvent(mContext, 1, "requestFriend",
                            ResourceUtil.getEventParams(mContext));// 发送添加好友请求
                // The Friend's own user id and source type take priority over targetUserId and
                // friendSource.
                if (friend != null) {
                    new SendFriendRequestTask(mCorePlatform.getAccount(mContext), friend.getUserId(), verifyMsg, friend.getSourceType())
                            .execute();
                } else {
                    new SendFriendRequestTask(mCorePlatform.getAccount(mContext), targetUserId, verifyMsg, friendSource)
                            .execute();
                }
                }
            }
        });
        return v;
    }

    final class SendFriendRequestTask extends HttpTask {

        /**
         * The task stores account, target, message and source when it is created, so later edits
         * in the input box don't change a request already running.
         */
        private Account account;
        private long targetUserId;
        private String requestMessage;
        private int friendSource;

        private SendFriendRequestTask(Account ac, long userId, String msg, int friSource) {
            super(mContext, "正在发送请求，请稍候...");
            account = ac;
            targetUserId = userId;
            requestMessage = msg;
            friendSource = friSource;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ApiClient mApiClient = new ApiClient(mContext);
            return mApiClient.sendInvitation(account, targetUserId, requestMessage, friendSource);
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            ToastUtil.show(mContext, "发送好友请求成功！");
            Bundle args = new Bundle();
            args.putInt("sendResultTag", 1);
            // Marks the Friend held by this fragment as applied before returning.
            if (friend != null) {
                friend.setApplyStatus(true);
            }
            goBack(args);
        }
    }
}
