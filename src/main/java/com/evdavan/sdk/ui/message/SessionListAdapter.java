package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Message2;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.SessionInfo;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.view.CustomAsyncImageView;
import com.evdavan.sdk.util.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SessionListAdapter extends BaseAdapter {

    private List<SessionInfo> messages = new ArrayList<SessionInfo>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private boolean imageLoadEnabled = true;
    private Context context;

    public SessionListAdapter(Context context, List<SessionInfo> items) {
        this.context = context;
        replaceItems(items);
    }

    private void replaceItems(List<SessionInfo> items) {
        messages.clear();
        messages.addAll(items);
    }

    public final void setItems(List<SessionInfo> items) {
        replaceItems(items);
        notifyDataSetChanged();
    }

    public final void setImageLoadEnabled(boolean enabled) {
        imageLoadEnabled = enabled;
        if (imageLoadEnabled) {
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "lib_item_session_list", "layout"), null);
            SessionViewHolder viewHolder = new SessionViewHolder();
            ViewInjector.inject(viewHolder, v);
            v.setTag(viewHolder);
        }
        SessionInfo item = messages.get(position);

        SessionViewHolder holder = (SessionViewHolder) v.getTag();
        holder.avatarView.setUrl(item.getToUserHead(), imageLoadEnabled);
        if (item.isSystemSession() || item.isGameSale()) {
            String author = null;
            if (item.isSystemSession()) {
                author = ((SystemSession) item).getSessionTitle();
            } else {
                author = ((Session) item).getToUserName();
            }
            holder.authorText.setText(author);
            holder.authorText.setTextColor(0xffff0000);
            holder.contentText.setTextColor(0xffff0000);
            holder.authorText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            if (item.isGameSale()) {
                holder.authorText.getPaint().setFakeBoldText(true);
                holder.contentText.getPaint().setFakeBoldText(true);
            }
        } else {
            Session session = (Session) item;
            if (session.getSessionType() == 2) {
                holder.authorText.setText(session.getSubject());
            } else {
                holder.authorText.setText(session.getToUserName());
            }
            holder.authorText.setTextColor(Color.parseColor("#242424"));
            holder.contentText.setTextColor(Color.parseColor("#999999"));
            if (session.isTop()) {
                holder.authorText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(ResourceUtil.getIdentifier(context, "lib_background_is_top", "drawable")), null);
            } else {
                holder.authorText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        TextPaint tp = holder.authorText.getPaint();
        if (item.isHasNewMessage()) {
            tp.setFakeBoldText(true);
            holder.newIcon.setVisibility(View.VISIBLE);
        } else {
            tp.setFakeBoldText(false);
            holder.newIcon.setVisibility(View.INVISIBLE);
        }

        Message2 last = item.getLastMessage();
        if (last != null) {
            Date date = new Date();
            date.setTime(last.getTimestamp());
            holder.dateText.setText(dateFormat.format(date));

            if (item.isSystemSession()) {
                SystemMessage sm = (SystemMessage) last;
                holder.contentText.setText(sm.getTitle());
            } else {
                Message m = (Message)last;
                switch (m.getType()) {
                    case 2:
                        holder.contentText.setText(ResourceUtil.getString(context, "lib_image"));
                        break;
                    default:
                        holder.contentText.setText(last.getContent());
                        break;
                }
            }
        } else {
            holder.dateText.setText("");
            holder.contentText.setText("暂无对话");
        }
        return v;
    }

    private static final class SessionViewHolder {

        @ViewId(name = "lib_message_head", type = "id")
        private CustomAsyncImageView avatarView;

        @ViewId(name = "lib_message_author", type = "id")
        private TextView authorText;

        @ViewId(name = "lib_message_date", type = "id")
        private TextView dateText;

        @ViewId(name = "lib_message_content", type = "id")
        private TextView contentText;

        @ViewId(name = "lib_message_new", type = "id")
        private ImageView newIcon;
    }
}
