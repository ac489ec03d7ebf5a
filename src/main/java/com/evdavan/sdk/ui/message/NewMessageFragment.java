package com.evdavan.sdk.ui.message;

import android.os.Bundle;
import android.view.View;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.util.ToastUtil;

/**
 * Starts a new conversation from the friend list: one friend chosen opens a chat with that friend,
 * several make a group chat on the server and open it.
 */
public class NewMessageFragment extends InviteMembersFragment {

    @Override
    protected View onInitView(View view) {
        View v = super.onInitView(view);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMembers.isEmpty()) {
                    ToastUtil.show(mContext, getResString("PublishNewMessageFragment_1"));
                } else if (selectedMembers.size() == 1) {
                    Friend friend = selectedMembers.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putInt("comeFrom", 1);
                    bundle.putString("toUserId", String.valueOf(friend.getUserId()));
                    bundle.putString("toUserName", friend.getNickname());
                    switchFragment(MessageDetailFragment.class, bundle);
                } else {
                    ImageRequest request = new ImageRequest();
                    request.setLoadingText(getResString("lib_in_handle"));
                    request.setRequest(new RequestExecutor.NetworkRequest() {
                        @Override
                        public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                            // Session id 0 asks the server for a new group chat.
                            return new ApiClient(mContext).createChatSession(
                                    mCorePlatform.getCurrentAccount(mContext), 0, selectedMembers);
                        }
                    });
                    request.setCallback(new InviteResultCallback(NewMessageFragment.this));
                    RequestExecutor.getInstance().execute(mContext, request, true);
                }
            }
        });
        return v;
    }
}
