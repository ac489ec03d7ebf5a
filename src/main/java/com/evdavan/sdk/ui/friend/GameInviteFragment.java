/*
 * Shows a list of friends to invite into a game. The list comes either from the fragment
 * arguments, which SearchFriendFragment fills under "friendList", or from FriendManager, whose
 * callback can deliver it later. showFriends is the only place that builds a FriendInviteAdapter
 * over the list. The callbacks otherwise just refresh that adapter and toggle the empty-state
 * layout. The friends field is shared between the request path and the callbacks, so whichever
 * writes it last decides what the empty checks see.
 */
package com.evdavan.sdk.ui.friend;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.FriendManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class GameInviteFragment extends BaseFragment2 {

    @ViewId(name = "no_gameinvited_friend", type = "id")
    private TextView noGameInvitedFriendText;
    @ViewId(name = "no_content_layout", type = "id")
    private RelativeLayout noContentLayout;
    @ViewId(name = "list", type = "id")
    private ListView listView;
    /**
     * Null until showFriends gets a non-empty list; each callback checks for null before notifying
     * it.
     */
    private FriendInviteAdapter friendAdapter;
    private List<Friend> friends = new ArrayList<Friend>();

    /**
     * Handed to FriendManager.getFriends in onInitRequest. onStart hides the empty view while a
     * load runs. The end, network-error and no-network paths each show it again only when the list
     * is still null or empty.
     */
    private RequestExecutor.ResponseListener friendListCallback = new RequestExecutor.DefaultCallback() {
        @Override
        public void onStart() {
            super.onStart();
            noContentLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onEnd() {
            super.onEnd();
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
            if (friends == null || friends.isEmpty()) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noContentLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
            if (friends == null || friends.isEmpty()) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noContentLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
            if (friends == null || friends.isEmpty()) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noContentLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onSuccess(StandardBaseResult result) {
            super.onSuccess(result);
            // Replaces the shared field, so the empty checks in the other callbacks test the
            // server's list rather than the one from onInitRequest.
            friends = (List<Friend>) result.getResult();
            showFriends(friends);
        }
    };

    @Override
    protected void onInitTitle(boolean showLogo) {
        // Passes true whatever showLogo is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(this.getResString("lib_invite_friend"));
    }

    @Override
    protected View onInitView(View savedInstanceState) {
        View v = mActivity.getLayoutInflater().inflate(
                this.getResLayoutId("lib_fragment_addgameinvite_list"), null);
        ViewInjector.inject(this, v);

        SpannableStringBuilder mAgreementTextBuilder = new SpannableStringBuilder(noGameInvitedFriendText.getText()
                .toString());
        // Colours characters 11 to 14 of the layout's text, since end index 15 is exclusive;
        // setSpan throws if that text is shorter than 15 characters.
        mAgreementTextBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTextBuilder.setSpan(new URLSpan(""), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noGameInvitedFriendText.setText(mAgreementTextBuilder);
        // A tap anywhere on the empty-state text leaves this fragment through goBack.
        noGameInvitedFriendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameInviteFragment.this.goBack();
            }
        });
        return v;
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        // Arguments take priority: a list passed in is shown as it is, and no request is made.
        if (getArguments() != null && getArguments().containsKey("friendList")) {
            friends = getArguments().getParcelableArrayList("friendList");
            showFriends(friends);
        } else {
            // getFriends may return a list at once or null; with null, the empty layout is left to
            // the callback.
            friends = FriendManager.getInstance().getFriends(mContext, friendListCallback, false);
            if (friends != null) {
                showFriends(friends);
            }
        }
    }

    private void showFriends(List<Friend> friends) {
        // Null or empty input only shows the empty layout and keeps any existing adapter.
        // Otherwise a fresh adapter is built over the given list and also registered as the scroll
        // listener.
        if (friends == null || friends.isEmpty()) {
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            noContentLayout.setVisibility(View.INVISIBLE);
            friendAdapter = new FriendInviteAdapter(getActivity(), friends);
            listView.setOnScrollListener(friendAdapter);
            listView.setAdapter(friendAdapter);
        }
    }

}
