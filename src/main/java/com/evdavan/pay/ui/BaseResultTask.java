/*
 * Runs a background request as an AsyncTask and hands its StandardBaseResult back to overridable
 * hooks on the UI thread. Before the work starts, onPreExecute cancels the task if there is no
 * network. For cancelable tasks it also builds and shows a loading dialog whose stop icon cancels
 * the task. onPostExecute dismisses that dialog and switches on the result code to call onSuccess,
 * onError or onFailed, or to log the user out. Subclasses supply doInBackground, which must return
 * a StandardBaseResult or null.
 */
package com.evdavan.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.PayManager;
import com.evdavan.pay.bean.StandardBaseResult;
import com.evdavan.pay.resource.ResourceUtil;
import com.evdavan.pay.util.AppLogger;
import com.evdavan.pay.util.DensityUtil;
import com.evdavan.pay.util.NetworkUtil;
import com.evdavan.pay.util.ToastUtil;

public abstract class BaseResultTask extends AsyncTask {

	public static final String TAG = BaseResultTask.class.getSimpleName();

	private Context context;
	private Dialog loadingDialog;
	private String message;
	/**
	 * Despite its name, this flag decides whether the loading dialog is shown at all; when it is
	 * false no dialog is built and the user cannot stop the task.
	 */
	private boolean cancelable;

	public BaseResultTask(Context context, String message) {
		this(context, message, true);
	}

	public BaseResultTask(Context context, String message, boolean cancelable) {
		this.context = context;
		this.message = message;
		this.cancelable = cancelable;
	}

	protected void showDefaultError() {
		ToastUtil.show(context, "发生错误，请检查网络，或重新启动游戏！");
	}

	protected void onSuccess(StandardBaseResult<?> result) {
	}

	protected void onError(StandardBaseResult<?> result) {
	}

	/**
	 * Also cancels the task when offline, and a cancelled AsyncTask reports to onCancelled instead
	 * of onPostExecute, so none of the result hooks run.
	 */
	protected boolean isNetworkUnavailable() {
		if (!NetworkUtil.getInstance(context).isConnected()) {
			cancel(true);
			return true;
		}
		return false;
	}

	protected void onCancelClick() {
	}

	/**
	 * The default shows the server's message as a toast and stays silent when the result or its
	 * message is empty.
	 */
	protected void onFailed(StandardBaseResult<?> result) {
		if (result != null && !TextUtils.isEmpty(result.getMessage())) {
			ToastUtil.show(context, "" + result.getMessage());
		}
	}

	public final void start() {
		// From API 11 on, plain execute() runs tasks one at a time on a serial executor, so the
		// thread pool is chosen to let several tasks run in parallel.
		if (Build.VERSION.SDK_INT >= 11) {
			executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

	@Override
	protected void onPostExecute(Object o) {
		StandardBaseResult<?> result = (StandardBaseResult<?>) o;
		if (context != null) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (result == null) {
				// A null result from doInBackground lands here without reaching any hook.
				showDefaultError();
			} else {
				switch (result.getCode()) {
					case 0:
						AppLogger.d(TAG, "HttpResponseCode.SUCCEED");
						onSuccess(result);
						break;

					case -1:
						AppLogger.d(TAG, "HttpResponseCode.NETWORK_ERROR");
						ToastUtil.show(
								context,
								ResourceUtil.getString(context,
										"BaseResultAsyncTask_netword_error"));
						onError(result);
						break;

					// Code 1 and any unlisted code call onFailed first for the message toast and
					// then onError, so a subclass that overrides both gets both calls.
					case 1:
						AppLogger.d(TAG, "HttpResponseCode.FAILED");
						onFailed(result);
						onError(result);
						break;

					// Shows the invalid-token toast only while a user is signed in, then logs out;
					// neither onSuccess nor onError runs for this code.
					case 10004:
						if (PayManager.getInstance(context).getUserInfo() != null) {
							ToastUtil
									.show(context,
											ResourceUtil
													.getString(
															context,
															"BaseResultAsyncTask_invalid_token"));
						}
						PayManager.getInstance(context).logout();
						break;

					default:
						AppLogger.d(TAG, "HttpResponseCode.default");
						onFailed(result);
						onError(result);
						break;
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (context == null) {
			cancel(true);
		}

		// The network check runs for every task and may cancel it; the dialog is built lazily,
		// only for cancelable tasks.
		if (!isNetworkUnavailable() && cancelable) {
			if (loadingDialog == null) {
				View.OnClickListener stopListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadingDialog.dismiss();
						cancel(true);
						onCancelClick();
					}
				};

				View view = LayoutInflater.from(context).inflate(
						ResourceUtil.getId(context, "pay_dialog_loading", "layout"), null);
				view.findViewById(ResourceUtil.getId(context, "stop_icon", "id")).setOnClickListener(stopListener);
				((TextView) view.findViewById(ResourceUtil.getId(context, "message", "id"))).setText(message);
				((ImageView) view.findViewById(ResourceUtil.getId(context, "progress_icon", "id")))
						.startAnimation(AnimationUtils.loadAnimation(context,
								ResourceUtil.getId(context, "pay_loading_animation", "anim")));

				Dialog dialog = new Dialog(context, ResourceUtil.getId(context, "PayLoadingDialog", "style"));
				// Back presses cannot close the dialog, so the stop icon is the user's only way to
				// end the task.
				dialog.setCancelable(false);
				dialog.setContentView(view);

				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.gravity = Gravity.CENTER_HORIZONTAL;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
				// Landscape always gets a 380dp window, while portrait caps it at the screen
				// width; for example, a 1080px-wide screen where 380dp comes to 1140px gets
				// 1080px.
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.width = DensityUtil.dp2px(context, 380);
				} else {
					params.width = Math.min(displayMetrics.widthPixels, DensityUtil.dp2px(context, 380));
				}
				dialog.getWindow().setAttributes(params);

				loadingDialog = dialog;
			}
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

}
