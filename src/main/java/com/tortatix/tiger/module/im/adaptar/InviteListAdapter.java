/*
 * Binds a list of FriendInfoBean entries to invite rows that each show a nickname, a source
 * message, an avatar and an add button. The button's label, background and clickability depend on
 * whether the person is already a friend. Tapping the avatar opens that user's profile activity,
 * and tapping the add button logs an analytics event and then shows an invite dialog. The source
 * value given at construction is passed on to both the profile screen and the dialog. The adapter
 * keeps the caller's list object and rewrites it in place, so the adapter and the caller share its
 * contents.
 */
package com.tortatix.tiger.module.im.adaptar;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class InviteListAdapter extends RecyclerView.Adapter<InviteListAdapter.FriendInviteHolder> {
    /**
     * This is the caller's own list; setData clears and refills this same object, so the caller
     * sees those changes too.
     */
    private final List<FriendInfoBean> mFriendInfoBeanList;
    private Activity mActivity;
    private int mSource;

    public InviteListAdapter(Activity activity, List<FriendInfoBean> friendInfoBeanList, int source) {
        mActivity = activity;
        mFriendInfoBeanList = friendInfoBeanList;
        mSource = source;
    }

    /**
     * A null or empty argument is ignored, so the shown rows cannot be emptied through this
     * method. Any other list replaces the contents and triggers a full redraw.
     */
    public void setData(List<FriendInfoBean> friendInfoBeanList) {
        if (friendInfoBeanList != null && friendInfoBeanList.size() > 0) {
            mFriendInfoBeanList.clear();
            mFriendInfoBeanList.addAll(friendInfoBeanList);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public FriendInviteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View friendHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_contact, null);
        return new FriendInviteHolder(friendHolderView);
    }

    @Override
    public void onBindViewHolder(final FriendInviteHolder holder, int position) {
        // Listeners below capture this bean, so a recycled holder gets fresh listeners for its new
        // position on every bind.
        final FriendInfoBean friendInfoBean = mFriendInfoBeanList.get(position);

        holder.nameText.setText(friendInfoBean.getNickname());
        holder.statusText.setText(friendInfoBean.getSourceMsg());
        holder.avatar.setImageURI(friendInfoBean.getHeadImg());
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsPersonInfoActivity.startActivity(mActivity, Long.toString(friendInfoBean.getUserId()), mSource);
            }
        });
        // For an existing friend the button shows the "added" text on the grey background;
        // otherwise it shows "add" on the accent background.
        holder.operateRightText.setText(friendInfoBean.isFriends() ? R.string.added : R.string.add);
        holder.operateRightText.setBackgroundResource(friendInfoBean.isFriends() ? R.drawable.bg_d0d0d0_corner_13 : R.drawable.bg_fc6144_corner_13);
        holder.operateRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DfgaUtils.uploadEvent(mActivity, "tongxunlu_tianjia");
                CustomDialog.showInviteDialog(mActivity, mSource, Long.toString(friendInfoBean.getUserId()), mSource);
            }
        });
        // This has to come after setOnClickListener, because setting a listener makes an Android
        // View clickable again; for friends this turns the button back off.
        holder.operateRightText.setClickable(!friendInfoBean.isFriends());
    }

    @Override
    public int getItemCount() {
        return mFriendInfoBeanList == null ? 0 : mFriendInfoBeanList.size();
    }

    /**
     * The four fields below are not assigned anywhere else in this class, so they depend on the
     * mapping call in the constructor.
     */
    static class FriendInviteHolder extends RecyclerView.ViewHolder {
        @ViewMapping(id = R.id.avatar)
        private SimpleDraweeView avatar;
        @ViewMapping(id = R.id.name)
        private TextView nameText;
        @ViewMapping(id = R.id.info)
        private TextView statusText;
        @ViewMapping(id = R.id.operateRight)
        private TextView operateRightText;

        FriendInviteHolder(View itemView) {
            super(itemView);
            // Binds each @ViewMapping field to the child of itemView with the matching id before
            // any onBindViewHolder call uses it.
            ViewMappingUtils.mapView(this, itemView);
        }
    }
}
