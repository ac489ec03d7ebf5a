/*
 * Shows one forum thread and its replies in a WebView, loading them page by page from the forum
 * server on background tasks. onInitView reads the thread id and the optional post, forum and
 * reply ids from the launch Intent, sets up sharing, the menu, the pull-to-refresh frame and the
 * WebView, then starts the first GetPostDetailTask. Each finished task merges its response into
 * mResult, which keeps the opening post, the favourite id and the download offset for the next
 * page. It then either loads a full page of HTML (page 1) or appends a fragment through
 * PostWebViewClient. The sort, author-only and favourite toggles in the top menu change shared
 * fields and trigger a reload. EventBus is registered in onCreate so that a login event can reload
 * the thread.
 */
package com.tortatix.tiger.module.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler2;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.CustomShareInterface;
import com.tortatix.tiger.common.CustomShareInterfaceUtils;
import com.tortatix.tiger.common.ShareBean;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.ObservableWebView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.bean.Comment;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.PostCollector;
import com.tortatix.tiger.module.forum.bean.PostDetail;
import com.tortatix.tiger.module.forum.bean.PostWonderfulListInfo;
import com.tortatix.tiger.module.forum.bean.Reply;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.forum.util.CommonWebViewClient;
import com.tortatix.tiger.module.forum.util.HtmlConstants;
import com.tortatix.tiger.module.forum.util.HtmlGenerator;
import com.tortatix.tiger.module.forum.util.MyWebChromeClient;
import com.tortatix.tiger.module.forum.view.ReplyPostView;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.share.ShareHelper;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.share.bean.Type;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 帖子详情
 */
@ViewMapping(id = R.layout.activity_post_detail)
@SuppressLint("JavascriptInterface")
public class PostDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys. onInitView reads EXTRA_TID, EXTRA_PID, EXTRA_FID and EXTRA_CID, and
     * finish writes EXTRA_REPLYNUM into the result data.
     */
    public static final String EXTRA_TID = "tid";
    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_POLL = "poll";
    public static final String EXTRA_COMMENT = "comment";
    public static final String EXTRA_FORUM_THREAD = "forum_thread";
    public static final String EXTRA_REPLYNUM = "replyNum";
    public static final String EXTRA_FID = "fid";
    public static final String EXTRA_FLOOR = "floor";
    public static final String EXTRA_CID = "cid";
    /**
     * Result code that finish sets only when mAddReplyNum is above zero, so the caller can pick up
     * the new reply count.
     */
    public static final int RESULT_CODE_REPLY_SUCCESS = 12;
    private final int WEBVIEW_SCROLL_START = 100;
    /**
     * Created first in onInitView. Nearly every later step, the background tasks included, reaches
     * the activity through mReference.get(), so nothing may run before it is assigned.
     */
    private WeakReference<PostDetailActivity> mReference;
    /**
     * Counts replies posted through ReplyPostView during this visit. Any value above zero makes
     * finish return the thread's reply count to the caller.
     */
    private int mAddReplyNum;
    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.ptrFrameLayout)
    private PtrFrameLayout mPtrFrameLayout;

    /**
     * The opening post and every loaded page render into this single WebView. Its scroll offset
     * drives the header fade set up in setWebParams.
     */
    @ViewMapping(id = R.id.forum_comment_webview)
    private ObservableWebView mCommentWebView;

    private Calendar mBegin;
    private boolean mIsFirstOpen;

    /**
     * Flags captured by value into each GetPostDetailTask when it is constructed. A task keeps the
     * values it was created with even if the user toggles again before it finishes.
     */
    private boolean mSortTypeASC;// 排序类型
    private boolean mOnlyAuthor;// 是否只显示楼主
    private ShareHelper mShareHelper;
    /**
     * Default share link. It is replaced on page 1 when the server returns a non-empty share URL.
     */
    private String shareUrl = "http://www.forum.example/app.html";
    /**
     * Filled from the page-1 response and concatenated into the share text by getShareContent.
     */
    private String shareGameName;

    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.top_moreBtn)
    private Button mTopMoreBtn;

    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.sort_type)
    private TextView mSortTypeView;
    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.review_type)
    private TextView mReviewTypeView;
    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.collect_type)
    private TextView mCollectTypeView;
    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.share_type)
    private TextView mShareTypeView;
    @ViewMapping(id = R.id.status_bar_layout)
    private LinearLayout mStatusBar;
    @ViewMapping(id = R.id.share_page)
    private View mSharePageLayout;
    @ViewMapping(id = R.id.admin_layout)
    private LinearLayout mAdminLayout;

    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.forum_image_big)
    private PhotoView mForumImageBig;

    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.friendAvatar)
    private SimpleDraweeView mFriendAvatar;
    @SuppressWarnings("unused")
	@ViewMapping(id = R.id.friendText)
    private TextView mFriendText;

    @ViewMapping(id = R.id.reply_view)
    private ReplyPostView mReplyPostView;

    /**
     * Page counter. It is 1 after initData or doRefreshPost, toNextPage raises it before the
     * request starts, and a failed later page lowers it again. showContentInWebView uses it to
     * choose between replacing the document and appending to it.
     */
    private int mPage;
    /**
     * Comments from every page loaded since the last refresh. PostWebViewClient searches this list
     * by pid to find the comment behind a reply link.
     */
    private List<Comment> mPostList = new ArrayList<Comment>();
    /**
     * Given by reference to PostWebViewClient and to HtmlGenerator. doRefreshPost empties it in
     * place rather than replacing it, so the client keeps pointing at the same list.
     */
    private List<String> mImageUrlList = new ArrayList<String>();
    /**
     * Created in onInitView holding only the tid. The first page fills in the subject and reply
     * count, and the same instance is shared with the web client and the reply view.
     */
    private ForumThread mForumThread;
    /**
     * The thread's opening post, null until page 1 arrives. The web client is built while this is
     * still null and receives the real value later through setComment.
     */
    private Comment mOwnerComment;
    /**
     * Taken only from the page-1 response and reused when later pages render.
     */
    private PostWonderfulListInfo mPostWonderfulListInfo;

    /**
     * Set when a tap on the avatar or the invite text sends the user to log in. The LOGIN_IN event
     * reloads the thread only while this is true, and doRefreshPost clears it.
     */
    private boolean mNeedRefresh = false;
    /**
     * True when the viewer is the thread author or the server reports the author as a friend.
     * While true, the add-friend text is hidden instead of faded in.
     */
    private boolean mIsFriend = false;// 是否是好友
    private ShareManager mShareManager;

    /**
     * Keeps the PostDetail from the latest refresh (the opening post and its favourite id) and the
     * download offset of the newest page. It starts with an empty PostDetail, so getResult() is
     * not null before the first load.
     */
    private com.tortatix.tiger.common.net.bean.Result<PostDetail> mResult = new com.tortatix.tiger.common.net.bean.Result<PostDetail>(
            new PostDetail());

    private LoadingHelper loadingHelper;

    /**
     * Post id to scroll to after each page load. It is also sent with the first request, a retry
     * and every load-more.
     */
    private String mPid;
    /**
     * Forum id passed on to ReplyPostView. It is null when the launch Intent had no EXTRA_FID.
     */
    private String mFid;
    /**
     * Id of a reply to reveal. If that reply is not among the replies loaded inline under post
     * mPid, PostWebViewClient opens ReplyDetailActivity for it.
     */
    private String mCid;
    /**
     * Keeps the reply detail for mCid from opening more than once, because onPageFinished runs
     * after every full page load.
     */
    private boolean mCidShown = false;

    /**
     * 是否正在获取评论
     */
    private boolean mIsGetCommentTaskRunning = false;

    /**
     * 是否正在进行收藏动作
     */
    private boolean mIsCollectTaskRunning = false;
    /**
     * Created in setWebParams. Its inner ForumJavascriptInterface is also exposed to page scripts
     * as "android".
     */
    private PostWebViewClient mPostWebViewClient;

    /**
     * Launch intents. Every variant stores the tid as an int; the others add the forum id, the
     * post id to scroll to, or the post id plus a reply id.
     */
    public static Intent getLaunchIntent(Context context, int tid) {
        Intent data = new Intent(context, PostDetailActivity.class);
        data.putExtra(PostDetailActivity.EXTRA_TID, tid);
        return data;
    }

    public static Intent getLaunchIntent(Context context, int tid, String fid) {
        Intent data = new Intent(context, PostDetailActivity.class);
        data.putExtra(PostDetailActivity.EXTRA_TID, tid);
        data.putExtra(PostDetailActivity.EXTRA_FID, fid);
        return data;
    }

    public static Intent getLaunchIntentWithPid(Context context, int tid, String pid) {
        Intent data = new Intent(context, PostDetailActivity.class);
        data.putExtra(PostDetailActivity.EXTRA_TID, tid);
        data.putExtra(PostDetailActivity.EXTRA_PID, pid);
        return data;
    }

    /**
     * With a cid, the screen scrolls to the post and then opens the reply detail when the reply is
     * not shown inline (see PostWebViewClient.onPageFinished).
     */
    public static Intent getLaunchIntentWithPidAndCid(Context context, int tid, String pid, String cid) {
        Intent data = new Intent(context, PostDetailActivity.class);
        data.putExtra(PostDetailActivity.EXTRA_TID, tid);
        data.putExtra(PostDetailActivity.EXTRA_PID, pid);
        data.putExtra(PostDetailActivity.EXTRA_CID, cid);
        return data;
    }

    /**
     * The call order matters. mReference must exist before the init helpers use it, and the flags
     * from initData must be set before the first task captures them. setLoading puts its loading
     * view over mPtrFrameLayout, which initView has already configured.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mReference = new WeakReference<PostDetailActivity>(this);
        mForumThread = new ForumThread();
        // A missing extra gives tid 0, which is then sent to the server as "0".
        mForumThread.setTid(getIntent().getIntExtra(PostDetailActivity.EXTRA_TID, 0));
        mPid = getIntent().getStringExtra(PostDetailActivity.EXTRA_PID);
        mFid = getIntent().getStringExtra(PostDetailActivity.EXTRA_FID);
        mCid = getIntent().getStringExtra(PostDetailActivity.EXTRA_CID);
        initShare();
        initData();
        initView();
        setLoading();
        setViewAction();
        AsyncTaskUtils.executeTask(new GetPostDetailTask(mSortTypeASC, mOnlyAuthor, true, mPid));
    }

    /**
     * Resets to the first page, ascending order and all authors, and updates the menu labels to
     * match. It also runs on the retry button.
     */
    private void initData() {
        mPage = 1;
        mSortTypeASC = true;
        mOnlyAuthor = false;
        switchSortStatus(mSortTypeASC);
        switchAuthorOnlyStatus(mOnlyAuthor);
    }

    private void initView() {
        mTopTitleTextView.setText(R.string.post_detail);
        mShareTypeView.setText(R.string.share);
        try {
            // The admin entry appears only when the user is logged in and the stored group admin
            // id parses to a positive integer. A non-numeric value or a null anywhere in the chain
            // throws, the exception is caught below, and the layout stays hidden.
            if (AccountManager.getInstance().isHasLogin(mReference.get()) && Integer.parseInt(SharedPreferencesManager.getBBSCommonParam(mReference.get()).getGroup().getAdminid()) > 0) {
                mAdminLayout.setVisibility(View.VISIBLE);
                mAdminLayout.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pulling down reloads from page 1 through doRefreshPost, and pulling up loads the next
        // page through toNextPage. autoRefresh and autoLoadMore elsewhere also end up in these
        // callbacks.
        ViewUtils.initPtrFrameLayout2(this, mPtrFrameLayout, new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRefreshPost();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                toNextPage();
            }
        });
        setWebParams();
    }

    /**
     * Installs the custom share interface only when the utility returns one, and creates the share
     * panel helper with the panel hidden until the share menu item is tapped.
     */
    private void initShare() {
        mShareManager = ShareManager.getInstance(mReference.get());
        AppServerDownloader appServerDownloader = new AppServerDownloader(mReference.get());
        CustomShareInterface customShareInterface = CustomShareInterfaceUtils.getCustomShareInterface(mReference.get(), mLoadingHelper, appServerDownloader);
        if (customShareInterface != null) {
            mShareManager.setCustomShareInterface(customShareInterface);
        }
        mShareHelper = new ShareHelper(Type.FORUM, mReference.get(), mSharePageLayout);
        mSharePageLayout.setVisibility(View.GONE);
    }

    /**
     * The retry click resets the sort and author filters to their defaults before asking for page
     * 1 again with mPid. The loading view is shown straight away for the initial request.
     */
    private void setLoading() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                AsyncTaskUtils.executeTask(new GetPostDetailTask(mSortTypeASC, mOnlyAuthor, true, mPid));
            }
        });
        loadingHelper.onCreateView(LayoutInflater.from(mReference.get()), mPtrFrameLayout);
        loadingHelper.showLoadingView(false);
    }

    /**
     * Every tappable header, menu and overlay view routes into onClick on this activity.
     */
    private void setViewAction() {
        mTopReturnBtn.setOnClickListener(mReference.get());
        mTopMoreBtn.setOnClickListener(mReference.get());
        mSortTypeView.setOnClickListener(mReference.get());
        mReviewTypeView.setOnClickListener(mReference.get());
        mCollectTypeView.setOnClickListener(mReference.get());
        mShareTypeView.setOnClickListener(mReference.get());
        mForumImageBig.setOnClickListener(mReference.get());
        mStatusBar.setOnClickListener(mReference.get());

        mFriendAvatar.setOnClickListener(mReference.get());
        mFriendText.setOnClickListener(mReference.get());
    }

    /**
     * JavaScript is enabled so that the page can call the "android" bridge. The client receives
     * mOwnerComment while it is still null, and onPostExecute supplies it later.
     */
    @SuppressLint("NewApi")
    private void setWebParams() {
        mCommentWebView.getSettings().setJavaScriptEnabled(true);
        mCommentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mCommentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        mPostWebViewClient = new PostWebViewClient(mCommentWebView, mReference.get(), mForumThread, mImageUrlList, mOwnerComment, mReplyPostView);
        mCommentWebView.setWebViewClient(mPostWebViewClient);
        mCommentWebView.setWebChromeClient(new MyWebChromeClient());
        mCommentWebView.getSettings().setLoadWithOverviewMode(true);
        mCommentWebView.getSettings().setUseWideViewPort(true);
        mCommentWebView.addJavascriptInterface(mPostWebViewClient.new ForumJavascriptInterface(), "android");
        // Tapping the enlarged image hides it again. onBackPressed does the same.
        mForumImageBig.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                ViewUtils.goneView(mForumImageBig);
            }
        });
        mCommentWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt) {

                    //l为是横向相对于0点滑动的距离 t为竖向相对0点滑动的距离
                    float alpha = (t * 1f / mTopTitleTextView.getHeight());
                    alpha = alpha - 1 > 0 ? 1 : alpha;
                    mFriendAvatar.setAlpha(alpha);
                    mTopTitleTextView.setAlpha(alpha > 0 ? 0 : 1);
                    mFriendAvatar.setClickable(alpha > 0);
                    // A friend, or the author viewing their own thread, never sees the add-friend
                    // text. For anyone else it fades and becomes clickable together with the
                    // avatar.
                    if (!mIsFriend) {
                        mFriendText.setAlpha(alpha);
                        mFriendText.setClickable(alpha > 0 ? true : false);
                    } else {
                        mFriendText.setVisibility(View.GONE);
                    }
                }

        });
    }

    /**
     * Toggles the top menu. Opening it also hides the reply input so the two do not overlap.
     */
    public void changeMoreStatusBar() {
        if (mStatusBar != null) {
            if (mStatusBar.getVisibility() == View.VISIBLE) {
                mStatusBar.setVisibility(View.GONE);
            } else {
                mStatusBar.setVisibility(View.VISIBLE);
                mReplyPostView.hideEditInput();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.top_return:
                finish();
                break;
            case R.id.top_moreBtn:
                changeMoreStatusBar();
                break;
            // The flag is flipped first, which starts autoRefresh with the new value. The label is
            // then updated from the flag, and the menu is closed.
            case R.id.review_type:
                switchAuthorOrAll();
                switchAuthorOnlyStatus(mOnlyAuthor);
                changeMoreStatusBar();
                break;
            case R.id.sort_type:
                changeSortType();
                switchSortStatus(mSortTypeASC);
                changeMoreStatusBar();
                break;
            case R.id.collect_type:
                collectOrCancelPost();
                changeMoreStatusBar();
                break;
            case R.id.share_type:
                showShareView();
                changeMoreStatusBar();
                DfgaUtils.uploadEvent(getApplicationContext(), "lt_gengduo_fenxiang");
                break;
            case R.id.status_bar_layout:
                mStatusBar.setVisibility(View.GONE);
                break;
            // When no one is logged in, the tap marks a refresh as needed, opens login, records
            // the tap with the tid and returns. The LOGIN_IN event then reloads the thread. When
            // logged in, it opens the opening post author's profile.
            case R.id.friendAvatar:
                if (!AccountManager.getInstance().isHasLogin(mReference.get())) {
                    setNeedRefresh(true);
                    UserUtils.showLoginSDKWithoutCallback(mReference.get());
                    DfgaUtils.uploadEvent(mReference.get().getApplicationContext(), "lt_xiangqing_touxiang_%s_%s", String.valueOf(mForumThread.getTid()), "");
                    return;
                }
                Intent intent = FriendsPersonInfoActivity.getStartIntent(mReference.get(), Integer.toString(mOwnerComment.getAuthorid()));
                mReference.get().startActivity(intent);
                break;
            // Same login gate as the avatar, but without the analytics event. When logged in, it
            // opens the invite dialog for the thread author.
            case R.id.friendText:
                if (!AccountManager.getInstance().isHasLogin(mReference.get())) {
                    setNeedRefresh(true);
                    UserUtils.showLoginSDKWithoutCallback(mReference.get());
                    return;
                }
                CustomDialog.showInviteDialog(mReference.get(), 0, Integer.toString(mOwnerComment.getAuthorid()), 6);
                break;
            // Builds the admin page URL from the current user id, the session token and the tid,
            // and opens it in WebViewActivity.
            case R.id.admin_layout:
                UserBean user = AccountManager.getInstance().getCurrentAccount(mReference.get());
                String url = String.format(Locale.getDefault(), "https://bbs.forum.example/plugin.php?id=evdavan_manage&act=app_login_post&app_uid=%s&app_token=%s&tid=%s", user.getUserId(), user.getToken(), mForumThread.getTid() + "");
                startActivity(WebViewActivity.getStartIntent(mReference.get(), url));
                break;
            default:
                break;
        }
    }

    /**
     * Joins fixed text with shareGameName, the given title and shareUrl, so its output depends on
     * page 1 having loaded.
     */
    public String getShareContent(String title) {
        return ("我在#老虎游戏APP#看到了关于《" + shareGameName) + ("》的帖子——“" + title) + ("”！O(∩_∩)O哈哈！小伙伴们赶快来围观吧！点这里点这里：" + shareUrl);
    }

    /**
     * Builds the share data from the thread subject and shareUrl with an empty image path, then
     * toggles the share panel.
     */
    private void showShareView() {
        if (mForumThread != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(mForumThread.getSubject());
            shareBean.setContent(getShareContent(mForumThread.getSubject()));
            shareBean.setImgPath("");
            shareBean.setUrl(shareUrl);
            mShareHelper.setShareBean(shareBean);
            mShareHelper.showOrDismiss();
        }

    }

    /**
     * 改变只看作者的显示状态
     *
     * @param isOnlyAuthor 是否只看作者
     */
    public void switchAuthorOnlyStatus(boolean isOnlyAuthor) {
        // The selected state follows the flag, so the item is highlighted while only the author's
        // posts are shown.
        if (mReviewTypeView != null) {
            if (isOnlyAuthor) {
                mReviewTypeView.setText(getString(R.string.post_top_author_only));
            } else {
                mReviewTypeView.setText(getString(R.string.post_top_author_all));
            }
            mReviewTypeView.setSelected(isOnlyAuthor);
        }
    }

    /**
     * 改变收藏状态
     *
     * @param isColleced 是否已收藏
     */
    public void switchCollectStatus(boolean isColleced) {
        if (mCollectTypeView != null) {
            if (isColleced) {
                mCollectTypeView.setText(R.string.post_top_collected);
            } else {
                mCollectTypeView.setText(R.string.post_top_collect);
            }
            mCollectTypeView.setSelected(isColleced);
        }
    }

    /**
     * 改变当前排序方式的显示状态
     *
     * @param isASC 是否正序排列
     */
    public void switchSortStatus(boolean isASC) {
        // The selected state is the inverse of the flag, so the item is highlighted only for
        // descending order.
        if (mSortTypeView != null) {
            if (isASC) {
                mSortTypeView.setText(getString(R.string.post_top_sort_asc));
            } else {
                mSortTypeView.setText(getString(R.string.post_top_sort_desc));
            }
            mSortTypeView.setSelected(!isASC);
        }
    }

    /**
     * 改变排序顺序
     */
    private void changeSortType() {
        // autoRefresh triggers onRefreshBegin and then doRefreshPost, which reads this new value.
        // For that reason the flip must come before the refresh. The analytics event name is
        // chosen from the new value.
        mSortTypeASC = !mSortTypeASC;
        mPtrFrameLayout.autoRefresh();
        DfgaUtils.uploadEvent(getApplicationContext(), mSortTypeASC ? "lt_gengduo_daoxuchakan" : "lt_gengduo_zhengxuchakan");
    }

    /**
     * 改变是否只看作者
     */
    private void switchAuthorOrAll() {
        // Works like changeSortType. The new value is read when doRefreshPost builds its task, and
        // GetPostDetailTask then takes the author id from the opening post held in mResult.
        mOnlyAuthor = !mOnlyAuthor;
        mPtrFrameLayout.autoRefresh();
        DfgaUtils.uploadEvent(getApplicationContext(), mOnlyAuthor ? "lt_gengduo_chakanquanbu" : "lt_gengduo_zhikanzuozhe");
    }

    /**
     * 收藏或取消收藏帖子
     */
    private void collectOrCancelPost() {
        // Logged-in users start at most one collect task at a time, and a tap while one is running
        // is ignored. Users who are not logged in are sent to login instead.
        if (AccountManager.getInstance().isHasLogin(this)) {
            if (!mIsCollectTaskRunning) {
                AsyncTaskUtils.executeTask(new CollectOrCancelPostTask());
            }
        } else {
            UserUtils.showLoginSDKWithoutCallback(this);
        }

    }

    /**
     * 重新加载数据
     */
    public void doRefreshPost() {
        // Returns the view to the top and sets the mode back to BOTH, which re-enables load-more
        // after the last page had limited it to REFRESH. It starts again at page 1 and empties the
        // shared lists in place. Unlike the initial load, this request carries no pid.
        mCommentWebView.scrollTo(0, 0);
        mPtrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        mPage = 1;
        if (mPostList != null && mPostList.size() > 0) {
            mPostList.clear();
        }
        if(mImageUrlList != null && mImageUrlList.size() > 0) {
            mImageUrlList.clear();
        }
        AsyncTaskUtils.executeTask(new GetPostDetailTask(mSortTypeASC, mOnlyAuthor, true));
        mNeedRefresh = false;
    }

    public void setNeedRefresh(boolean refresh) {
        this.mNeedRefresh = refresh;
    }

    /**
     * 进入下一页
     */
    private void toNextPage() {
        // A tap while any detail request is running is dropped, so the page counter cannot run
        // ahead of the responses. The counter is raised before the task starts so that
        // onPostExecute sees a page above 1 and appends.
        if (!mIsGetCommentTaskRunning) {
            mPage = mPage + 1;
            AsyncTaskUtils.executeTask(new GetPostDetailTask(mSortTypeASC, mOnlyAuthor, false, mPid));
        }
    }

    /**
     * There are three outcomes. With no one logged in, the add-friend prompt is posted to the
     * WebView 500 ms later. A viewer who is the author is marked as a friend and the text is
     * hidden. Everyone else gets a background lookup through ShowUserInfoTask.
     */
    private void getFriendInfo(int authorId) {

        if (!AccountManager.getInstance().isHasLogin(mReference.get())) {
            mCommentWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPostWebViewClient.showAddFriend();
                }
            }, 500);

            return;
        }
        // Compares the viewer's user id with the author id by subtracting after widening the int
        // to long. A difference of 0 means the viewer wrote the thread.
        if (AccountManager.getInstance().getCurrentAccount(mReference.get()).getUserId() - (long) authorId == 0) {
            mIsFriend = true;
            mFriendText.setVisibility(View.GONE);
            return;
        }
        AsyncTaskUtils.executeTask(new ShowUserInfoTask(authorId));
    }

    /**
     * 显示Web信息
     *
     * @param commentList
     */
    private void showContentInWebView(@NonNull List<Comment> commentList, PostWonderfulListInfo postWonderfulList) {
        // Page 1 replaces the whole document. Because the base URL is null, onPageFinished runs
        // again and re-applies the anchor scroll and the collect state. Later pages are turned
        // into a fragment numbered by mPage and appended through the client. overScroll runs after
        // either path.
        if (mPage == 1) {
            String html = HtmlGenerator.getFirstPageHtml(this, mOwnerComment, commentList, postWonderfulList, mImageUrlList);
            mCommentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (mPage > 1) {
            String html = HtmlGenerator.getCommentHtml(commentList, mImageUrlList, mPage);
            mPostWebViewClient.showPostDetailNextPage(html);
        }
        mPostWebViewClient.overScroll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the share manager and the reply view, both of which may have started
        // activities of their own.
        super.onActivityResult(requestCode, resultCode, data);
        mShareManager.onActivityResult(requestCode, resultCode, data);
        if (mReplyPostView != null) {
            mReplyPostView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the enlarged image if it is showing, and only otherwise leaves the
        // screen.
        if (mForumImageBig.getVisibility() == View.VISIBLE) {
            mForumImageBig.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Returns the thread's reply count only when the user replied here. The analytics event
        // with the tid is recorded on every exit.
        if (mAddReplyNum > 0) {
            Intent data = new Intent();
            data.putExtra(PostDetailActivity.EXTRA_REPLYNUM, mForumThread.getReplies());
            mReference.get().setResult(RESULT_CODE_REPLY_SUCCESS, data);
        }
        DfgaUtils.uploadEvent(getApplicationContext(), "lt_xiangqingye_fanhui_%s", String.valueOf(mForumThread.getTid()));
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so login events reach this screen for its
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any soft keyboard opened by the reply input when the screen loses focus.
        ViewUtils.hideKeyboard(mCommentWebView);
    }


    /**
     * The onEventMainThread name makes EventBus deliver on the UI thread. A login reloads the
     * thread only if a login check confirms it and an earlier tap asked for the reload.
     */
    public void onEventMainThread(ActionEvent actionEvent) {
        switch (actionEvent.getEventType()) {
            case LOGIN_IN:
                if (UserUtils.checkLogin(mReference.get())) {
                    if (mNeedRefresh) {
                        doRefreshPost();
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * 判断是否是好友
     */
    private class ShowUserInfoTask extends PriorityAsyncTask<Void, Void, UserResult<FriendInfoBean>> {
        private int authorId;

        public ShowUserInfoTask(int authorId) {
            this.authorId = authorId;
        }

        @Override
        protected UserResult<FriendInfoBean> doInBackground(Void... params) {
            return new FriendDownloader(mReference.get()).showUserInfo(Integer.toString(authorId));
        }

        @Override
        protected void onPostExecute(UserResult<FriendInfoBean> result) {
            super.onPostExecute(result);
            // Any failure, a non-OK code or an empty bean leaves mIsFriend and the friend text as
            // they were. A not-friend result shows the add-friend prompt after 500 ms.
            if (result != null && result.getCode() == UserResult.OK) {
                FriendInfoBean friendInfoBean = result.getResult();
                if (friendInfoBean != null) {
                    mIsFriend = friendInfoBean.isFriends();
                    mFriendText.setClickable(!mIsFriend);
                    mFriendText.setVisibility(mIsFriend ? View.GONE : View.VISIBLE);
                    if (!mIsFriend)
                    mCommentWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPostWebViewClient.showAddFriend();
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Collects or un-collects the thread. The direction depends on the opening post's favourite
     * id: above 0 means already collected, so the task cancels it.
     */
    private class CollectOrCancelPostTask extends PriorityAsyncTask<Integer, Integer, com.tortatix.tiger.common.net.bean.Result<PostCollector>> {
        private ProgressDialog dialog;
        private boolean isOperationCollectPost;

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            mIsCollectTaskRunning = true;
            dialog = new ProgressDialog(mReference.get());
            // The favourite id is checked here for the dialog text and again in doInBackground.
            // Nothing changes it in between, so both checks pick the same direction.
            if (mResult.getResult().getOwner().getFavid() > 0) {
                dialog.setMessage("正在取消收藏...");
            } else {
                dialog.setMessage("正在收藏...");
            }
            dialog.show();
        }

        @Override
        protected com.tortatix.tiger.common.net.bean.Result<PostCollector> doInBackground(Integer... params) {
            ForumDownloader dl = new ForumDownloader(mReference.get());
            if (mResult.getResult().getOwner().getFavid() > 0) {
                // Written on the background thread and read in onPostExecute, which uses it to
                // pick the toast text, the new favid and the menu label.
                isOperationCollectPost = false;
                return dl.cancelCollectPost(Integer.toString(mResult.getResult().getOwner().getFavid()));
            } else {
                isOperationCollectPost = true;
                return dl.collectPost(Integer.toString(mForumThread.getTid()));
            }
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<PostCollector> result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Tells other screens to refresh their favourite lists, updates the page and the menu,
            // and stores the new favourite id (the collect id, or 0 after cancelling) so the next
            // tap goes the other way.
            if (result.getErrorCode() == com.tortatix.tiger.common.net.bean.Result.OK) {
                EventBus.getDefault().post(new ActionEvent(ActionType.UPDATE_MY_FAVORITE_POST_LIST));
                mPostWebViewClient.updateWebViewCollectStatus(isOperationCollectPost);
                mResult.getResult().getOwner().setFavid(isOperationCollectPost ? result.getResult().getCollectId() : 0);
                switchCollectStatus(isOperationCollectPost);
                ToastManager.getInstance().makeToast(isOperationCollectPost ? "收藏成功" : "取消收藏", false);
                DfgaUtils.uploadEvent(getApplicationContext(), isOperationCollectPost ? "lt_gengduo_shoucang" : "lt_gengduo_quxiaoshoucang");
            } else {
                // Error text is chosen in this order: an expired login logs the user out and asks
                // them to log in again; an empty server message falls back to code-based tips with
                // an operation-specific default; otherwise the server message is shown.
                String msg = "";
                // 6：登录已失效
                if (result.getErrorCode() == com.tortatix.tiger.common.net.bean.Result.ERROR_NEED_LOGIN) {
                    AccountManager.getInstance().logout(mApp);
                    msg = getString(R.string.reLogin_retry_tips);
                } else if (StringUtils.isNullOrEmpty(result.getMsg())) {
                    msg = com.tortatix.tiger.common.net.bean.Result.getErrorTips(mReference.get(), result.getErrorCode(), isOperationCollectPost ? mReference.get().getString(R.string.collect_failed) : mReference.get()
                            .getString(R.string.cancel_collect_failed));
                } else {
                    msg = result.getMsg();
                }
                ToastManager.getInstance().makeToast(msg, false);
            }
            // Cleared on every path through this method, so a later tap can start a new task.
            mIsCollectTaskRunning = false;
        }
    }

    /**
     * 加载帖子详情
     */
    private class GetPostDetailTask extends PriorityAsyncTask<Integer, Integer, com.tortatix.tiger.common.net.bean.Result<PostDetail>> {
        private boolean sortTypeASC;
        private boolean isOnlyAuthor;
        private boolean isRefresh;
        private String pid;

        public GetPostDetailTask(boolean sortTypeASC, boolean isOnlyAuthor, boolean refresh) {
            this.sortTypeASC = sortTypeASC;
            this.isOnlyAuthor = isOnlyAuthor;
            isRefresh = refresh;
        }

        public GetPostDetailTask(boolean sortTypeASC, boolean isOnlyAuthor, boolean refresh, String pid) {
            this.sortTypeASC = sortTypeASC;
            this.isOnlyAuthor = isOnlyAuthor;
            isRefresh = refresh;
            this.pid = pid;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            mIsGetCommentTaskRunning = true;
        }

        @Override
        protected com.tortatix.tiger.common.net.bean.Result<PostDetail> doInBackground(Integer... params) {
            ForumDownloader dl = new ForumDownloader(mReference.get());
            // In author-only mode the author id comes from the opening post of the last refresh.
            // For example, owner author id 42 sends 42, and all-authors mode sends 0.
            long authorId = isOnlyAuthor ? mResult.getResult().getOwner().getAuthorid() : 0;
            String tid = String.valueOf(mForumThread.getTid());
            // A refresh sends an empty offset. A load-more sends the offset the previous response
            // stored in mResult.
            String downOffset = isRefresh ? "" : mResult.getDownOffset();
            com.tortatix.tiger.common.net.bean.Result<PostDetail> data = dl.getPostDetail(tid, authorId, sortTypeASC, isOnlyAuthor, downOffset,
                    pid);
            return data;
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<PostDetail> result) {
            super.onPostExecute(result);
            // Stops the pull indicator whichever way the request ended.
            if (mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
            mIsGetCommentTaskRunning = false;
            // A response with no payload shows a toast and a retry view with the server message,
            // or a fallback text when the message is empty, and hides the reply box.
            if (result.getResult() != null) {
                if (result.getCode() == com.tortatix.tiger.common.net.bean.Result.OK) {
                    if (result.getResult() != null) {
                        loadingHelper.showContentView();
                        mTopMoreBtn.setVisibility(View.VISIBLE);
                        // Both branches store the new offset, but only a refresh replaces the
                        // stored PostDetail. A load-more therefore keeps page 1's opening post and
                        // favourite id, which the collect task and author-only requests rely on.
                        if (!isRefresh && mResult.getResult() != null) {
                            mResult.setDownOffset(result.getDownOffset());
                        } else {
                            mResult.setDownOffset(result.getDownOffset());
                            mResult.setResult(result.getResult());
                        }
                        // Only page 1 sets up the thread-wide state: share data, opening post,
                        // friend lookup, avatar, subject, collect label, reply count, the web
                        // client's forum id and comment, and the reply box.
                        if (mPage == 1) {
                            mPostWonderfulListInfo = result.getResult().getPostWonderfulListInfo();
                            if (!com.tortatix.tiger.util.StringUtils.isNullOrEmpty(mResult.getResult().getShareUrl())) {
                                shareUrl = mResult.getResult().getShareUrl();
                            }
                            shareGameName = mResult.getResult().getGameName();
                            mOwnerComment = result.getResult().getOwner();
                            if (mOwnerComment != null) {
                                mOwnerComment.setClassName(result.getResult().getClassname());
                                getFriendInfo(mOwnerComment.getAuthorid());
                                mFriendAvatar.setImageURI(mOwnerComment.getAvatar());
                                mForumThread.setSubject(mOwnerComment.getSubject());
                                switchCollectStatus(mOwnerComment.getFavid() > 0);
                                mForumThread.setReplies(String.valueOf(mResult.getResult()
                                        .getOwner().getReplies()));
                                mPostWebViewClient.setFid(mResult.getResult().getAppfid());
                                mPostWebViewClient.setComment(mOwnerComment);
                                // 初始化回复输入框
                                mCommentWebView.requestFocus();
                                // A posted reply is counted for finish and reloads the thread from
                                // page 1. An added comment is inserted into the current page
                                // without a reload.
                                mReplyPostView.initData(0, mForumThread, mOwnerComment != null ? mOwnerComment.getAuthor() : "",
                                        new ReplyPostView.ReplySuccessListener() {
                                            @Override
                                            public void onReplySuccess(List<Comment> list) {
                                                mAddReplyNum++;
                                                doRefreshPost();
                                            }

                                            @Override
                                            public void onAddCommentSuccess(Reply reply) {
                                                mPostWebViewClient.addReplyInPostDetail(reply);
                                            }
                                        });
                                mReplyPostView.setFid(mFid);
                                mReplyPostView.setPostDetail(true);
                            }
                        }
                        // An empty page after the first one means the end of the thread. The mode
                        // becomes REFRESH so load-more stops, and a toast tells the user they
                        // reached the last page.
                        if (mPage > 1 && (result.getResult().getPostlist() == null || result.getResult().getPostlist().size() < 1)) {
                            mPtrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                            ToastManager.getInstance().makeToast(getString(R.string.refresh_the_last_page), false);
                        }
                        // Only non-empty pages are appended to mPostList, which PostWebViewClient
                        // searches by pid.
                        if (result.getResult().getPostlist() != null && result.getResult().getPostlist().size() > 0) {
                            mPostList.addAll(result.getResult().getPostlist());
                        }
                        showContentInWebView(result.getResult().getPostlist(), mPostWonderfulListInfo);
                    }
                } else {
                    // A failed later page with an empty list is treated as the end of the thread.
                    // A failed later page with posts lowers mPage so the next load-more asks for
                    // the same page again. A failed first page shows the retry view and hides the
                    // reply box.
                    if (mPage > 1) {
                        if (result.getResult().getPostlist() == null || result.getResult().getPostlist().size() < 1) {
                            mPtrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                            ToastManager.getInstance().makeToast(getString(R.string.refresh_the_last_page), false);
                            return;
                        } else {
                            mPage--;
                            ToastManager.getInstance().makeToast(com.tortatix.tiger.common.net.bean.Result.getErrorTips(mReference.get(), result.getErrorCode(), TextUtils.isEmpty(result.getMsg()) ? "数据加载失败" : result.getMsg()), false);
                        }
                    } else {
                        // With no server message, the retry view builds its text from the error
                        // code; otherwise it shows the message itself.
                        if (StringUtils.isNullOrEmpty(result.getMsg())) {
                            loadingHelper.showRetryView(mReference.get(), result.getMsg(), result.getErrorCode());
                        } else {
                            loadingHelper.showRetryView(result.getMsg());
                        }
                        mReplyPostView.setVisibility(View.GONE);
                    }
                }
                mIsGetCommentTaskRunning = false;
            } else {
                ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "暂无数据" : result.getMsg(), true);
                loadingHelper.showRetryView(TextUtils.isEmpty(result.getMsg()) ? "暂无数据" : result.getMsg());
                mReplyPostView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Extends the shared forum web client with this screen's behaviour: after-load fixes, opening
     * the reply list, and load-more triggered from the page.
     */
    class PostWebViewClient extends CommonWebViewClient {
        public PostWebViewClient(WebView webView, Activity activity, ForumThread forumThread,
                                 List<String> imageUrlList, Comment comment, ReplyPostView replyPostView) {
            super(webView, activity, forumThread, imageUrlList, comment, replyPostView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Each finished load copies the stored collect state into the page, because loading
            // new HTML discards what the page showed before.
            if (mResult != null && mResult.getResult() != null && mResult.getResult().getOwner() != null) {
                updateWebViewCollectStatus(mResult.getResult().getOwner().getFavid() > 0);
            }
            // Scrolls to the launch post after every full page load, refreshes included.
            if (!TextUtils.isEmpty(mPid)) {
                scrollToAnchor(mPid);
            }

            // Finds the post matching mPid in mPostList and searches its inline replies for mCid.
            // If the reply is not there, the reply detail screen opens once. For example, mPid 15
            // with inline replies 3 and 4 and mCid 7 opens the detail for post 15. If no post
            // matches, the comment passed is null and the floor label is "".
            if (!TextUtils.isEmpty(mCid) && !mCidShown) {
                boolean isFind = false;
                Comment comment = null;
                for (Comment c: mPostList) {
                    // Matching uses string equality, so an mPid with leading zeros or spaces finds
                    // no post.
                    if (Integer.toString(c.getPid()).equals(mPid)) {
                        comment = c;
                        for (Reply reply : c.getReplylist()) {
                            if (Integer.toString(reply.getId()).equals(mCid)) {
                                isFind = true;
                                break;
                            }
                        }
                        break;
                    }
                }
                // When the reply is found inline, mCidShown stays false and this search runs again
                // after the next page load.
                if (!isFind) {
                    mCidShown = true;
                    startActivity(ReplyDetailActivity.getLaunchIntent(mReference.get(), comment != null ? comment.getLou() : "", mForumThread.getTid(), mPid, mCid, comment, mForumThread));
                }
            }
        }

        @Override
        protected void moreReply(String url) {
            super.moreReply(url);
            try {
                // Reads the second "_"-separated segment of the link and splits it with
                // HtmlConstants.SPILT_CHAR into the post id and the floor label. The post is then
                // looked up in mPostList and may be null if it is not loaded.
                String[] arg = url.split("_");
                String[] pidAndfTid = arg[1].split(HtmlConstants.SPILT_CHAR);

                Comment comment = null;
                for (Comment c: mPostList) {
                    if (Integer.toString(c.getPid()).equals(pidAndfTid[0])) {
                        comment = c;
                        break;
                    }
                }
                // 进入更多回复列表
                startActivity(ReplyDetailActivity.getLaunchIntent(mReference.get(), pidAndfTid[1], mForumThread.getTid(), pidAndfTid[0], mCid, comment, mForumThread));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void loadNext() {
            super.loadNext();
            // Called when the page asks for more. It starts a load-more unless the last page has
            // already switched the frame to REFRESH-only mode.
            if (mPtrFrameLayout.getMode() != PtrFrameLayout.Mode.REFRESH) {
                mPtrFrameLayout.autoLoadMore(true);
            }
        }
    }
}
