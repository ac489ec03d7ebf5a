/*
 * Shows one comment and its replies in a WebView, fetching replies a page at a time through
 * MoreReplyTask and letting the user post new replies through ReplyPostView. A refresh (the first
 * load, a pull-down or a retry) resets mPage to 1 and asks for offset "0". The first page is
 * rendered as a whole HTML document, while later pages and newly posted replies are escaped and
 * pushed into the loaded page through JavaScript calls. mReplyCommentListResult carries the down
 * offset from one successful response to the next load-more request, and ReplyWebViewClient reads
 * its last list to decide whether to keep auto-loading.
 */
package com.tortatix.tiger.module.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler2;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.bean.Comment;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.Reply;
import com.tortatix.tiger.module.forum.bean.ReplyCommentList;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.forum.util.CommonWebViewClient;
import com.tortatix.tiger.module.forum.util.HtmlGenerator;
import com.tortatix.tiger.module.forum.util.MyWebChromeClient;
import com.tortatix.tiger.module.forum.view.ReplyPostView;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@ViewMapping(id = R.layout.activity_reply_detail)
@SuppressLint("JavascriptInterface")
public class ReplyDetailActivity extends BaseActivity {
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.forum_comment_webview)
    private WebView mCommentWebView;

    @ViewMapping(id = R.id.ptrFrameLayout)
    private PtrFrameLayout mPtrFrameLayout;

    @ViewMapping(id = R.id.reply_view)
    private ReplyPostView mReplyPostView;

    private Calendar mBegin;

    /**
     * Wraps this activity; its get() supplies the Context for the downloader, the loading helper's
     * inflater and the error tips.
     */
    private WeakReference<ReplyDetailActivity> mReference;

    /**
     * Floor label from the intent, shown as the title unless it is empty or the literal
     * "undefined".
     */
    private String mFloor;

    /**
     * One-based page counter: 1 means the next result replaces the whole document, and anything
     * higher means it is appended. Load-more raises it, and a failed load lowers it again.
     */
    private int mPage;

    private Comment mComment;

    /**
     * Image URL list passed both to the web view client and to HtmlGenerator when page one is
     * built.
     */
    private List<String> mImageUrlList = new ArrayList<>();

    private String mPid;
    private String mCid;
    private int mTid;
    private ForumThread mForumThread;

    /**
     * Holds the most recent successful page and its down offset. A load-more request sends that
     * offset, so a failed request leaves it unchanged and the same range is asked for again.
     */
    private com.tortatix.tiger.common.net.bean.Result<ReplyCommentList> mReplyCommentListResult = new com.tortatix.tiger.common.net.bean.Result<>(new ReplyCommentList());

    private ReplyWebViewClient mReplyWebViewClient;

    private boolean mIsFirstOpen;

    /**
     * Packs the extras that onInitView reads back under the same keys; comment and forumThread
     * come back through getSerializableExtra. pid must be a decimal integer string, because every
     * fetch parses it with Integer.parseInt.
     */
    public static Intent getLaunchIntent(Context from, String floor, int tid, String pid, String cid, Comment comment, ForumThread forumThread) {
        Intent i = new Intent(from, ReplyDetailActivity.class);
        i.putExtra("floor", floor);
        i.putExtra("tid", tid);
        i.putExtra("pid", pid);
        i.putExtra("cid", cid);
        i.putExtra("comment", comment);
        i.putExtra("forum_thread", forumThread);
        return i;
    }

    @Override
    protected void onInitView(final Bundle savedInstanceState) {
        mReference = new WeakReference<>(this);
        if (getIntent() != null) {
            mFloor = getIntent().getStringExtra("floor");
            mPid = getIntent().getStringExtra("pid");
            mCid = getIntent().getStringExtra("cid");
            mTid = getIntent().getIntExtra("tid", 0);
            mComment = (Comment) getIntent().getSerializableExtra("comment");
            mForumThread = (ForumThread) getIntent().getSerializableExtra("forum_thread");
        }
        initView();
        mPage = 1;
        setLoading();
        setWebParams();
        getData();
    }

    private void getData() {
        // A refresh restores both pull directions, undoing a switch to refresh-only made after a
        // 10000 code.
        mPtrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        mPage = 1;
        // Uses the thread's tid rather than the tid extra; isRefresh true makes the task ask for
        // offset "0".
        AsyncTaskUtils.executeTask(new MoreReplyTask(mForumThread.getTid(), Integer.parseInt(mPid), true));
    }

    private void initView() {
        mTopTitleTextView.setText(TextUtils.isEmpty(mFloor) || mFloor.equals("undefined") ? getString(R.string.reply_detail) : mFloor);
        mReplyPostView.setReplyOwner(false);

        mTopReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.initPtrFrameLayout2(this, mPtrFrameLayout, new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is raised before the request so that onPostExecute appends; on failure
                // it is lowered back.
                mPage++;
                AsyncTaskUtils.executeTask(new MoreReplyTask(mForumThread.getTid(), Integer.parseInt(mPid), false));
            }
        });
    }

    private LoadingHelper loadingHelper;

    private void setLoading() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        // The loading overlay sits over the web view until the first response arrives, whatever
        // its outcome; its retry button starts a fresh refresh.
        loadingHelper.onCreateView(LayoutInflater.from(mReference.get()), mCommentWebView);
        loadingHelper.showLoadingView(false);
    }

    @SuppressLint("NewApi")
    private void setWebParams() {
        mCommentWebView.getSettings().setJavaScriptEnabled(true);
        mCommentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mCommentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mReplyWebViewClient = new ReplyWebViewClient(mCommentWebView, mReference.get(), mForumThread, mImageUrlList, mComment, mReplyPostView);
        mCommentWebView.setWebViewClient(mReplyWebViewClient);
        mCommentWebView.setWebChromeClient(new MyWebChromeClient());
        mCommentWebView.getSettings().setLoadWithOverviewMode(true);
        mCommentWebView.getSettings().setUseWideViewPort(true);
        // Exposes the client's ForumJavascriptInterface to page scripts as the global object
        // "android", which needs the JavaScript setting enabled above.
        mCommentWebView.addJavascriptInterface(mReplyWebViewClient.new ForumJavascriptInterface(), "android");
    }

    /**
     * Wraps a newly posted reply in a one-item list so the same item HTML as for a page can be
     * built, then inserts it into the loaded page through replyInsert.
     */
    private void addReplyToHtml(String pid, Reply reply) {
        List<Reply> replyList = new ArrayList<>();
        replyList.add(reply);
        String content = HtmlGenerator.getReplyItemHtml(pid, replyList);
        try {
            content = content.replaceAll("=http://", URLEncoder.encode("=http://", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // escape backslashes first so the content cannot break out of the JS string literal
        content = content.replace("\\", "\\\\").replace("\r", "").replace("\n", "<br />").replace("'", "\\'");
        // With the escaping above, a'b\c becomes a\'b\\c. Escaping quotes first would give
        // a\\'b\\c, whose quote ends the literal. Carriage returns are dropped and newlines become
        // <br /> because a single-quoted JS literal cannot span lines. evaluateJavascript exists
        // from KitKat on; older versions run the same script as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCommentWebView.evaluateJavascript(String.format(Locale.getDefault(), "javascript:replyInsert('%s')", content), null);
        } else {
            mCommentWebView.loadUrl(String.format(Locale.getDefault(), "javascript:replyInsert('%s')", content));
        }
    }

    /**
     * Page 1 replaces the whole document, including the comment header built from comment. Later
     * pages send only item HTML, so the comment argument, which is null on load-more, is not used
     * there.
     */
    private void showMoreReplyInWebView(Comment comment, ReplyCommentList replyList) {
        if (mPage == 1) {
            String html = HtmlGenerator.getMoreReplyHtml(this, comment, replyList, mPid, mImageUrlList);
            // With a null base URL the document loads as about:blank; onPageFinished then scrolls
            // to the cid anchor.
            mCommentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        if (mPage > 1) {
            String html = HtmlGenerator.getReplyItemHtml(mPid, replyList.getList());
            showWebViewNextPage(html);
        }
    }

    /**
     * Uses the same escaping and dispatch as addReplyToHtml, but calls the page function
     * fullReplyAdd with a whole page of reply items.
     */
    private void showWebViewNextPage(String content) {
        try {
            content = content.replaceAll("=http://", URLEncoder.encode("=http://", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // escape backslashes first so the content cannot break out of the JS string literal
        content = content.replace("\\", "\\\\").replace("\r", "").replace("\n", "<br />").replace("'", "\\'");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCommentWebView.evaluateJavascript(String.format(Locale.getDefault(), "javascript:fullReplyAdd('%s')", content), null);
        } else {
            mCommentWebView.loadUrl(String.format(Locale.getDefault(), "javascript:fullReplyAdd('%s')", content));
        }
    }

    /**
     * Fetches one page of replies to the comment pid; onPostExecute applies the result on the UI
     * thread.
     */
    private class MoreReplyTask extends PriorityAsyncTask<Integer, Integer, com.tortatix.tiger.module.shop.util.Result<ReplyCommentList>> {
        private int tid;
        private int pid;
        private boolean isRefresh;

        public MoreReplyTask(int tid, int pid, boolean isRefresh) {
            this.tid = tid;
            this.pid = pid;
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute(Integer... values) {
            super.onPreExecute(values);
        }

        @Override
        protected com.tortatix.tiger.module.shop.util.Result<ReplyCommentList> doInBackground(Integer... params) {
            ForumDownloader downloader = new ForumDownloader(mReference.get());
            // A refresh starts at offset "0"; load-more continues from the offset stored by the
            // last success.
            String downOffset = isRefresh ? "0" : mReplyCommentListResult.getDownOffset();
            return downloader.getReplyCommentList(tid + "", pid + "", downOffset, mCid);
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result<ReplyCommentList> result) {
            super.onPostExecute(result);

            // Ends any pull gesture and removes the loading overlay before looking at the result,
            // so both happen on success and failure alike.
            if (mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
            if (loadingHelper != null) {
                loadingHelper.showContentView();
            }
            if (result.getErrorCode() == com.tortatix.tiger.module.shop.util.Result.OK) {
                // The reply box is re-initialised on every successful page, each time with a
                // listener that inserts a posted reply into the page under mPid.
                mReplyPostView.initData(mComment.getPid(), mForumThread, mComment.getAuthor(), new ReplyPostView.ReplySuccessListener() {
                    @Override
                    public void onAddCommentSuccess(Reply reply) {
                        addReplyToHtml(mPid, reply);
                    }

                    @Override
                    public void onReplySuccess(List<Comment> list) {

                    }
                });
                mReplyCommentListResult.setResult(result.getResult());
                // The offset is stored as text because the next request sends it as a string.
                mReplyCommentListResult.setDownOffset(result.getResult().getOffset() + "");
                // isRefresh and mPage agree here: a refresh set mPage to 1, and a load-more raised
                // it above 1.
                showMoreReplyInWebView(isRefresh ? mComment : null, result.getResult());
            } else {
                // Undoes the load-more increment so the counter matches what is shown; a failed
                // refresh is already at 1.
                if (mPage > 1) {
                    mPage--;
                }
                String msg;
                // Error code 6 logs the account out and asks the user to log in and retry.
                if (result.getErrorCode() == 6) {
                    AccountManager.getInstance().logout(mApp);
                    msg = getString(R.string.reLogin_retry_tips);
                } else {
                    // When the server gives no message, getErrorTips maps the error code to text,
                    // with the cancel_collect_failed string as the fallback argument. Otherwise
                    // the server message is shown as is.
                    msg = StringUtils.isNullOrEmpty(result.getMsg())
                            ? com.tortatix.tiger.common.net.bean.Result.getErrorTips(mReference.get(), result.getErrorCode(),
                            TextUtils.isEmpty(result.getMsg())
                                    ? mReference.get().getString(R.string.cancel_collect_failed)
                                    : result.getMsg())
                            : result.getMsg();
                }
                // A 10000 code switches to refresh-only, which stops both manual load-more and
                // loadNext's auto-loading until the next refresh resets the mode.
                if (result.getCode() == 10000) {
                    mPtrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                }
                ToastManager.getInstance().makeToast(msg, false);
            }
        }
    }

    /**
     * Web view client that continues paging from inside the page and scrolls to the target comment
     * once a document loads.
     */
    class ReplyWebViewClient extends CommonWebViewClient {

        public ReplyWebViewClient(WebView webView, Activity webActivity, ForumThread forumThread, List<String> imageUrlList, Comment comment, ReplyPostView replyPostView) {
            super(webView, webActivity, forumThread, imageUrlList, comment, replyPostView);
        }

        @Override
        protected void loadNext() {
            super.loadNext();
            // Auto-loading is skipped once a 10000 code has set refresh-only mode. For example, a
            // last page of 10 replies triggers another load, and one of 7 does not; with no stored
            // list, the load is tried anyway.
            if (mPtrFrameLayout.getMode() != PtrFrameLayout.Mode.REFRESH) {
                // a page with fewer than 10 replies is the last one
                if (mReplyCommentListResult == null || mReplyCommentListResult.getResult() == null || mReplyCommentListResult.getResult().getList() == null || mReplyCommentListResult.getResult().getList().size() >= 10) {
                    mPtrFrameLayout.autoLoadMore(true);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only a non-empty cid has an anchor to scroll to; the scroll runs after each finished
            // page load.
            if (!TextUtils.isEmpty(mCid)) {
                scrollToAnchorReply(mCid);
            }
        }
    }
}
