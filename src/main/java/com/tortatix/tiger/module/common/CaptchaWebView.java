/*
 * Shows a captcha page from the app's assets inside a hidden, transparent WebView and bridges that
 * page to Java. show starts a background fetch of an app id and a ticket from one of two servers.
 * Once the fetch has finished and the page has called ready, initCaptcha passes both values to the
 * page's init function. The page then calls back through the "android" object: onInit clicks and
 * hides the progress view, success hands the ticket and code to the listener, and onClose hides
 * the view and reports a cancel unless success came first.
 */
package com.tortatix.tiger.module.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ui.LoadingMarkorView;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.shop.detail.bean.CaptchaParamsInfo;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

public class CaptchaWebView extends WebView {
    private OnSuccessListener mOnSuccessListener;
    /** 是否正在加载数据*/
    private boolean isLoading;
    /**
     * Set once the page calls ready and never cleared, so any later fetch can init the page as
     * soon as it finishes.
     */
    private boolean hasReady;
    /**
     * Cleared by each fetch task's constructor and set by success, so onClose reports a cancel
     * only for an attempt that did not succeed.
     */
    private boolean hasSuccess;

    public CaptchaWebView(Context context) {
        super(context);
        init();
    }

    public CaptchaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CaptchaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVisibility(View.GONE);
        // JavaScript must be enabled for the page to reach the bridge methods exposed under the
        // name android.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JSObject(), "android");
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.TRANSPARENT);
        // The page loads once per view, and its ready call may arrive before or after the first
        // fetch finishes.
        loadUrl("file:///android_asset/captchas/captchas.html");
        setClickable(true);
    }

    /**
     * 显示验证码，初始化
     */
    public void show(TYPE type) {
        //已经正在加载了
        if (isLoading) {
            return;
        }

        // GAME fetches through GameDownloader; SHOP and any other value fall through to
        // ShopDownloader.
        switch (type) {
            case GAME:
                // The task's constructor runs here on the calling thread, so isLoading, visibility
                // and the progress view all change before the fetch starts.
                AsyncTaskUtils.executeTask(new GetAppServerCaptcha());
                break;
            case SHOP:
            default:
                AsyncTaskUtils.executeTask(new GetShopCaptcha());
                break;
        }
    }

    /**
     * 隐藏验证码
     */
    public void hide() {
        //已经正在加载了
        if (isLoading) {
            // A hide during a fetch is dropped. The fetch's failure path hides the view itself,
            // while its success path leaves it shown.
            return;
        }
        setVisibility(View.GONE);
    }

    /**
     * Both are set from a fetch result and cleared when a new fetch starts. Both are passed to the
     * page, and mCapTicket is also returned together with the success code.
     */
    private String mAppId;
    private String mCapTicket;

    private void initCaptcha() {
        // Called both from ready and from a finished fetch, but it acts only once the page is
        // ready, so whichever of the two comes last performs the init.
        if (!hasReady) {
            return;
        }
        // The values are placed inside single quotes in a JavaScript call; for example, id abc
        // with ticket t1 gives javascript:init('abc','t1').
        loadUrl("javascript:init('" + mAppId + "','" + mCapTicket + "')");
    }

    private class JSObject {

        @JavascriptInterface
        public void ready() {
            // Bridge methods are called off the UI thread, so each one posts its work to the view
            // before touching fields or the view.
            post(new Runnable() {
                @Override
                public void run() {
                    hasReady = true;
                    // An empty app id means no fetch has delivered values yet; in that case the
                    // fetch's onPostExecute calls initCaptcha instead.
                    if (!TextUtils.isEmpty(mAppId)) {
                        initCaptcha();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onInit() {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:click()");
                    dismissProgressDialog();
                }
            });
        }

        @JavascriptInterface
        public void onClose() {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    // A close that follows a success is not reported as a cancel.
                    if (mOnSuccessListener != null && !hasSuccess) {
                        mOnSuccessListener.onCancel();
                    }
                }
            });
        }

        @JavascriptInterface
        public void success(final String secCode) {
            post(new Runnable() {
                @Override
                public void run() {
                    hasSuccess = true;
                    if (mOnSuccessListener != null) {
                        // The listener receives the ticket from the fetch together with the code
                        // from the page.
                        mOnSuccessListener.onSuccess(mCapTicket, secCode);
                    }
                }
            });
        }
    }

    private class GetShopCaptcha extends PriorityAsyncTask<Void, Void, Result<CaptchaParamsInfo>> {
        /**
         * Resets state for a new attempt: it marks loading, clears the success flag and the old
         * values, and shows the view with a non-cancelable progress view.
         */
        private GetShopCaptcha() {
            isLoading = true;
            hasSuccess = false;
            setVisibility(View.VISIBLE);
            showProgressDialog("加载中...", false);
            mAppId = null;
            mCapTicket = null;
        }

        @Override
        protected Result<CaptchaParamsInfo> doInBackground(Void... voids) {
            return ShopDownloader.getInstance(getContext()).getCaptchaParams();
        }

        @Override
        protected void onPostExecute(Result<CaptchaParamsInfo> result) {
            super.onPostExecute(result);
            // A missing result or body undoes the setup and reports a cancel. Otherwise the values
            // are stored and handed to the page if it is ready.
            if (result == null || result.getResult() == null) {
                ToastManager.getInstance().makeToast(R.string.get_captcha_fail, true);
                dismissProgressDialog();
                setVisibility(View.GONE);
                if (mOnSuccessListener != null) {
                    mOnSuccessListener.onCancel();
                }
            } else {
                mAppId = result.getResult().getAppId();
                mCapTicket = result.getResult().getCapTicket();
                initCaptcha();
            }
            // Cleared on both paths, so show and hide respond again after any outcome.
            isLoading = false;
        }

    }

    /**
     * Follows the same flow as GetShopCaptcha, but fetches through a new GameDownloader and reads
     * a different bean whose getters use underscores.
     */
    private class GetAppServerCaptcha extends PriorityAsyncTask<Void, Void, Result<com.tortatix.tiger.module.home.bean.CaptchaParamsInfo>> {
        private GetAppServerCaptcha() {
            isLoading = true;
            hasSuccess = false;
            setVisibility(View.VISIBLE);
            showProgressDialog("加载中...", false);
            mAppId = null;
            mCapTicket = null;
        }

        @Override
        protected Result<com.tortatix.tiger.module.home.bean.CaptchaParamsInfo> doInBackground(Void... voids) {
            return new GameDownloader(getContext()).getCaptchaParams();
        }

        @Override
        protected void onPostExecute(Result<com.tortatix.tiger.module.home.bean.CaptchaParamsInfo> result) {
            super.onPostExecute(result);
            if (result == null || result.getResult() == null) {
                ToastManager.getInstance().makeToast(R.string.get_captcha_fail, true);
                dismissProgressDialog();
                setVisibility(View.GONE);
                if (mOnSuccessListener != null) {
                    mOnSuccessListener.onCancel();
                }
            } else {
                mAppId = result.getResult().getApp_id();
                mCapTicket = result.getResult().getCap_ticket();
                initCaptcha();
            }
            isLoading = false;
        }

    }

    public void setOnSucessListener(OnSuccessListener onSucessListener) {
        this.mOnSuccessListener = onSucessListener;
    }

    public interface OnSuccessListener {
        void onSuccess(String capTicket, String secCode);

        void onCancel();
    }

    private LoadingMarkorView mMarkorView;

    /**
     * cancelable true calls the three-argument onShow with false, and cancelable false calls the
     * two-argument form.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        initLoadingMarkorView();

        if (cancelable) {
            mMarkorView.onShow(getContext(), message, false);
        } else {
            mMarkorView.onShow(getContext(), message);
        }
    }

    public void dismissProgressDialog() {
        if (mMarkorView != null) {
            mMarkorView.onPause();
        }
    }

    private void initLoadingMarkorView() {
        // The shared instance is fetched lazily, so a dismiss before any show does nothing.
        if (mMarkorView == null) {
            mMarkorView = LoadingMarkorView.getInstance();
        }
    }

    public enum TYPE {
        GAME,
        SHOP
    }
}
