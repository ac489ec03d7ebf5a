package com.evdavan.sdk.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.DefaultCallback;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.ChatMember;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.FriendManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends to add to a chat ("session"); friends already in it ("existChatMembers") are not
 * offered. Inviting adds them on the server and opens the chat with the session it returns.
 */
public class InviteMembersFragment extends BaseFragment2 {

    @ViewId(name = "lib_invite_members_list", type = "id")
    RefreshListView listView;
    @ViewId(name = "lib_invite_members_confirm", type = "id")
    Button confirmButton;
    @ViewId(name = "lib_invite_members_add", type = "id")
    View addFriendView;

    Session session;
    final List<Friend> selectedMembers = new ArrayList<Friend>();
    private final List<Friend> candidates = new ArrayList<Friend>();
    private List<ChatMember> existMembers;
    private final BaseAdapter adapter = new CandidateAdapter();

    static void refreshList(final InviteMembersFragment fragment) {
        fragment.loadFriends(true);
    }

    static void showFragment(InviteMembersFragment fragment, Class<? extends Fragment> clazz) {
        fragment.switchFragment(clazz, null);
    }

    static void showFragmentWithBundle(InviteMembersFragment fragment, Class<? extends Fragment> clazz, Bundle bundle) {
        fragment.switchFragment(clazz, bundle);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            session = getArguments().getParcelable("session");
            existMembers = getArguments().getParcelableArrayList("existChatMembers");
        }
    }

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_invite_members"), null);
        ViewInjector.inject(this, v);
        listView.setAdapter(adapter);
        listView.setHasMore(false);
        listView.setOnRefreshListener(new InviteRefreshListener(this));
        addFriendView.setOnClickListener(new InviteClickListener(this));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMembers.isEmpty()) {
                    ToastUtil.show(mContext, "请选择要邀请的好友！");
                    return;
                }
                ImageRequest request = new ImageRequest();
                request.setLoadingText(getResString("lib_in_handle"));
                request.setRequest(new InviteNetworkRequest(InviteMembersFragment.this));
                request.setCallback(new InviteResultCallback(InviteMembersFragment.this));
                RequestExecutor.getInstance().execute(mContext, request, true);
            }
        });
        loadFriends(false);
        return v;
    }

    void loadFriends(boolean refresh) {
        List<Friend> cached = FriendManager.getInstance().getFriends(mContext, new DefaultCallback() {
            @Override
            public void onSuccess(StandardBaseResult r) {
                showCandidates((List<Friend>) r.getResult());
            }

            @Override
            public void onEnd() {
                listView.onRefreshComplete();
            }
        }, refresh);
        if (cached != null) {
            showCandidates(cached);
        }
    }

    void showCandidates(List<Friend> friends) {
        candidates.clear();
        if (friends != null) {
            for (Friend friend : friends) {
                if (!isMember(friend.getUserId())) {
                    candidates.add(friend);
                }
            }
        }
        selectedMembers.retainAll(candidates);
        adapter.notifyDataSetChanged();
    }

    private boolean isMember(long userId) {
        if (existMembers != null) {
            for (ChatMember member : existMembers) {
                if (member != null && member.getUserId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    private final class CandidateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return candidates.size();
        }

        @Override
        public Friend getItem(int position) {
            return candidates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getUserId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_item_invite_to_groupchat"), parent, false);
            }
            final Friend friend = getItem(position);
            ImageLoader2.getInstance(mContext).displayHeadImage(
                    (ImageView) convertView.findViewById(ResourceUtil.getResourceId(mContext, "lib_item_friend_avatar", "id")),
                    friend.getHeadUrl(), true);
            ((TextView) convertView.findViewById(ResourceUtil.getResourceId(mContext, "lib_item_friend_nickname", "id")))
                    .setText(friend.getNickname());
            final CheckBox check = (CheckBox) convertView.findViewById(ResourceUtil.getResourceId(mContext, "lib_item_friend_check", "id"));
            check.setOnCheckedChangeListener(null);
            check.setChecked(selectedMembers.contains(friend));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedMembers.contains(friend)) {
                        selectedMembers.remove(friend);
                    } else {
                        selectedMembers.add(friend);
                    }
                    check.setChecked(selectedMembers.contains(friend));
                }
            });
            return convertView;
        }
    }
}
