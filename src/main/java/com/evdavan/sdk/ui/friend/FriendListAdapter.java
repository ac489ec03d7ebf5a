/*
 * Shows a mixed contact list in which each entry is either a FriendRequest or a Friend, told apart
 * at runtime, with a different row section shown for each. Pending requests get agree and deny
 * buttons that run AddFriendTask. On success the task records the new state on the shared request
 * object, passes an accepted friend to OnAddListener, and redraws the list so the row shows a
 * status text instead of the buttons. Friend rows get a send button that reports the friend to
 * OnItemClickListener. Scroll idleness is set from outside through setScrollIdle and forwarded to
 * avatar loading.
 */
package com.evdavan.sdk.ui.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.AbsFriend;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.FriendRequest;
import com.evdavan.sdk.bean.FriendRequest.AgreeState;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

public final class FriendListAdapter extends BaseAdapter {
    /**
     * Package-visible so the click listeners and AddFriendTask can reach it.
     */
    Context context;
    
    private List<AbsFriend> contacts;
    
    private OnAddListener listener;
    /**
     * Package-visible. SendMessageClickListener is the only caller here, so it fires only from the
     * send button, not from a row tap.
     */
    OnItemClickListener itemListener;
    
    private boolean scrollIdle = true;
    
    public FriendListAdapter(Context context, List<AbsFriend> contacts) {
        this.context = context;
        this.contacts = contacts;
    }
    
    public void setOnAddListener(OnAddListener listener) {
        this.listener = listener;
    }
    
    public void setOnItemClickListener(OnItemClickListener e) {
        this.itemListener = e;
    }
    
    /**
     * The list's owner calls this, because this adapter does not register for scroll events
     * itself. Switching to idle rebinds all rows.
     */
    public void setScrollIdle(boolean idle) {
        this.scrollIdle = idle;
        if(this.scrollIdle) {
            notifyDataSetChanged();
        }
    }
    
    /**
     * No bounds check is made here; callers stay within getCount.
     */
    private AbsFriend getContact(int position) {
        return contacts.get(position);
    }
    
    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_item_friend_list", "layout"), null);
            vh = new ViewHolder();
            ViewInjector.inject(vh, convertView);
            convertView.setTag(vh);
        }
        
        // The tag is read in both branches, so a freshly inflated row gets the holder that was
        // just stored on it.
        vh = (ViewHolder) convertView.getTag();
        final AbsFriend contact = getContact(position);
        ImageLoader2.getInstance(context).displayHeadImage(vh.avatar, contact.getHeadImg(), scrollIdle); // 加载头像
        vh.nickname.setText(contact.getNickname());
        
        // Only these two subtypes are handled. For any other AbsFriend, only the avatar and
        // nickname are bound.
        if(contact instanceof FriendRequest) {
            FriendRequest fr = (FriendRequest) contact;
            if(fr.isShowMark()) {
                vh.mark.setVisibility(View.VISIBLE);
                vh.mark.setText(ResourceUtil.getString(context, "lib_new_friend"));
            } else {
                vh.mark.setVisibility(View.GONE);
            }
            
            vh.status.setText(fr.getRequestMsg());
            vh.friendLayout.setVisibility(View.GONE);
            vh.newFriendLayout.setVisibility(View.VISIBLE);
            
            // DEFAULT means the request is unanswered and shows the buttons. AGREE or DENY hides
            // them and shows a status; for example, AGREE shows the lib_has_add_friend text.
            if(fr.getAgreeState() != AgreeState.DEFAULT) {
                vh.operateLayout.setVisibility(View.GONE);
                vh.operateStatus.setVisibility(View.VISIBLE);
                
                if(fr.getAgreeState() == AgreeState.AGREE) {
                    vh.operateStatus.setText(ResourceUtil.getString(context, "lib_has_add_friend"));
                } else if (fr.getAgreeState() == AgreeState.DENY) {
                    vh.operateStatus.setText(ResourceUtil.getString(context, "lib_has_deny_friend_request"));
                }
            } else {
                vh.operateLayout.setVisibility(View.VISIBLE);
                vh.operateStatus.setVisibility(View.GONE);
                
                // New listeners are created on each bind, so each one holds the request for this
                // row's current position.
                vh.agreeButton.setOnClickListener(new AgreeClickListener(this, fr));
                vh.denyButton.setOnClickListener(new DenyClickListener(this, fr));
            }
        } else if(contact instanceof Friend) {
            Friend f = (Friend) contact;
            if(f.isShowMark()) {
                vh.mark.setVisibility(View.VISIBLE);
                vh.mark.setText(ResourceUtil.getString(context, "lib_friend"));
            } else {
                vh.mark.setVisibility(View.GONE);
            }
            
            vh.status.setText(f.getStatus());
            vh.newFriendLayout.setVisibility(View.GONE);
            vh.friendLayout.setVisibility(View.VISIBLE);
            
            vh.sendButton.setOnClickListener(new SendMessageClickListener(this, f));
        }
        
        return convertView;
    }
    
    /**
     * An inner class, so it can call the adapter's OnAddListener and notifyDataSetChanged after
     * the server responds.
     */
    final class AddFriendTask extends HttpTask {
        private Context context;
        private boolean agree;
        private FriendRequest request;
        private AddFriendTask(Context context, boolean agree, FriendRequest request) {
            super(context, "正在发送请求，请稍候...");
            this.context = context;
            this.agree = agree;
            this.request = request;
        }

        // Package-visible constructor used by the click listeners
        AddFriendTask(Context context, boolean agree, FriendRequest request, byte ignored) {
            this(context, agree, request);
        }
        
        @SuppressWarnings("unchecked")
        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            // For an agree, the response is read as the new Friend and given to OnAddListener; a
            // deny only marks the request. Both paths change the shared FriendRequest, so
            // notifyDataSetChanged redraws its row with the status text.
            if(agree) {
                Friend f = ((StandardBaseResult<Friend>)result).getResult();
                request.setAgreeState(AgreeState.AGREE);
                if(listener != null) {
                    listener.onAdd(f);
                }
            } else {
                request.setAgreeState(AgreeState.DENY);
            }
            notifyDataSetChanged();
        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            // Sends the current account, the requester's user id and the decision to
            // respondFriendInvite. The response becomes the task's result.
            com.evdavan.sdk.bean.Account userId = CorePlatform.getInstance().getAccount(context);
            ApiClient client = new ApiClient(context);
            return client.respondFriendInvite(userId, request.getUserId(), agree);
        }
    }
    
    public interface OnItemClickListener {
        void onItemClick(Friend friend);
    }
    
    public interface OnAddListener {
        void onAdd(Friend friend);
    }

    private final class ViewHolder {
        @ViewId(name="friend_avatar", type="id")
        private ImageView avatar;
        @ViewId(name="friend_nickname", type="id")
        private TextView nickname;
        @ViewId(name="friend_status", type="id")
        private TextView status;
        
        @ViewId(name="new_friend_layout", type="id")
        private View newFriendLayout;
        @ViewId(name="new_friend_operate_layout", type="id")
        private View operateLayout;
        @ViewId(name="new_friend_operate_status", type="id")
        private TextView operateStatus;
        @ViewId(name="agree_friend_request", type="id")
        private Button agreeButton;
        @ViewId(name="deny_friend_request", type="id")
        private Button denyButton;
        
        @ViewId(name="friend_layout", type="id")
        private View friendLayout;
        @ViewId(name="send_message", type="id")
        private Button sendButton;
        
        @ViewId(name="mark", type="id")
        private TextView mark;
    }
}
