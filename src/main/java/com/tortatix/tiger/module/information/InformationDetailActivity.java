/*
 * Shows a news article in a Tencent X5 WebView, with a back button, a refresh button and a share
 * panel. The page is loaded in one of two ways. With the PARAM_LOAD_URL extra it loads the URL
 * directly. Otherwise a background GetHtmlTask fetches the HTML and rewrites it: embedded videos
 * become a play button, and each image tag gets an onclick that calls the imageOnClickHelper
 * bridge, which opens a full-image screen. Back on the main thread, the banner and app marker
 * blocks are cut out and the result is loaded against the article URL. onInitView must read the
 * intent before building the top bar and starting the load, because both use the title and URL
 * fields.
 */
package com.tortatix.tiger.module.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.net.HttpConnection;
import com.syvetro.net.HttpRequest;
import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.CustomShareInterfaceUtils;
import com.tortatix.tiger.common.ShareBean;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.common.ui.fullimage.FullImageActivity;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.share.ShareHelper;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.share.bean.Type;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.RotateAnimationHelper;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 资讯详情页
 */
@SuppressLint("JavascriptInterface")
@ViewMapping(id = R.layout.activity_information_detail)
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: getStartIntent writes all of them, while initIntentData and onNewIntent
     * read back only the title, URL and picture keys.
     */
    private static final String KEY_TITLE = "key_title_string";
    private static final String KEY_INFORMATION_URL = "key_information_url";
    @ViewMapping(id = R.id.informationDetailWebView)
    private WebView mWebView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.top_rightBtn)
    private Button mTopRefreshBtn;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    private String titleText;
    private String informationDetailHtmlUrl;
    /**
     * Created first in onInitView; click listeners, the share helpers and the network check all
     * reach the activity through it.
     */
    private WeakReference<InformationDetailActivity> mReference;
    private static final String KEY_INFORMATION_TITLE = "key_information_title";
    private static final String KEY_INFORMATION_DIGEST = "key_information_digest";
    private RotateAnimationHelper rotateAnimationHelper;
    @ViewMapping(id = R.id.top_shareBtn)
    private ImageView shareBtn;
    @ViewMapping(id = R.id.share_page)
    private View mSharePageLayout;
    private String shareTitle;
    private ShareHelper mShareHelper;
    private static final String KEY_INFORMATION_PIC = "key_information_pic";
    /**
     * HTML comment markers in the fetched page; onPostExecute drops everything from each start
     * marker through the end of its matching end marker.
     */
    private final String bannerStartTag = "<!-- evdavanBanner start -->";
    private final String appStartTag = "<!-- evdavanApp start -->";
    private final String bannerEndTag = "<!-- evdavanBanner end -->";
    private final String appEndTag = "<!-- evdavanApp end -->";
    private Calendar mBegin;
    /**
     * 资讯图片的url
     */
    private String info_pic = "";
    /**
     * true 不需要跳页 <br>
     * false 需要跳令一页
     */
    private boolean isOpenPageUrlInCurrentPage = false;
    /**
     * 页面是否已加载完成过
     */
    private boolean mIsFirstOpen;
    /**
     * A single bean is reused; every share click overwrites all four of its fields before the
     * panel is shown.
     */
    private ShareBean mSharebean = new ShareBean();

    /**
     * 显示分享view
     */
    private void showShareView(ShareBean bean) {
        // The bean must be set before toggling so the panel shares the current values.
        mShareHelper.setShareBean(bean);
        mShareHelper.showOrDismiss();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share manager so share SDK callbacks that return through an
        // activity result can complete.
        ShareManager.getInstance(mReference.get()).onActivityResult(requestCode, resultCode, data);
    }

    private void initShare(WeakReference<InformationDetailActivity> mReference) {
        CustomShareInterfaceUtils.initCustomShare(mReference.get(), mLoadingHelper);
        // The panel stays hidden until the share button toggles it through showShareView.
        mShareHelper = new ShareHelper(Type.NEWS, mReference.get(), mSharePageLayout);
        mSharePageLayout.setVisibility(View.GONE);
    }

    /**
     * 方法的总体过程正常流程：<br>
     * 1.初始化基本视图控件<br>
     * 2.调用方法异步加载html页面<br>
     * 3.拼接url，分段得到页面的不同部分<br>
     * 4.加载该部分页面数据<br>
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Must come before the init calls, since initTopBar and initShare call mReference.get().
        mReference = new WeakReference<InformationDetailActivity>(this);
        rotateAnimationHelper = new RotateAnimationHelper(mTopRefreshBtn);
        // 0.初始化开始
        initIntentData(getIntent());
        // Runs after initIntentData because it copies titleText into the title view.
        initTopBar();
        initWebView();
        initShare(mReference);
        // 1.初始化结束
        // 2.加载开始

        loadInformationDetailHtml(mWebView, informationDetailHtmlUrl, rotateAnimationHelper);
        // 2.加载结束
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the title and URL from the new intent; the picture URL is replaced only when
        // the new intent carries a non-empty one, so an earlier picture can remain.
        titleText = intent.getStringExtra(KEY_TITLE);
        informationDetailHtmlUrl = intent.getStringExtra(KEY_INFORMATION_URL);
        if(!TextUtils.isEmpty(intent.getStringExtra(KEY_INFORMATION_PIC))) {
            info_pic = intent.getStringExtra(KEY_INFORMATION_PIC);
        }
        loadInformationDetailHtml(mWebView, informationDetailHtmlUrl, rotateAnimationHelper);
    }

    private void initTopBar() {
        mTopTitleTextView.setText(titleText);
        mTopReturnBtn.setOnClickListener(mReference.get());
        // The refresh button starts hidden, is sized to 30 dp square, and is made visible only
        // when a background fetch fails.
        mTopRefreshBtn.setVisibility(View.GONE);
        int pxfd = LayoutUtils.GetPixelByDIP(mApp, 30);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTopRefreshBtn.getLayoutParams();
        layoutParams.width = pxfd;
        layoutParams.height = pxfd;
        mTopRefreshBtn.setLayoutParams(layoutParams);
        mTopRefreshBtn.setBackgroundResource(R.drawable.refresh_btn_selector);
        mTopRefreshBtn.setOnClickListener(mReference.get());
        // 为分享设置点击事件
        shareBtn.setOnClickListener(mReference.get());
        shareBtn.setVisibility(View.VISIBLE);
    }

    private void initIntentData(Intent intent) {
        // With no intent, a toast is shown and the title and URL fields stay null.
        if(intent == null) {
            ToastManager.getInstance().makeToast(R.string.dataError, true);
            return;
        }
        titleText = intent.getStringExtra(KEY_TITLE);
        informationDetailHtmlUrl = intent.getStringExtra(KEY_INFORMATION_URL);

        if(!TextUtils.isEmpty(intent.getStringExtra(KEY_INFORMATION_PIC))) {
            info_pic = intent.getStringExtra(KEY_INFORMATION_PIC);
        }
    }

    /**
     * JavaScript bridge registered under the name imageOnClickHelper; the onclick attributes added
     * by addJsEventToImageTag call image() with the tag's source URL.
     */
    private class ImageOnClickHelper {

        @JavascriptInterface
        public void image(String imgSrc) {
            try {
                URLDecoder.decode(imgSrc, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The full-image screen gets a one-element list that holds only the clicked image.
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(imgSrc);
            Intent intent = FullImageActivity.newURLIntent(mApp, imgSrc, urls);
            startActivity(intent);
        }
    }

    private void initWebView() {
        ViewUtils.formatWebView(mWebView);
        // This name must match the object name written into the onclick text in
        // addJsEventToImageTag.
        mWebView.addJavascriptInterface(new ImageOnClickHelper(), "imageOnClickHelper");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Intercepts only non-empty URLs other than about:blank, and only while the flag
                // is false. With PARAM_LOAD_URL set, the link loads in this WebView; otherwise it
                // opens in WebViewActivity. Returning true stops the WebView from loading the link
                // itself.
                if(!isOpenPageUrlInCurrentPage && !TextUtils.isEmpty(url) && !TextUtils.equals(url, "about:blank")) {
                    try {
                        if (getIntent().getBooleanExtra("PARAM_LOAD_URL", false)) {
                            // 如果传入的参数时url就直接加载当前url
                            mWebView.loadUrl(url);
                        } else {
                            WebViewActivity.startActivity(InformationDetailActivity.this, url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If starting the new screen throws, false lets the WebView load the link
                        // itself.
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled rather than continued.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                ToastManager.getInstance().makeToast(R.string.pageLoadFailed, true);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                mBegin = Calendar.getInstance();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh spinner for direct loads and for data loaded through
                // loadDataWithBaseURL alike.
                finishAnimation();
                mIsFirstOpen = true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // shareTitle stays null until the page reports a title. Sharing then falls back to
                // the intent title.
                shareTitle = title;
            }
        });
    }

    /**
     * Shared entry point for the first load, onNewIntent and the refresh button; it starts the
     * spinner before loading.
     */
    private void loadInformationDetailHtml(final WebView webView,  String informationDetailHtmlUrl, RotateAnimationHelper rotateAnimationHelper) {
        // 加载页面
        startAnimation();
        loadHtmlPage(informationDetailHtmlUrl);
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        if (rotateAnimationHelper != null) {
            rotateAnimationHelper.startAnimation();
        }
    }

    /**
     * 结束动画
     */
    private void finishAnimation() {
        if (rotateAnimationHelper != null) {
            rotateAnimationHelper.stopAnimation();
        }
    }

    @Override
    public void onClick(View v) {

        // 根据不同点击事件做不同响应处理.

        switch (v.getId()) {
            // The back button closes the activity.
            case R.id.top_return:// 返回
                mReference.get().finish();
                break;
            /**
             * 刷新按钮
             */
            case R.id.top_rightBtn:
                refreshBtnOnClick(v);
                break;
            case R.id.top_shareBtn: {
                // The title comes from getShareTitle, the image is empty when no picture URL was
                // given, and the link is the article URL.
                String shareTitle = getShareTitle();
                String content = getShareContent();
                String imgPath = TextUtils.isEmpty(info_pic) ? "" : (info_pic);
                String shareUrl = informationDetailHtmlUrl;
                mSharebean.setTitle(shareTitle);
                mSharebean.setContent(content);
                mSharebean.setImgPath(imgPath);
                mSharebean.setUrl(shareUrl);
                showShareView(mSharebean);
            }
            break;

            default:
                break;
        }
    }

    public String getShareContent() {
        // The first %s takes the share title and the second the article URL. With title X and URL
        // u, the text ends with the quoted X, then the call to look, then ":u".
        String contentFormat = "我在#老虎游戏APP#看到了最新的资讯，“%s”！O(∩_∩)O哈哈！小伙伴们赶快来围观吧！点这里点这里:%s";
        return String.format(contentFormat, getShareTitle(), informationDetailHtmlUrl);
    }

    /** The page's title once it has reported one, else the title the screen was opened with. */
    private String getShareTitle() {
        return shareTitle != null ? shareTitle : (titleText != null ? titleText : "");
    }

    private void refreshBtnOnClick(View v) {
        loadInformationDetailHtml(mWebView, informationDetailHtmlUrl, rotateAnimationHelper);
    }

    private void loadHtmlPage(String informationDetailHtmlUrl) {
        // A direct URL needs no rewriting; any other load goes through GetHtmlTask so the HTML can
        // be edited before display.
        if (getIntent().getBooleanExtra("PARAM_LOAD_URL", false)) {
            // 如果传入的参数时url就直接加载当前url
            mWebView.loadUrl(informationDetailHtmlUrl);
        } else {
            AsyncTaskUtils.executeTask(new GetHtmlTask(informationDetailHtmlUrl));
        }
    }

    /**
     * 初始化页面
     */
    private class GetHtmlTask extends PriorityAsyncTask<Void, Void, Boolean> {

        /**
         * urlString is both the fetch address and the base URL for display; htmlString is written
         * in doInBackground and read in onPostExecute.
         */
        private String urlString;
        private String htmlString;

        public GetHtmlTask(String urlShouldLoad) {
            urlString = urlShouldLoad;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            htmlString = getArticleHtml(urlString);
            // A null, empty or whitespace-only body counts as failure, and onPostExecute then
            // shows the refresh button and an error toast.
            if(htmlString == null || "".equals(htmlString.trim())) {
                return false;
            }
            // Videos are replaced before the image tags are edited, so images inside a replaced
            // video block get no onclick.
            htmlString = addJsEvent(htmlString, urlString);
            htmlString = addJsEventToImageTag(htmlString);
            return true;
        }

        /*
         * 页面加载结束
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The spinner is stopped whether the fetch succeeded or failed.
            finishAnimation();
            if(result) {
                // 处理逻辑就是:根据substring的性质(所含终索引不含), 最终肯定留下正常的两段, 再根据这些两端进行真正url的合并.
                String headString = htmlString.substring(0, htmlString
                        .indexOf(bannerStartTag) == -1 ? htmlString.length() : htmlString.indexOf(bannerStartTag));
                // Removes the banner block from its start marker through the end of its end
                // marker. A missing start marker keeps the whole page as the head, and a missing
                // end marker leaves an empty tail. Example: "A<!-- evdavanBanner start -->B<!--
                // evdavanBanner end -->C" becomes "AC".
                String endString = htmlString.substring(htmlString.indexOf(bannerEndTag) == -1 ? htmlString.length() : htmlString.indexOf(bannerEndTag) + bannerEndTag.length(), htmlString.length());
                String pageHtml = headString + endString;

                // Same cut as the banner step, applied to the page with the banner already
                // removed: head before appStartTag plus tail after appEndTag.
                headString = pageHtml.substring(0, pageHtml
                        .indexOf(appStartTag) == -1 ? pageHtml.length() : pageHtml.indexOf(appStartTag));
                endString = pageHtml.substring(pageHtml.indexOf(appEndTag) == -1 ? pageHtml.length() : pageHtml.indexOf(appEndTag) + appEndTag.length(), pageHtml.length());
                pageHtml = headString + endString;
                // With PARAM_INFO_DETAIL set, the original URL is loaded and the rewritten HTML is
                // not used.
                if(getIntent().getBooleanExtra("PARAM_INFO_DETAIL", false)) {
                    mWebView.loadUrl(informationDetailHtmlUrl);
                } else {
                    // The fetched page address is the base URL, so relative links and images in
                    // the rewritten HTML resolve against it.
                    mWebView.loadDataWithBaseURL(urlString, pageHtml, "text/html", "UTF-8", null);
                }
                // On success the share button is shown and refresh is hidden; on failure it is the
                // reverse, and the toast depends on whether the network is reachable.
                shareBtn.setVisibility(View.VISIBLE);
                mTopRefreshBtn.setVisibility(View.INVISIBLE);
            } else {
                shareBtn.setVisibility(View.INVISIBLE);
                mTopRefreshBtn.setVisibility(View.VISIBLE);
                if (!NetworkUtils.getInstance(mReference.get()).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getResources().getString(R.string.net_error_retry_tips), false);
                } else {
                    ToastManager.getInstance().makeToast(getResources().getString(R.string.pageLoadFailed), false);
                }
            }
        }

    }

    /**
     * 加载页面并获取等到字符串
     */
    private String getArticleHtml(String url) {
        // Runs a blocking GET, so it is only called from doInBackground off the main thread.
        HttpConnection httpConnection = new HttpConnection();

        HttpRequest httpRequest = HttpRequest.getRequest(mReference.get(), url, HttpRequest.METHOD_GET);
        return httpConnection.getContent(httpRequest);
    }

    /**
     * 给文章中所有video标签添加上被CLICK点击后跳转的js代码
     */
    private String addJsEvent(String aHtml, String url) {
        // The play button calls window.open on the article URL; the URL is escaped so a quote in
        // it cannot end the single-quoted JavaScript string.
        String playButton = "<input type=\"button\" value=\"点击播放视频\" onClick=\"javaScript:window.open('"+escapeJsString(url.trim())+"');\" ></button>";
        return patternAllVideoTagAndAddButton(aHtml, playButton);
    }

    /**
     * 转义为可放入HTML属性中单引号JS字符串的文本
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/.?=_-~%#+,;@!*()$[]".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 查找所有的视频标签并替换为按钮
     * 支持以下类型:
     * &lt;embed&gt;&lt;/embed&gt;
     * &lt;object&gt;&lt;/object&gt;
     * &lt;video&gt;&lt;/video&gt;
     * @param html 原来的网页
     * @param text 添加的按钮
     */
    private String patternAllVideoTagAndAddButton(String html, String text) {

        // With DOTALL, .+? crosses line breaks, so tags spanning several lines match. It is
        // reluctant: each video is replaced by its own button.
        String regExp = "(<embed.+?</embed>)|(<object.+?</object>)|(<video.+?</video>)";


        // Every match is replaced with the same button text; nested or overlapping video tags are
        // consumed by the first match that covers them.
        Pattern pa = Pattern.compile(regExp, Pattern.DOTALL);
        Matcher ma = pa.matcher(html);

        return ma.replaceAll(text);
    }

    /**
     * 给图片加入相应的JS事件
     */
    private String addJsEventToImageTag(String html) {
        String resultHtml = html;
        // Matches an img tag through its first "/>" or "</img>". The source may be double-quoted,
        // single-quoted or unquoted, and group 1 takes the source up to a quote or whitespace.
        // Example: <img src="a.png"/> gives group 1 = a.png.
        String bigRegExp = "<img .*?src=\"?'?([^'\"\\s]+)'?\"?.*?(/>|</img>)";
        Pattern pa = Pattern.compile(bigRegExp, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher ma = pa.matcher(resultHtml);

        // The matcher scans the original text while replacements go into resultHtml. For the
        // example the tag becomes <img onclick="imageOnClickHelper.image('a.png')" src="a.png"/>.
        // Identical tags are all rewritten on the first match, and later matches of the same text
        // then find nothing left to replace.
        while (ma.find()) {
            String group0 = ma.group(0);
            String group1 = ma.group(1);
            resultHtml = resultHtml.replace(group0, group0.replace("<img ", "<img onclick=\"imageOnClickHelper.image('"+escapeJsString(group1)+"')\" "));
        }
        return resultHtml;
    }

    public static Intent getStartIntent(Context context, String url, String title, String digest, String picUrl, String infoTitle) {
        // Throws for a null context or an empty URL; the title, digest, picture and info title may
        // be null.
        if (context == null || TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("传入参数为null 或者 空字符串！");
        }
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_INFORMATION_URL, url);
        intent.putExtra(KEY_INFORMATION_TITLE, infoTitle);
        intent.putExtra(KEY_INFORMATION_DIGEST, digest);
        intent.putExtra(KEY_INFORMATION_PIC, picUrl);
        return intent;
    }

}
