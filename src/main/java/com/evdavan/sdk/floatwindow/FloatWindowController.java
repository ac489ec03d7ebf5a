package com.evdavan.sdk.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.util.ToastUtil;

/**
 * <h1>浮标控制器,负责管理浮标.</h1>
 */
public final class FloatWindowController implements
		AbstractFloatView.FloatViewContainer, AccountManager2.RefreshListener {

	private Context context;
	private AbstractFloatView floatView;

	/**
	 * Registers a refresh listener and a configuration receiver. release must be called to undo
	 * both.
	 */
	public FloatWindowController(Context c) {
		context = c;
		AccountManager2.getInstance().addRefreshListener(this);
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		context.registerReceiver(configReceiver, filter);
	}

	public void release() {
		if (floatView != null) {
			floatView.destroyView();
			floatView = null;
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so release must run only once per controller.
		context.unregisterReceiver(configReceiver);
		AccountManager2.getInstance().removeRefreshListener(this);
	}

	public void show(FloatConfig config) {
		// Does nothing when a view already exists. Types 3, 1 and 2 choose the view; any other
		// value shows a toast and creates nothing.
		if (floatView == null) {
			if (config.getType() == 3){
				floatView = new FloatMenuController(
						context, config.getDirection(),
						config.getRatio(), config.getSnap());
			}else if (config.getType() == 1) {
				floatView = new FloatView(context,
						config.getDirection(), config.getRatio(),
						config.getSnap(), this);
			}else if (config.getType() == 2){
				floatView = new VerticalFloatView(context,
						config.getDirection(), config.getRatio(),
						config.getSnap(), this);
			}else {
				ToastUtil.show(context.getApplicationContext(), "启动浮标参数错误！");
				return;
			}
			// refresh runs before showFloatView so the view starts with the current message flag.
			refresh();
			floatView.showFloatView();
		}
	}

	public BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				if (floatView != null) {
					floatView.updateScreenParams(context);
				}
			}
		}
	};

	@Override
	public void refresh() {
		CorePlatform.getInstance();
		// The flag is true when the user is logged in or when unread messages are stored.
		boolean hasNewMessage = CorePlatform.isLoggedIn(context.getApplicationContext())
				|| PreferenceManager.getInstance().getMessageStore().hasUnreadMessage(context.getApplicationContext());
		if (floatView != null) {
			floatView.setNewMessage(hasNewMessage);
		}
	}
}
