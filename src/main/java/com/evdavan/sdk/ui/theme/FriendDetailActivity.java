package com.evdavan.sdk.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.ViewInjector;

/**
 * A player's profile (a fragment despite its name): opened with "uid", and "friend" when the caller
 * already has the Friend. It loads the profile and offers to add the player or write to a friend.
 */
public class FriendDetailActivity extends BaseFragment2 {

    @ViewId(name = "lib_friend_detail_avatar", type = "id")
    ImageView avatarView;
    @ViewId(name = "lib_friend_detail_nickname", type = "id")
    TextView nicknameText;
    @ViewId(name = "lib_friend_detail_sign", type = "id")
    TextView signText;
    @ViewId(name = "lib_friend_detail_action", type = "id")
    Button actionButton;

    long uid;
    Friend friend;

    @Override
    protected void onInitData() {
        super.onInitData();
        Bundle args = getArguments();
        if (args != null) {
            friend = args.getParcelable("friend");
            uid = args.getLong("uid", friend == null ? 0 : friend.getUserId());
        }
    }

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_friend_detail"), null);
        ViewInjector.inject(this, v);
        showFriend();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friend == null) {
                    return;
                }
                if (friend.isFriends()) {
                    startActivity(ActivityContainer.createChatIntent(mContext,
                            String.valueOf(friend.getUserId()), friend.getNickname()));
                } else {
                    toAddFriend(friend);
                }
            }
        });
        return v;
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        if (uid > 0) {
            new HttpTask(mContext, getResString("lib_in_handle")) {
                @Override
                protected Object doInBackground(Object[] params) {
                    return new ApiClient(mContext).getFriendProfile(mCorePlatform.getAccount(mContext), uid);
                }

                @Override
                protected void onSuccess2(StandardBaseResult<?> result) {
                    if (result.getResult() != null) {
                        friend = (Friend) result.getResult();
                        showFriend();
                    }
                }
            }.startTask();
        }
    }

    void showFriend() {
        if (friend == null || nicknameText == null) {
            return;
        }
        nicknameText.setText(friend.getNickname());
        signText.setText(friend.getStatus());
        ImageLoader2.getInstance(mContext).displayHeadImage(avatarView, friend.getHeadUrl(), true);
        actionButton.setText(friend.isFriends() ? "发消息" : "加为好友");
        // The current account's own profile offers nothing to do.
        boolean self = mCorePlatform.getAccount(mContext) != null
                && mCorePlatform.getAccount(mContext).getUserId() == friend.getUserId();
        actionButton.setVisibility(self ? View.GONE : View.VISIBLE);
    }
}
