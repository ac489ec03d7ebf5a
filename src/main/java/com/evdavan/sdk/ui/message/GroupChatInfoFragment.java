/*
 * Shows a chat's details screen: a grid of member avatars ending in an invite tile, a session-top
 * switch, a group-name row, and a button that either quits a group chat or clears a one-to-one
 * chat's history. onInitData reads the session from the "session" argument and fills the members
 * list, and the grid adapter holds that same list. For group chats, onInitRequest later replaces
 * the list's contents from the server. updateGridLayout fits columns to the screen when the view
 * is built and again on each configuration change. The fragment is also the grid's scroll
 * listener, setting the isIdle flag that the adapter passes to the image loader, and a renamed
 * subject comes back through onFragmentResult.
 */
package com.evdavan.sdk.ui.message;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.api.RequestExecutor.DefaultCallback;
import com.evdavan.sdk.api.RequestExecutor.NetworkRequest;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ChatMember;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.db.DatabaseHelper;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.ui.view.SlipButton;
import com.evdavan.sdk.ui.view.SlipButton.OnChangedListener;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupChatInfoFragment extends BaseFragment2 implements OnScrollListener {

    /**
     * Chat being shown, read from the "session" argument in onInitData; it may be null, and nearly
     * every branch below checks for that before using it.
     */
    Session session;

    @ViewId(name = "lib_member_layout", type = "id")
    GridView memberGrid;
    @ViewId(name = "lib_is_top", type = "id")
    private SlipButton isTopSwitch;
    @ViewId(name = "lib_group_chat_info_setting_layout", type = "id")
    private View settingLayout;
    @ViewId(name = "lib_group_chat_name", type = "id")
    private TextView groupNameView;
    @ViewId(name = "lib_quit_group_chat", type = "id")
    private Button clearOrQuitButton;

    /**
     * Backing list for the grid; this same instance is handed to GroupMemberAdapter, so clearing
     * and refilling it here changes what the adapter shows. It is an ArrayList, which the invite
     * click relies on when casting it for the bundle.
     */
    List<ChatMember> members = new ArrayList<ChatMember>();
    /**
     * Placeholder entry marked as the invite item in onInitData; it is kept as the last element of
     * members so the invite tile always ends the grid.
     */
    ChatMember selfMember;

    GroupMemberAdapter memberAdapter;

    /**
     * Passed to the image loader each time an avatar is bound; starts true so the first binds
     * happen as if the grid were at rest, and onScrollStateChanged flips it.
     */
    private boolean isIdle = true;

    @Override
    protected View onInitView(View view) {
        View parentView = mActivity.getLayoutInflater().inflate(
                this.getResLayoutId("lib_fragment_chat_info"), null);
        ViewInjector.inject(this, parentView);

        // Column count and spacing are derived from the screen width before the rest of the view
        // is set up; see updateGridLayout for the arithmetic.
        updateGridLayout();
        // session type 2: group chat, 1: single chat
        if (session != null && session.getSessionType() == 2) {
            // The group-name row only applies to group chats; for every other type, and for a null
            // session, it is hidden.
            settingLayout.setVisibility(View.VISIBLE);
        }else {
            settingLayout.setVisibility(View.GONE);
        }
        
        // Toggling the switch writes the top flag for this session under the current account
        // straight to the local database; no request is sent here.
        isTopSwitch.setOnChangedListener(new OnChangedListener() {
            @Override
            public void onChanged(View v, boolean status) {
                if (session != null) {
                    DatabaseHelper.getInstance(mContext).setSessionTop(
                            mCorePlatform.getCurrentAccount(mContext), session,
                            status);
                }
            }

        });
        // The initial switch position mirrors the session's stored flag; a null session shows it
        // off.
        if (session != null && session.isTop()) {
            isTopSwitch.setStatus(true);
        } else {
            isTopSwitch.setStatus(false);
        }

        if (session != null && !TextUtils.isEmpty(session.getSubject())) {
            groupNameView.setText(session.getSubject());
        }
        
        // Only the chat's author can rename it: the click handler is attached only when the
        // current account's user id equals the session's author id, so for anyone else the row is
        // visible but does nothing on tap.
        if (session != null
                && session.getSessionType() == 2) {
            Account account = mCorePlatform.getCurrentAccount(mContext);
            if (account != null && account.getUserId() == session.getAuthorId()) {
                settingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the session under the same "session" key that
                        // ModifyGroupNameFragment reads in its onInitData; the new name comes back
                        // through onFragmentResult.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("session", session);
                        switchFragment(ModifyGroupNameFragment.class, bundle);
                    }
                });
            }

        }
        
        // For a one-to-one chat the button is relabelled to clearing the record; the click handler
        // below branches on the same type.
        if (session != null
                && session.getSessionType() == 1) {
            clearOrQuitButton.setText(getResString("lib_clear_record"));
        }

        clearOrQuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 quits the group; any other session type, including 1, takes the
                // clear-records branch. Both run only after the confirm dialog, show the loading
                // text while the request runs, and in onSuccess update the local database before
                // switching to SessionListFragment.
                if (session != null) {
                    if (session.getSessionType() == 2) {
                        showConfirmDialog("您确定要退出当前群聊吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageRequest imageRequest = new ImageRequest();
                                imageRequest.setLoadingText(getResString("lib_in_handle"));
                                imageRequest
                                        .setRequest(new NetworkRequest() {
                                            @Override
                                            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                                // Runs inside the request executor; the session id
                                                // identifies the group to leave for the current
                                                // account.
                                                return new ApiClient(mContext).quitGroupChat(
                                                        mCorePlatform.getCurrentAccount(mContext),
                                                        session.getSessionId());
                                            }
                                        });
                                imageRequest
                                        .setCallback(new DefaultCallback() {
                                            @Override
                                            public void onSuccess(StandardBaseResult result) {
                                                super.onSuccess(result);
                                                ToastUtil.show(mContext,"退出群聊并清空记录成功！");
                                                // The local session is deleted only in onSuccess,
                                                // after the server call has returned a result.
                                                DatabaseHelper.getInstance(
                                                        mContext).deleteSession(
                                                        mCorePlatform.getCurrentAccount(mContext),
                                                        session);
                                                switchFragment(SessionListFragment.class, null, 2);
                                            }
                                        });
                                
                                RequestExecutor.getInstance().execute(mContext, imageRequest, true);
                            }
                        });
                    }else {
                        showConfirmDialog("您确定要清空聊天记录吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageRequest imageRequest = new ImageRequest();
                                imageRequest.setLoadingText(getResString("lib_in_handle"));
                                imageRequest
                                        .setRequest(new NetworkRequest() {
                                            @Override
                                            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                                return new ApiClient(mContext).clearChatRecord(
                                                        mCorePlatform.getCurrentAccount(mContext),
                                                        session.getSessionId());
                                            }
                                        });
                                imageRequest
                                        .setCallback(new DefaultCallback() {
                                            @Override
                                            public void onSuccess(StandardBaseResult result) {
                                                super.onSuccess(result);
                                                ToastUtil.show(mContext,"清空记录成功！");
                                                // Unlike the quit branch, this keeps the session
                                                // itself and drops only its stored messages.
                                                DatabaseHelper.getInstance(
                                                        mContext).clearSessionMessages(
                                                        mCorePlatform.getCurrentAccount(mContext),
                                                        session);
                                                switchFragment(SessionListFragment.class, null, 2);
                                            }
                                        });
                                RequestExecutor.getInstance().execute(mContext, imageRequest, true);
                            }
                        });
                    }
                }
            }
        });
        return parentView;
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // The showLogo argument is ignored; the base class always receives true.
        super.onInitTitle(true);
        mTitleLayout.setTitle("聊天信息");
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // Key matches the bundle ModifyGroupNameFragment passes to goBack after a successful
        // rename.
        String groupChatName = bundle.getString("groupChatName");
        groupNameView.setText(groupChatName);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            this.session = getArguments().getParcelable("session");
        }
        // The invite placeholder is built for every session type, a null session included, so the
        // grid always has at least this one tile.
        selfMember = new ChatMember();
        selfMember.markAsInviteItem();
        // For a one-to-one chat the other user, built from the session's to-user fields, is added
        // ahead of the invite item; this local variable shadows the field only inside this block.
        if (session != null
                && session.getSessionType() == 1) {
            ChatMember selfMember = new ChatMember();
            selfMember.setUserId(session.getToUserId());
            selfMember.setHeadUrl(session.getToUserHead());
            selfMember.setNickname(session.getToUserName());
            this.members.add(selfMember);
        }
        // Adds the invite item from the field, so the list is [other user, invite] for a single
        // chat and [invite] otherwise.
        members.add(selfMember);
        // The adapter keeps a reference to members rather than a copy, which is what lets
        // onInitRequest refresh the grid by editing the list.
        memberAdapter = new GroupMemberAdapter(members);
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        // Members are fetched only for group chats; single chats keep the list built in
        // onInitData.
        if (session != null
                && session.getSessionType() == 2) {
            ImageRequest imageRequest = new ImageRequest();
            imageRequest.setRequest(new NetworkRequest() {
                @Override
                public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                    return new ApiClient(mContext).getGroupChatMembers(
                            mCorePlatform.getCurrentAccount(mContext), session.getSessionId());
                }
            });
            imageRequest.setCallback(new DefaultCallback() {
                @Override
                public void onSuccess(StandardBaseResult result) {
                    super.onSuccess(result);
                    List<ChatMember> temp = (List<ChatMember>) result
                            .getResult();
                    // A null or empty reply leaves the list as [invite], which the invite tile's
                    // click handler detects as a size of 1.
                    if (temp != null && temp.isEmpty() == false) {
                        members.clear();
                        members.addAll(temp);
                        // Re-appends the invite item so it stays last after the server's list
                        // replaces the old contents.
                        members.add(selfMember);
                        // Setting the adapter again makes the grid redraw from the refilled list.
                        memberGrid.setAdapter(memberAdapter);
                    }
                }
            });
            RequestExecutor.getInstance().execute(mContext, imageRequest, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An orientation change alters which display side counts as the width and which margin is
        // used, so the columns are recomputed.
        updateGridLayout();
    }

    /**
     * Fits as many 60dp tiles as the grid's width allows, with gaps of horizonMargin (10dp in
     * portrait, 20dp in landscape). n tiles need n*item + (n-1)*margin px, so n = (width + margin)
     * / (item + margin), and the leftover width is then spread evenly over the n-1 gaps. Example
     * at density 2 in portrait, 1080px wide, no grid margins: item 120, margin 20, count = 1100 /
     * 140 = 7, spacing = (1080 - 840) / 6 = 40.
     */
    private void updateGridLayout() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int itemWidth = DensityUtil2.dipToPx(mContext, 60);
        int newWidth = itemWidth;
        int horizonMargin = DensityUtil2.dipToPx(mContext, 10);
        int width = 0;
        int screenWidth = 0;
        // Landscape takes the longer display side as the width and portrait the shorter, so the
        // result does not depend on how widthPixels and heightPixels are reported.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
            horizonMargin = DensityUtil2.dipToPx(mContext, 20);
        } else {
            screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) memberGrid
                .getLayoutParams();
        // The grid's own left and right margins are subtracted; the cast requires the grid's
        // layout params to be LinearLayout params.
        width = screenWidth - layoutParams.leftMargin - layoutParams.rightMargin;
        int count = (width + horizonMargin) / (newWidth + horizonMargin);
        memberGrid.setNumColumns(count);
        int horizonSpace = (width - newWidth * count) / (count - 1);
        memberGrid.setHorizontalSpacing(horizonSpace);
        // The adapter and scroll listener are attached again each time the layout is recomputed.
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnScrollListener(this);
    }

    /**
     * Binds each ChatMember in the shared list to an avatar-and-name tile, choosing its look and
     * click action by the member's type.
     */
    final class GroupMemberAdapter extends BaseAdapter {

        private List<ChatMember> members;

        private GroupMemberAdapter(List<ChatMember> members) {
            this.members = members;
        }

        private ChatMember getMember(int position) {
            return members.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid rather than an exception.
            return members != null ? members.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New tiles are inflated once, with their injected ViewHolder stored as the tag;
            // recycled views reuse that holder, so each image, text and listener below is set
            // again for every position.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(
                        getResLayoutId("lib_item_group_chat_members"), null);
                ViewHolder holder = new ViewHolder();
                ViewInjector.inject(holder, convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final ChatMember member = getMember(position);

            // Type 1 is the invite tile and type 0 an ordinary member.
            switch (member.getType()) {
                // invite item
                case 1:
                    // Clears any avatar bitmap left from a member this recycled view showed
                    // before, so only the add background is visible.
                    holder.avatarView.setImageBitmap(null);
                    holder.avatarView
                            .setBackgroundResource(getResDrawableId("lib_add_to_chat"));
                    holder.nameView
                            .setText(getResString("lib_invite_to_chat"));
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A size of 1 means only the invite item is present, i.e. the member
                            // fetch produced nothing.
                            if (members.size() == 1) {
                                ToastUtil.show(mContext, "未获取到聊天成员，请关闭页面重试！");
                            } else {
                                // Navigation is skipped when isShowTempAccountCompleteDialog
                                // returns true.
                                if (isShowTempAccountCompleteDialog() == false) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("session", session);
                                    // The cast holds because members is the fragment's ArrayList;
                                    // the list passed on includes the invite item itself.
                                    bundle.putParcelableArrayList(
                                            "existChatMembers",
                                            (ArrayList<ChatMember>) members);
                                    switchFragment(InviteMembersFragment.class,
                                            bundle);
                                }
                            }

                        }
                    });
                    break;
                // regular member
                case 0:
                    // A default avatar background is set before the head image is requested, so
                    // the tile shows it until the loader supplies the image.
                    holder.avatarView
                            .setBackgroundResource(getResDrawableId("lib_account_avatar_small"));
                    ImageLoader2.getInstance(mContext).displayHeadImage(holder.avatarView,
                            member.getHeadUrl(), isIdle);
                    holder.nameView.setText(member.getNickname() + "");
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an avatar records a "pressAvatar" event with loc
                            // "FragmentChatInfo" added to the common params, then opens
                            // FriendDetailActivity for that user with friendSource -1.
                            HashMap<String, String> params = ResourceUtil.getCommonParams(mContext);
                            params.put("loc", "FragmentChatInfo");
                            DfgaPlatform.getInstance().uploadEvent(mContext, 1, "pressAvatar", params);
                            Intent intent = ActivityContainer.createIntent(mContext,
                                    FriendDetailActivity.class);
                            intent.putExtra("friendSource", -1);
                            intent.putExtra("uid", member.getUserId());
                            startActivity(intent);
                        }
                    });
                    break;
            }
            return convertView;
        }

        private final class ViewHolder {

            @ViewId(name = "lib_head", type = "id")
            private ImageView avatarView;

            @ViewId(name = "lib_nickname", type = "id")
            private TextView nameView;

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state sets isIdle true; flinging and touch scrolling both set it false.
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            isIdle = true;
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            isIdle = false;
            break;
        }
    }

}
