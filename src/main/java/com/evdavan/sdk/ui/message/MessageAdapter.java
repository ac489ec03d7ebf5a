/*
 * Renders a chat message list. getItemViewType maps each message to a row kind from its type code
 * and from whether the current account sent it. getView creates or reuses the matching row view
 * and passes it the session, message, scroll state and this adapter through
 * MessageItemBinder.bind. Row views call back into onClick, onLongClick and onResend, which
 * forward to the registered MessageActionListener when one is set. As a scroll listener, the
 * adapter tracks whether scrolling has stopped and rebinds the rows when it does.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.ResourceUtil;

import java.util.List;

/**
 * 消息适配器
 * 
 */
public class MessageAdapter extends BaseAdapter implements OnScrollListener {

	/**
	 * Receives row actions forwarded by the adapter; while no listener is set, those actions do
	 * nothing.
	 */
	public interface MessageActionListener {
		void onClick(Message msg);

		void onLongClick(Message msg);

		void onResend(Message msg);
	}

	private Context context;
	private List<Message> messages;
	private Session session;
	/**
	 * Resource ids used as setTag keys, indexed by view type; its length of 7 is also the view
	 * type count, so every returned type value must stay below it.
	 */
	private int[] viewTypeIds;
	/**
	 * Starts true, so rows bound before any scroll event are treated as idle.
	 */
	private boolean scrollIdle = true;
	private MessageActionListener listener;

	private boolean avatarEnabled;

	public MessageAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;

		viewTypeIds = new int[] { ResourceUtil.getResId(context, "lib_message_item_alert", "id"), ResourceUtil.getResId(context, "lib_message_item_me2other_text", "id"),
				ResourceUtil.getResId(context, "lib_message_item_me2other_audio", "id"), ResourceUtil.getResId(context, "lib_message_item_other2me_text", "id"),
				ResourceUtil.getResId(context, "lib_message_item_other2me_audio", "id"), ResourceUtil.getResId(context, "lib_message_item_me2other_image", "id"),
				ResourceUtil.getResId(context, "lib_message_item_other2me_image", "id") };
	}

	private Message getMessage(int position) {
		return messages.get(position);
	}

	/**
	 * Only the switch to idle refreshes the list, so visible rows are rebound with scrollIdle
	 * true; starting a scroll changes the flag without a redraw.
	 */
	private void setScrollIdle(boolean idle) {
		scrollIdle = idle;
		if (scrollIdle) {
			notifyDataSetChanged();
		}
	}

	public final void onLongClick(Message message) {
		if (listener != null) {
			listener.onLongClick(message);
		}
	}

	public final void onClick(Message message) {
		if (listener != null) {
			listener.onClick(message);
		}
	}

	public final void onResend(Message message) {
		if (listener != null) {
			listener.onResend(message);
		}
	}

	public final void setSession(Session session) {
		this.session = session;
	}

	/**
	 * listview的item类型 照顾子类 默认实现此处理
	 */
	@Override
	public int getItemViewType(int position) {
		Message msg = getMessage(position);
		Account account = CorePlatform.getInstance().getAccount(context);

		// With no signed-in account, or for any message not matched below, BaseAdapter's default
		// of 0 is returned, so the row is built by the alert branch.
		if (null == account)
			return super.getItemViewType(position);

		// 先处理系统消息
		if (msg.getType() == 3)
			return 0;

		// Example: a type 0 message whose sender id equals the account's user id gives type 1 (own
		// text); the same message from someone else gives 3.
		if (msg.getSenderId() == account.getUserId()) {
			if (msg.getType() == 0) {
				return 1;
			}
			else if (msg.getType() == 2) {
				return 5;
			}
		} else if (msg.getType() == 0) {
			return 3;
		}
		else if (msg.getType() == 2) {
			return 6;
		}
		return super.getItemViewType(position);
	}

	/**
	 * listview有多少种类型的item，照顾子类 默认实现此处理
	 */
	@Override
	public int getViewTypeCount() {
		return viewTypeIds.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		switch (getItemViewType(position)) {
		case 0:// 系统
			if (view == null) {
				view = new MessageAlertItem(context);
				view.setTag(viewTypeIds[0], view);
			}
			// A row stores itself under its type's key, so a new view and a recycled one both
			// resolve to the same object here.
			view = (View) view.getTag(viewTypeIds[0]);
			break;
		case 1: // 自己对别人文本
			if (view == null) {
				view = new MessageDeleteItem(context);
				view.setTag(viewTypeIds[1], view);
			}
			view = (View) view.getTag(viewTypeIds[1]);
			break;
		case 3:// 别人对自己文本
			if (view == null) {
				view = new UnreadMessageItem(context, avatarEnabled);
				view.setTag(viewTypeIds[3], view);
			}
			view = (View) view.getTag(viewTypeIds[3]);
			break;
		case 5:// 自己对别人图片
			if (view == null) {
				view = new SentImageItemView(context);
				view.setTag(viewTypeIds[5], view);
			}

			view = (View) view.getTag(viewTypeIds[5]);

			break;
		case 6:// 别人对自己图片
			if (view == null) {
				view = new ReceivedImageItemView(context, avatarEnabled);
				view.setTag(viewTypeIds[6], view);
			}
			view = (View) view.getTag(viewTypeIds[6]);
			break;
		}
		// Each row class built above must implement MessageItemBinder, or the cast below throws.
		Message message = getMessage(position);
		((MessageItemBinder) view).bind(session, message, scrollIdle, this);
		return view;
	}

	public void setListener(MessageActionListener listener) {
		this.listener = listener;
	}

	public void setAvatarEnabled(boolean avatarEnabled) {
		this.avatarEnabled = avatarEnabled;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when messages are inserted or removed before a row.
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * listview滚动状态变化时触发，停止滚动时刷新adapter
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			setScrollIdle(true);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case OnScrollListener.SCROLL_STATE_FLING:
			setScrollIdle(false);
			break;
		}

	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}
}
