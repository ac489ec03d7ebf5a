/*
 * Shows a paged list of information items for one game, whose app id must arrive in the launching
 * intent built by getStartIntent. onInitView wires the loading helper, title bar, scroll, pull and
 * click listeners and the adapter, then starts a first-page load. Each load runs an
 * InformationTask whose type picks the request offset in the background and the completion handler
 * on return. All handlers write into the shared mResult list, which the adapter shows directly.
 * Scrolling to the bottom while idle fetches older pages from the stored down offset, pulling down
 * replaces the list with the newest page, and a footer text shows paging state.
 */
package com.tortatix.tiger.module.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListHelp;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.common.ui.RefreshListView.OnPullRefreshListener;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.information.adapter.InformationAdapter;
import com.tortatix.tiger.module.information.adapter.InformationDownloader;
import com.tortatix.tiger.module.information.bean.Information;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_information_list)
public class InformationListActivity extends BaseActivity {

    /**
     * Extra key written by getStartIntent and read back by initGameAppId.
     */
    private static final String KEY_GAME_APPID = "key_game_appid";

    @ViewMapping(id = R.id.top_return)
    private TextView mBackBtnTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.informationListView)
    private RefreshListView informationListView;

    private LoadingHelper loadingHelper;

    private InformationAdapter mInformationAdapter;

    private TextView mFooterView;

    /**
     * Single backing store: its list object is handed to the adapter, so handlers change it in
     * place and then notify, and its down offset is the cursor for the next older page.
     */
    private Result<List<Information>> mResult = new Result<List<Information>>(new ArrayList<Information>());

    private String gameAppid;
    
    // 是否滑动到底部
    private boolean mIsScrollFoot;

    // 是否正在获取下一页数据
    private boolean mIsLoadingFootData = false;

    /**
     * Set true only after a page came back full, which enables the bottom-scroll fetch; a short
     * page turns it off again.
     */
    private boolean canLoadMore = false;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Must run first because every task sends gameAppid with its request.
        initGameAppId();

        // The retry button repeats the first-page load.
        loadingHelper = new LoadingHelper(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData(InformationTaskType.TYPE_FIRST_GET);
            }
        });

        loadingHelper.onCreateView(LayoutInflater.from(mApp), informationListView);

        initTopBar();

        setViewActions();

        setAdapter();

        loadData(InformationTaskType.TYPE_FIRST_GET);
    }

    private void initGameAppId() {
        Intent intent = getIntent();

        // An intent without the extra makes the activity fail at once instead of requesting with
        // no id; a null intent skips the check and leaves gameAppid null.
        if (intent != null) {
            gameAppid = intent.getStringExtra(KEY_GAME_APPID);

            if (gameAppid == null) {
                throw new RuntimeException("GameAppId is null  !!!");
            }
        }

    }

    /**
     * Each call creates a fresh task; tasks of different types can be in flight together.
     */
    private void loadData(InformationTaskType type) {
        AsyncTaskUtils.executeTask(new InformationTask(type, mApp));
    }

    private void initTopBar() {
        mTopTitleTextView.setText(R.string.information);
        mBackBtnTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InformationListActivity.this.finish();
            }
        });
    }

    /**
     * Builds the adapter over mResult's list only when none exists, so later calls just notify;
     * reInitalState nulls the field so the next call builds and attaches a new adapter.
     */
    private void setAdapter() {
        if (mInformationAdapter == null) {
            mInformationAdapter = new InformationAdapter(this, mResult.getResult(),
                    DeviceUtils.getScreenWidthInPixel(this));
            informationListView.setAdapter(mInformationAdapter);
        }

        mInformationAdapter.notifyDataSetChanged();
    }

    private void setViewActions() {
        informationListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires only when the last scroll left the bottom row visible, more pages are
                    // expected and no older-page task is pending; the flag is set right after
                    // starting the task and cleared in onPostGetOlderExecute.
                    if (mIsScrollFoot && canLoadMore && !mIsLoadingFootData) {
                        // 获取下一页数据
                        loadData(InformationTaskType.TYPE_GET_OLDER);
                        mIsLoadingFootData = true;
                        if (mFooterView != null)
                            mFooterView.setText(R.string.obtaining);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last adapter row, which is the footer
                // whenever one is attached.
                mIsScrollFoot = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });

        informationListView.setRefreshPull(RefreshListHelp.getRefreshHeader(), new OnPullRefreshListener() {

            @Override
            public void onPullRefresh() {
                loadNewestData();
            }

        });

        informationListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries its Information as the view tag; a non-empty url opens the
                // detail screen with digest, picture and title, otherwise a data error toast
                // shows.
                Information information = (Information) view.getTag();
                if (information.url != null && !"".equals(information.url)) {
                    Intent intent = InformationDetailActivity.getStartIntent(mApp, information.url, getString(R.string.informationDetail),  information.getDigest(), information.getPicUrl(), information.getTitle());
                    startActivity(intent);
                } else {
                    ToastManager.getInstance().makeToast(R.string.dataError, true);
                }
            }
        });
    }

    /**
     * Clears items and offset and drops the footer and adapter so the next setAdapter starts a new
     * list; it runs only once a newest-page result has items, so a failed refresh keeps the old
     * list.
     */
    private void reInitalState() {
        mResult.getResult().clear();
        mResult.setDownOffset("");
        removeListFooterView();
        mInformationAdapter = null;
    }

    private void loadNewestData() {
        loadData(InformationTaskType.TYPE_GET_NEWEST);
    }

    private void addListFooterView() {
        if (mFooterView == null) {
            mFooterView = new TextView(this);
            mFooterView.setText(R.string.obtain_more);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, LayoutUtils.GetPixelByDIP(this, 10), 0,
                    LayoutUtils.GetPixelByDIP(this, 20));
            // Added as not selectable so tapping it does not reach the item click listener.
            informationListView.addFooterView(mFooterView, null, false);
        }
    }

    private void removeListFooterView() {
        if (mFooterView != null) {
            informationListView.removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    private class InformationTask extends PriorityAsyncTask<Void, Void, Result<ArrayList<Information>>> {
        /**
         * Page size; a page returning this many items is taken to mean more may follow.
         */
        private static final int PER_PAGE_COUNT = 10;

        private final InformationTaskType currentType;
        private Context mContext;

        @SuppressWarnings("hiding")
        public InformationTask(InformationTaskType type, Context appContext) {
            this.currentType = type;
            this.mContext = appContext;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Only the first load shows the full-screen loading view; paging and refresh rely on
            // the footer text and the pull header instead.
            if (currentType == InformationTaskType.TYPE_FIRST_GET) {
                loadingHelper.showLoadingView(false);
            } else if (currentType == InformationTaskType.TYPE_GET_OLDER) {

            } else if (currentType == InformationTaskType.TYPE_GET_NEWEST) {

            }
        }

        @Override
        protected Result<ArrayList<Information>> doInBackground(Void... params) {
            InformationDownloader downloader = new InformationDownloader(mContext);
            Result<ArrayList<Information>> result = null;
            // First and newest loads both ask from the top with a null offset; only older loads
            // pass the stored down offset.
            if (currentType == InformationTaskType.TYPE_FIRST_GET) {

                result = downloader.getInformations(gameAppid, null, PER_PAGE_COUNT);

            } else if (currentType == InformationTaskType.TYPE_GET_OLDER) {
                // Read on the background thread from the shared result, so it is the offset stored
                // by the last completed load.
                String downOffset = mResult.getDownOffset();
                result = downloader.getInformations(gameAppid, downOffset,  PER_PAGE_COUNT);
            } else if (currentType == InformationTaskType.TYPE_GET_NEWEST) {
                result = downloader.getInformations(gameAppid, null, PER_PAGE_COUNT);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<ArrayList<Information>> result) {
            super.onPostExecute(result);

            // A null result returns before any handler runs, leaving the list, footer and flags as
            // they were.
            if (result == null)
                return;

            if (currentType == InformationTaskType.TYPE_FIRST_GET) {
                onPostFirstGetExecute(result);
            } else if (currentType == InformationTaskType.TYPE_GET_OLDER) {
                onPostGetOlderExecute(result);
            } else if (currentType == InformationTaskType.TYPE_GET_NEWEST) {
                onPostGetNewestExecute(result);
            }
        }

        private void onPostGetNewestExecute(Result<ArrayList<Information>> result) {
            // Replaces the list only when the refresh returned at least one item; for example 10
            // items resets state, copies them, adds the footer and enables paging, while 7 items
            // leaves paging off and no footer.
            if (result != null && result.isHasReturnValidCode() && result.getResult() != null
                    && result.getResult().size() > 0) {
                reInitalState();
                mResult.getResult().addAll(result.getResult());
                mResult.setDownOffset(result.getDownOffset());
                if(mResult.getResult().size() == PER_PAGE_COUNT) {
                    addListFooterView();
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                
                setAdapter();
            } else if (result != null && result.getErrorCode() == Result.ERROR_NET) {
                // -1: no network
                ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
            }

            // Ends the pull-to-refresh animation whether the result replaced the list, showed a
            // network toast or changed nothing.
            informationListView.refreshComplete();
        }

        private void onPostGetOlderExecute(Result<ArrayList<Information>> result) {
            
            // Network and no-result errors only change the footer text and keep items and offset,
            // so the next bottom scroll asks again from the same offset.
            if (result != null && result.getErrorCode() == Result.ERROR_NET) {
                if (mFooterView != null)
                    mFooterView.setText(R.string.obtain_fail_checknetwork);
                ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
            } else if (result != null && result.getErrorCode() == Result.ERROR_NO_RESULT) {
                if (mFooterView != null)
                    mFooterView.setText(R.string.obtain_fail_tryagain);
            } else if (result != null && result.isHasReturnValidCode() && result.getResult() != null) {
                mResult.getResult().addAll(result.getResult());
                mResult.setDownOffset(result.getDownOffset());
                // Example: with 20 items shown, a page of 4 appends to 24, removes the footer and
                // stops paging; a page of 10 keeps paging and restores the footer prompt.
                if(result.getResult().size() < PER_PAGE_COUNT) {
                    removeListFooterView();
                    canLoadMore = false;
                } else {
                    canLoadMore = true;
                    if (mFooterView != null)
                        mFooterView.setText(R.string.obtain_more);
                }
                
                setAdapter();
            } else if (mFooterView != null) {
                mFooterView.setText(R.string.obtain_fail_tryagain);
            }

            // Cleared for every non-null outcome so a later idle scroll at the bottom can request
            // again.
            if (mIsLoadingFootData)
                mIsLoadingFootData = false;
        }

        private void onPostFirstGetExecute(Result<ArrayList<Information>> result) {
            // A valid code with no items shows the retry view with a fixed message; an invalid
            // code shows a retry view picked from the error code.
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult() != null && result.getResult().size() > 0) {
                    loadingHelper.showContentView();
                    mResult.getResult().addAll(result.getResult());
                    mResult.setDownOffset(result.getDownOffset());
                    // A first page of 10 or more items adds the footer and enables paging; fewer
                    // means everything fit in one page.
                    if (mResult.getResult().size() >= PER_PAGE_COUNT) {
                        addListFooterView();
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    setAdapter();
                } else {
                    loadingHelper.showRetryView("没有资讯哦~");
                }
            } else {
                // The retry view's button runs the first-page load again through the loading
                // helper's click listener.
                loadingHelper.showRetryView(mContext, result.getErrorCode());
            }

        }

    }

    /**
     * Selects which request a task makes and which completion handler runs.
     */
    enum InformationTaskType {
        TYPE_GET_NEWEST, TYPE_GET_OLDER, TYPE_FIRST_GET
    }
    
    /**
     * Builds the launch intent for this screen; it rejects a null context and a null or empty id,
     * while initGameAppId rejects only a missing id.
     */
    public static Intent getStartIntent(Context context, String gameAppID) {
        if (context == null || gameAppID == null || "".equals(gameAppID))
            throw new IllegalArgumentException("传入参数为null 或者 空字符串！");
        
        Intent intent = new Intent(context, InformationListActivity.class);
        intent.putExtra(KEY_GAME_APPID, gameAppID);
        return intent;
    }
}
