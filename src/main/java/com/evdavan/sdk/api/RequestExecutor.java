/*
 * Runs SDK network calls off the main thread through a singleton executor and routes their results
 * to listener callbacks. execute checks connectivity, then starts an ExecuteTask, an AsyncTask
 * whose onPreExecute lets the listener veto the call and may show a cancellable loading dialog.
 * doInBackground runs the request object, turning an ApiResult answer into a StandardBaseResult.
 * onPostExecute closes the dialog, dispatches on the result code to success, failure,
 * token-invalid or network-error handling, and then calls onEnd. The listener interfaces and the
 * DefaultCallback adapters define what callers implement.
 */
package com.evdavan.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.util.DialogUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;

/**
 * 请求的执行类
 */
public class RequestExecutor {

    private static final String TAG = RequestExecutor.class.getSimpleName();
    /**
     * Eagerly created single instance; the private constructor keeps it the only one.
     */
    private static final RequestExecutor INSTANCE = new RequestExecutor();
    private RequestExecutor() {
    }

    public static final RequestExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Both context and requestOptions must be non-null or this throws. With no network, only
     * onNoNetwork is called: no task starts, no toast is shown and onEnd is not called.
     */
    public final void execute(Context context, ImageRequest requestOptions, boolean showErrorToast) {

        if (context == null || requestOptions == null) {
            throw new IllegalArgumentException("params is null");
        }

        if (!NetworkUtil.getInstance(context).isNetworkAvailable()) {

            if (requestOptions.getResponse() != null)
                requestOptions.getResponse().onNoNetwork();

        } else {

            final BaseRequestTask task = new ExecuteTask(context, requestOptions, showErrorToast);

            // executeOnExecutor exists only from API 11. Using the shared thread pool there lets
            // requests run side by side instead of queuing on AsyncTask's serial default.
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(BaseRequestTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Empty tag shared by NetworkCallable and NetworkRequest, the two request forms doInBackground
     * knows how to run.
     */
    public interface RequestMarker {
    }

    public interface StatusListener {

        /**
         * 返回true时请求会被取消，它会在onPreExecute中被调用
         */
        boolean onPreIntercept();

        /**
         * 在请求之前被调用
         */
        void onStart();

        /**
         * 网络错误
         */
        void onNetworkError();

        /**
         * 在点击dialog的取消按钮时被回调
         */
        void onStopLoading();

        /**
         * 在请求返回确认后被调用
         * 此时服务端的返回可能是
         * {@link com.evdavan.sdk.api.RequestExecutor#RESULT_ERROR}, {@link com.evdavan.sdk.api.RequestExecutor#RESULT_ERROR_NETWORK_ERROR}
         * {@link com.evdavan.sdk.api.RequestExecutor#RESULT_SUCCESS}, {@link com.evdavan.sdk.api.RequestExecutor#RESULT_ERROR_INVALID_TOKEN}
         */
        void onEnd();

        /**
         * 网络不可用时调用
         */
        void onNoNetwork();

    }

    /**
     * 为{@link com.evdavan.sdk.api.RequestExecutor#RESULT_ERROR_INVALID_TOKEN}返回码做处理
     */
    public interface ResponseListener extends StatusListener {

        /**
         * 成功
         */
        void onSuccess(StandardBaseResult r);

        /**
         * 请求已经在服务端被失败
         */
        void onFail(StandardBaseResult r);

        /**
         * 需要登录返回
         */
        void onTokenInvalid(StandardBaseResult r);

        /**
         * Consulted by showErrorIfNeeded for code 1 and for unlisted codes. Returning false
         * suppresses the error toast but onFail is still called.
         */
        boolean isShowError(StandardBaseResult message);
    }

    /**
     * No-op adapter so callers override only what they need. onPreIntercept returns false, so it
     * never vetoes a request, and isShowError returns true, so error toasts stay enabled.
     */
    public static class DefaultCallback implements ResponseListener {

        @Override
        public boolean onPreIntercept() {
            return false;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(StandardBaseResult r) {
        }

        @Override
        public void onNetworkError() {
        }

        @Override
        public void onStopLoading() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onNoNetwork() {
        }

        @Override
        public void onFail(StandardBaseResult r) {
        }

        @Override
        public void onTokenInvalid(StandardBaseResult r) {
        }

        @Override
        public boolean isShowError(StandardBaseResult message) {
            return true;
        }

    }

    /**
     * A call that answers in the ApiResult form (the float window's and the settings page's
     * calls); the executor treats it like a NetworkRequest.
     */
    public interface NetworkCallable extends RequestMarker {
        com.evdavan.sdk.bean.ApiResult onExecuteEvdavanNetworkInterface();
    }

    /** A DefaultCallback whose success is also handed on as an ApiResult. */
    public static class ResponseCallback extends DefaultCallback {
        @Override
        public void onSuccess(StandardBaseResult r) {
            // Because the argument is an ApiResult, this call binds to the overload below, so
            // subclasses override that one to receive successes.
            onSuccess(com.evdavan.sdk.bean.ApiResult.of(r));
        }

        public void onSuccess(com.evdavan.sdk.bean.ApiResult result) {
        }
    }

    public static class OnResponseCallback extends ResponseCallback {
    }

    public interface NetworkRequest extends RequestMarker {
        /**
         * 执行请求
         */
        StandardBaseResult onExecuteEvdavanNetworkInterface();
    }

    /**
     * Inner, not static, so each task keeps a reference to the executor. It owns the loading
     * dialog for one request; the dialog is created lazily and torn down by dismissDialog.
     */
    public abstract class BaseRequestTask extends AsyncTask<Object, Object, Object> {

        protected Context context;
        private Dialog dialog;
        protected ApiHolder requestOptions;

        public BaseRequestTask(final Context context, ApiHolder requestOptions) {
            this.context = context;
            this.requestOptions = requestOptions;
        }

        /**
         * Dismisses only when the context is an Activity that is not finishing. A non-Activity
         * context just logs, and the dialog stays as it is.
         */
        protected final void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        // Activity isFinishing
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    Log.e(TAG, "---------------Error! Dialog's mContext is not an Activity!----------------------");
                }
            }
        }

        /**
         * Used both for a null result and for code -1. It shows a toast and then notifies the
         * listener.
         */
        protected final void showNetworkError() {
            ToastUtil.showToast(context, "网络连接失败，请稍后再试！");
            if (requestOptions.getResponse() != null) {
                requestOptions.getResponse().onNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

            // The request goes ahead only with a context and either no listener or a listener
            // whose onPreIntercept returns false. onStart runs before the dialog is shown.
            if (context != null
                    && (requestOptions.getResponse() == null || !requestOptions.getResponse().onPreIntercept())) {
                if (requestOptions.getResponse() != null) {
                    requestOptions.getResponse().onStart();
                }
                // An empty or null label means the request runs silently, with no loading dialog.
                if (!TextUtils.isEmpty(requestOptions.getLabel())) {
                    if (dialog == null) {
                        dialog = DialogUtil.createLoadingDialog(context, requestOptions.getLabel(), new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Pressing cancel dismisses the dialog and interrupts the
                                // background work. onStopLoading is then the listener's only
                                // notice, since a cancelled AsyncTask skips onPostExecute and so
                                // never reaches onEnd.
                                dismissDialog();
                                cancel(true);
                                if (requestOptions.getResponse() != null)
                                    requestOptions.getResponse().onStopLoading();
                            }
                        });
                    }
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            } else {
                // A vetoed request, or one with no context, is cancelled before doInBackground.
                // Neither onStart nor onEnd is called.
                cancel(true);
            }
        }

    }
    /**
     * Result codes read by onPostExecute's switch. Any other code is handled like RESULT_ERROR.
     */
    private static final int RESULT_ERROR_INVALID_TOKEN = 10004;
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_ERROR_NETWORK_ERROR = -1;
    private static final int RESULT_ERROR = 1;
    public final class ExecuteTask extends BaseRequestTask {

        /**
         * When false, no server error message is ever toasted, whatever isShowError returns.
         */
        private boolean showErrorToast;

        public ExecuteTask(Context context, ImageRequest requestOptions, boolean showErrorToast) {
            super(context, requestOptions);
            this.showErrorToast = showErrorToast;
        }
        
        private void showErrorIfNeeded(StandardBaseResult result) {
            // A toast needs all of: the flag on, a non-null result with a non-empty message, and
            // no listener or isShowError true. A listener that is not a ResponseListener counts as
            // no listener.
            if ((!(requestOptions.getResponse() instanceof ResponseListener) || ((ResponseListener) requestOptions.getResponse()).isShowError(result)) && result != null && !TextUtils.isEmpty(result.getMessage())
                    && showErrorToast) {
                // Concatenating with an empty string passes the message to the toast as a String.
                ToastUtil.showToast(context, "" + result.getMessage());
            }
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // A missing request yields null, which onPostExecute reports as a network error.
            if (requestOptions.getRequest() != null) {
                if (requestOptions.getRequest() instanceof NetworkCallable) {
                    // The ApiResult's code, message and data are copied into a StandardBaseResult,
                    // so onPostExecute handles both request forms the same way. A null answer
                    // falls through to the network-error path.
                    com.evdavan.sdk.bean.ApiResult answer = ((NetworkCallable) requestOptions.getRequest()).onExecuteEvdavanNetworkInterface();
                    if (answer == null) {
                        return null;
                    }
                    StandardBaseResult result = new StandardBaseResult();
                    result.setCode(answer.getCode());
                    result.setMessage(answer.getMessage());
                    result.setResult(answer.getData());
                    return result;
                }
                // Any request that is not a NetworkCallable must be a NetworkRequest, or this cast
                // throws.
                return ((NetworkRequest) requestOptions.getRequest()).onExecuteEvdavanNetworkInterface();
            } else {
                return null;
            }

        }

        @Override
        protected final void onPostExecute(Object result) {
            // With no context, nothing runs at all, not even dialog dismissal or onEnd.
            if (context == null) {
                return;
            }

            dismissDialog();

            // A null result returns early, so the listener gets onNetworkError but not onEnd.
            if (result == null) {
                showNetworkError();
                return;
            }

            final StandardBaseResult r = (StandardBaseResult) result;

            // For example, code 10004 logs, toasts only if an account is currently held, logs out,
            // and then calls onTokenInvalid. Code 0 goes straight to onSuccess. Code 1 and any
            // unlisted code, such as 500, both toast if allowed and then call onFail.
            switch (r.getCode()) {
            case RESULT_ERROR_NETWORK_ERROR:
            	 Logger.log(TAG, "HttpResponseCode.NETWORK_ERROR");
                 showNetworkError();
                break;
            case RESULT_ERROR_INVALID_TOKEN:
            	 Logger.log(TAG, "HttpResponseCode.INVALID_TOKEN");
                if (CorePlatform.getInstance().getAccount(context) != null) {
                    ToastUtil.showToast(context, "本次登录失效，请重新登录！");
                }
                // Logout happens whether or not an account exists, before the listener is told
                // about the invalid token.
                CorePlatform.getInstance().logout(context);
                if (requestOptions.getResponse() instanceof ResponseListener) {
                    ((ResponseListener) requestOptions.getResponse()).onTokenInvalid(r);
                }
                break;
            case RESULT_SUCCESS:
            	 Logger.log(TAG, "HttpResponseCode.SUCCEED");
                if (requestOptions.getResponse() instanceof ResponseListener) {
                    ((ResponseListener) requestOptions.getResponse()).onSuccess(r);
                }
                break;
            case RESULT_ERROR:
            	 Logger.log(TAG, "HttpResponseCode.FAILED");
                showErrorIfNeeded(r);
                if (requestOptions.getResponse() instanceof ResponseListener) {
                    ((ResponseListener) requestOptions.getResponse()).onFail(r);
                }
                break;
            default:
            	 Logger.log(TAG, "HttpResponseCode.default");
                showErrorIfNeeded(r);
                if (requestOptions.getResponse() instanceof ResponseListener) {
                    ((ResponseListener) requestOptions.getResponse()).onFail(r);
                }
                break;
            }
            // Reached after every switch branch, including code -1, so onEnd follows each success,
            // failure, invalid-token or network-error callback here.
            if (requestOptions.getResponse() != null) {
                requestOptions.getResponse().onEnd();
            }
        }

    }
}
