/*
 * Drives one RecyclerView that mixes two sections, pending friend invites and the user's friends.
 * Each FriendInviteMixBean carries either an InviteBean or a FriendInfoBean, plus a group name.
 * The group name decides most things: getItemViewType and getHeaderId compare it with the
 * friend_invite string resource, and that choice picks the row layout and holder, the sticky
 * header id and the header icon. Invite rows offer ignore and agree actions. Friend rows show a
 * game status line, a chat action and a swipe-to-reveal delete. All actions reach the caller as
 * positions through OnFriendInviteMixClickListener, and while any row is open, invite taps only
 * close it.
 */
package com.tortatix.tiger.module.im.adaptar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.bean.FriendInviteMixBean;
import com.tortatix.tiger.module.im.bean.InviteBean;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.ArrayList;
import java.util.List;

// 好友邀请 和 好友列表 adapter
public class FriendInviteMixAdapter extends RecyclerSwipeAdapter implements StickyRecyclerHeadersAdapter {

    protected Context mContext;

    /**
     * The constructor replaces this empty ArrayList with the caller's own list, so setData changes
     * the caller's list.
     */
    private List<FriendInviteMixBean> mFriendInviteMixBeans = new ArrayList<>();

    private OnFriendInviteMixClickListener mOnFriendInviteMixClickListener;

    public FriendInviteMixAdapter(Context context, List<FriendInviteMixBean> friendInviteMixBeans, OnFriendInviteMixClickListener friendInviteMixClickListener) {
        this.mContext = context;
        this.mFriendInviteMixBeans = friendInviteMixBeans;
        this.mOnFriendInviteMixClickListener = friendInviteMixClickListener;
    }

    public void setData(List<FriendInviteMixBean> data) {
        if (data != null && data.size() > 0) {
            // Copies first so that passing the adapter's own list still works. Without the copy,
            // clear would empty the source before addAll read it.
            List<FriendInviteMixBean> copy = new ArrayList<>(data);
            mFriendInviteMixBeans.clear();
            mFriendInviteMixBeans.addAll(copy);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the invite type gets a friend row, which matches the two values
        // getItemViewType returns.
        if (viewType == FriendInviteMixBean.FRIEND_INVITE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_invite, parent, false);
            return new InviteHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_friend, parent, false);
            return new FriendHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The section is decided by group name, not by which bean is set. If the bean for that
        // section is null, all binding for the row is skipped.
        if (this.getItemViewType(position) == FriendInviteMixBean.FRIEND_INVITE) { // 这是 好友邀请
            final InviteBean inviteBean = mFriendInviteMixBeans.get(position).getInviteBean();
            if (inviteBean != null) {
                final InviteHolder inviteHolder = (InviteHolder) holder;

                inviteHolder.mAvatar.setImageURI(inviteBean.getHeadImg());
                inviteHolder.mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(FriendsPersonInfoActivity.getStartIntent(mContext, inviteBean.getUserId()));
                    }
                });
                inviteHolder.mNameText.setText(inviteBean.getNickname());
                inviteHolder.mInfoText.setText(inviteBean.getInviteMsg());

                // 忽略
                inviteHolder.mOperateLeftText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnFriendInviteMixClickListener != null) {
                            // 有打开的item时先关闭, 否则忽略
                            if (getOpenItems().size() != 0 && (getOpenItems().size() != 1 || ((Integer) getOpenItems().get(0)).intValue() != -1)) {
                                closeAllItems();
                            } else {
                                mOnFriendInviteMixClickListener.onInviteIgnoreClick(position);
                            }
                        }
                    }
                });

                // 加好友
                inviteHolder.mOperateRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnFriendInviteMixClickListener != null) {
                            // Same open-row check as ignore: agree is sent only when no row is
                            // open.
                            if (getOpenItems().size() != 0 && (getOpenItems().size() != 1 || ((Integer) getOpenItems().get(0)).intValue() != -1)) {
                                closeAllItems();
                            } else {
                                mOnFriendInviteMixClickListener.onInviteAgreeClick(position);
                            }
                        }
                    }
                });

                // The divider choice looks one item ahead. Example: three invites followed by two
                // friends. At position 2 the next item holds a FriendInfoBean, so the thin divider
                // is hidden and the divider layout is shown. Positions 0 and 1 keep the thin
                // divider.
                int nextPosition = position + 1;
                // 在好友邀请中, 最后一个显示不同.
                if (nextPosition < mFriendInviteMixBeans.size() && mFriendInviteMixBeans.get(position).getInviteBean() != null
                        && mFriendInviteMixBeans.get(nextPosition).getFriendInfoBean() != null) {

                    inviteHolder.mDivider.setVisibility(View.GONE);
                    inviteHolder.mDividerLayout.setVisibility(View.VISIBLE);
                } else {
                    inviteHolder.mDivider.setVisibility(View.VISIBLE);
                    inviteHolder.mDividerLayout.setVisibility(View.GONE);
                }

                // 最后一个的分割线左边距为0
                if (inviteHolder.mDivider.getVisibility() == View.VISIBLE && nextPosition == mFriendInviteMixBeans.size()) {
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.GetPixelByDIP(mContext, 0.5f));
                    dividerParams.leftMargin = 0;
                    inviteHolder.mDivider.setLayoutParams(dividerParams);
                } else {
                    inviteHolder.mDivider.setLayoutParams(inviteHolder.mDividerParams);
                }

                // Row taps only close open rows; when no row is open they do nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 有打开的item时关闭
                        if (getOpenItems().size() != 0 && (getOpenItems().size() != 1 || ((Integer) getOpenItems().get(0)).intValue() != -1)) {
                            closeAllItems();
                        }
                    }
                });
            }
        } else { // 这是 好友列表
            final FriendInfoBean friendInfoBean = mFriendInviteMixBeans.get(position).getFriendInfoBean();
            if (friendInfoBean != null) {
                final FriendHolder friendHolder = (FriendHolder) holder;

                friendHolder.mAvatar.setImageURI(friendInfoBean.getHeadImg());
                friendHolder.mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 进入好友详情页.
                        mContext.startActivity(FriendsPersonInfoActivity.getStartIntent(mContext, Long.toString(friendInfoBean.getUserId())));
                    }
                });
                friendHolder.mNameText.setText(friendInfoBean.getNickname());
                // The status comes from the first game record whose appId is neither 10021 nor
                // 10020. info is built as status, a space and name, so it is never empty once
                // assigned and the loop stops at the first record that is not skipped. With no
                // records, or only skipped ones, info stays null.
                String info = null;
                if (friendInfoBean.getGameRecordList() != null && friendInfoBean.getGameRecordList().size() > 0) {
                    for (FriendInfoBean.GameRecordBean gameRecordBean : friendInfoBean.getGameRecordList()) {
                        // 这两个appId直接跳过, 不展示
                        if (10021 - gameRecordBean.getAppId() == 0 || 10020 - gameRecordBean.getAppId() == 0) {
                            continue;
                        }
                        info = gameRecordBean.getStatus() + " " + gameRecordBean.getName();
                        if (!TextUtils.isEmpty(info)) {
                            break;
                        }
                    }
                }

                // 没有状态
                if (TextUtils.isEmpty(info)) {
                    // INVISIBLE rather than GONE keeps the line's space in the row layout.
                    friendHolder.mInfoText.setVisibility(View.INVISIBLE);
                } else {
                    friendHolder.mInfoText.setText(info);
                    friendHolder.mInfoText.setVisibility(View.VISIBLE);
                }

                // 隐藏好友邀请部分.
                friendHolder.mOperateLeftText.setVisibility(View.GONE);

                // The right action button is relabelled for chat, and its click reports the
                // position through onChatClick.
                friendHolder.mOperateRightText.setText(R.string.chat);
                // 与好友的聊天界面
                friendHolder.mOperateRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnFriendInviteMixClickListener != null) {
                            mOnFriendInviteMixClickListener.onChatClick(position);
                        }
                    }
                });

                friendHolder.mDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 删除该好友
                        if (mOnFriendInviteMixClickListener != null) {
                            mOnFriendInviteMixClickListener.onFriendDelete(position);
                        }

                        // Closes this row's swipe layout after reporting, whatever the listener
                        // did with the item.
                        friendHolder.mSwipeLayout.close();
                    }
                });

                // 最后一个的分割线左边距为0
                if (friendHolder.mDivider.getVisibility() == View.VISIBLE && position + 1 == mFriendInviteMixBeans.size()) {
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.GetPixelByDIP(mContext, 0.5f));
                    dividerParams.leftMargin = 0;
                    friendHolder.mDivider.setLayoutParams(dividerParams);
                } else {
                    friendHolder.mDivider.setLayoutParams(friendHolder.mDividerParams);
                }

            }
            // Only friend rows reach this call, so only they are registered with the swipe item
            // manager. It also runs when the FriendInfoBean is null.
            mItemManger.bindView(holder.itemView, position);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Positions at or past the end return -1 instead of reading the list.
        if (mFriendInviteMixBeans.size() <= position) return -1;
        // Rows whose group name equals the friend_invite string share one header id, and all other
        // rows share a second one, so the sticky headers follow the two sections.
        if (mContext.getString(R.string.friend_invite).equals(mFriendInviteMixBeans.get(position).getGroupName())) {
            return FriendInviteMixBean.FRIEND_INVITE;
        }

        // 其余为好友列表.
        return FriendInviteMixBean.FRIEND_LIST;
    }

    /**
     * 设置, 好友邀请 和 好友列表 的item类型.
     *
     * @param position item位置
     * @return 1为"好友邀请"部分的itemView, 2为"我的好友"部分的itemView.
     */
    @Override
    public int getItemViewType(int position) {
        // Unlike getHeaderId, this has no range check, so the position must be below getItemCount.
        if (mContext.getString(R.string.friend_invite).equals(mFriendInviteMixBeans.get(position).getGroupName())) {
            return FriendInviteMixBean.FRIEND_INVITE;
        }

        return FriendInviteMixBean.FRIEND_LIST;
    }

    /**
     * 这是headView的布局.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_head, parent, false);

        return new HeadHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((HeadHolder) holder).mTextView.setText(String.valueOf(mFriendInviteMixBeans.get(position).getGroupName()));

        // The icon uses the same group name test as the header id, so the header title and icon
        // always belong to the same section.
        if (this.getItemViewType(position) == FriendInviteMixBean.FRIEND_INVITE) {
            ((HeadHolder) holder).mTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_friend_invite), null, null, null);
        } else {
            ((HeadHolder) holder).mTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_my_friend), null, null, null);
        }
    }

    /**
     * 好友，邀请的之和.
     */
    @Override
    public int getItemCount() {
        return mFriendInviteMixBeans.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.layout_root;
    }

    /**
     * Static because it uses no adapter state. Invite rows have no SwipeLayout field and no touch
     * handler.
     */
    static class InviteHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.avatar)
        SimpleDraweeView mAvatar;
        @ViewMapping(id = R.id.name)
        TextView mNameText;
        @ViewMapping(id = R.id.info)
        TextView mInfoText;
        @ViewMapping(id = R.id.operateLeft)
        TextView mOperateLeftText;
        @ViewMapping(id = R.id.operateRight)
        TextView mOperateRightText;

        @ViewMapping(id = R.id.divided_line)
        View mDivider;
        @ViewMapping(id = R.id.divider_layout)
        LinearLayout mDividerLayout;

        // Layout params of the divider as inflated
        ViewGroup.LayoutParams mDividerParams;

        InviteHolder(View v) {
            super(v);
            ViewMappingUtils.mapView(this, v);
            // Saved so that onBindViewHolder can restore the inflated divider params after this
            // holder used the zero-margin ones.
            mDividerParams = mDivider.getLayoutParams();
        }
    }

    /**
     * Not static, unlike the other holders, because its touch listener calls the adapter's
     * closeAllItems.
     */
    class FriendHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.layout_root)
        SwipeLayout mSwipeLayout;

        @ViewMapping(id = R.id.avatar)
        SimpleDraweeView mAvatar;
        @ViewMapping(id = R.id.name)
        TextView mNameText;
        // 好友的游戏状态
        @ViewMapping(id = R.id.info)
        TextView mInfoText;
        @ViewMapping(id = R.id.operateLeft)
        TextView mOperateLeftText;
        @ViewMapping(id = R.id.operateRight)
        TextView mOperateRightText;
        @ViewMapping(id = R.id.delete)
        ImageView mDeleteImage;

        @ViewMapping(id = R.id.divided_line)
        View mDivider;
        @ViewMapping(id = R.id.divider_layout)
        LinearLayout mDividerLayout;

        // 用于检测手势
        GestureDetectorCompat mGestureDetectorCompat;

        // Layout params of the divider as inflated
        ViewGroup.LayoutParams mDividerParams;

        FriendHolder(View v) {
            super(v);
            ViewMappingUtils.mapView(this, v);
            // Saved for the same restore step that invite rows use in onBindViewHolder.
            mDividerParams = mDivider.getLayoutParams();

            mGestureDetectorCompat = new GestureDetectorCompat(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });


            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only a single tap is reported as handled; it closes all open rows and is
                    // consumed, and other events return false so swiping still works.
                    if (mGestureDetectorCompat.onTouchEvent(motionEvent)) {
                        closeAllItems();
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Holder for a sticky section header. Only the title TextView is mapped, and its left drawable
     * is set for each section at bind time.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.name)
        TextView mTextView;

        /**
         * Default constructor.
         *
         * @param itemView The containing {@link View} for this {@link RecyclerView.ViewHolder}
         */
        HeadHolder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
        }
    }

    // 接口用于好友模块相关操作点击事件, 参数为item位置
    public interface OnFriendInviteMixClickListener {

        void onInviteAgreeClick(int pos);

        void onInviteIgnoreClick(int pos);

        void onFriendDelete(int pos);

        void onChatClick(int pos);
    }
}
