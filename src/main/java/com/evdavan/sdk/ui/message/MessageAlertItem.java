package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.ResourceUtil;

/**
 * A system line inside a chat (someone joined or left, the subject changed): its text centred.
 */
public final class MessageAlertItem extends LinearLayout implements MessageItemBinder {

	private final TextView infoText;

	public MessageAlertItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_item_message_alert", "layout"), this);
		infoText = (TextView) findViewById(ResourceUtil.getResourceId(context, "lib_message_alert_info", "id"));
	}

	@Override
	public void bind(Session session, Message msg, boolean scrollIdle, BaseAdapter adapter) {
		infoText.setText(msg.getContent());
	}
}
