/*
 * Base for fragments that show a web page with their own navigation bar and progress bar.
 * onInitView inflates the layout and fills the @InjectView fields through ViewBinder. It then
 * wires the WebView and the control buttons before handing off to the subclass hook
 * onInitViewDataAndAction. The inner view client toggles the refresh icon and the progress bar
 * around each load, and resyncs back/forward enablement when a page finishes. The chrome client
 * feeds load progress to the progress bar. Each client acts only once it is set on mWebView, which
 * this class does not do itself.
 */
package com.evdavan.sdk.ui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evdavan.sdk.annotation.InjectView;
import com.evdavan.sdk.bean.WebViewUrl;
import com.evdavan.sdk.ui.view.WebViewControlLayout;
import com.evdavan.sdk.util.LogUtil;
import com.evdavan.sdk.util.ViewBinder;

public abstract class BaseWebViewCertainFragment extends BaseFragment2 {

    public static final String TAG = "BaseWebViewCertainFragment";

    /**
     * Filled by ViewBinder.bindViews from the view ids named here; null until onInitView runs.
     */
    @InjectView(name = "lib_webview", type = "id")
    public WebView mWebView;
    @InjectView(name = "lib_webview_control", type = "id")
    protected WebViewControlLayout mControlLayout;
    @InjectView(name = "lib_webview_progressbar", type = "id")
    protected ProgressBar mProgressBar;

    public WebViewUrl mWebViewUrl;

    @Override
    protected View onInitView(View rootView) {
        // Inflated with a null parent, so the root view's layout_ attributes are not applied.
        View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_webview"), null);
        // Binding must come before initViewDataAndAction, which dereferences mWebView and
        // mControlLayout.
        ViewBinder.bindViews(this, view);
        initViewDataAndAction();
        return view;
    }

    private void initViewDataAndAction() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus(View.FOCUS_DOWN);
        // Returning false leaves the touch to the WebView; requesting focus on press and release
        // lets it take key input, for example in a text field on the page.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        mControlLayout.setGoBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        mControlLayout.setGoForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        mControlLayout.setStopListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.stopLoading();
            }
        });
        mControlLayout.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        // Delete closes the fragment through its own goBack, not through the page history.
        mControlLayout.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Sets the initial back/forward state; with a fresh WebView there is no history, so both
        // start disabled.
        setWebViewControlLayout();
        onInitViewDataAndAction();
    }

    @Override
    public void onBackPressed() {
        // Walks back through page history first; the back key reaches the fragment only when the
        // WebView cannot go back.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected abstract void onInitViewDataAndAction();

    protected void setWebViewControlLayout() {
        if (mWebView.canGoBack()) {
            mControlLayout.setGoBackEnableState(true);
        } else {
            mControlLayout.setGoBackEnableState(false);
        }
        if (mWebView.canGoForward()) {
            mControlLayout.setGoForwardEnableState(true);
        } else {
            mControlLayout.setGoForwardEnableState(false);
        }
    }

    public abstract class MyBaseWebViewClient extends BaseWebViewClient {

        protected MyBaseWebViewClient() {
            super(BaseWebViewCertainFragment.this.mContext);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.debug(TAG, "onPageFinished: " + url);
            if (mControlLayout != null) {
                mControlLayout.setRefreshImageViewState(false);
                mProgressBar.setVisibility(View.GONE);
            }
            // History may have changed, so back/forward enablement is recomputed after every
            // finished load.
            setWebViewControlLayout();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.debug(TAG, "onPageStarted: " + url);
            if (mControlLayout != null) {
                mControlLayout.setRefreshImageViewState(true);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    public class MyBaseWebChromeClient extends WebChromeClient {

        public MyBaseWebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress is the WebView's 0 to 100 load figure.
            mProgressBar.setProgress(newProgress);
        }

    }

    private static final int REFLECT_LAYER = 2;

}
