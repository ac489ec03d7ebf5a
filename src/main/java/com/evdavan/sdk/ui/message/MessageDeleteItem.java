/*
 * Binds an outgoing message row that shows the message text and hands long presses on its content
 * to the list's adapter.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;

public final class MessageDeleteItem extends MeToOtherMessageView {

	public MessageDeleteItem(Context context) {
		super(context);
	}

	@Override
	public final void bind(Session session, final Message message, boolean scrollIdle,
			final BaseAdapter adapter) {
		super.bind(session, message, scrollIdle, adapter);
		contentText.setText(message.getContent());
		contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				((MessageAdapter) adapter).onLongClick(message);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
}
