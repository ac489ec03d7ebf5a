package com.tortatix.tiger.module.im.adaptar;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;

import java.util.List;

/**
 * 聊天设置页的成员网格：每个成员一格（点开个人页），最后一格为“添加成员”
 */
public class ChatMemberListAdapter extends RecyclerView.Adapter<ChatMemberListAdapter.MemberHolder> {

    private final List<ChatMemberBean> mMemberList;
    private final View.OnClickListener mOnAddClickListener;

    public ChatMemberListAdapter(List<ChatMemberBean> memberList, View.OnClickListener onAddClickListener) {
        mMemberList = memberList;
        mOnAddClickListener = onAddClickListener;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_member, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        if (position == (mMemberList == null ? 0 : mMemberList.size())) {
            holder.avatar.setActualImageResource(R.drawable.icon_add_member);
            holder.nameText.setText(R.string.add_member);
            holder.itemView.setOnClickListener(mOnAddClickListener);
            return;
        }
        final ChatMemberBean member = mMemberList.get(position);
        holder.avatar.setImageURI(member.getHeadImg());
        holder.nameText.setText(member.getNickname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(FriendsPersonInfoActivity.getStartIntent(v.getContext(),
                        Long.toString(member.getId())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mMemberList == null ? 0 : mMemberList.size()) + 1;
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;

        MemberHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
