package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.common.ResourceUtil;

import java.util.List;

/**
 * The messages of a system session: title, time and content of each, newest as the list holds them.
 * The list is shared with the fragment, which fills it and calls notifyDataSetChanged.
 */
public class SystemMessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<SystemMessage> messages;

    public SystemMessageAdapter(Context context, List<SystemMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public SystemMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtil.getResourceId(context, "lib_item_system_message", "layout"), parent, false);
        }
        SystemMessage message = getItem(position);
        ((TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "lib_system_message_title", "id")))
                .setText(message.getTitle());
        ((TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "lib_system_message_time", "id")))
                .setText(DateFormat.format("yyyy-MM-dd kk:mm", message.getTimestamp()));
        ((TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "lib_system_message_content", "id")))
                .setText(message.getContent());
        return convertView;
    }
}
