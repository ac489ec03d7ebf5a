package com.evdavan.sdk.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;

/**
 * Lists friends from Sina Weibo. Opening the screen loads TYPE_FRIEND_LIST; a Weibo login result
 * loads TYPE_ONLINE_FRIENDS.
 */
public class WeiboFriendFragment extends BaseFragment2 implements AddFriendAdapter.OnAddFriendListener {
    /**
     * These are public, static and not final; the task compares its type against them with ==.
     */
    public static int TYPE_FRIEND_LIST = 1;
    public static int TYPE_ONLINE_FRIENDS = 2;
    @ViewId(name = "no_content_layout", type = "id")
    private RelativeLayout noContentLayout;
    @ViewId(name = "addfriend_from_other", type = "id")
    private Button addOtherButton;
    private AddFriendAdapter addFriendAdapter;
    private FriendInviteAdapter inviteAdapter;
    @ViewId(name = "list", type = "id")
    private ListView listView;
    private Boolean isGameInvite = Boolean.valueOf(false);

    private static void showFriends(WeiboFriendFragment fragment, ArrayList friendList) {
        if (friendList != null && !friendList.isEmpty()) {
            fragment.noContentLayout.setVisibility(View.INVISIBLE);
            if (fragment.isGameInvite.booleanValue()) {
                fragment.inviteAdapter = new FriendInviteAdapter(fragment.getActivity(), friendList);
                fragment.listView.setOnScrollListener(fragment.inviteAdapter);
                fragment.listView.setAdapter(fragment.inviteAdapter);
            } else {
                fragment.addFriendAdapter = new AddFriendAdapter(fragment.getActivity(), friendList);
                fragment.addFriendAdapter.setOnAddFriendListener(fragment);
                fragment.listView.setOnScrollListener(fragment.addFriendAdapter);
                fragment.listView.setAdapter(fragment.addFriendAdapter);
            }
        } else {
            fragment.noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAddFriend(Friend friend) {
        toAddFriend(friend);
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // A WEIBO_LOGIN_CODE of 0 reloads online friends. It is checked first, so a bundle
        // carrying both keys never reaches the sendResultTag branch.
        if ((bundle != null) && (bundle.getInt("WEIBO_LOGIN_CODE", -1) == 0)) {
            new WeiboFriendFragment.WeiboFriendsTask(TYPE_ONLINE_FRIENDS).execute(new Object[0]);
        }

        else if (bundle != null && bundle.getInt("sendResultTag", -1) == 1) {

            if (this.isGameInvite.booleanValue()) {
                this.inviteAdapter.notifyDataSetChanged();
            } else {
                this.addFriendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if ((getArguments() != null) && (!getArguments().isEmpty())) {
            this.isGameInvite = Boolean.valueOf(getArguments().getBoolean("isGameInvite", false));
        }
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        new WeiboFriendFragment.WeiboFriendsTask(TYPE_FRIEND_LIST).execute(new Object[0]);
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        this.mTitleLayout.setTitle(getResString("lib_addfriend_from_sina_weibo"));
    }

    @Override
    protected View onInitView(View view) {
        View contentView = this.mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_addfriend_list"), null);
        ViewInjector.inject(this, contentView);
        this.addOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                WeiboFriendFragment.this.goBack();
            }
        });
        return contentView;
    }

    private final class WeiboFriendsTask extends HttpTask {
        private int type = -1;

        public WeiboFriendsTask(int type) {
            // Uses the address-book uploading string as its progress text.
            super(WeiboFriendFragment.this.getActivity(), WeiboFriendFragment.this.getResString("lib_addfriend_from_addressbook_uploading"));
            this.type = type;
            WeiboFriendFragment.this.noContentLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected final void onSuccess2(StandardBaseResult<?> result) {
            super.onSuccess2(result);
            ArrayList list = (ArrayList) result.getResult();
            // An empty list takes the same path as null: the no-content layout.
            if (list != null && !list.isEmpty()) {
                WeiboFriendFragment.showFriends(WeiboFriendFragment.this, list);
            } else {
                WeiboFriendFragment.showFriends(WeiboFriendFragment.this, null);
            }
        }

        @Override
        protected final void onError(StandardBaseResult<?> result) {
            super.onError(result);
            // Errors show the no-content layout directly. Code 10017 also switches to
            // LoginFragment.
            WeiboFriendFragment.this.noContentLayout.setVisibility(View.VISIBLE);
            if (result.getCode() == 10017) {
                WeiboFriendFragment.this.switchFragment(WebLoginFragment.class, null);
            }
        }

        @Override
        protected final void onUserCancel() {
            super.onUserCancel();
            WeiboFriendFragment.showFriends(WeiboFriendFragment.this, null);
        }

        @Override
        protected final boolean checkNetwork() {
            boolean handled = super.checkNetwork();
            if (handled) {
                WeiboFriendFragment.showFriends(WeiboFriendFragment.this, null);
            }
            return handled;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            ApiClient apiClient = new ApiClient(WeiboFriendFragment.this.getActivity());
            // Any type other than TYPE_FRIEND_LIST fetches online friends.
            if (this.type == TYPE_FRIEND_LIST) {
                return apiClient.getFriendList(WeiboFriendFragment.this.mCorePlatform.getAccount(WeiboFriendFragment.this.getActivity()));
            }
            return apiClient.getOnlineFriends(WeiboFriendFragment.this.mCorePlatform.getAccount(WeiboFriendFragment.this.getActivity()));
        }
    }
}
