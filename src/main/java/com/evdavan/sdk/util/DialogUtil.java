package com.evdavan.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdavan.sdk.common.ResourceUtil;

public final class DialogUtil {

	/**
	 * A loading dialog (layout lib_dialog_loading) with the message; the view "cancel", when the
	 * layout has it, runs the listener. Not cancelable by the back key.
	 */
	public static Dialog createLoadingDialog(Context context, String message, View.OnClickListener cancelListener) {
		return create(context, message, cancelListener, "LibLoadingDialog");
	}

	public static Dialog createProgressDialog(Context context, String message, View.OnClickListener cancelListener) {
		return create(context, message, cancelListener, "LibLoadingDialogWithoutDim");
	}

	public static Dialog createDialog(Context context, String message, View.OnClickListener cancelListener) {
		return create(context, message, cancelListener, "LibLoadingDialog");
	}

	private static Dialog create(Context context, String message, View.OnClickListener cancelListener, String style) {
		Dialog dialog = new Dialog(context, ResourceUtil.getResId(context, style, "style"));
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "lib_dialog_loading", "layout"), null);
		TextView tip = (TextView) view.findViewById(ResourceUtil.getResId(context, "lib_loading_text_tip", "id"));
		if (tip != null && message != null) {
			tip.setText(message);
		}
		View cancel = view.findViewById(ResourceUtil.getResId(context, "cancel", "id"));
		if (cancel != null && cancelListener != null) {
			cancel.setOnClickListener(cancelListener);
		}
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}
}
