/*
 * Binds message notices to ListView rows, showing the note as the title and a formatted date. The
 * date carries a clock icon, plus a red dot when the notice is unread. The row's view holder is
 * cached under a keyed tag, while the plain tag holds the bound bean. clear() empties the caller's
 * list in place and refreshes the view.
 */
package com.tortatix.tiger.module.person.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.person.bean.MessageNotifiyBean;
import com.tortatix.tiger.util.TimeUtils;

import java.util.List;

public class MessageNotifyAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The caller's list itself is kept, so clear() below also empties the list the caller holds.
     */
    private List<MessageNotifiyBean> posts;

    private LayoutInflater inflater;

    public MessageNotifyAdapter(Context context, LayoutInflater inflater, List<MessageNotifiyBean> posts) {
        this.mContext = context;
        this.inflater = inflater;
        this.posts = posts;
    }


    @Override
    public int getCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public MessageNotifiyBean getItem(int index) {
        return posts == null ? null : posts.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The holder lives under the key R.id.key_viewHolder so that the plain setTag(bean)
        // further down does not overwrite it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_msg_notify_list, null);
            viewHolder = new ViewHolder();
            viewHolder.layout_root = (LinearLayout)convertView.findViewById(R.id.layout_root);

            viewHolder.msgNotifyTitleTextView = (TextView) convertView.findViewById(R.id.msg_notify_Title);
            viewHolder.msgNotifyDateTextView = (TextView) convertView.findViewById(R.id.msg_notify_date);
            convertView.setTag(R.id.key_viewHolder, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.key_viewHolder);
        }

        // Reads the list directly rather than through getItem, so it needs posts to be non-null,
        // which getCount's 0 for a null list ensures.
        MessageNotifiyBean bean = posts.get(position);
        convertView.setTag(bean);




        viewHolder.msgNotifyTitleTextView.setText(bean.getNote());

        // Drawables are loaded again on every bind and sized to their minimum dimensions.
        Drawable imageClock = mContext.getResources().getDrawable(R.drawable.icon_my_message_clock);
        imageClock.setBounds(0, 0, imageClock.getMinimumWidth(), imageClock.getMinimumHeight());

        // Unread notices get the red dot after the date text; read ones get only the clock, which
        // also clears any dot left on a recycled view.
        if (!bean.isReaded()) {
            Drawable imageReddot = mContext.getResources().getDrawable(R.drawable.game_reddot);
            imageReddot.setBounds(0, 0, imageReddot.getMinimumWidth(), imageReddot.getMinimumHeight());
            viewHolder.msgNotifyDateTextView.setCompoundDrawablesWithIntrinsicBounds(imageClock, null, imageReddot, null);
        } else {
            viewHolder.msgNotifyDateTextView.setCompoundDrawablesWithIntrinsicBounds(imageClock, null, null, null);
        }


        // Dateline is in seconds; the long multiplication turns it into the milliseconds the
        // formatter takes.
        viewHolder.msgNotifyDateTextView.setText(TimeUtils.formateDate(bean.getDateline() * 1000L, " yyyy-MM-dd    |    HH:mm:ss"));


        return convertView;
    }

    static class ViewHolder {
        LinearLayout layout_root;
        TextView msgNotifyTitleTextView;
        TextView msgNotifyDateTextView;
    }

    /**
     * Does nothing for a null or already empty list, so a refresh is only triggered when rows
     * really disappear.
     */
    public void clear() {
        if (posts == null) {
            return;
        }
        int size = posts.size();
        if (size > 0) {
            posts.clear();
            notifyDataSetChanged();
        }
    }
}
