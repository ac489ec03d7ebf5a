/*
 * Runs a forum request as an AsyncTask and turns its ForumBaseResult into user feedback.
 * onPreExecute cancels the task when the network is down; otherwise it may show a cancelable
 * progress dialog. A subclass's doInBackground produces the result, and onPostExecute hands it to
 * handleResponse. handleResponse closes the dialog and maps the result code to a toast, a logout,
 * or the onSuccess and onError hooks that subclasses override.
 */
package com.evdavan.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.api.ErrorMessages;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.util.DialogUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;

public abstract class ForumTask extends AsyncTask {

	public static final String TAG = ForumTask.class.getSimpleName();

	protected void onError(ForumBaseResult result){

	}

	protected void onSuccess(ForumBaseResult result){

	}

	// 用户点击进度框取消任务时调用
	protected void onUserCancel() {
		// NOP
	}

	protected void showGenericError(){
		ToastUtil.show(context, "发生错误，请检查网络，或重新启动游戏！");
	}

	/**
	 * With a null context nothing is shown and no hook runs. A null result gets only the generic
	 * toast and never reaches onError.
	 */
	protected void handleResponse(ForumBaseResult result) {
		if (context == null) {
			// NOP
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == null) {
				showGenericError();
			} else {
				// Code 0 calls only onSuccess. Codes 124 and 10004 log out without calling
				// onError. Codes 10001, 10002 and 10005 show the ErrorMessages text when it is
				// non-empty. Code -1 and every other code break out of the switch to the shared
				// onError call.
				switch (result.getCode()) {
				case 0:
					Logger.debug(TAG,"ForumHttpResponseCode.SUCCESS");
					onSuccess(result);
					return;
				case -1:
					Logger.debug(TAG,"ForumHttpResponseCode.FAIL");

					ToastUtil.show(context, "网络连接失败，请稍后再试！");
					break;
				case 124:
				case 10004:
					Logger.debug(TAG,"ForumHttpResponseCode.TOKEN_ERROR");
					if (CorePlatform.getInstance().getAccount(context) != null) {
						ToastUtil.show(context,"本次登录失效，请重新登录！");
					}

					CorePlatform.getInstance().logout(context);
					return;
				case 10001:
				case 10002:
				case 10005:{
					String errorMessage = ErrorMessages.getMessage(result.getCode());
					if (!TextUtils.isEmpty(errorMessage)) {
						ToastUtil.show(context,errorMessage);
					}
					onError(result);
					return;
				}
				default:
					Logger.debug(TAG,"ForumHttpResponseCode.default");
					// The server's own message is shown only while an account is logged in.
					if (CorePlatform.getInstance().getAccount(context) != null && result != null
							&& !TextUtils.isEmpty(result.getMessage())) {
						ToastUtil.show(context,"" + result.getMessage());
					}
					break;
				}
				onError(result);
			}
		}
	}

	/**
	 * Returns true when no network is available, after calling cancel(true), so onPreExecute skips
	 * the dialog. Returns false when the network is up.
	 */
	protected boolean checkNetwork() {
		boolean cancel = true;
		NetworkUtil util = NetworkUtil.getInstance(context);
		if (!util.isNetworkAvailable()) {
			cancel(true);
		} else {
			cancel = false;
		}
		return cancel;
	}

	private Context context;

	private String message;

	private boolean showDialog;

	private Dialog progressDialog;

	public ForumTask(Context context, String message) {
		this(context, message, true);
	}

	public ForumTask(Context context, String message, boolean showDialog) {
		this.context = context;
		this.message = message;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		if (context == null) {
			cancel(true);
		}

		if (!checkNetwork()) {
			if (showDialog) {
				if (progressDialog == null) {
					progressDialog = DialogUtil.createProgressDialog(this.context, this.message,
							new View.OnClickListener() {
								@Override
								public final void onClick(View v) {
									// A cancelled AsyncTask skips onPostExecute, so handleResponse
									// never runs here and onUserCancel is the only callback.
									progressDialog.dismiss();
									cancel(true);
									onUserCancel();
								}
							});
				}
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// doInBackground must return a ForumBaseResult or null; anything else throws
		// ClassCastException here.
		handleResponse((ForumBaseResult) result);
	}
}
