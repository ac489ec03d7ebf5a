/*
 * Backs a list of candidate friends. Each row shows an avatar, a nickname, an icon chosen by the
 * friend's source type, a source message, and either an add button or a status text. Tapping the
 * add button hands the row's Friend to the registered OnAddFriendListener. Tapping anywhere else
 * on the row logs a "pressAvatar" event and opens FriendDetailActivity for that user. The adapter
 * also listens to scroll state, tells avatar loading whether the list is idle, and redraws every
 * row once scrolling stops.
 */
package com.evdavan.sdk.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;
import java.util.HashMap;

public final class AddFriendAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private Context context;
    private ArrayList<Friend> friends;
    
    private OnAddFriendListener listener;
    
    /**
     * Passed to displayHeadImage on each bind. It starts true, so rows bound before any scrolling
     * are treated as idle.
     */
    private boolean scrollIdle = true;
    
    /**
     * Only the switch to idle triggers a redraw, so rows bound during a fling are bound again with
     * the flag true. Going busy changes nothing until the next bind.
     */
    private void setScrollIdle(boolean scrollIdle) {
        this.scrollIdle = scrollIdle;
        if(this.scrollIdle) {
            notifyDataSetChanged();
        }
    }

    public AddFriendAdapter(Activity activity, ArrayList<Friend> friends) {
        this.friends = friends;
        this.context = activity;
    }
    
    public void setOnAddFriendListener(OnAddFriendListener l) {
        this.listener = l;
    }

    /**
     * Returning false makes the ListView ask isEnabled for each row, which this adapter leaves at
     * the BaseAdapter default.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, so they are
        // only reached when this count is above zero.
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        final Friend friend;
        
        // A new row is inflated only when there is no recycled view. ViewInjector fills the holder
        // fields from their @ViewId names, and the holder is stored as the view's tag so later
        // binds can reuse it.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_item_friend_list_addfriend", "layout"), null);
            vh = new ViewHolder();
            ViewInjector.inject(vh, convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        friend = friends.get(position);
        
        // Clearing the bitmap first keeps a recycled row from showing the previous friend's avatar
        // while the new one loads.
        vh.avatar.setImageBitmap(null);
        ImageLoader2.getInstance(context).displayHeadImage(vh.avatar, friend.getHeadImg(), scrollIdle);
        vh.nickname.setText(friend.getNickname());
        
        // Visibility is reset on every bind because a recycled row may have been hidden by the -1
        // case. For example, source type 3 picks the small mail-list drawable, 4 the blog
        // drawable, and -1 hides the icon.
        vh.phoneIcon.setVisibility(View.VISIBLE);
        if(friend.getSourceType() == 3) {
            vh.phoneIcon.setImageResource(ResourceUtil.getResourceId(context, "lib_mail_list_small", "drawable"));
        } else if(friend.getSourceType() == 4){
            vh.phoneIcon.setImageResource(ResourceUtil.getResourceId(context, "lib_blog_small", "drawable"));
        } else if (friend.getSourceType() == 0) {
            vh.phoneIcon.setImageResource(ResourceUtil.getResourceId(context, "lib_nickname", "drawable"));
        } else if (friend.getSourceType() == 1) {
            vh.phoneIcon.setImageResource(ResourceUtil.getResourceId(context, "lib_mail_list_normal", "drawable"));
        } else if(friend.getSourceType() == -1) {
            vh.phoneIcon.setVisibility(View.GONE);
        }
        
        // A null or empty message writes an empty string, so a recycled row does not keep old
        // text.
        if(!TextUtils.isEmpty(friend.getSourceMsg())) {
            vh.sourceMsg.setText(friend.getSourceMsg());
        } else {
            vh.sourceMsg.setText("");
        }
        
        // When both flags are set, the already-added text wins over the applied text.
        if(friend.isFriends()) {
            vh.addedText.setText(ResourceUtil.getString(context, "lib_addfriend_had_added"));
        } else if(friend.isApplied()) {
            vh.addedText.setText(ResourceUtil.getString(context, "lib_addfriend_appied"));
        }
        
        // Exactly one of the add button and the status text is visible. The button appears only
        // when the friend is neither added nor applied.
        if(friend.isFriends() || friend.isApplied()) {
            vh.addButton.setVisibility(View.GONE);
            vh.addedText.setVisibility(View.VISIBLE);
        } else {
            vh.addButton.setVisibility(View.VISIBLE);
            vh.addedText.setVisibility(View.GONE);
        }
        
        // Listeners are replaced on every bind, so the friend captured here always matches the
        // row's current position.
        vh.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(friend != null && listener != null){
                    listener.onAddFriend(friend);
                }
            }
        });
        
        // The detail screen receives the whole Friend under "friend" and its user id under "uid".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = ResourceUtil.getStatParams(context);
                params.put("loc", "AdapterAddFriendList");
                DfgaPlatform.getInstance().uploadEvent(context, 1, "pressAvatar", params);
                Intent intent = ActivityContainer.createIntent(context, FriendDetailActivity.class);
                intent.putExtra("friend", friend);
                intent.putExtra("uid", friend.getUserId());
                context.startActivity(intent);    
            }
        });
        
        return convertView;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and touch scrolling both count as busy. Any other state leaves the flag as it is.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            setScrollIdle(false);
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            setScrollIdle(true);
            break;
        }
    }

    /**
     * Implemented by the list's owner to act on an add request; the adapter changes no friend
     * state itself.
     */
    public interface OnAddFriendListener {
        void onAddFriend(Friend friend);
    }

    private final class ViewHolder {
        @ViewId(name="head_portrait", type="id")
        private ImageView avatar;
        @ViewId(name="nike_name", type="id")
        private TextView nickname;
        @ViewId(name="phone_icon", type="id")
        private ImageView phoneIcon;
        @ViewId(name="source_msg", type="id")
        private TextView sourceMsg;
        @ViewId(name="add_button", type="id")
        private TextView addButton;
        @ViewId(name="added_text", type="id")
        private TextView addedText;
    }
}
