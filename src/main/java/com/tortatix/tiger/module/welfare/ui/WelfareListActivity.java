/*
 * Shows a paged list of welfare items for the app id passed in the launching Intent. Pages of up
 * to 10 items are fetched by a task through WelfareApi and merged into one shared Result, whose
 * list the adapter renders directly. onCreate wires the title bar, loading view and list
 * listeners, attaches an empty adapter, then starts a first fetch. Pull-to-refresh replaces the
 * list with the newest page, and stopping at the bottom requests the next page from the stored
 * down offset. The atBottom, hasMore and loadingMore flags decide when another page may load, and
 * a footer view is shown only while more pages are expected.
 */
package com.tortatix.tiger.module.welfare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvetro.os.BaseAsyncTask;
import com.syvetro.util.DensityUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.common.ui.RefreshHelper;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.person.ui.MyWelfareListActivity;
import com.tortatix.tiger.module.welfare.api.WelfareApi;
import com.tortatix.tiger.module.welfare.bean.Welfare;
import com.tortatix.tiger.util.ActivityUtil;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.TipUtil;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import java.util.ArrayList;

// 礼包列表
@ViewInject(value = R.layout.welfare_list)
public class WelfareListActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys shared by createIntent (writer) and readIntentExtras (reader); both must use the
     * same constant.
     */
    private static final String KEY_APPID_TYPE = "key_appId_string";
    private static final String KEY_APPNAME_TYPE = "key_appName_string";

    // 1.First get.[Pull,push]
    // 2.Fresh newest page.[Pull fresh.]
    // 3.Get more.[Push more.]
    enum FetchType {
        /**
         * onPostExecute switches on these codes (0, 1, 2), so changing a code without changing its
         * case there leaves that fetch type's result unhandled.
         */
        FIRST_GET(0), FRESH_NEWEST_PAGE(1), GET_MORE(2);

        private FetchType(int code) {
            this.code = code;
        }

        private int code;
    }

    @ViewInject(value = R.id.top_return)
    private TextView returnButton;
    @ViewInject(value = R.id.top_title)
    private TextView titleView;
    @ViewInject(value = R.id.top_rightBtn)
    private Button rightButton;

    @ViewInject(value = R.id.welfares_listview)
    private RefreshListView listView;
    /**
     * Created lazily by showFooter and set back to null by hideFooter; null means no footer is
     * attached, which is why every text update checks it first.
     */
    private TextView footerView;

    private WelfareAdapter welfareAdapter;

    private String appId;
    private String appName;
    /**
     * Set when a GET_MORE task starts and cleared in handleMoreResult, so a second scroll cannot
     * start another load-more while one is running.
     */
    private boolean loadingMore = false;
    /**
     * True only after a page arrives with at least 10 items; false blocks load-more at the bottom.
     */
    private boolean hasMore = false;

    /**
     * Recomputed on every onScroll callback and read when scrolling stops.
     */
    private boolean atBottom;
    private LoadingView statusView;
    private ImageLoader imageLoadController;
    /**
     * The single accumulator: its list object is the one handed to the adapter, so addAll and
     * clear change the displayed data, and its down offset is the cursor for the next GET_MORE.
     */
    private Result<ArrayList<Welfare>> welfareResult = new Result<ArrayList<Welfare>>(
            new ArrayList<Welfare>());

    public static Intent createIntent(Context ctx, String appId, String gameName) {
        // A blank id is rejected after trimming, e.g. "  " becomes "" and throws; gameName may be
        // null.
        if (ctx == null || (appId == null) || "".equals(appId.trim())) {
            throw new IllegalArgumentException("Context or AppId can't be null!");
        }

        Intent intent = new Intent(ctx, WelfareListActivity.class);
        intent.putExtra(KEY_APPID_TYPE, appId);
        intent.putExtra(KEY_APPNAME_TYPE, gameName);
        return intent;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for an absent extra, so appId can still be null and is
            // passed on as-is to the API.
            appId = intent.getStringExtra(KEY_APPID_TYPE);
            appName = intent.getStringExtra(KEY_APPNAME_TYPE);

        } else {
            finish();
            Toast.makeText(getApplicationContext(), "数据错误...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs one fetch of a given FetchType: doInBackground builds the request and onPostExecute
     * routes the result to the matching handler, which updates the shared state and views.
     */
    private class LoadWelfaresTask extends BaseAsyncTask<Void, Void, Result<ArrayList<Welfare>>> {

        private FetchType fetchType;
        private Context appContext;

        public LoadWelfaresTask(Context appContext, FetchType ft) {
            super();
            this.fetchType = ft;
            this.appContext = appContext;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);

            // Only the first load shows the full loading view; refresh relies on the list's pull
            // header and load-more on the footer text.
            if (FetchType.FIRST_GET == this.fetchType) {
                statusView.showLoading(false);
            }
        }

        @Override
        protected Result<ArrayList<Welfare>> doInBackground(
                Void... params) {

            WelfareApi list = new WelfareApi(appContext);
            // A null offset asks for the first page, used by both FIRST_GET and FRESH_NEWEST_PAGE;
            // only GET_MORE continues from the offset saved by the last successful page. The page
            // size 10 matches the >= 10 checks in the handlers.
            String offset = null;
            if (FetchType.GET_MORE == this.fetchType) {
                offset = welfareResult.getDownOffset();
            }
            return list.getWelfareList(appId, offset, 10);
        }

        /**
         * Appends into the accumulator, which starts empty, so the size check equals this page's
         * size. An empty page shows a tip and hides the loading view; an invalid code shows the
         * error view, whose click listener retries FIRST_GET.
         */
        private void handleFirstResult(Result<ArrayList<Welfare>> result) {
            if (result.isHasReturnValidCode()) {
                if ((result.getResult() != null) && (result.getResult().size() > 0)) {
                    welfareResult.getResult().addAll(result.getResult());
                    welfareResult.setDownOffset(result.getDownOffset());

                    // E.g. 10 items show the footer and allow load-more; 7 items leave no footer,
                    // so reaching the bottom loads nothing.
                    if (welfareResult.getResult().size() >= 10) {
                        showFooter();
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    refreshAdapter();
                    statusView.hide();
                } else {
                    TipUtil.getInstance(appContext).showTip("没有福利哦~", false);
                    statusView.hide();
                }

            } else {
                statusView.showError(appContext, result.getErrorCode());
            }
        }

        /**
         * Old items are cleared and replaced only when the new page is non-empty, so an empty
         * refresh keeps the current list.
         */
        private void handleFreshResult(Result<ArrayList<Welfare>> result) {
            if (result.isHasReturnValidCode()) {
                if ((result.getResult() != null) && (result.getResult().size() > 0)) {
                    clearResults();
                    welfareResult.getResult().addAll(result.getResult());
                    welfareResult.setDownOffset(result.getDownOffset());
                }

                // Judged by this page's size: e.g. 4 items remove the footer and stop further
                // loads.
                if ((result.getResult() != null)
                        && (result.getResult().size() >= 10)) {
                    showFooter();
                    hasMore = true;
                } else {
                    hideFooter();
                    hasMore = false;
                }

                refreshAdapter();

            } else if (result.getErrorCode() == -1) {
                Toast.makeText(appContext, R.string.net_error_retry_tips, Toast.LENGTH_SHORT)
                        .show();
            }

            // Runs on success and failure alike so the pull-to-refresh header always closes.
            listView.onRefreshComplete();

        }

        /**
         * Appends the page and advances the offset. On failure neither offset nor hasMore changes,
         * so the next idle scroll at the bottom retries the same page, and the footer text reports
         * the failure.
         */
        private void handleMoreResult(Result<ArrayList<Welfare>> result) {
            if (result.isHasReturnValidCode()) {
                if ((result.getResult() != null) && (result.getResult().size() > 0)) {
                    welfareResult.getResult().addAll(result.getResult());
                    welfareResult.setDownOffset(result.getDownOffset());
                }

                // E.g. a second page of 3 items hides the footer and sets hasMore false, ending
                // paging.
                if ((result.getResult() != null)
                        && (result.getResult().size() >= 10)) {
                    showFooter();
                    hasMore = true;
                } else {
                    hasMore = false;
                    hideFooter();
                }

                refreshAdapter();

            } else if (result.getErrorCode() == -1) {
                if (footerView != null) {
                    footerView.setText(R.string.obtain_fail_checknetwork);
                }
                Toast.makeText(appContext, R.string.net_error_retry_tips, Toast.LENGTH_SHORT)
                        .show();

            } else if (result.getErrorCode() == 1) {
                if (footerView != null) {
                    footerView.setText(R.string.obtain_fail_tryagain);
                }
            } else if (footerView != null) {
                footerView.setText(R.string.obtain_fail_tryagain);
            }

            // Cleared on every outcome so a later scroll can try again.
            if (loadingMore) {
                loadingMore = false;
            }
        }

        @Override
        protected void onPostExecute(Result<ArrayList<Welfare>> result) {
            super.onPostExecute(result);
            switch (fetchType.code) {
                case 0: // First get
                    handleFirstResult(result);
                    break;

                case 1:
                    handleFreshResult(result);
                    break;

                case 2:
                    handleMoreResult(result);
                    break;
            }
        }

    }

    /**
     * 加载礼包。
     */
    private void loadWelfares(FetchType ft) {
        // Each call starts a new task; an earlier task still running is not cancelled.
        new LoadWelfaresTask(this.getApplicationContext(), ft).execute();
    }

    /**
     * 线初始化标题
     */
    private void initTitleBar() {
        titleView.setText(R.string.welfare);
        returnButton.setOnClickListener(this);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.myWelfares);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.forum_btn_border_selector);
    }

    private void initStatusView(Bundle savedInstanceState) {

        // Retry action for the loading view's error state: repeats the first load.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadWelfares(FetchType.FIRST_GET);
            }
        };

        statusView = new LoadingView(clickListener);
        // Attached over the list view, so the loading and error states cover the list area.
        statusView.attach(LayoutInflater.from(this), listView);
    }

    private void initImageLoader() {
        imageLoadController = ImageLoaderFactory.getImageLoader();
    }

    private void initListView() {
        listView
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(
                            AbsListView view, int scrollState) {

                        // Tells the image loader when a fling is in progress, and clears the flag
                        // on any other scroll state.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                            imageLoadController.setFlinging(true); // 快速滚动
                        } else {
                            imageLoadController.setFlinging(false);
                        }

                        // Load-more needs all four: scrolling stopped, last item visible, last
                        // page full, and no load running. loadingMore is set right after starting
                        // the task to block a repeat.
                        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                                && atBottom && hasMore && !loadingMore) {
                            loadWelfares(FetchType.GET_MORE);
                            loadingMore = true;
                            if (footerView != null) {
                                footerView.setText(R.string.obtaining);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                            int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {

                        // E.g. first visible 5 plus 6 visible equals a total of 11, so the end of
                        // the list is showing.
                        if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                            atBottom = true;
                        } else {
                            atBottom = false;
                        }

                    }
                });

        // Pull-to-refresh reloads the newest page through handleFreshResult.
        listView.setRefreshListener(RefreshHelper.getDefault(), new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadWelfares(FetchType.FRESH_NEWEST_PAGE);
            }
        });
    }

    private void showFooter() {
        if (footerView == null) {
            footerView = new TextView(this);
            footerView.setText(R.string.obtain_more);
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(0, DensityUtil.dipToPx(this, 10), 0,
                    DensityUtil.dipToPx(this, 20));
            // Added as a non-selectable footer with no data object.
            listView.addFooterView(footerView, null, false);
        } else {
            footerView.setText(R.string.obtain_more);
        }
    }

    private void hideFooter() {
        if (footerView != null) {

            // Removed and nulled so the next showFooter builds and adds a new footer.
            listView.removeFooterView(footerView);
            footerView = null;
        }
    }

    private void openMyWelfares() {
        startActivity(MyWelfareListActivity
                .createIntent(getApplicationContext()));
    }

    /**
     * Creates the adapter once over the accumulator's list; later calls just notify it. onCreate
     * calls this before any data arrives, so the list starts with an empty adapter.
     */
    private void refreshAdapter() {
        if (welfareAdapter == null) {
            welfareAdapter = new WelfareAdapter(this, imageLoadController, welfareResult.getResult(), ActivityUtil.getScreenWidth(this), appName);
            listView.setAdapter(welfareAdapter);

        }
        welfareAdapter.notifyDataSetChanged();
    }

    private void clearResults() {
        welfareResult.getResult().clear();
        // Offset is reset here; handleFreshResult sets it from the new page right after.
        welfareResult.setDownOffset("");
        hideFooter();

        // Dropping the adapter makes the following refreshAdapter build and set a new one over the
        // same list.
        welfareAdapter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // Returning with request code 2 reloads the newest page whatever the resultCode.
        if (requestCode == 2) {
            loadWelfares(FetchType.FRESH_NEWEST_PAGE);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击事件响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_return:
            finish();
            break;

        case R.id.top_rightBtn:
            onRightButtonClick(getApplicationContext());
            break;

        }
    }

    private void onRightButtonClick(Context context) {
        // Logged-in users go straight to their own welfare list; others are sent to
        // AccountManager's login.
        boolean hasLogined = AccountManager.getInstance().isLogined(this);
        if (hasLogined) {
            openMyWelfares();

        } else {
            AccountManager.getInstance().login(this, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: every later init step uses the annotated views.
        ViewInjector.inject(this, this);
        readIntentExtras();
        initTitleBar();
        initImageLoader();
        // statusView must exist before loadWelfares, because a FIRST_GET task calls showLoading on
        // it.
        initStatusView(savedInstanceState);
        initListView();

        refreshAdapter();

        loadWelfares(FetchType.FIRST_GET);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops image loading while the page is not visible; onResume turns it back on.
        imageLoadController.setPaused(true);
        PageTracker.onPageEnd(this, "WelfareListActivity");

    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoadController.setPaused(false);
        PageTracker.onPageStart(this, "WelfareListActivity");
    }
}
