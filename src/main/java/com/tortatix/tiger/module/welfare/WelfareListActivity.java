/*
 * Shows a paged list of welfare items for one app id, with pull-to-refresh at the top and
 * load-more at the bottom. Every load goes through loadData, which starts a GetWelFareListTask
 * tagged with a LoadType. The task fetches one page of PAGE_NUM items in the background, then
 * hands the result to a handler chosen by that type. The handlers merge items into the shared
 * mResult list and its down offset, set the footer and canLoadMore, and rebind the adapter. The
 * scroll listener reads those flags to decide when to request the next page.
 */
package com.tortatix.tiger.module.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ImageWorkerManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListHelp;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.common.ui.RefreshListView.OnPullRefreshListener;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.MyWelfareListActivity;
import com.tortatix.tiger.module.welfare.adapter.WelfareListAdapter;
import com.tortatix.tiger.module.welfare.bean.Welfare;
import com.tortatix.tiger.module.welfare.net.WelfareDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;

// 福利专区
@ViewMapping(id = R.layout.welfare_list)
public class WelfareListActivity extends BaseActivity implements
        OnClickListener  {

    /**
     * Throws IllegalArgumentException when the context is null or appId is null or blank (for
     * example "  " trims to ""). appName may be null and is passed on to the adapter as is.
     */
    public static Intent getStartIntent(Context context,
            String appId, String appName) {
        if (context == null || appId == null
                || "".equals(appId.trim())) {
            throw new IllegalArgumentException(
                    "Context or AppId can't be null!");
        }
        Intent intent = new Intent(context, WelfareListActivity.class);
        intent.putExtra(KEY_APPID_STRING, appId);
        intent.putExtra(KEY_APPNAME_STRING, appName);
        return intent;
    }

    /**
     * These keys are shared by getStartIntent and initStartParams, so both sides must keep using
     * the same constants.
     */
    private static final String KEY_APPID_STRING = "key_appId_string";
    private static final String KEY_APPNAME_STRING = "key_appName_string";

    /**
     * The image worker is paused while the list flings and resumed on any other scroll state.
     */
    private ImageCacheWorker imageFetcher = ImageWorkerManager.getImageCacheWorker();
    private String appId;
    private String appName;

    @ViewMapping(id = R.id.top_return)
    private TextView mBackBtnTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.top_rightBtn)
    private Button myCDKeysButton;

    @ViewMapping(id = R.id.welfares_listview)
    private RefreshListView welfaresListView;// 奖品列表
    private WelfareListAdapter welfareListAdapter;// 奖品适配器
    private LoadingHelper loadingHelper;

    // 用来标识是否正在加载底部数据
    private boolean mIsLoadingFootData = false;
    // 用来标识列表是否滑动到底部
    private boolean mIsScrollFoot;
    /**
     * Set true only after a page came back with at least PAGE_NUM items; the scroll listener
     * checks it before it requests another page.
     */
    private boolean canLoadMore = false; // 是否还有更多数据可加载
    /**
     * Created lazily by addListFooterView and reset to null on removal, so every use checks it for
     * null first.
     */
    private TextView mFooterView;// 列表底部显示加载更多数据的TextView
    // 商品列表
    private Result<ArrayList<Welfare>> mResult = new Result<ArrayList<Welfare>>(
            new ArrayList<Welfare>());

    // 获取福利列表请求类型
    enum LoadType {
        /**
         * Each typeCode matches one of the int constants below, and onPostExecute switches on
         * those constants, so a value and its constant must change together.
         */
        FIRST_GET(0), FRESH_NEWEST_PAGE(1), GET_MORE(
                2);
        static final int TYPE_FIRST_GET = 0;// 第一次数据获取
        static final int TYPE_FRESH_NEWEST = 1;// 获取下拉刷新列表第一页新数据
        static final int TYPE_GET_MORE = 2;// 数据加载

        private int typeCode;

        private LoadType(int typeCode) {
            this.typeCode = typeCode;
        }
    }

    /**
     * Order matters here: appName must be read before setAdapter passes it to the adapter.
     * loadingHelper must exist before loadData, because onPreExecute shows its loading view on a
     * first get. The adapter is bound to the still-empty shared list before any data arrives.
     */
    @Override
    protected void onInitView(Bundle saveInstanceState) {
        initStartParams();
        initTopBar();
        initLoadingHelper(saveInstanceState);
        initViewActions();
        setAdapter();
        loadData(LoadType.FIRST_GET);
    }

    private void initStartParams() {
        Intent intent = getIntent();
        if(intent != null) {
            appId = intent.getStringExtra(KEY_APPID_STRING);
            appName = intent.getStringExtra(KEY_APPNAME_STRING);
        } else {
            finish();
            ToastManager.getInstance().makeToast(getString(R.string.data_error), false);
        }
    }

    private void initTopBar() {
        mTopTitleTextView.setText(R.string.welfare);
        mBackBtnTextView.setOnClickListener(this);
        // 我的兑换
        myCDKeysButton.setVisibility(View.VISIBLE);
        myCDKeysButton.setText(R.string.myWelfares);
        myCDKeysButton.setOnClickListener(this);
        myCDKeysButton.setBackgroundResource(R.drawable.forum_btn_border_selector);
    }

    private void initLoadingHelper(Bundle state) {
        // The retry view's click repeats the first load, which shows the full loading view again.
        loadingHelper = new LoadingHelper(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData(LoadType.FIRST_GET);
            }
        });
        loadingHelper.onCreateView(LayoutInflater.from(this),
                welfaresListView);
    }

    private void initViewActions() {
        // listview快速滑动时，图片抓取暂停
        welfaresListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    imageFetcher.setPauseWork(true);
                } else {
                    imageFetcher.setPauseWork(false);
                }

                // More data is requested only when the list is idle, scrolled to the end, and the
                // last page was full. mIsLoadingFootData stops a second request while one is in
                // flight, and onGetMorePostExecute clears it whatever the outcome.
                if (scrollState == SCROLL_STATE_IDLE && mIsScrollFoot
                        && canLoadMore) {
                    if (!mIsLoadingFootData) {
                        // 如果是没在加载底部数据，则开始加载并改变标识为正在加载底部数据
                        loadData(LoadType.GET_MORE);
                        mIsLoadingFootData = true;
                        // 设置footer view的文字为“正在获取”
                        if (mFooterView != null) {
                            mFooterView.setText(R.string.obtaining);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisiableItem,
                    int visibleItemCount, int totalItemCount) {
                // 如果滚动到底部，就标示mIsScrollFoot为true
                if (firstVisiableItem + visibleItemCount == totalItemCount) {
                    mIsScrollFoot = true;
                } else {
                    mIsScrollFoot = false;
                }
            }
        });

        // A pull-down reloads from the first page, since a refresh passes a null offset to the
        // downloader.
        welfaresListView.setRefreshPull(RefreshListHelp.getRefreshHeader(),
                new OnPullRefreshListener() {
                    @Override
                    public void onPullRefresh() {
                        loadData(LoadType.FRESH_NEWEST_PAGE);
                    }
                });
    }

    private void addListFooterView() {
        // Guard keeps at most one footer; a footer that is already shown gets the default text back.
        if (mFooterView == null) {
            mFooterView = new TextView(this);
            mFooterView.setText(R.string.obtain_more);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0,
                    com.syvetro.util.LayoutUtils.GetPixelByDIP(this, 10), 0,
                    com.syvetro.util.LayoutUtils.GetPixelByDIP(this, 20));
            // The footer is added with no data and as non-selectable, so taps on it do nothing.
            welfaresListView.addFooterView(mFooterView, null, false);
        } else {
            mFooterView.setText(R.string.obtain_more);
        }
    }

    /**
     * Nulling the field makes the next addListFooterView build and add a fresh footer instead of
     * only resetting its text.
     */
    private void removeListFooterView() {
        if (mFooterView != null) {
            welfaresListView.removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen. The right button opens the user's redeemed list if
        // logged in, and the login flow otherwise.
        switch (v.getId()) {
        case R.id.top_return:
            finish();
            break;
        case R.id.top_rightBtn:
            startPersonActivity(mApp);
            break;
        }
    }

    /**
     * 启动我的兑换列表
     */
    private void startPersonActivity(Context context) {

        if (AccountManager.getInstance().isHasLogin(this)) {
            startMyPrizeActivity();
        } else {
            UserUtils.showLoginSDKWithoutCallback(WelfareListActivity.this);
        }
    }

    private void startMyPrizeActivity() {
        startActivity(MyWelfareListActivity
                .getStartIntent(mApp));
    }

    /**
     * A new adapter is built only on the first call or after reInitialStatus has dropped it. The
     * adapter holds mResult's list itself, so items added to that list appear after
     * notifyDataSetChanged.
     */
    private void setAdapter() {
        if (welfareListAdapter == null) {
            welfareListAdapter = new WelfareListAdapter(
                    WelfareListActivity.this, imageFetcher, mResult.getResult(),
                    DeviceUtils.getScreenWidthInPixel(this), appName);
            welfaresListView.setAdapter(welfareListAdapter);
        }
        welfareListAdapter.notifyDataSetChanged();
    }

    /**
     * Each call starts a new task; nothing here cancels an earlier task of any type.
     */
    private void loadData(LoadType typeCode) {
        PriorityAsyncTask<Void, Void, Result<ArrayList<Welfare>>> task = new GetWelFareListTask(
                mApp, typeCode);
        AsyncTaskUtils.executeTask(task);
    }

    // 重新初始化奖品列表相关状态
    private void reInitialStatus() {
        // The list is cleared in place rather than replaced, because the adapter built later still
        // refers to this same list object.
        mResult.getResult().clear();
        mResult.setDownOffset("");
        removeListFooterView();
        // Dropping the adapter makes the following setAdapter build and attach a new one.
        welfareListAdapter = null;
    }

    private class GetWelFareListTask extends
            PriorityAsyncTask<Void, Void, Result<ArrayList<Welfare>>> {
        private Context mContext;
        private LoadType loadType;
        /**
         * The page size is both the count requested and the threshold for more data: a page of 10
         * or more items keeps load-more enabled, and 7 disables it.
         */
        private static final int PAGE_NUM = 10;

        public GetWelFareListTask(Context mContext, LoadType type) {
            loadType = type;
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Only the first load covers the screen with the loading view; refresh and load-more
            // show progress in the pull header and the footer.
            if (loadType == LoadType.FIRST_GET) {
                loadingHelper.showLoadingView(false);
            }
        }

        @Override
        protected Result<ArrayList<Welfare>> doInBackground(Void... params) {
            WelfareDownloader welfareDownloader = new WelfareDownloader(mContext);
            // The offset stays null for first get and refresh, so the request starts from the
            // first page. Load-more sends the offset saved from the last page that returned items.
            String offset = null;
            if (loadType == LoadType.GET_MORE) {
                offset = mResult.getDownOffset();
            }
            return welfareDownloader.getGoodsList(appId, offset, PAGE_NUM);
        }

        @Override
        protected void onPostExecute(Result<ArrayList<Welfare>> result) {
            super.onPostExecute(result);
            switch (loadType.typeCode) {
            case LoadType.TYPE_FIRST_GET:
                onFirstGetPostExecute(result);
                break;
            case LoadType.TYPE_FRESH_NEWEST:
                onFreshFirstPagePostExecute(result);
                break;
            case LoadType.TYPE_GET_MORE:
                onGetMorePostExecute(result);
                break;
            default:
                break;
            }
        }

        private void onFirstGetPostExecute(Result<ArrayList<Welfare>> result) {
            // On a valid response with items, they are appended and the offset saved; 10 items add
            // the footer and enable load-more. An empty valid response only shows a toast and the
            // content view. Any other response switches to the retry view with its error code.
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult() != null && result.getResult().size() > 0) {
                    mResult.getResult().addAll(result.getResult());
                    mResult.setDownOffset(result
                            .getDownOffset());
                    if (mResult.getResult().size() >= PAGE_NUM) {
                        addListFooterView();
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    setAdapter();
                    loadingHelper.showContentView();
                } else {
                    ToastManager.getInstance().makeToast("没有福利哦~", false);
                    loadingHelper.showContentView();
                }
            } else {
                loadingHelper.showRetryView(mContext, result.getErrorCode());
            }
        }

        // 刷新最新数据
        private void onFreshFirstPagePostExecute(
                Result<ArrayList<Welfare>> result) {
            // Old items are replaced only when the refresh returned items. An empty valid response
            // keeps the current items but removes the footer and disables load-more. A network
            // error shows a toast, and other errors change nothing. refreshComplete runs in every
            // case to close the pull header.
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult() != null && result.getResult().size() > 0) {
                    reInitialStatus();
                    mResult.getResult().addAll(result.getResult());
                    mResult.setDownOffset(result
                            .getDownOffset());
                }
                if (result.getResult() != null
                        && result.getResult().size() >= PAGE_NUM) {
                    addListFooterView();
                    canLoadMore = true;
                } else {
                    removeListFooterView();
                    canLoadMore = false;
                }
                setAdapter();

            } else if (result != null && result.getErrorCode() == Result.ERROR_NET) {
                // 没联网，无所谓，不用切换视图
                ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
            }
            welfaresListView.refreshComplete();
        }

        // 列表底部数据加载
        private void onGetMorePostExecute(Result<ArrayList<Welfare>> result) {
            // On success, the page is appended and the footer kept only if the page was full. On a
            // network error, no result or any other failure, only the footer text changes. The
            // list is kept and canLoadMore is left as it was, so scrolling to the end again
            // retries the request.
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult() != null && result.getResult().size() > 0) {
                    mResult.getResult().addAll(result.getResult());
                    mResult.setDownOffset(result
                            .getDownOffset());
                }

                if (result.getResult() != null
                        && result.getResult().size() >= PAGE_NUM) {
                    addListFooterView();
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                    removeListFooterView();
                }
                setAdapter();
            } else if (result != null && result.getErrorCode() == Result.ERROR_NET) {
                if (mFooterView != null) {
                    mFooterView.setText(R.string.obtain_fail_checknetwork);
                }
                // 没联网，无所谓，不用切换视图
                ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
            } else if (result != null && result.getErrorCode() == Result.ERROR_NO_RESULT) {
                if (mFooterView != null) {
                    mFooterView.setText(R.string.obtain_fail_tryagain);
                }
            } else {
                if (mFooterView != null) {
                    mFooterView.setText(R.string.obtain_fail_tryagain);
                }
            }
            // The flag is cleared after every load-more outcome, so a failed request does not
            // block later ones.
            if (mIsLoadingFootData) {
                mIsLoadingFootData = false;
            }
        }
    }

    protected static final int REQUEST_WELFARE_DETAIL_CODE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result returned with this request code, whatever its resultCode, reloads the first
        // page.
        if (requestCode == REQUEST_WELFARE_DETAIL_CODE) {
            loadData(LoadType.FRESH_NEWEST_PAGE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
