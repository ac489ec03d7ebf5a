/*
 * Contract through which message rows receive their session, message, scroll state and adapter.
 */
package com.evdavan.sdk.ui.message;

import android.widget.BaseAdapter;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;

public interface MessageItemBinder {
	// 绑定到具体view上
	void bind(Session session, Message msg, boolean scrollIdle, BaseAdapter adapter);

}
