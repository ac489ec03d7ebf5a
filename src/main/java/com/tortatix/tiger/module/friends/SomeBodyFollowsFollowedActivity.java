/*
 * Shows a paged list of either the users a given user follows or that user's followers, chosen by
 * an int extra that one of two public intent builders puts into the launching intent. onInitView
 * reads the extras, wires the top bar, the loading helper and the scroll listener, then starts a
 * first-page GetFriendsListTask; later pages are requested when scrolling stops at the bottom of
 * the list. Each task fetches up to 40 entries off the main thread, then appends them to the
 * shared mResult list, stores the next offset and sets the footer and canLoadMore. A greenrobot
 * EventBus event about a change in attention count clears the list and reloads the first page.
 */
package com.tortatix.tiger.module.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.friends.adapter.FriendsListAdapter;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.module.friends.bean.FriendsBaseInfo;
import com.tortatix.tiger.module.friends.net.FriendsDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 谁的关注;谁的粉丝Activity
 */
@ViewMapping(id = R.layout.activity_somebody_follows_followed)
public class SomeBodyFollowsFollowedActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_ACTIVITY_TITLE_STRING = "KEY_ACTIVITY_TITLE_STRING";
    private static final String KEY_TYPE_FOLLOWS_OR_FOLLOWED = "KEY_TYPE_FOLLOWS_OR_FOLLOWED";
    /**
     * The two type values are -1 and 1, so the default of 0 that initData gets when the extra is
     * absent matches neither; doInBackground then returns null and the first-page handler shows a
     * retry view.
     */
    private static final int TYPE_FOLLOWS = -1; //关注的人
    private static final int TYPE_FOLLOWED = 1; //粉丝
    @ViewMapping(id = R.id.top_return)
    private TextView returnTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView titleTextView;
    @ViewMapping(id = R.id.friendsListView)
    private RefreshListView friendsListView;
    private LoadingHelper loadingHelper;
    private FriendsListAdapter mAdapter;
    private TextView mFooterView;
    private String title;
    private String currentUserId;
    private int type;
    /**
     * Set by onScroll whenever the last row, footer included, is on screen; read when scrolling
     * stops.
     */
    private boolean mIsScrollFoot; //是否滚动到底部
    /**
     * Keeps a second get-more request from being queued while one is running; set in
     * onScrollStateChanged and cleared at the end of onGetMorePostExecute.
     */
    private boolean mIsLoadingFootData = false;
    /**
     * Becomes true only after a page comes back full (40 entries), and false once a shorter
     * get-more page arrives or the list is reset.
     */
    private boolean canLoadMore = false;
    /**
     * The adapter is built over this same list object, so appending to it and calling
     * notifyDataSetChanged refreshes the rows; it also carries the offset that the next get-more
     * request sends.
     */
    private Result<List<FriendsBaseInfo>> mResult = new Result<List<FriendsBaseInfo>>(new ArrayList<FriendsBaseInfo>());

    public static Intent getStartFollowsActivityIntent(Context context, String currentUserId, String title) {
        Intent intent = getStartIntent(context, currentUserId, title);
        intent.putExtra(KEY_TYPE_FOLLOWS_OR_FOLLOWED, TYPE_FOLLOWS);
        return intent;
    }

    public static Intent getStartFollowedActivityIntent(Context context, String currentUserId, String title) {
        Intent intent = getStartIntent(context, currentUserId, title);
        intent.putExtra(KEY_TYPE_FOLLOWS_OR_FOLLOWED, TYPE_FOLLOWED);
        return intent;
    }

    /**
     * Rejects a null context and a null or empty id or title with IllegalArgumentException; the
     * user id key is a literal that initData reads back with the same spelling.
     */
    private static Intent getStartIntent(Context context, String currentUserId, String title) {
        if (context == null
                || currentUserId == null || "".equals(currentUserId)
                || title == null || "".equals(title)) {
            throw new IllegalArgumentException("the params to start SomeBodyFollowsOrFollowedActivity is Illegal   !!!");
        }
        Intent intent = new Intent(context, SomeBodyFollowsFollowedActivity.class);
        intent.putExtra("KEY_USER_ID_STRING", currentUserId);
        intent.putExtra(KEY_ACTIVITY_TITLE_STRING, title);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // initData must run before initTopBar, which shows the title, and before loadData, whose
        // task reads type and currentUserId; initLoadingHelper must also run before loadData
        // because onPreExecute uses loadingHelper.
        initData();
        initTopBar();
        initLoadingHelper();
        setViewActions();
        loadData(LoadType.TYPE_FIRST_PAGE);
        // Registration is attempted after the first load is queued; any exception is printed and
        // the screen continues without event updates.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so no event reaches a destroyed activity; a
        // failure is only printed.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(KEY_ACTIVITY_TITLE_STRING);
            currentUserId = intent.getStringExtra("KEY_USER_ID_STRING");
            type = intent.getIntExtra(KEY_TYPE_FOLLOWS_OR_FOLLOWED, 0);
        }
        if (null == currentUserId || "".equals(currentUserId) || type == 0) {
            System.out.println("init params error!!!!");
        }
    }

    private void initTopBar() {
        returnTextView.setOnClickListener(this);
        titleTextView.setText(title);
    }

    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry view restarts from the first page, which appends to whatever mResult
                // already holds.
                loadData(LoadType.TYPE_FIRST_PAGE);
            }
        });
        loadingHelper.onCreateView(getLayoutInflater(), friendsListView);
    }

    private void setViewActions() {
        friendsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A get-more load starts only when scrolling comes to rest with the last row
                // visible, more data is expected and no get-more is already running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mIsScrollFoot) {
                    if (canLoadMore && !mIsLoadingFootData) {
                        loadData(LoadType.TYPE_GET_MORE);
                        // The flag is set right after queuing, so another idle scroll before the
                        // result arrives queues nothing.
                        mIsLoadingFootData = true;
                        if (null != mFooterView) {
                            mFooterView.setText(R.string.obtaining);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 30, 10 visible and 40 total gives 30 + 10 == 40, so
                // the bottom is reached; with 25 visible from the top it is not.
                mIsScrollFoot = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
        }
    }

    /**
     * Each call makes a new task bound to mApp and the given load type, so several tasks can exist
     * at once.
     */
    private void loadData(LoadType loadType) {
        AsyncTaskUtils.executeTask(new GetFriendsListTask(mApp, loadType));
    }

    private void setAdapter() {
        // The first call creates the adapter over mResult's list and attaches it; later calls only
        // notify it, since the data is already in that shared list. A row click opens the info
        // screen for that row's user id.
        if (null == mAdapter) {
            mAdapter = new FriendsListAdapter(this, mResult.getResult()) {

                @Override
                public void onClick(View v, String userId) {
                    Intent intent = FriendsPersonInfoActivity.getStartIntent(mApp, userId);
                    startActivity(intent);
                }
            };
            friendsListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加底部
     */
    private void addListFooterView() {
        // The footer is created and attached only once, as a non-selectable row padded 10dp above
        // and 20dp below; later calls just reset its text from the "obtaining" state.
        if (null == mFooterView) {
            mFooterView = new TextView(this);
            mFooterView.setText(R.string.obtain_more);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, LayoutUtils.GetPixelByDIP(this, 10), 0, LayoutUtils.GetPixelByDIP(this, 20));
            friendsListView.addFooterView(mFooterView, null, false);
        } else {
            mFooterView.setText(R.string.obtain_more);
        }
    }

    /**
     * 移除底部
     */
    private void removeListFooterView() {
        // Dropping the reference lets a later addListFooterView build and attach a fresh footer.
        if (null != mFooterView) {
            friendsListView.removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    /**
     * Each constant carries an int code equal to GETMORE or FIRSTPAGE, so onPostExecute can switch
     * on plain int constants.
     */
    enum LoadType {

        TYPE_GET_MORE(
                /**
                 * 获取更多
                 */
                0), TYPE_FIRST_PAGE(
                /**
                 * 第一页
                 */
                1);
        public static final int GETMORE = 0;
        public static final int FIRSTPAGE = 1;
        private int type;

        private LoadType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

    }

    private class GetFriendsListTask extends PriorityAsyncTask<Void, Void, Result<List<FriendsBaseInfo>>> {
        /**
         * A page of this size is read as a sign that more entries may follow.
         */
        private final int PAGE_LIMIT = 40;
        private LoadType loadType;
        private Context mContext;

        public GetFriendsListTask(Context context, LoadType loadType) {
            super();
            mContext = context;
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Only a first-page load swaps in the loading view; a get-more load shows progress
            // through the footer text instead.
            if (loadType == LoadType.TYPE_FIRST_PAGE) {
                loadingHelper.showLoadingView(false);
            }
        }

        @Override
        protected Result<List<FriendsBaseInfo>> doInBackground(Void... arg0) {
            Result<List<FriendsBaseInfo>> ret = null;
            // A first-page request sends an empty offset; a get-more request sends the offset
            // saved from the previous page.
            String offset = "";
            if (loadType.getType() == LoadType.GETMORE) {
                offset = mResult.getDownOffset();
            }
            if (TYPE_FOLLOWS == type) {
                // currentUserId + "" turns a null id into the text "null" rather than passing
                // null.
                ret = new FriendsDownloader(mContext).getFollows(currentUserId + "", offset, PAGE_LIMIT);
            } else if (TYPE_FOLLOWED == type) {
                ret = new FriendsDownloader(mContext).getFans(currentUserId + "", offset, PAGE_LIMIT);
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Result<List<FriendsBaseInfo>> result) {
            super.onPostExecute(result);
            switch (loadType.getType()) {
                case LoadType.GETMORE:
                    onGetMorePostExecute(result);
                    break;
                case LoadType.FIRSTPAGE:
                    onFirstPagePostExecute(result);
                    break;
            }
        }

        /**
         * On a valid response with entries it shows the list, saves the offset, appends, adds the
         * footer when the page is full and posts UPDATE_SLIVER_COIN; an empty page shows the
         * no-friends tip. On failure it picks a retry message: login needed, then no network, then
         * the server message or a generic one.
         */
        private void onFirstPagePostExecute(Result<List<FriendsBaseInfo>> result) {
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult() != null && result.getResult().size() > 0) {
                    loadingHelper.showContentView();
                    mResult.setDownOffset(result.getDownOffset());
                    mResult.getResult().addAll(result.getResult());
                    // Here only a page of exactly 40 adds the footer; for example 25 entries leave
                    // no footer and canLoadMore false, so scrolling never asks for more.
                    if (result.getResult() != null && result.getResult().size() == PAGE_LIMIT) {
                        addListFooterView();
                        canLoadMore = true;
                    }
                    setAdapter();
                    EventBus.getDefault().post(new ActionEvent(ActionType.UPDATE_SLIVER_COIN));// 计算银币数目
                } else {
                    loadingHelper.showRetryView(getString(R.string.noFriendsTips));
                }
            } else {
                if (result != null && result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                    //未登录
                    loadingHelper.showRetryView(getString(R.string.reLogin_retry_tips));
                } else if (!NetworkUtils.getInstance(SomeBodyFollowsFollowedActivity.this).isNetworkOK()) {
                    //网络故障
                    loadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
                } else {
                    //请求结果异常，如 解析异常
                    loadingHelper.showRetryView(result != null ? result.getMsg() : getString(R.string.obtain_fail_tryagain));
                }
            }

        }

        /**
         * A valid response appends any entries and decides whether paging continues; a network
         * error or other failure only changes the footer text, leaving the collected data in
         * place.
         */
        private void onGetMorePostExecute(Result<List<FriendsBaseInfo>> result) {
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult() != null && result.getResult().size() > 0) {
                    mResult.setDownOffset(result.getDownOffset());
                    mResult.getResult().addAll(result.getResult());
                }
                // A page of 40 or more keeps the footer and paging on; 12 entries, or none, remove
                // the footer and stop further get-more loads.
                if (result.getResult() != null && result.getResult().size() >= PAGE_LIMIT) {
                    addListFooterView();
                    canLoadMore = true;
                } else {
                    removeListFooterView();
                    canLoadMore = false;
                }
                setAdapter();
            } else if (result != null && result.getErrorCode() == Result.ERROR_NET) {
                mFooterView.setText(R.string.obtain_fail_checknetwork);
                ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
            } else {
                if (null != mFooterView) {
                    mFooterView.setText(R.string.obtain_fail_tryagain);
                }
            }
            // Cleared after every outcome, so the next idle scroll at the bottom can try again
            // even after a failure.
            if (mIsLoadingFootData) mIsLoadingFootData = false;
        }
    }

    /**
     * greenrobot EventBus delivers events to this method on the main thread because of its name,
     * so it may touch views directly.
     */
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case UPDATE_MY_ATTENTION_NUM_ADD:
            case UPDATE_MY_ATTENTION_NUM_REMOVE:
                // The shared list is emptied before the adapter is cleared and the footer removed,
                // so the first-page reload that follows starts from an empty list and offset data
                // is replaced by the new page.
                if (mResult != null && mResult.getResult() != null && mResult.getResult().size() > 0) {
                    mResult.getResult().clear();
                }
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                removeListFooterView();
                canLoadMore = false;
                loadData(LoadType.TYPE_FIRST_PAGE);
                break;
        }
    }
}
