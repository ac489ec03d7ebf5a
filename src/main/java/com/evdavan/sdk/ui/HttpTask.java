/*
 * Runs a StandardBaseResult request as an AsyncTask with the same dialog and network handling as
 * the forum task. startTask picks the executor, onPreExecute checks the network and shows a
 * cancelable progress dialog, and onPostExecute routes the result through handleResponse.
 * handleResponse maps result codes to toasts, logout, and overridable hooks. The retryable flag,
 * fixed at construction, decides whether three server codes reach their recovery hooks or are
 * silently dropped.
 */
package com.evdavan.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.util.DialogUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;

public abstract class HttpTask extends AsyncTask {

	public static final String TAG = HttpTask.class.getSimpleName();

	protected final void dismissDialog(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showGenericError(){
		ToastUtil.show(context, "发生错误，请检查网络，或重新启动游戏！");
	}

	protected void onSuccess2(StandardBaseResult<?> result){}

	// 当账户或者token失效时会调用此方法
	protected void onInvalidToken (){}

	protected void onError(StandardBaseResult<?> result){}

	// 用户点击进度框取消任务时调用
	protected void onUserCancel() {
		// NOP
	}

	protected void showMessage(StandardBaseResult<?> result){
		if (result != null && !TextUtils.isEmpty(result.getMessage())) {
			ToastUtil.show(context,"" + result.getMessage());
		}
	}

	/**
	 * A null context skips everything, including dismissing the dialog. A null result shows only
	 * the generic toast.
	 */
	protected void handleResponse(StandardBaseResult<?> result) {
		if (context == null) {
			// NOP
		} else {
			dismissDialog();
			if (result == null) {
				showGenericError();
			} else {
				switch (result.getCode()) {
				case 0:
					Logger.debug(TAG,"HttpResponseCode.SUCCEED");
					onSuccess2(result);
					break;
				// The order matters: the toast appears only if an account still exists, then
				// logout runs, then onInvalidToken. onError is not called.
				case 10004:
					Logger.debug(TAG,"HttpResponseCode.INVALID_TOKEN");
					if (CorePlatform.getInstance().getAccount(context) != null) {
						ToastUtil.show(context,"本次登录失效，请重新登录！");
					}

					CorePlatform.getInstance().logout(context);

					onInvalidToken();
					break;
				case 1:
					Logger.debug(TAG,"HttpResponseCode.FAILED");

					showMessage(result);
					onError(result);
					break;
				case -1:
					Logger.debug(TAG,"HttpResponseCode.NETWORK_ERROR");

					ToastUtil.show(context, "网络连接失败，请稍后再试！");
					onError(result);
					break;
				case 12002:
					// Codes 12002, 12004 and -9999 call onRetry, onServerTimeout and
					// onUnauthorized only when retryable is true. Otherwise they produce no toast
					// and no onError.
					if (retryable) {
						onRetry();
					}
					break;
				// Calls onError without any toast.
				case 10017:
                    Logger.debug(TAG,"HttpResponseCode.WEIBO_NOT_EXIT_OR_TOKEN_INVALID");
                    onError(result);
                    break;
				case 12004:
					if (retryable) {
						onServerTimeout();
					}
					break;
				case -9999:
					if (retryable) {
						onUnauthorized();
					}
					break;
				// Unlike the token case, the server message is shown whether or not an account
				// exists.
				default:
					Logger.debug(TAG,"HttpResponseCode.default");
					showMessage(result);
					onError(result);
					break;
				}
			}
		}
	}

	protected void onServerTimeout() {
		// NOP
	}

	protected void onUnauthorized() {
		
	}

	protected void onRetry() {
		
	}

	/**
	 * Returns true and cancels the task when the network is unavailable. onPreExecute shows the
	 * dialog only when this returns false.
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

	/**
	 * Only the four-argument constructor can set this to true.
	 */
	private boolean retryable = false;

	public HttpTask(Context context, String message) {
		this(context, message, true);
	}

	public HttpTask(Context context, String message, boolean showDialog) {
		this(context, message, showDialog, false);
	}

	public HttpTask(Context context, String message, boolean showDialog,
			boolean retryable) {
		this.context = context;
		this.message = message;
		this.showDialog = showDialog;
		this.retryable = retryable;
	}

	/**
	 * From Honeycomb on, AsyncTask runs serially by default, so the thread pool executor lets
	 * several tasks run at once. Older versions fall back to plain execute().
	 */
	public final void startTask() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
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
		// The cast requires doInBackground to return a StandardBaseResult or null.
		handleResponse((StandardBaseResult<?>) result);
	}
}
