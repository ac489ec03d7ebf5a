/*
 * Intercepts link clicks in a forum post WebView and turns specially prefixed URLs into native
 * actions: replying, praising, voting, adding a friend, and opening profiles, images, voter lists
 * and other threads. Other web links open in a separate activity. Java talks back to the page by
 * running named JavaScript functions, while page script calls into Java through
 * ForumJavascriptInterface, which shares mPollList, mReplyPostView and mComment with the URL
 * handlers. Praise and vote requests run on PriorityAsyncTask subclasses that report the outcome
 * with toasts and then update the page. Most user actions check the login state first and show the
 * login screen instead when the user is logged out.
 */
package com.tortatix.tiger.module.forum.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.fullimage.FullImageActivity;
import com.tortatix.tiger.module.common.ImageViewPagerActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.forum.VoterListActivity;
import com.tortatix.tiger.module.forum.bean.Comment;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.Praise;
import com.tortatix.tiger.module.forum.bean.Reply;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.forum.view.ReplyPostView;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * webviewclient，处理url，提供给js调用的java方法等
 */
public class CommonWebViewClient extends WebViewClient {
    /**
     * Target of every JavaScript call this client makes; only the six-argument constructor sets
     * it.
     */
    protected WebView mWebView;
    private Activity mActivity;
    /**
     * Thread on screen; its tid goes with praise and vote requests, opens the voter list and is
     * attached to analytics events.
     */
    private ForumThread mForumThread;
    /**
     * Main post of the thread; the URL variants ending in "0" (reply, praise, avatar, add friend)
     * act on it or on its author.
     */
    private Comment mComment;
    /**
     * Reply input view; the reply handlers set its pid, author, owner flag and cid before showing
     * it.
     */
    private ReplyPostView mReplyPostView;
    /**
     * Forum id sent with vote requests; it stays 0 until setFid is called.
     */
    private int mFid;

    /**
     * Set after the first onPageFinished, so only the first page load gets its load time logged.
     */
    protected boolean mIsFirstOpen;
    /**
     * Start time of the latest page load, recorded in onPageStarted and read in onPageFinished.
     */
    protected Calendar mBegin;
    // 投票列表、图片列表
    private List<String> mPollList;
    /**
     * Image URLs passed to the full-screen viewer so it can page through the post's images; the
     * constructor replaces this empty default with the caller's list.
     */
    private List<String> mImageUrlList = new ArrayList<String>();

    /**
     * Leaves every field at its Java default: null references, fid 0 and the first-load flag
     * false.
     */
    public CommonWebViewClient() {

    }

    /**
     * The image list is kept by reference, so later changes the caller makes to it are visible
     * when goImageDetail opens the viewer.
     */
    public CommonWebViewClient(WebView webView, Activity activity, ForumThread forumThread, List<String> imageUrlList, Comment mComment, ReplyPostView mReplyPostView) {
        this.mWebView = webView;
        this.mActivity = activity;
        this.mForumThread = forumThread;
        this.mImageUrlList = imageUrlList;
        this.mComment = mComment;
        this.mReplyPostView = mReplyPostView;
    }

    /**
     * Replaces the main post that the "0" variants of the reply, praise, avatar and add-friend
     * URLs act on.
     */
    public void setComment(Comment comment) {
        this.mComment = comment;
    }

    public void setFid(int fid) {
        this.mFid = fid;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Taken on every page start, but only the first finish reads it.
        mBegin = Calendar.getInstance();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Example: 1234 ms gives 1.234 seconds and logs "1.234秒", while 50 ms logs ".050" because
        // the "#" in the pattern drops a zero integer part.
        if (!mIsFirstOpen) {
            Calendar end = Calendar.getInstance();
            long ms = end.getTimeInMillis() - mBegin.getTimeInMillis();
            double seconds = ms / 1000.0;
            LogUtils.d("InformationDetailActivity", "--------->加载时间是：" + new DecimalFormat("#.000").format(seconds) + "秒");
        }
        mIsFirstOpen = true;
        super.onPageFinished(view, url);
    }

    /**
     * Each clicked URL is decoded and loses one trailing slash, then is matched against the
     * prefixes in order, and the first match wins. The specific forum prefixes therefore have to
     * stay ahead of the generic http checks. The method always returns true, so the WebView itself
     * never navigates to a clicked URL, even one that matches no branch.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // If decoding fails, for example on a malformed percent escape, the exception is
            // printed and the raw URL is matched as it is.
            url = URLDecoder.decode(url, "UTF-8");
            // Example: "x/" becomes "x", so a link with a trailing slash matches the same
            // exact-string checks as one without.
            if (url.endsWith("/")) {
                url = url.subSequence(0, url.length() - 1).toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (url.startsWith(HtmlConstants.REPLY_PREFIX)) {
            reply(url);
        } else if (url.startsWith(HtmlConstants.PRAISE_PREFIX)) {
            praise(url);
        } else if (url.startsWith(HtmlConstants.OPEN_ALL_PREFIX)) {
            openAllWonderfulReply(url);
        } else if (url.startsWith(HtmlConstants.MORE_REPLY)) {
            moreReply(url);
        } else if (url.startsWith(HtmlConstants.AVATAR_PREFIX)) {
            goInfoDetail(url);
        } else if (url.startsWith(HtmlConstants.IMAGE_PREFIX)) {
            goImageDetail(url);
        } else if (url.startsWith(HtmlConstants.PARTICIPATE_PREFIX)) {
            goVoterList(url);
            // The analytics event is sent after the voter list activity has been started.
            DfgaUtils.uploadEvent(mActivity, "lt_tiezixiangqing_canyuren");
        } else if (url.startsWith(HtmlConstants.POLLACTION_PREFIX)) {
            pollAction();
            DfgaUtils.uploadEvent(mActivity, "lt_tiezixiangqing_tijiaotoupiao");
        } else if (url.startsWith(HtmlConstants.AT_PREFIX)) {
            goAtHome(url);
        } else if (url.startsWith(HtmlConstants.ADD_FRIEND_PREFIX)) {
            addFriend(url);
        } else if (url.startsWith("http://bbs.forum.example/thread-")) {
            String tid = url.replace("http://bbs.forum.example/thread-", "");
            tid = tid.split("-")[0];
            LogUtils.e("devlog", "tid=" + tid);
            if (!StringUtils.isNullOrEmpty(tid)) {
                mActivity.startActivity(PostDetailActivity.getLaunchIntent(mActivity, Integer.valueOf(tid)));
            }
        } else if (url.startsWith("http://bbs.forum.example/forum.php?mod=viewthread&tid=")) {
            String tid = url.replace("http://bbs.forum.example/forum.php?mod=viewthread&tid=", "");
            tid = tid.split("&")[0].trim();
            LogUtils.e("devlog", "tid=" + tid);
            if (!StringUtils.isNullOrEmpty(tid)) {
                mActivity.startActivity(PostDetailActivity.getLaunchIntent(mActivity, Integer.valueOf(tid)));
            }
        } else if (url.contains("http://") && ImageUtils.isImage(url)) {
            Intent intent = ImageViewPagerActivity.getStartIntent(mActivity, 0, new String[]{url});
            mActivity.startActivity(intent);
        } else if (url.contains("http://")||url.contains("https://")) {
            startActionView(url);
        }
        return true;
    }

    /**
     * 加好友操作
     */
    private void addFriend(String url) {
        // Only the "0" form, which targets the main post's author, is handled; other add-friend
        // URLs do nothing.
        if (url.equals(HtmlConstants.ADD_FRIEND_PREFIX + "0")) {
            if (!AccountManager.getInstance().isHasLogin(mActivity)) {
                // Marks a PostDetailActivity host for refresh before the login screen opens; the
                // instanceof check is also false when mActivity is null.
                if (mActivity != null && mActivity instanceof PostDetailActivity) {
                    ((PostDetailActivity) mActivity).setNeedRefresh(true);
                }
                UserUtils.showLoginSDKWithoutCallback(mActivity);
            } else {
                // Invites the author of mComment, so setComment must have supplied the main post
                // first.
                int userId = mComment.getAuthorid();
                CustomDialog.showInviteDialog(mActivity, 0, String.valueOf(userId), 6);
            }
        }
    }

    /**
     * A URL of prefix + "0" replies to the main post. Otherwise, the text between the first and
     * second underscore is split on HtmlConstants.SPILT_CHAR into pid, author and an optional cid.
     */
    private void reply(String url) {
        if (url.equals(HtmlConstants.REPLY_PREFIX + "0")) {
            replyPost(mComment.getPid(), mComment.getAuthor(), true);
        } else {
            String[] replyParams = url.split("_")[1].split(HtmlConstants.SPILT_CHAR);
            if (replyParams.length > 2) {
                // The cid is set before the input opens, and it is cleared when absent so that a
                // cid from an earlier reply is not reused.
                mReplyPostView.setmCid(replyParams[2]);
            } else {
                mReplyPostView.setmCid("");
            }
            // Replies started from a URL are always sent with the owner flag false.
            replyPost(Integer.parseInt(replyParams[0]), replyParams[1], false);
        }
    }

    /**
     * The login check comes first. Prefix + "0" praises the main post; otherwise the text after
     * the first underscore must parse as an int pid.
     */
    private void praise(String url) {
        if (!AccountManager.getInstance().isHasLogin(mActivity)) {
            UserUtils.showLoginSDKWithoutCallback(mActivity);
        } else {
            if (url.equals(HtmlConstants.PRAISE_PREFIX + "0")) {
                praisePost(0);
            } else {
                String praiseId = url.split("_")[1];
                praisePost(Integer.parseInt(praiseId));
            }
        }
    }

    private void openAllWonderfulReply(String url) {
        // Only an exact match of the prefix runs topreplayAllshow; any URL with extra text after
        // the prefix does nothing.
        if (url.equals(HtmlConstants.OPEN_ALL_PREFIX)) {
            // evaluateJavascript exists only from KitKat (API 19); older versions run the same
            // script by loading a javascript: URL. The other page calls in this class use the same
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(String.format(Locale.getDefault(), "javascript:topreplayAllshow()"), null);
            } else {
                mWebView.loadUrl(String.format(Locale.getDefault(), "javascript:topreplayAllshow()"));
            }
        }
    }

    /**
     * Hook for subclasses, reached from ForumJavascriptInterface.loadNextPage; it runs on the
     * bridge thread, not the UI thread.
     */
    protected void loadNext() {
    }

    /**
     * Hook for subclasses, called for MORE_REPLY URLs; by default it does nothing.
     */
    protected void moreReply(String url) {

    }

    private void goInfoDetail(String url) {
        // The "0" form opens the main post author's profile. Otherwise the text after the first
        // underscore is the user id, so "42" opens profile 42.
        int userId = url.equals(HtmlConstants.AVATAR_PREFIX + "0") ? mComment.getAuthorid() : Integer.parseInt(url.split("_")[1]);
        startUserInfoActivity(userId);
    }

    private void goImageDetail(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The viewer gets the clicked image URL with IMAGE_PREFIX removed and the whole list,
            // so it can page through the other images.
            mActivity.startActivity(FullImageActivity.newURLIntent(mActivity,
                    url.replace(HtmlConstants.IMAGE_PREFIX, ""), mImageUrlList));
        }
    }

    private void goVoterList(String url) {
        // The URL's content is ignored; the voter list is always the one for the current thread's
        // tid.
        mActivity.startActivity(VoterListActivity.getLaunchIntent(mActivity, mForumThread.getTid() + ""));
    }

    /**
     * Voting requires, in order: a logged-in user, the allowvote group flag set to "1", and at
     * least one option ticked.
     */
    private void pollAction() {
        if (!AccountManager.getInstance().isHasLogin(mActivity)) {
            if (mActivity != null && mActivity instanceof PostDetailActivity) {
                ((PostDetailActivity) mActivity).setNeedRefresh(true);
            }
            UserUtils.showLoginSDKWithoutCallback(mActivity);
        } else {
            String allowVote = SharedPreferencesManager.getBBSCommonParam(mActivity).getGroup().getAllowvote();
            // The flag comes from the cached BBS common params, and only the exact string "1"
            // allows voting.
            if ("1".equals(allowVote)) {
                if (mPollList == null || mPollList.size() <= 0) {
                    ToastManager.getInstance().makeToast(mActivity.getString(R.string.choose_one_option), false);
                } else {
                    String poll = "";
                    for (String s : mPollList) {
                        poll += s;
                        poll += ",";
                    }
                    // Options are joined with commas and the final comma is dropped. For example,
                    // ["3","5"] builds "3,5," and then "3,5".
                    String polloption = poll.substring(0, poll.length() - 1);
                    AsyncTaskUtils.executeTask(new PollActionTask(polloption));
                }
            } else {
                ToastManager.getInstance().makeToast(mActivity.getString(R.string.not_allow_vote), false);
            }
        }
    }

    /**
     * After AT_PREFIX is removed, the second "&" field holds the uid. For example,
     * "name&uid=77#at" gives "uid=77#at" and then 77. Any failure, such as a missing field or a
     * non-number, is printed and nothing opens.
     */
    private void goAtHome(String url) {
        try {
            String params = url.replace(HtmlConstants.AT_PREFIX, "");
            String uid = params.split("&")[1];
            uid = uid.replace("uid=", "").replace("#at", "");
            int userId = Integer.parseInt(uid);
            startUserInfoActivity(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A pid of 0 means the main post. If mComment is already praised (getIsPraise() == 1), the
     * user only gets a toast. Otherwise the request uses mComment's pid with isOwner set to true.
     * A non-zero pid is always sent with isOwner set to false.
     */
    private void praisePost(int pid) {
        boolean isOwner = false;
        if (pid == 0 && mComment.getIsPraise() == 1) {
            ToastManager.getInstance().makeToast(R.string.has_praised, false);
        } else {
            if (pid == 0) {
                isOwner = true;
            }
            AsyncTaskUtils.executeTask(new PraiseThreadTask(isOwner,
                    pid == 0 ? mComment.getPid() : pid));
        }
    }

    /**
     * Both branches send the same event with the tid; when the user is logged out, the user-id
     * slot is empty because no profile opens.
     */
    private void startUserInfoActivity(int userId) {
        if (!AccountManager.getInstance().isHasLogin(mActivity)) {
            UserUtils.showLoginSDKWithoutCallback(mActivity);
            DfgaUtils.uploadEvent(mActivity.getApplicationContext(), "lt_xiangqing_touxiang_%s_%s",
                    String.valueOf(mForumThread.getTid()), "");
        } else {
            Intent intent = FriendsPersonInfoActivity.getStartIntent(mActivity, userId + "");
            mActivity.startActivity(intent);
            DfgaUtils.uploadEvent(mActivity.getApplicationContext(), "lt_xiangqing_touxiang_%s_%s",
                    String.valueOf(mForumThread.getTid()), String.valueOf(userId));
        }
    }

    /**
     * Sends any external http or https link to the in-app WebViewActivity rather than loading it
     * in this WebView.
     */
    private void startActionView(String url) {
        mActivity.startActivity(WebViewActivity.getStartIntent(mActivity, url));
    }

    /**
     * JS点击点赞的时候，调用java
     */
    private class PraiseThreadTask extends PriorityAsyncTask<Integer, Integer,
            com.tortatix.tiger.common.net.bean.Result<Praise>> {

        /**
         * Post to praise; a value of 0 never reaches here because praisePost substitutes the main
         * post's pid.
         */
        private int pid;
        /**
         * Whether the praised post is the main post; it decides which page function updates the
         * counter.
         */
        private boolean isOwner;

        public PraiseThreadTask(boolean isOwner, int pid) {
            this.pid = pid;
            this.isOwner = isOwner;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
        }

        @Override
        protected com.tortatix.tiger.common.net.bean.Result<Praise> doInBackground(Integer... params) {
            ForumDownloader forumDownloader = new ForumDownloader(mActivity);
            return forumDownloader.praiseThread(pid + "", mForumThread.getTid() + "");
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<Praise> result) {
            super.onPostExecute(result);
            // On success the page counter is updated through updatePraiseNumber and an event is
            // sent with the tid and pid.
            if (result.getErrorCode() == com.tortatix.tiger.common.net.bean.Result.OK) {
                ToastManager.getInstance().makeToast("点赞成功", false);
                updatePraiseNumber(isOwner, pid);
                DfgaUtils.uploadEvent(mActivity.getApplicationContext(), "lt_dianzan_%s_%s", mForumThread.getTid(), pid);
            } else {
                String tips;
                // A login error logs the account out and asks the user to log in again and retry.
                if (result.getErrorCode() == com.tortatix.tiger.common.net.bean.Result.ERROR_NEED_LOGIN) {
                    AccountManager.getInstance().logout(mActivity);
                    tips = mActivity.getString(R.string.reLogin_retry_tips);
                } else {
                    // The server message is shown when it is non-empty; otherwise the text comes
                    // from Result.getErrorTips, with praise_failed as the fallback argument.
                    tips = TextUtils.isEmpty(result.getMsg()) ? com.tortatix.tiger.common.net.bean.Result.getErrorTips(mActivity, result.getErrorCode(),
                            TextUtils.isEmpty(result.getMsg()) ? mActivity.getString(R.string.praise_failed)
                                    : result.getMsg()) : result.getMsg();
                }
                ToastManager.getInstance().makeToast(tips, false);
            }
        }
    }

    /**
     * Submits the joined poll options while a progress dialog covers the screen, then reports the
     * result and refreshes the post.
     */
    private class PollActionTask extends PriorityAsyncTask<Integer, Integer,
            com.tortatix.tiger.module.shop.util.Result<String>> {

        private String polloption;
        private ProgressDialog dialog;

        public PollActionTask(String polloption) {
            this.polloption = polloption;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // The dialog is created here on the UI thread so that onPostExecute can dismiss it.
            dialog = new ProgressDialog(mActivity);
            String message = mActivity.getString(R.string.is_voting);
            dialog.setMessage(message);
            dialog.show();
        }

        @Override
        protected com.tortatix.tiger.module.shop.util.Result<String> doInBackground(Integer... params) {
            ForumDownloader forumDownloader = new ForumDownloader(mActivity);
            com.tortatix.tiger.module.shop.util.Result<String> pollResult = forumDownloader.
                    postVote(mFid, mForumThread.getTid() + "", polloption);
            return pollResult;
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result<String> result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any toast is shown, on both success and failure.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            String tips;
            // On success the server message is shown, the page is told through submitPollClick,
            // and a PostDetailActivity host reloads the post.
            if (result.getErrorCode() == com.tortatix.tiger.module.shop.util.Result.OK) {
                ToastManager.getInstance().makeToast(result.getMsg(), false);
                pollActionSuccess();
                if (mActivity != null && mActivity instanceof PostDetailActivity) {
                    ((PostDetailActivity) mActivity).doRefreshPost();
                }
            } else {
                // Error code 6 is handled like the praise login error: logout, then the re-login
                // tip.
                if (result.getErrorCode() == 6) {
                    AccountManager.getInstance().logout(mActivity);
                    tips = mActivity.getString(R.string.reLogin_retry_tips);
                } else {
                    // The server message is used when non-empty; otherwise Result.getErrorTips is
                    // used, with vote_failed as the fallback argument.
                    tips = TextUtils.isEmpty(result.getMsg()) ? com.tortatix.tiger.common.net.bean.Result.getErrorTips(mActivity, result.getErrorCode(),
                            TextUtils.isEmpty(result.getMsg()) ? mActivity.getString(R.string.vote_failed)
                                    : result.getMsg()) : result.getMsg();
                }

                ToastManager.getInstance().makeToast(tips, false);
            }
        }
    }

    /**
     * Page script calls these methods through the WebView bridge. The platform invokes them on a
     * background thread, which is why showReply moves its work onto the UI thread.
     */
    public class ForumJavascriptInterface {
        @JavascriptInterface
        public void showSource(String html) {
        }

        /**
         * Parses reply targets the same way as the reply URL handler, but the page supplies the
         * owner flag.
         */
        @JavascriptInterface
        public void showReply(String url, final boolean replyOwner) {
            final String urlValue;
            try {
                // If decoding fails, the method returns without any action.
                urlValue = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            // Showing the reply input touches views, so the work is posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (urlValue.equals(HtmlConstants.REPLY_PREFIX + "0")) {
                        replyPost(mComment.getPid(), mComment.getAuthor(), true);
                    } else {
                        String[] replyParams = urlValue.split("_")[1].split(HtmlConstants.SPILT_CHAR);
                        // When replyOwner is true, the cid is cleared even if the URL carries one.
                        if (!replyOwner && replyParams.length > 2) {
                            mReplyPostView.setmCid(replyParams[2]);
                        } else {
                            mReplyPostView.setmCid("");
                        }
                        replyPost(Integer.parseInt(replyParams[0]), replyParams[1], replyOwner);
                    }
                }
            });
        }

        /**
         * The argument is split on "_": field 1 is the option id and field 2 is "1" for ticked.
         * For example, "x_5_1" adds "5" and "x_5_0" removes one "5".
         */
        @JavascriptInterface
        public void pollCheckboxClick(String ss) {
            // The list is created lazily, so pollAction treats null the same as an empty
            // selection.
            if (mPollList == null) {
                mPollList = new ArrayList<String>();
            }
            String[] s = ss.split("_");
            if ("1".equals(s[2])) {
                mPollList.add(s[1]);
            } else {
                mPollList.remove(s[1]);
            }
        }

        @JavascriptInterface
        public void alertCheckboxClick(String tips) {
            ToastManager.getInstance().makeToast(tips, false);
        }

        @JavascriptInterface
        public void loadNextPage() {
            loadNext();
        }
    }

    /**
     * 点赞成功之后，修改界面数量
     */
    private void updatePraiseNumber(boolean isOwner, int pid) {
        // For the main post, ownerPraiseClick updates the counter. For a reply, targetNumChange
        // receives the pid, for example targetNumChange(42).
        if (isOwner) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(String.format(Locale.getDefault(), "javascript:ownerPraiseClick()"), null);
            } else {
                mWebView.loadUrl(String.format(Locale.getDefault(), "javascript:ownerPraiseClick()"));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(String.format(Locale.getDefault(), "javascript:targetNumChange(%d)", pid), null);
            } else {
                mWebView.loadUrl(String.format(Locale.getDefault(), "javascript:targetNumChange(%d)", pid));
            }
        }
    }

    /**
     * @param pid         回复评论的pid
     * @param author      回复评论人的name
     * @param isReplyPost 是否是回复主楼
     */
    private void replyPost(int pid, String author, boolean isReplyPost) {
        // A logged-out user sees the login screen, and an event records the tid and the pid they
        // tried to reply to.
        if (!AccountManager.getInstance().isHasLogin(mActivity)) {
            UserUtils.showLoginSDKWithoutCallback(mActivity);
            DfgaUtils.uploadEvent(mActivity.getApplicationContext(), "lt_huifulouceng_%s_%s",
                    mForumThread.getTid(), pid);
        } else {
            // Only the exact allowreply value "1" opens the input; the view is filled before
            // showEditInput so it opens with the right target.
            String allowReply = SharedPreferencesManager.getBBSCommonParam(mActivity).getGroup().getAllowreply();
            if ("1".equals(allowReply)) {
                mReplyPostView.setPid(pid);
                mReplyPostView.setAuthor(author);
                mReplyPostView.setReplyOwner(isReplyPost);
                mReplyPostView.showEditInput();
            } else {
                ToastManager.getInstance().makeToast(mActivity.getString(R.string.not_allow_reply), false);
            }
        }
    }

    /**
     * Makes server HTML safe to embed in a single-quoted JavaScript string and appends it through
     * fullReplayAdd.
     */
    public void showPostDetailNextPage(String contentStr) {
        try {
            contentStr = contentStr.replaceAll("=http://", URLEncoder.encode("=http://", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Carriage returns are removed, newlines become <br />, backslashes are doubled and then
        // quotes are escaped. Doing the doubling first keeps the backslash added before a quote
        // from being doubled again, so it's becomes it\'s.
        contentStr = contentStr.replace("\r", "").replace("\n", "<br />")
                .replace("\\", "\\\\").replace("'", "\\'");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(String.format(Locale.getDefault(), "javascript:fullReplayAdd('%s')", contentStr), null);
        } else {
            mWebView.loadUrl(String.format(Locale.getDefault(), "javascript:fullReplayAdd('%s')", contentStr));
        }
    }

    /**
     * 更新当前webview前台的收藏按钮状态
     */
    public void updateWebViewCollectStatus(boolean isCollected) {
        // Passes the state to the page's collect function so the favorite button matches it.
        if (isCollected) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript("javascript:collect(true)", null);
            } else {
                mWebView.loadUrl("javascript:collect(true)");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript("javascript:collect(false)", null);
            } else {
                mWebView.loadUrl("javascript:collect(false)");
            }
        }
    }

    /**
     * webview中跳转到指定的楼层
     */
    public void scrollToAnchor(String targetType) {
        // Scrolls to the element with id "anchor_" plus the argument, for example anchor_5 for
        // "5".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(String.format(Locale.getDefault(), "document.getElementById(\"anchor_%s\").scrollIntoView();", targetType), null);
        } else {
            mWebView.loadUrl(String.format(Locale.getDefault(), "document.getElementById(\"anchor_%s\").scrollIntoView();", targetType));
        }
    }

    /**
     * Same as scrollToAnchor, but targets ids of the form "anchor_reply_" plus the argument.
     */
    public void scrollToAnchorReply(String targetReply) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(String.format(Locale.getDefault(), "document.getElementById(\"anchor_reply_%s\").scrollIntoView();", targetReply), null);
        } else {
            mWebView.loadUrl(String.format(Locale.getDefault(), "document.getElementById(\"anchor_reply_%s\").scrollIntoView();", targetReply));
        }
    }

    /**
     * Renders a single reply through HtmlGenerator and inserts it next to "anchor_" plus its pid,
     * using the same escaping as showPostDetailNextPage.
     */
    public void addReplyInPostDetail(Reply reply) {
        String anchorId = "anchor_" + reply.getPid();
        List<Reply> replys = new ArrayList<Reply>();
        replys.add(reply);
        String post = HtmlGenerator.getReplyItemHtml(reply.getPid() + "", replys);

        try {
            post = post.replaceAll("=http://", URLEncoder.encode("=http://", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post = post.replace("\r", "").replace("\n", "<br />")
                .replace("\\", "\\\\").replace("'", "\\'");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(String.format(Locale.getDefault(), "javascript:insertNewNode('%s', '%s', '%s')", anchorId, post, "1"), null);
        } else {
            mWebView.loadUrl(String.format(Locale.getDefault(), "javascript:insertNewNode('%s', '%s', '%s')", anchorId, post, "1"));
        }
    }

    /**
     * Tells the page the vote succeeded; PollActionTask calls it before refreshing the post.
     */
    public void pollActionSuccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("javascript:submitPollClick()", null);
        } else {
            mWebView.loadUrl("javascript:submitPollClick()");
        }
    }

    /**
     * 隐藏加好友按钮
     */
    public void hideAddFriend() {
        // Hides the page's add-friend button through its hideAddfriend function.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("javascript:hideAddfriend()", null);
        } else {
            mWebView.loadUrl("javascript:hideAddfriend()");
        }
    }

    /**
     * 显示加好友按钮
     */
    public void showAddFriend() {
        // Shows the page's add-friend button again through showAddfriend.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("javascript:showAddfriend()", null);
        } else {
            mWebView.loadUrl("javascript:showAddfriend()");
        }
    }

    /**
     * Runs the page's overScroll function, using the same version branch as the other page calls.
     */
    public void overScroll(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("javascript:overScroll()", null);
        } else {
            mWebView.loadUrl("javascript:overScroll()");
        }
    }
}
