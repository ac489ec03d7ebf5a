/*
 * Keeps one app-wide loading dialog through a lazily created singleton. onShow inflates the
 * loading layout into a Dialog, wires the back and menu keys, and shows the dialog unless the
 * context is a finishing Activity. The isShown flag turns repeated calls into no-ops until onPause
 * or onDestroy dismisses the dialog and drops it.
 */
package com.tortatix.tiger.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortatix.tiger.R;

/**
 * LoadingDialog manager view for marker to make progress view.
 */
public class LoadingMarkorView {

	protected String mMessage;

	protected boolean canNotCancel;

	private LoadingMarkorView() {
	}

	protected Dialog mDialog;

	public static synchronized LoadingMarkorView getInstance() {
		if (sInstance == null) {
			sInstance = new LoadingMarkorView();
		}

		return sInstance;
	}

	private static LoadingMarkorView sInstance;

	protected boolean isShown;

	/**
	 * When args[0] is a String it becomes mMessage. Any second argument, whatever its value, sets
	 * canNotCancel, which stays set for later calls until setCancelable changes it. Returns false
	 * on every path.
	 */
	public boolean onShow(final Context context, Object... args) {
		if (isShown) {
			return false;
		}

		if (args != null && args.length > 0) {
			// content
			if (args[0] instanceof String) {
				mMessage = (String) args[0];
			}

			if (args.length >= 2) {
				canNotCancel = true;
			}
		}
		
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.loaderMarkorLoading);
		}

		final View dialogView = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null);
		LinearLayout linearLayout = (LinearLayout) dialogView
				.findViewById(R.id.dialog_view);

		// The dialog never cancels itself, so the back key closes it only through the key listener
		// below, and only while canNotCancel is false.
		mDialog.setCancelable(false);
		mDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && !canNotCancel) {
					onDestroy();
				}
				// Returning true consumes the menu key, so it goes no further while the dialog is
				// showing.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					return true;
				}
				return false;
			}
		});

		if (!isShown) {
			try {
				if (null != mDialog) {
					// No dialog is shown for a finishing Activity. The dialog is dropped so that
					// the next onShow builds a new one.
					if (context instanceof Activity
							&& ((Activity) context).isFinishing()) {
						mDialog = null;
						return false;
					}

					mDialog.show();
					isShown = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public boolean isShown() {
		return isShown;
	}

	public boolean onPause() {
		if (isShown) {
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
				// Dropping the dialog after dismiss means the next onShow creates a new one with
				// that call's context.
				mDialog = null;
			}

			isShown = false;
		}

		return isShown;
	}

	public boolean onDestroy() {
		onPause();
		mDialog = null;
		return false;
	}

	public void setCancelable(boolean cancelable) {
		// canNotCancel is the opposite of the argument, so passing true lets the back key close the
		// dialog.
		this.canNotCancel = !cancelable;
	}
}
