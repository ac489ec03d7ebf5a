package com.tortatix.tiger.module.im.adaptar;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.im.view.GroupChatAvatarView;
import com.tortatix.tiger.util.TimeUtils;

import java.util.List;

/**
 * 会话列表：头像（群聊为多头像）、名称、最后一条消息、时间、未读数；左滑删除
 */
public class ChatListAdapter extends RecyclerSwipeAdapter<ChatListAdapter.ChatHolder> {

    private final List<ChatBean> mChatList;
    private final OnChatListClickListener mListener;

    public ChatListAdapter(List<ChatBean> chatList, OnChatListClickListener listener) {
        mChatList = chatList;
        mListener = listener;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, int position) {
        final ChatBean chatBean = mChatList.get(position);
        if (chatBean.isGroupChat()) {
            holder.avatar.setVisibility(View.GONE);
            holder.groupAvatar.setVisibility(View.VISIBLE);
            String headImgs = chatBean.getToUserHeadImg();
            holder.groupAvatar.setContent(headImgs == null ? new String[]{"", "", "", ""} : padUrls(headImgs.split(",")));
            holder.nameText.setText(chatBean.getSubject());
        } else {
            holder.groupAvatar.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setImageURI(chatBean.getToUserHeadImg());
            holder.nameText.setText(chatBean.getToUserNickname());
        }
        ChatMessageBean lastMessage = chatBean.getLastMsgView();
        if (lastMessage == null) {
            holder.messageText.setText("");
            holder.timeText.setText("");
        } else {
            if (lastMessage.isImageMessage()) {
                holder.messageText.setText(R.string.chat_image_message);
            } else if (lastMessage.isNoticeMessage()) {
                holder.messageText.setText(lastMessage.getNoticeMessage());
            } else {
                holder.messageText.setText(lastMessage.getMessage());
            }
            holder.timeText.setText(TimeUtils.formatFullData(lastMessage.getCreateTimestamp()));
        }
        if (chatBean.getNewCount() > 0) {
            holder.newCountText.setVisibility(View.VISIBLE);
            holder.newCountText.setText(chatBean.getNewCount() > 99 ? "99+" : String.valueOf(chatBean.getNewCount()));
        } else {
            holder.newCountText.setVisibility(View.GONE);
        }
        holder.contentLayout.setSelected(chatBean.isTop());
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChatClick(chatBean);
                }
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close(false);
                mItemManger.closeAllItems();
                if (mListener != null) {
                    mListener.onChatDelete(chatBean);
                }
            }
        });
        holder.swipeLayout.setClickToClose(true);
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * 多头像控件至少需要四个地址（两张、三张各有布局）；一张时补空位
     */
    private static String[] padUrls(String[] urls) {
        if (urls.length == 2 || urls.length == 3 || urls.length >= 4) {
            return urls;
        }
        String[] padded = new String[4];
        for (int i = 0; i < 4; i++) {
            padded[i] = i < urls.length && !TextUtils.isEmpty(urls[i]) ? urls[i] : "";
        }
        return padded;
    }

    @Override
    public int getItemCount() {
        return mChatList == null ? 0 : mChatList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.layout_root;
    }

    public interface OnChatListClickListener {
        void onChatClick(ChatBean chatBean);

        void onChatDelete(ChatBean chatBean);
    }

    static class ChatHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout contentLayout;
        SimpleDraweeView avatar;
        GroupChatAvatarView groupAvatar;
        TextView nameText;
        TextView messageText;
        TextView timeText;
        TextView newCountText;
        TextView deleteText;

        ChatHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.layout_root);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            groupAvatar = (GroupChatAvatarView) itemView.findViewById(R.id.group_avatar);
            nameText = (TextView) itemView.findViewById(R.id.name);
            messageText = (TextView) itemView.findViewById(R.id.message_text);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
            newCountText = (TextView) itemView.findViewById(R.id.new_message_count);
            deleteText = (TextView) itemView.findViewById(R.id.delete);
        }
    }
}
