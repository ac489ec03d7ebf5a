/*
 * Binds an incoming message row and sets its tips view to mark messages past the session's stored
 * read id.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.manager.PreferenceManager;

public final class UnreadMessageItem extends OtherToMeMessageView {

	private boolean checkReadStatus;
	
	public UnreadMessageItem(Context context, boolean checkReadStatus) {
		super(context);
		this.checkReadStatus = checkReadStatus;
	}

	@Override
	public final void bind(Session session, Message m, boolean scrollIdle, BaseAdapter adapter) {
		super.bind(session, m, scrollIdle, adapter);
		contentText.setText(m.getContent());
		// With read tracking off, the tip is hidden for every message.
		if (!checkReadStatus) {
			tipsView.setVisibility(View.INVISIBLE);
		} else {
			PreferenceManager.getInstance().getMessageStore();
			long lastTime = PreferenceManager.getInstance().getMessageStore().getCurrentId(context, m.getSessionId());
			// The stored id works as a read mark: with 120 stored, message 118 hides the tip and
			// 125 shows it. A stored 0 means no mark, so every message shows the tip.
			if (lastTime != 0 && m.getMessageId() <= lastTime) {
				tipsView.setVisibility(View.INVISIBLE);
			} else {
				tipsView.setVisibility(View.VISIBLE);
			}
		}
	}
}
