/*
 * Runs a WebView login for one of three account types and returns the outcome to the calling
 * activity as RESULT_OK or RESULT_CANCELED. The static startActivity puts the login type in the
 * intent; onInitView reads it, sets the title, configures the WebView and starts GetLoginUrl in
 * the background. When the fetch succeeds, onPostExecute picks the page template and callback for
 * the type, and getFormatUrl fills in the callback and device info before the page loads. Every
 * navigation then passes through handleUrl, which waits for the result redirect, saves the user
 * from its query string, reports the login and finishes. mLoginType, mMainUrl and mCallbackUrl are
 * the state these steps share.
 */
package com.tortatix.tiger.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.account.bean.LoginUrlBean;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.Cipher;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.UmengUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

@ViewMapping(id = R.layout.activity_login_webview)
public class LoginWebViewActivity extends BaseActivity {

    /**
     * Chooses the window title, which server URL pair is used, how getFormatUrl fills the
     * template, and which analytics event is sent; it travels through the intent as a Serializable
     * extra.
     */
    enum LOGIN_TYPE {
        QQ,
        WEIBO,
        TORTATIX
    }

    /**
     * Intent extra key written by startActivity and read back in initData and onNewIntent.
     */
    private static final String LOGIN_TYPE_2 = "login_type";

    /**
     * Host and path that together mark the redirect page carrying the login result;
     * isLoginResultUrl accepts this host or any subdomain of it.
     */
    private static final String LOGIN_RESULT_HOST = "user.portal.example";
    private static final String LOGIN_RESULT_PATH = "/m/home";

    @ViewMapping(id = R.id.pushWebView)
    private WebView mWebView;
    @ViewMapping(id = R.id.topBar)
    private RelativeLayout mTopBar;
    @ViewMapping(id = R.id.top_return)
    private TextView mBackTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTitleTextView;
    @ViewMapping(id = R.id.loadingbar)
    private ProgressBar mLoadingBar;

    /**
     * Stay null until a fetch succeeds; getFormatUrl reads both, and it only runs after they are
     * set.
     */
    private String mMainUrl;
    private String mCallbackUrl;
    private LOGIN_TYPE mLoginType;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // initData must run first because initTopBar switches on mLoginType; loadData runs last so
        // the WebView is configured before the fetched URL is loaded into it.
        initData();
        initTopBar();
        initWebView();
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A reused instance takes the new login type and fetches a fresh URL pair for it.
            mLoginType = (LOGIN_TYPE) intent.getSerializableExtra(LOGIN_TYPE_2);
        }
        loadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with the back key always reports the login as cancelled.
        setResult(Activity.RESULT_CANCELED);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mLoginType = (LOGIN_TYPE) intent.getSerializableExtra(LOGIN_TYPE_2);
        }
    }

    private void initTopBar() {
        mBackTextView.setOnClickListener(mNoDoubleClickListner);
        mTopBar.setVisibility(View.VISIBLE);

        String title;
        // Any value not listed falls back to the QQ title.
        switch (mLoginType) {
            case QQ:
                title = "QQ登录";
                break;
            case WEIBO:
                title = "新浪微博登录";
                break;
            case TORTATIX:
                title = "完美世界账号登录";
                // For TORTATIX the top bar, including its back button, is hidden. Only the system
                // back key cancels.
                mTopBar.setVisibility(View.GONE);
                break;
            default:
                title = "QQ登录";
                break;
        }
        mTitleTextView.setText(title);
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        // JavaScript is turned on so the server's login pages can run their scripts inside the
        // WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a result URL; after handleUrl has
                // set the result, finish returns it to the caller. Any other URL returns false and
                // loads normally.
                if (handleUrl(url)) {
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; the next load with a lower value shows it again, so it
                // appears for each page.
                if (newProgress == 100) {
                    mLoadingBar.setVisibility(View.GONE);
                    view.requestFocus();
                } else {
                    if (mLoadingBar.getVisibility() == View.GONE) {
                        mLoadingBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved here; the URL goes to whatever app handles ACTION_VIEW
                // for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Each call starts a new fetch; it is called on first setup, from onNewIntent and from the
        // top_rightBtn click.
        AsyncTaskUtils.executeTask(new GetLoginUrl());
    }

    /**
     * 启动
     */
    public static void startActivity(Activity activity, LOGIN_TYPE loginType) {
        // Both arguments are required. The caller receives the outcome in onActivityResult under
        // LoginActivity.REQUEST_CODE_LOGIN_THIRD.
        if (activity == null || loginType == null) {
            throw new IllegalArgumentException();
        }
        Intent intent = new Intent(activity, LoginWebViewActivity.class);
        intent.putExtra(LOGIN_TYPE_2, loginType);
        activity.startActivityForResult(intent, LoginActivity.REQUEST_CODE_LOGIN_THIRD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clients are detached and JavaScript switched off first, so no callback reaches this
        // activity while it is torn down. The view is then removed from its parent before destroy.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        // A null mWebView is how GetLoginUrl.onPostExecute tells that the activity is already
        // destroyed.
        mWebView = null;
    }

    /**
     * A top_return click cancels and closes. A top_rightBtn click fetches the login URL again.
     */
    private NoDoubleClickListener mNoDoubleClickListner = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_return:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                case R.id.top_rightBtn:
                    loadData();
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the login URL pairs with the application context, then loads the page for the
     * current login type on the main thread.
     */
    private class GetLoginUrl extends PriorityAsyncTask<Void, Void, UserResult<LoginUrlBean>> {

        @Override
        protected UserResult<LoginUrlBean> doInBackground(Void... params) {
            Context appContext = getApplicationContext();
            AccountLikeDownloader downloader = new AccountLikeDownloader(appContext);
            return downloader.getThirdUrlInfo();
        }

        @Override
        protected void onPostExecute(UserResult<LoginUrlBean> result) {
            // The fetch can complete after the user has left. A finishing or destroyed activity
            // skips the update.
            if (isFinishing() || mWebView == null) {
                return;
            }

            if (result != null) {
                // The server must report a valid code and return a body. Otherwise its message, or
                // a generic retry text when the message is empty, is shown as a toast. A null
                // result means the network call failed.
                if (result.isHasReturnValidCode() && result.getResult() != null) {
                    LoginUrlBean loginUrl = result.getResult();
                    // Any type not listed uses the QQ pair, matching the title fallback in
                    // initTopBar.
                    switch (mLoginType) {
                        case QQ:
                            mMainUrl = loginUrl.getQqUrl();
                            mCallbackUrl = loginUrl.getQqLoginRedi();
                            break;
                        case WEIBO:
                            mMainUrl = loginUrl.getSinaUrl();
                            mCallbackUrl = loginUrl.getSinaLoginRedi();
                            break;
                        case TORTATIX:
                            mMainUrl = loginUrl.getPwUrl();
                            mCallbackUrl = loginUrl.getPwLoginRedi();
                            break;
                        default:
                            mMainUrl = loginUrl.getQqUrl();
                            mCallbackUrl = loginUrl.getQqLoginRedi();
                            break;
                    }
                    // The page is loaded only after both fields are set for this type.
                    mWebView.loadUrl(getFormatUrl());
                } else {
                    String errorMsg = TextUtils.isEmpty(result.getMsg()) ? "登录失败，请重试" : result.getMsg();
                    ToastManager.getInstance().makeToast(errorMsg, false);
                }
            } else {
                ToastManager.getInstance().makeToast("联网失败，请重试", false);
            }
        }

    }

    /**
     * mMainUrl is a format template from the server. Weibo and Tortatix templates take two %s
     * values: the callback and the device info. The other types take one: the callback with the
     * device info appended as its query string.
     */
    private String getFormatUrl() {
        // Brand and product are Base64-encoded before they go into the comma-separated device
        // string, so their own characters cannot clash with its separators.
        String brand = Cipher.base64Encode(Build.BRAND.getBytes());
        String product = Cipher.base64Encode(Build.PRODUCT.getBytes());
        // The result has seven fields with an empty sixth, e.g.
        // "10021,1,<id>,<product>,<brand>,,<version>".
        String deviceInfo = "10021,1,"
                + DeviceIDUtils.getUniqueId(this) + ","
                + product + ","
                + brand + ",,"
                + DeviceUtils.getVersion(this);
        // WEIBO and TORTATIX templates take the callback and the device info as two separately
        // URL-encoded arguments.
        switch (mLoginType) {
            case WEIBO:
                return String.format(mMainUrl, URLEncoder.encode(mCallbackUrl), URLEncoder.encode(deviceInfo));
            case TORTATIX:
                return String.format(mMainUrl, URLEncoder.encode(mCallbackUrl), URLEncoder.encode(deviceInfo));
            default:
                return String.format(mMainUrl, URLEncoder.encode(mCallbackUrl + "?" + deviceInfo));
        }
    }

    private boolean handleUrl(String url) {
        // 返回登录结果
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only the result redirect is handled; login pages and other navigations return false.
        if (isLoginResultUrl(uri)) {
            String error = uri.getQueryParameter("error");
            String msg = uri.getQueryParameter("msg");

            // An absent or empty error, or "0", counts as success when a userId is present.
            if (!TextUtils.isEmpty(error) && !"0".equals(error)) {
                msg = TextUtils.isEmpty(msg) ? "登录失败，请重试" : URLDecoder.decode(msg);
                ToastManager.getInstance().makeToast(msg, false);
                setResult(Activity.RESULT_CANCELED);
            } else {
                String uId = uri.getQueryParameter("userId");
                // A result without userId is treated as a failed login even when error says
                // success.
                if (TextUtils.isEmpty(uId)) {
                    ToastManager.getInstance().makeToast("登录失败，请重试", false);
                    setResult(Activity.RESULT_CANCELED);
                    return true;
                }
                String username = uri.getQueryParameter("username");
                if (username != null) {
                    username = URLDecoder.decode(username);
                }
                String nickname = uri.getQueryParameter("nickname");
                if (nickname != null) {
                    nickname = URLDecoder.decode(nickname);
                }
                String token = uri.getQueryParameter("token");
                String isActive = uri.getQueryParameter("isActive");

                // Boolean.valueOf gives false when isActive is absent or anything other than
                // "true" in any letter case.
                UserBean userBean = new UserBean(Long.valueOf(uId), username, nickname, token,
                        Boolean.valueOf(isActive));
                // The user is saved before the analytics calls, so the login is kept whatever
                // happens in reporting.
                AccountManager.getInstance().saveLoggedInUserInfo(getApplicationContext(), userBean);

                // SELF is kept only if the login type matches none of the cases.
                UmengUtils.LOGIN_TYPE loginType = UmengUtils.LOGIN_TYPE.SELF;
                switch (mLoginType) {
                    case QQ:
                        loginType = UmengUtils.LOGIN_TYPE.QQ;
                        DfgaUtils.uploadEvent(this, "qqdenglu_chenggong");
                        break;
                    case WEIBO:
                        loginType = UmengUtils.LOGIN_TYPE.WEIBO;
                        DfgaUtils.uploadEvent(this, "xinlangweibodenglu_chenggong");
                        break;
                    case TORTATIX:
                        loginType = UmengUtils.LOGIN_TYPE.TORTATIX;
                        DfgaUtils.uploadEvent(this, "wanmeishijiedenglu_chenggong");
                        break;
                    default:
                        break;
                }
                UmengUtils.onProfileSignIn(loginType, userBean.getUserId());

                ToastManager.getInstance().makeToast("登录成功，欢迎\"" + nickname + "\"", false);
                setResult(Activity.RESULT_OK);
            }
            // Every result URL returns true, success or failure, so the caller finishes the
            // activity after the result is set.
            return true;
        }
        return false;
    }

    private boolean isLoginResultUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        // A URL with no host or path cannot be a result page.
        if (host == null || path == null) {
            return false;
        }
        // A null scheme fails both comparisons and is rejected, as is any scheme other than http
        // or https.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // The leading dot in the suffix check matters: "m.user.portal.example" matches, but
        // "xuser.portal.example" does not. The path must then begin with LOGIN_RESULT_PATH, e.g.
        // "/m/home" or "/m/home/done".
        boolean hostMatches = host.equals(LOGIN_RESULT_HOST) || host.endsWith("." + LOGIN_RESULT_HOST);
        return hostMatches && path.startsWith(LOGIN_RESULT_PATH);
    }

}
