package com.tortatix.tiger.module.im.adaptar;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多选好友列表（发起群聊、添加成员）：点一行切换选中，并通知监听者
 */
public class MultiSelectFriendAdapter extends RecyclerView.Adapter<MultiSelectFriendAdapter.FriendHolder> {

    private final List<FriendInfoBean> mFriendList;
    private final OnRecyclerViewItemClickListener<FriendInfoBean> mListener;
    private final Set<Long> mSelectedIds = new HashSet<>();

    public MultiSelectFriendAdapter(List<FriendInfoBean> friendList, OnRecyclerViewItemClickListener<FriendInfoBean> listener) {
        mFriendList = friendList;
        mListener = listener;
    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiselect_friend, parent, false);
        return new FriendHolder(view);
    }

    @Override
    public void onBindViewHolder(final FriendHolder holder, int position) {
        final FriendInfoBean friend = mFriendList.get(position);
        holder.avatar.setImageURI(friend.getHeadImg());
        holder.nameText.setText(friend.getNickname());
        holder.selectIcon.setSelected(mSelectedIds.contains(friend.getUserId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelectedIds.remove(friend.getUserId())) {
                    mSelectedIds.add(friend.getUserId());
                }
                holder.selectIcon.setSelected(mSelectedIds.contains(friend.getUserId()));
                if (mListener != null) {
                    mListener.onItemClick(v, friend);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFriendList == null ? 0 : mFriendList.size();
    }

    static class FriendHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;
        ImageView selectIcon;

        FriendHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.name);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
        }
    }
}
