/*
 * Shows the thread list of the game forum whose id is saved in preferences, with pinned posts and
 * a row of top members in a list header, plus sort switching, pull-to-refresh and paged loading.
 * Every load goes through GetForumListTask: offset "0" replaces the list, saves the notify time
 * and restarts a repeating timer, while other offsets append and move on to the offset the server
 * returned. The timer posts to NotifyFloatHandler, which runs GetForumNotifyCountTask; a positive
 * count shows a tappable banner, and tapping it runs GetForumNotifyListTask to put the new threads
 * at the top. Game changes arrive over EventBus, reset the lists and leave the reload to onResume.
 */
package com.tortatix.tiger.module.forum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnLoadMoreListener;
import com.lvr.library.recyclerview.OnRefreshListener;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.common.ui.loading.shape.LoadingViewFrameLayout;
import com.tortatix.tiger.common.ui.recyclerview.manager.LinearLayoutManagerWithSmoothScroller;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.forum.IntelligentActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.forum.PublishPostActivity;
import com.tortatix.tiger.module.forum.adapter.ThreadListAdapter;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.Intelligent;
import com.tortatix.tiger.module.forum.bean.NotifyCount;
import com.tortatix.tiger.module.forum.bean.ThreadListContent;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.home.bean.game.FocusGame;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForumHomeFragment extends BaseFragment {

    /**
     * Forum id sent with every list, count and new-thread request; it is read from preferences
     * when the view is created and replaced when an event selects a game with a different non-zero
     * forum id.
     */
    private String mSelectedGameForumId;

    private ForumDownloader mForumDownloader;
    private ThreadListAdapter mThreadListAdapter;
    /**
     * Backing list handed to ThreadListAdapter at construction; the code adds, removes and clears
     * threads here and then calls notifyDataSetChanged with this same list.
     */
    private List<ForumThread> mForumThreadList;
    private static final long NOTIFY_INTERVAL = 120000; //2分钟

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_home, null, false);
        ViewMappingUtils.mapView(this, view);

        // The null checks keep the downloader, list and adapter from an earlier onCreateView, so a
        // recreated view binds to the threads already held instead of starting empty.
        if (mForumDownloader == null) {
            mForumDownloader = new ForumDownloader(mActivity);
        }
        if (mForumThreadList == null) {
            mForumThreadList = new ArrayList<>();
        }
        if (mThreadListAdapter == null) {
            mThreadListAdapter = new ThreadListAdapter(mActivity, mForumThreadList, mOnRecyclerViewItemClickListener);
        }

        initLoadingView(mThreadListRecyclerView);
        mLoadingHelper.showLoadingView(false);

        // Raising this flag makes the next first-page result show the up-to-date banner and expand
        // the pinned posts inline; dealWithTopThreadList lowers it again.
        SharedPreferencesManager.saveForumShowTop(mActivity, true);

        mSelectGameName = SharedPreferencesManager.getSelectGameName(mActivity);
        if (!TextUtils.isEmpty(mSelectGameName)) {
            mTopTitle.setText(mSelectGameName);
        }

        // Must be read before getData below, because GetForumListTask copies the id when it is
        // constructed.
        mSelectedGameForumId = SharedPreferencesManager.getSelectGameForumId(mActivity);

        // initThreadList needs the mapped recycler view and the adapter created above, and
        // initListener must run before the first request so that refresh and load-more callbacks
        // exist.
        initView();
        initThreadList();
        initListener();
        // Offset "0" asks for the first page, whose successful result also starts the notify
        // timer.
        getData("0");

        return view;
    }

    @Override
    protected void setLoadingHelperViewActions() {
        super.setLoadingHelperViewActions();
        // After the base setup, the loading view is shown again and the first page is requested
        // from offset "0".
        mLoadingHelper.showLoadingView(false);
        getData("0");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEventMainThread receives game
        // selections in between.
        EventBus.getDefault().register(this);
    }

    @ViewMapping(id = R.id.top_moreBtn)
    private ImageView mTopMoreBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;
    @ViewMapping(id = R.id.select_layout)
    private RelativeLayout mSelectLayout;
    @ViewMapping(id = R.id.forum_threadlist)
    private HRecyclerView mThreadListRecyclerView;
    @ViewMapping(id = R.id.notify_text)
    private TextView mNotifyText;
    @ViewMapping(id = R.id.top_bar)
    private RelativeLayout mTopBar;
    @ViewMapping(id = R.id.last_reply)
    private TextView mLastReply;
    @ViewMapping(id = R.id.post_time)
    private TextView mPostTime;
    @ViewMapping(id = R.id.publish)
    private ImageView mPublishImage;

    private View mDivider;
    private LinearLayout mTopPostLayout;
    private TextView mTopTextView;
    private View mHeadView = null;

    /**
     * Pinned threads from the latest first page, shown either as a collapsed count bar or inserted
     * at the head of mForumThreadList.
     */
    private List<ForumThread> mTopPostList = new ArrayList<>();

    private NotifyFloatHandler mHandler;
    /**
     * CLOSE_NOTIFY_FLOAT hides the banner; GET_NOTIFY_COUNT starts a count request.
     * NotifyFloatHandler handles both.
     */
    private static final int CLOSE_NOTIFY_FLOAT = 1;
    private static final int GET_NOTIFY_COUNT = 2;
    private TimerTask mTimerTask;
    private Timer mTimer;

    private LinearLayout mIntelligentLayout;
    private LinearLayout mIntelligentMemberLayout;
    private TextView mIntelligentTextView;
    private ImageLoader mImageLoader;

    /**
     * Compared with the loop index in addIntelligentView: positions 0 to 2 get crown images and
     * colored names, and any later position gets the plain style.
     */
    private final int CROWN1 = 0;
    private final int CROWN2 = 1;
    private final int CROWN3 = 2;
    private final int NO_CROWN = 3;

    private String mSelectGameName;
    /**
     * Timestamp from the latest first page or new-thread result, passed as the offset to the count
     * and new-thread requests.
     */
    private String mTimeStamp;
    /**
     * Milliseconds since the last saved notify time, measured in onResume and used by startTimer
     * to shorten the first delay.
     */
    private long mPastSeconds = 0;
    /**
     * Set when an event switches forums; onResume consumes it by reloading the first page.
     */
    private boolean mNeedRefreshData = false;

    private void initView() {
        ViewUtils.showView(mTopBar);
    }

    private void initThreadList() {

        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(mActivity);
        LoadingViewFrameLayout pullToRefreshView = new LoadingViewFrameLayout(mActivity);
        mThreadListRecyclerView.setRefreshHeaderView(pullToRefreshView);
        mThreadListRecyclerView.setLayoutManager(linearLayoutManager);
        mThreadListRecyclerView.setAdapter(mThreadListAdapter);

        // This header holds both the collapsed pinned-post bar and the top-member row;
        // mIntelligentLayout is nulled so dealWithIntelligent looks its views up in this new
        // header.
        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.layout_forum_home_top, null, false);
        mThreadListRecyclerView.addHeaderView(mHeadView);
        mTopPostLayout = (LinearLayout) mHeadView.findViewById(R.id.top_layout);
        mDivider = mTopPostLayout.findViewById(R.id.divider);
        mTopTextView = (TextView) mTopPostLayout.findViewById(R.id.top);
        mTopPostLayout.setOnClickListener(mNoDoubleClickListener);
        mIntelligentLayout = null;
    }

    /**
     * Sort codes sent as the sort order; mSortType starts at LAST_REPLY and the two menu entries
     * switch it.
     */
    private final String LAST_REPLY = "1";
    private final String POST_TIME = "2";
    /**
     * Paging cursor: set to "0" on pull-to-refresh and replaced by each non-empty offset the
     * server returns, so load-more continues after the last page received.
     */
    private String mDownOffset;
    private String mSortType = LAST_REPLY;
    /**
     * Sent unchanged as the type with every list request.
     */
    private String mType = "1";

    private void getData(String downOffset) {
        // The task copies forum id, sort and type now; the offset travels as the task's only
        // parameter.
        AsyncTaskUtils.executeTask(new GetForumListTask(mSelectedGameForumId, mSortType, mType), new String[]{downOffset});
    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_moreBtn: {
                    // The more button toggles the sort menu between visible and gone.
                    if (mSelectLayout.getVisibility() == View.VISIBLE) {
                        ViewUtils.goneView(mSelectLayout);
                    } else {
                        ViewUtils.showView(mSelectLayout);
                    }
                }
                break;

                case R.id.last_reply: {
                    // Choosing a sort hides the menu, empties the list and refreshes the adapter
                    // at once so the old order disappears, then reloads the first page under the
                    // new sort.
                    ViewUtils.goneView(mSelectLayout);
                    mSortType = LAST_REPLY;
                    mForumThreadList.clear();
                    mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
                    getData("0");
                }
                break;

                case R.id.post_time: {
                    ViewUtils.goneView(mSelectLayout);
                    mSortType = POST_TIME;
                    mForumThreadList.clear();
                    mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
                    getData("0");
                }
                break;

                case R.id.notify_text: {
                    // The tap asks for threads newer than mTimeStamp, passing the count last
                    // reported by the count task, and hides the banner right away.
                    AsyncTaskUtils.executeTask(new GetForumNotifyListTask(mSelectedGameForumId, mTimeStamp, mNotifyCount));
                    mNotifyText.setVisibility(View.GONE);
                    DfgaUtils.uploadEvent(getContext(), "lt_xintietixing_fid_%s", mSelectedGameForumId);
                }
                break;

                case R.id.top_layout:
                    // Tapping the collapsed bar inserts the pinned threads at the top and hides
                    // the bar.
                    showTopThreadPost();
                    DfgaUtils.uploadEvent(getContext(), "lt_zhankaizhiding_fid_%s", mSelectedGameForumId);
                    break;

                case R.id.intelligent:
                    Intent intent = IntelligentActivity.getIntent(mActivity, mSelectedGameForumId);
                    startActivity(intent);
                    break;

                case R.id.publish:
                    // Users who are not logged in get the login screen instead of the publish
                    // screen.
                    if (!AccountManager.getInstance().isHasLogin(getActivity())) {
                        UserUtils.showLoginSDKWithoutCallback(getActivity());
                    } else {
                        String amount = SharedPreferencesManager.getBBSCommonParam(mContext).getGroup().getAllowpost();
                        // A logged-in user may publish only when the saved group's allowpost value
                        // is "1"; any other value, null included, shows the refusal toast.
                        if ("1".equals(amount)) {
                            startActivity(PublishPostActivity.getLaunchIntent(mContext, mSelectedGameForumId,
                                    null));
                        } else {
                            ToastManager.getInstance().makeToast(getString(R.string.not_allow_post), false);
                        }
                    }
                    break;
            }
        }
    };

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = new
            OnRecyclerViewItemClickListener<ForumThread>() {
                @Override
                public void onItemClick(View view, ForumThread item) {
                    // Null items are ignored; other items open the detail screen by thread id.
                    if (item != null) {
                        int tid = item.getTid();
                        Intent intent = PostDetailActivity.getLaunchIntent(mActivity, tid);
                        startActivity(intent);
                    }
                }
            };

    private void initListener() {
        mTopMoreBtn.setOnClickListener(mNoDoubleClickListener);
        mSelectLayout.setOnClickListener(mNoDoubleClickListener);
        mLastReply.setOnClickListener(mNoDoubleClickListener);
        mPostTime.setOnClickListener(mNoDoubleClickListener);
        mPublishImage.setOnClickListener(mNoDoubleClickListener);

        // Any touch on the sort layout hides it; returning false leaves the event unconsumed, so
        // normal touch and click handling still runs.
        mSelectLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSelectLayout != null) {
                    mSelectLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        mThreadListRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor to "0" makes a pull-to-refresh a first-page load.
                mDownOffset = "0";
                getData(mDownOffset);
            }
        });

        mThreadListRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends the server cursor; before any response has set it, the value is
                // null and is sent as is.
                getData(mDownOffset);
            }
        });
    }

    private void showTopThreadPost() {
        // Expanding puts the pinned threads ahead of all regular ones, and hiding the bar keeps
        // them from showing in both places.
        addThreadListToTop(mTopPostList);

        mTopPostLayout.setVisibility(View.GONE);
    }

    private void hideTopThreadPost() {
        // Pinned posts are removed only when every one of them is still in the list; the bar then
        // comes back with their count. Example: three expanded pinned posts are removed and the
        // bar shows the top_number text with 3.
        if (mForumThreadList.containsAll(mTopPostList)) {
            mForumThreadList.removeAll(mTopPostList);
            mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
        }
        if (mTopPostList.size() > 0) {
            mTopTextView.setText(getString(R.string.top_number, mTopPostList.size()));
            mTopPostLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addThreadListToTop(List<ForumThread> topPostList) {
        // addAll at index 0 keeps the given order ahead of the existing threads.
        mForumThreadList.addAll(0, topPostList);
        mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
    }

    private void dealWithTopThreadList(List<ForumThread> topPostList, String downOffset) {

        // Pinned posts come only with the first page; later pages leave them as they are.
        if (!"0".equals(downOffset)) {
            return;
        }

        // A null or empty incoming list leaves the previous mTopPostList in place.
        if (topPostList != null && topPostList.size() > 0) {
            if (mTopPostList == null) {
                mTopPostList = new ArrayList<>();
            } else if (mTopPostList.size() > 0) {
                mTopPostList.clear();
            }

            mTopPostList.addAll(topPostList);
        }

        if (SharedPreferencesManager.getForumShowTop(mActivity)) {
            mNotifyText.setText(getString(R.string.update_to_date));
            mNotifyText.setVisibility(View.VISIBLE);
            mNotifyText.setClickable(false);
            // mHandler exists at this point because onPostExecute calls startTimer for offset "0"
            // before this method, and other offsets returned above. The banner cannot be clicked
            // and hides after 2000 ms.
            mHandler.sendEmptyMessageDelayed(CLOSE_NOTIFY_FLOAT, 2000);

            // Lowering the flag means later first-page loads, such as pull-to-refresh, show the
            // collapsed bar instead of expanding.
            SharedPreferencesManager.saveForumShowTop(mActivity, false);

            if (mTopPostList != null && mTopPostList.size() > 0) {
                if (mTopPostLayout == null) {
                    mTopPostLayout = (LinearLayout) mHeadView.findViewById(R.id.top_layout);
                    mDivider = mTopPostLayout.findViewById(R.id.divider);
                    mTopTextView = (TextView) mTopPostLayout.findViewById(R.id.top);
                    mTopPostLayout.setOnClickListener(mNoDoubleClickListener);
                }

                showTopThreadPost();
            }

        } else {
            // With the flag down, pinned posts stay collapsed and the bar shows how many there
            // are.
            if (mTopPostList != null && mTopPostList.size() > 0) {
                mTopTextView.setText(getString(R.string.top_number, mTopPostList.size()));
                mTopPostLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dealWithForumList(List<ForumThread> forumList) {
        // The caller has already appended forumList, so this only chooses between the last-page
        // toast for a null or empty page and an adapter refresh.
        if (forumList == null || forumList.size() <= 0) {
            ToastManager.getInstance().makeToast(R.string.refresh_the_last_page, true);
        } else {
            mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
        }
    }


    private void dealWithIntelligent(List<Intelligent> intelligentList, String downOffset) {

        // Top members come only with the first page.
        if (!"0".equals(downOffset)) {
            return;
        }

        // The views are looked up once per header; initThreadList nulls mIntelligentLayout
        // whenever a new header is inflated.
        if (mIntelligentLayout == null) {
            mIntelligentLayout = (LinearLayout) mHeadView.findViewById(R.id.intelligent_layout);
            mIntelligentTextView = (TextView) mIntelligentLayout.findViewById(R.id.intelligent);
            mIntelligentTextView.setOnClickListener(mNoDoubleClickListener);
            mIntelligentMemberLayout = (LinearLayout) mIntelligentLayout.findViewById(R.id.intelligentList);
        }
        // The section stays visible even with no members; only the member row is hidden then.
        mIntelligentLayout.setVisibility(View.VISIBLE);

        if (intelligentList != null && intelligentList.size() > 0) {
            // At most five members are shown: a list of 8 becomes subList(0, 5), and a list of 3
            // is shown whole.
            addIntelligentView(intelligentList.size() > 5 ? intelligentList.subList(0, 5) : intelligentList);
            mIntelligentMemberLayout.setVisibility(View.VISIBLE);
        } else {
            if (mIntelligentMemberLayout != null) {
                mIntelligentMemberLayout.setVisibility(View.GONE);
            }
        }
    }

    private void addIntelligentView(List<Intelligent> list) {

        // One loader, built on first use and reused for every avatar.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader.Builder()
                    .errorImg(R.drawable.icon_default_avatar)
                    .placeHolder(R.drawable.loading_default_image)
                    .build();
        }

        // Existing member views are removed first, so a reload replaces the row instead of
        // extending it.
        mIntelligentMemberLayout.removeAllViews();
        int index = 0;
        for (final Intelligent intelligent : list) {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_intelligent, null, false);
            FrameLayout crownLayout = (FrameLayout) itemView.findViewById(R.id.crown_layout);
            RoundImageView avatarImg = (RoundImageView) itemView.findViewById(R.id.avatar);
            TextView name = (TextView) itemView.findViewById(R.id.name);
            name.setText(intelligent.getName());
            ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, avatarImg, intelligent.getAvatar());
            // Position decides the style. With five members, positions 0, 1 and 2 get crowns 1 to
            // 3 and their colors, while positions 3 and 4 get no background and color_545454 text.
            switch (index) {
                case CROWN1:
                    crownLayout.setBackgroundResource(R.drawable.icon_crown_1);
                    name.setTextColor(mActivity.getResources().getColor(R.color.color_fe653d));
                    break;
                case CROWN2:
                    crownLayout.setBackgroundResource(R.drawable.icon_crown_2);
                    name.setTextColor(mActivity.getResources().getColor(R.color.color_ff7e0c));
                    break;
                case CROWN3:
                    crownLayout.setBackgroundResource(R.drawable.icon_crown_3);
                    name.setTextColor(mActivity.getResources().getColor(R.color.color_ffa800));
                    break;
                default:
                    crownLayout.setBackgroundResource(0);
                    name.setTextColor(mActivity.getResources().getColor(R.color.color_545454));
                    break;
            }
            index++;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile is opened with the member's uid converted to a string.
                    FriendsPersonInfoActivity.startActivity(mActivity, intelligent.getUid() + "", 6);
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 5 dp converted to pixels as the gap after each member.
            layoutParams.rightMargin = LayoutUtils.GetPixelByDIP(mActivity, 5);
            mIntelligentMemberLayout.addView(itemView, layoutParams);
        }
    }

    private void scrollToThreadTop() {
        // Scrolls smoothly to adapter position 2 after new threads are put at the top.
        mThreadListRecyclerView.smoothScrollToPosition(2);
    }

    /**
     * Loads one page of threads; the constructor fixes forum, sort and type, and execute supplies
     * the offset.
     */
    class GetForumListTask extends PriorityAsyncTask<String, Void, com.tortatix.tiger.common.net.bean.Result<ThreadListContent>> {
        private String mFid;
        private String downoffset;
        private String mSortType;
        private String mType;

        public GetForumListTask(String fid, String sortorder, String type) {
            mFid = fid;
            mSortType = sortorder;
            mType = type;
        }

        @Override
        protected com.tortatix.tiger.common.net.bean.Result<ThreadListContent> doInBackground(String... params) {
            // The offset is read only when exactly one parameter is passed; otherwise it stays
            // null and is sent that way.
            if (params != null && params.length == 1) {
                downoffset = params[0];
            }
            return mForumDownloader.getForumList(mFid, downoffset, mSortType, mType);
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<ThreadListContent> result) {
            super.onPostExecute(result);
            // Stops the refresh spinner and shows content whatever the result, so a failed request
            // leaves the current list on screen.
            mThreadListRecyclerView.setRefreshing(false);
            mLoadingHelper.showContentView();
            if (result != null && result.getContentResult() != null && result.getCode() == com.tortatix.tiger.common.net.bean.Result.OK) {
                // First page: empty the list, record now as the last notify time and restart the
                // timer; the first poll then waits the interval minus any time still held in
                // mPastSeconds.
                if ("0".equals(downoffset)) {
                    if (mForumThreadList != null && mForumThreadList.size() > 0) {
                        mForumThreadList.clear();
                    }

                    SharedPreferencesManager.setForumNotifyTime(mActivity, System.currentTimeMillis());
                    startTimer();
                }

                ThreadListContent content = result.getResult();
                if (content != null) {

                    List<Intelligent> intelligentList = content.getIntelligent();

                    // The intelligent and top handlers both return early for offsets other than
                    // "0", and the threads are appended before dealWithForumList, which relies on
                    // that.
                    dealWithIntelligent(intelligentList, downoffset);

                    dealWithTopThreadList(content.getmTopThreadList(), downoffset);

                    List<ForumThread> forumList = content.getForumThreadlist();
                    if (forumList != null) {
                        mForumThreadList.addAll(forumList);
                    }
                    dealWithForumList(forumList);

                    // Only a first page moves mTimeStamp, so paging further down does not shift
                    // the reference point for new-thread checks.
                    if ("0".equals(downoffset)) {
                        mTimeStamp = content.getTimestamp();
                    }
                } else {
                    // A first page without content shows the retry view with the no-post text;
                    // later pages change nothing here.
                    if ("0".equals(downoffset)) {
                        mLoadingHelper.showRetryView(getString(R.string.no_post_tips));
                    }
                }

                // The cursor only moves on a non-empty offset, so an empty one makes the next
                // load-more resend the previous offset.
                if (!TextUtils.isEmpty(result.getDownOffset())) {
                    mDownOffset = result.getDownOffset();
                }
            }
        }
    }

    private int mNotifyCount;

    /**
     * Asks how many threads are newer than the given timestamp; it uses a different Result type
     * from the list tasks.
     */
    class GetForumNotifyCountTask extends PriorityAsyncTask<String, Void, com.tortatix.tiger.module.shop.util.Result<NotifyCount>> {
        private String mFid;
        private String downoffset;

        public GetForumNotifyCountTask(String fid, String downoffset) {
            mFid = fid;
            this.downoffset = downoffset;
        }

        @Override
        protected com.tortatix.tiger.module.shop.util.Result<NotifyCount> doInBackground(String... params) {
            // The notify time is written before the request is made, so onResume measures from the
            // last poll attempt even if that poll fails.
            SharedPreferencesManager.setForumNotifyTime(mActivity, System.currentTimeMillis());
            return mForumDownloader.getForumNotify(mFid, downoffset);
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result<NotifyCount> result) {
            super.onPostExecute(result);
            mThreadListRecyclerView.setRefreshing(false);
            if (result != null && result.getResult() != null && result.getCode() == com.tortatix.tiger.module.shop.util.Result.OK) {
                // A count of zero or less shows nothing.
                if (result.getResult().getCount() > 0) {

                    if (mHandler == null) {
                        mHandler = new NotifyFloatHandler(ForumHomeFragment.this);
                    }

                    // The count is kept for the banner tap, which passes it to the new-thread
                    // request; the banner hides after 5000 ms if not tapped first.
                    mNotifyCount = result.getResult().getCount();
                    mNotifyText.setText(getString(R.string.new_number, mNotifyCount));
                    mNotifyText.setVisibility(View.VISIBLE);
                    mNotifyText.setOnClickListener(mNoDoubleClickListener);
                    mHandler.sendEmptyMessageDelayed(CLOSE_NOTIFY_FLOAT, 5000);
                }
            }
        }
    }

    /**
     * Fetches threads newer than the timestamp, limited by the count the banner showed, and puts
     * them at the top.
     */
    class GetForumNotifyListTask extends PriorityAsyncTask<String, Void, com.tortatix.tiger.common.net.bean.Result<ThreadListContent>> {
        private String mFid;
        private String downoffset;
        private int notify_count;

        public GetForumNotifyListTask(String fid, String downoffset, int notify_count) {
            mFid = fid;
            this.downoffset = downoffset;
            this.notify_count = notify_count;
        }

        @Override
        protected com.tortatix.tiger.common.net.bean.Result<ThreadListContent> doInBackground(String... params) {
            return mForumDownloader.getForumNotifyList(mFid, downoffset, notify_count);
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<ThreadListContent> result) {
            super.onPostExecute(result);
            mThreadListRecyclerView.setRefreshing(false);
            if (result != null && result.getContentResult() != null && result.getCode() == com.tortatix.tiger.common.net.bean.Result.OK) {
                ThreadListContent content = result.getResult();
                if (content != null) {
                    // Pinned posts are collapsed back into the bar first, so the new threads land
                    // above the regular list instead of above the pinned rows.
                    hideTopThreadPost();

                    addThreadListToTop(content.getForumThreadlist());
                    scrollToThreadTop();

                    // The timestamp moves only on a non-empty value; an empty one leaves the next
                    // count request using the previous reference point.
                    if (!TextUtils.isEmpty(content.getTimestamp())) {
                        mTimeStamp = content.getTimestamp();
                    }
                }
            }
        }

    }

    /**
     * Turns the two message codes into UI work: hiding the banner or starting a count request for
     * the current forum id and mTimeStamp.
     */
    private static class NotifyFloatHandler extends Handler {

        /**
         * Static, so every instance reads the fragment given to the most recently constructed
         * handler; weak, so messages are ignored once that fragment has been collected.
         */
        private static WeakReference<ForumHomeFragment> mReference;

        public NotifyFloatHandler(ForumHomeFragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && mReference.get() != null) {
                int what = msg.what;
                switch (what) {
                    case CLOSE_NOTIFY_FLOAT:
                        mReference.get().mNotifyText.setVisibility(View.GONE);
                        break;
                    case GET_NOTIFY_COUNT:
                        // Forum id and timestamp are read when the message is handled, not when it
                        // was posted.
                        AsyncTaskUtils.executeTask(mReference.get().new GetForumNotifyCountTask(mReference.get().mSelectedGameForumId, mReference.get().mTimeStamp));
                        break;
                }
            }
        }
    }

    private void startTimer() {
        if (mHandler == null) {
            mHandler = new NotifyFloatHandler(this);
        }

        // Any earlier task is cancelled so only one poll schedule stays on the Timer.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's thread, so it only posts GET_NOTIFY_COUNT and leaves
                // starting the request to the handler.
                Message msg = new Message();
                msg.what = GET_NOTIFY_COUNT;
                mHandler.sendMessage(msg);
            }
        };

        if (mTimer == null) {
            mTimer = new Timer();
        }

        // The first delay is the interval minus the elapsed time, or the full interval when that
        // is not positive. Example: mPastSeconds 45000 gives a first poll after 75000 ms and then
        // every 120000 ms; 0 gives 120000.
        mTimer.schedule(mTimerTask, (NOTIFY_INTERVAL - mPastSeconds) > 0 ? (NOTIFY_INTERVAL - mPastSeconds) : NOTIFY_INTERVAL, NOTIFY_INTERVAL);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A forum change while away reloads the first page on return, and the flag is cleared so
        // this happens once.
        if (mNeedRefreshData) {
            mLoadingHelper.showLoadingView(false);
            getData("0");
            mNeedRefreshData = false;
        }

        // Polling resumes only after threads or a timestamp have been loaded.
        if ((mForumThreadList != null && mForumThreadList.size() > 0) || !TextUtils.isEmpty(mTimeStamp)) {
            long lastPostTime = SharedPreferencesManager.getForumNotifyTime(mActivity);
            mPastSeconds = System.currentTimeMillis() - lastPostTime;
            // Example: after 150000 ms away the count is requested at once and mPastSeconds reset,
            // so the timer waits a full interval; after 45000 ms there is no immediate poll and
            // the timer waits 75000 ms.
            if (mPastSeconds >= NOTIFY_INTERVAL) {
                if (mHandler == null) {
                    mHandler = new NotifyFloatHandler(this);
                }
                Message msg = new Message();
                msg.what = GET_NOTIFY_COUNT;
                mHandler.sendMessage(msg);
                mPastSeconds = 0;
            }
            startTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both task and Timer are cancelled and nulled; startTimer then builds a new Timer,
        // because a cancelled java.util.Timer cannot schedule again.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // Pending messages are dropped so no banner change or count request runs after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void resetData() {
        // Each part is cleared only when it holds something: pinned posts with their bar, then the
        // thread list with an adapter refresh.
        if (mTopPostList != null && mTopPostList.size() > 0) {
            mTopPostList.clear();
            mTopPostLayout.setVisibility(View.GONE);
        }
        if (mForumThreadList != null && mForumThreadList.size() > 0) {
            mForumThreadList.clear();
            mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
        }
    }

    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            // Both event types carry a FocusGame; the title changes whenever it has a non-empty
            // name.
            case FIRST_PAGE:
            case DOWNLOAD:
                FocusGame gameModel = (FocusGame) event.getMessage();
                if (gameModel != null) {
                    mSelectGameName = gameModel.getGameName();
                    if (!TextUtils.isEmpty(mSelectGameName)) {
                        mTopTitle.setText(mSelectGameName);
                    }
                    // Only a non-zero forum id that differs from the current one raises the
                    // show-top flag, switches forums, clears the lists and leaves the reload to
                    // onResume. Example: current "12" and event id 12 compare equal as strings, so
                    // nothing resets.
                    if (gameModel.getForumidBbs() != 0 && !TextUtils.equals(String.valueOf(gameModel.getForumidBbs()),mSelectedGameForumId)) {
                        SharedPreferencesManager.saveForumShowTop(mActivity, true);
                        mSelectedGameForumId = String.valueOf(gameModel.getForumidBbs());
                        resetData();
                        mNeedRefreshData = true;
                    }
                }
                break;
        }
    }
}
