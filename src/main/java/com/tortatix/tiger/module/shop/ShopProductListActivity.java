/*
 * Lists shop products in pages of 30, with pull-to-refresh, a load-more footer and a floating
 * scroll-to-top button. onInitView reads the category id, game id and game name from the intent,
 * builds the loading placeholder and the list, and then requests page 1. GetProductsTask picks its
 * query from mType: a game query at first, and a search query after a GAME_GIFT_BAG_SEARCH event
 * arrives through EventBus. The page number comes from how many items the adapter already holds. A
 * page-1 result replaces the list and later pages append to it. A refresh cancels any pending task
 * so that a stale result is dropped instead of mixed in.
 */
package com.tortatix.tiger.module.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.loadmore.LoadMoreContainer;
import com.tortatix.refreshlib.loadmore.LoadMoreHandler;
import com.tortatix.refreshlib.loadmore.LoadMoreListViewContainer;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.home.adapter.ProductListAdapter;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;
import com.tortatix.tiger.module.shop.home.bean.ProductListBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 活动/礼包
 *
 */
@ViewMapping(id = R.layout.activity_shop_product_list)
public class ShopProductListActivity extends BaseActivity {

    /**
     * Intent extra keys written by startShopProductListActivity and read back in onInitView.
     */
    public static final String CATE_ID = "cate_id";
    public static final String GAME_ID = "game_id";
    public static final String GAME_NAME = "game_name";

    /**
     * Both ids default to 0 when the extra is absent.
     */
    private long mCateId;
    private long mGameId;
    private String mGameName;
    /**
     * Starts as the game name and is replaced by the text of each search event.
     */
    private String mSearchKey;

    @ViewMapping(id = R.id.root)
    private LinearLayout mRoot;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;

    @ViewMapping(id = R.id.ptr_layout)
    private PtrFrameLayout mPtrFrameLayout;

    @ViewMapping(id = R.id.listview_container)
    private LoadMoreListViewContainer mListViewContainer;

    @ViewMapping(id = R.id.listView)
    private ListView mListView;

    @ViewMapping(id = R.id.floatingBtn)
    private ImageView mFloatingBtn;

    private Activity mActivity;
    private ProductListAdapter mProductListAdapter;

    /**
     * Total item count from the latest successful response. hasNextPage compares it with the
     * adapter's item count.
     */
    private int mTotalCount;
    /**
     * Selects the query in GetProductsTask: initData sets 2 (game list) and a search event sets 1
     * (search list).
     */
    private int mType;

    /**
     * Page-1 and next-page tasks are tracked separately so that a refresh can cancel both.
     */
    private GetProductsTask mGetProductsTask;
    private GetProductsTask mGetNextProductsTask;

    public static void startShopProductListActivity(Context context, long cateId, long gameId, String gameName) {
        Intent intent = new Intent(context, ShopProductListActivity.class);
        intent.putExtra(CATE_ID, cateId);
        intent.putExtra(GAME_ID, gameId);
        intent.putExtra(GAME_NAME, gameName);
        context.startActivity(intent);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mActivity = this;

        mCateId = getIntent().getLongExtra(CATE_ID, 0);
        mGameId = getIntent().getLongExtra(GAME_ID, 0);
        mGameName = getIntent().getStringExtra(GAME_NAME);

        // The order matters: startProductsTask uses the loading helper, and getNextPageIndex uses
        // the adapter, so both must exist before getData runs.
        initView();
        initLoadingHelper();
        initData();
        getData();
    }

    private void initView() {
        // An empty or missing game name falls back to the generic gift title.
        if (TextUtils.isEmpty(mGameName)) {
            mTopTitle.setText(getString(R.string.game_gift));
        } else {
            mTopTitle.setText(mGameName);
        }

        mTopReturn.setOnClickListener(mNoDoubleClickListener);
    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_return:
                    onBackPressed();
                    break;
            }
        }

    };

    private void getData() {
        startProductsTask();
    }

    /**
     * 加载假页面
     */
    private void initLoadingHelper() {
        // Tapping retry shows the loading view again and reloads from page 1.
        mLoadingHelper = new LoadingHelper(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                mLoadingHelper.showLoadingView(false);
                startProductsTask();
            }
        });
        // The placeholder views are placed over the pull-to-refresh layout.
        mLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mPtrFrameLayout);
        mLoadingHelper.showLoadingView(false);
    }

    private void initData() {
        mSearchKey = mGameName;
        mType = 2;
        mProductListAdapter = new ProductListAdapter(mActivity);
        mProductListAdapter.setOnViewClickListener(new ProductListAdapter.OnViewClickListener() {

            @Override
            public void onItemClick(ProductBean productBean) {
                navigationProductDetailActivity(productBean);
            }
        });
        mListViewContainer.useDefaultFooter();
        mListView.setAdapter(mProductListAdapter);

        mListViewContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button hides only when row 0 is the first visible row and fully in view.
                boolean atTop = mListView.getChildCount() > 0
                        && (firstVisibleItem < 1)
                        && (mListView.getChildAt(0).getTop() >= 0);

                mFloatingBtn.setVisibility(atTop ? View.GONE : View.VISIBLE);
                // The click listener is set again on every scroll callback, and each one scrolls
                // back to row 0.
                mFloatingBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mListView.smoothScrollToPosition(0);
                    }
                });
            }
        });

        // Reaching the footer requests the page after the ones already loaded.
        mListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                startNextProductsTask();
            }
        });

        initPtrFrameLayout();
    }

    /**
     * 请求下一页数据的任务
     */
    private void startNextProductsTask() {
        // The handle is kept so that a refresh or a new page 1 can cancel this request.
        mGetNextProductsTask = new GetProductsTask();
        int pageIndex = getNextPageIndex();
        AsyncTaskUtils.executeTask(mGetNextProductsTask, new Integer[]{pageIndex});
    }

    private void navigationProductDetailActivity(ProductBean productBean) {
        startActivity(ShopDetailActivity.getStartIntent(mActivity, productBean.getProductId()));
    }

    private void initPtrFrameLayout() {
        // Pull-to-refresh always reloads page 1.
        PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 开始刷新
                startProductsTask();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull may start only when canScrollDown reports that the list is at its top.
                return canScrollDown();
            }
        };
        ViewUtils.initPtrFrameLayout(mActivity, mPtrFrameLayout, handler);
    }

    /**
     * Returns true only when row 0 is the first visible row and its top is not above the list. An
     * empty list has no child view, so it returns false.
     */
    private boolean canScrollDown() {
        if (mListView.getFirstVisiblePosition() < 1) {
            View childAt = mListView.getChildAt(0);
            if (childAt != null) {
                return !(childAt.getTop() < 0);
            }
        }
        return false;
    }

    /**
     * 请求数据
     */
    private void startProductsTask() {
        // A refresh always asks for page 1. Any pending page-1 or next-page task is cancelled
        // first, and its onPostExecute then drops the result because isCancelled() is true.
        AsyncTaskUtils.cancelTask(mGetProductsTask);
        cancelNextProductsTask();
        // The next page is 1 only when the adapter is empty. In that case the full loading view is
        // shown; otherwise the current rows stay visible while the refresh runs.
        if (getNextPageIndex() == 1) {
            mLoadingHelper.showLoadingView(false);
        }
        mGetProductsTask = new GetProductsTask();
        AsyncTaskUtils.executeTask(mGetProductsTask, new Integer[]{1});
    }

    /**
     * 取消下一页数据的任务
     */
    private void cancelNextProductsTask() {
        AsyncTaskUtils.cancelTask(mGetNextProductsTask);
    }

    /**
     * For example, 30 items loaded with a total of 45 means there is another page.
     */
    private boolean hasNextPage() {
        return (mProductListAdapter.getDataCount() < mTotalCount);
    }

    // 每页 30 条
    private int getNextPageIndex() {
        return ((mProductListAdapter.getDataCount() + 30 - 1)
                / 30) + 1;
    }

    /**
     * 获取列表数据
     */
    private class GetProductsTask extends PriorityAsyncTask<Object, Void, Result<ProductListBean>> {

        /**
         * Set in doInBackground and read in onPostExecute to choose between replacing and
         * appending.
         */
        private int pageIndex;

        @Override
        protected Result<ProductListBean> doInBackground(Object... params) {
            // The page number is passed as an Integer in the first parameter by both start
            // methods.
            pageIndex = (Integer) params[0];
            switch (mType) {
                case 3:
                    return ShopDownloader.getInstance(mActivity).getProductCateList(mCateId, 0L, pageIndex);
                case 2:
                    return ShopDownloader.getInstance(mActivity).getProductGameList(mCateId, mGameId, pageIndex);
                case 1:
                    return ShopDownloader.getInstance(mActivity).getProductSearchList(mCateId, mSearchKey, pageIndex);
                default:
                    break;
            }
            // Any other mType returns null, so onPostExecute skips everything, including
            // refreshComplete.
            return null;
        }

        @Override
        protected void onPostExecute(Result<ProductListBean> result) {
            super.onPostExecute(result);
            // Results that arrive after the activity is finishing, or after the task was
            // cancelled, are dropped completely.
            if (!mActivity.isFinishing() && !isCancelled() && result != null) {
                if (result.isHasReturnValidCode() && result.getResult() != null) {
                    if (result.getResult().getItems() != null) {
                        List<ProductBean> items = result.getResult().getItems();
                        mTotalCount = result.getResult().getItemTotal();
                        // An empty page 1 shows the retry view. An empty later page leaves the
                        // list as is and marks the footer as finished with nothing more to load.
                        if (!items.isEmpty()) {
                            if (pageIndex == 1) {
                                // A new page 1 cancels any next-page request still running, so its
                                // items are not appended to the replaced list.
                                cancelNextProductsTask();
                                mProductListAdapter.setData(items);
                                mLoadingHelper.showContentView();
                            } else {
                                mProductListAdapter.addData(items);
                            }

                            // Keeps the footer while more pages remain, and removes it once the
                            // adapter holds the full total.
                            if (hasNextPage()) {
                                mListViewContainer.loadMoreFinish(false, hasNextPage());
                            } else {
                                // 没有更多内容
                                mListViewContainer.removeFooter();
                            }
                        } else {
                            if (pageIndex == 1) {
                                // An empty first page shows the retry view with a fixed "商品为空"
                                // message.
                                mLoadingHelper.showRetryView("商品为空");
                            } else {
                                mListViewContainer.loadMoreFinish(true, false);
                            }
                        }
                    }
                } else {
                    // Builds a readable message from the error code and the server message.
                    String errMsg = Result.getErrorTips(mActivity.getApplicationContext(), result.getErrorCode(), result.getMsg());
                    if (pageIndex == 1) {
                        mLoadingHelper.showRetryView(errMsg);
                    } else {
                        // A failed later page keeps the rows already loaded, sets the footer to
                        // its error state and shows a toast.
                        mListViewContainer.loadMoreError(result.getErrorCode(), result.getMsg());
                        ToastManager.getInstance().makeToast(errMsg, false, false);
                    }
                }
                // Ends the pull-to-refresh animation on every path that passed the guard above.
                mPtrFrameLayout.refreshComplete();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so search events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ActionEvent actionEvent) {
        switch (actionEvent.getEventType()) {
            case GAME_GIFT_BAG_SEARCH:
                mSearchKey = actionEvent.getMessage().toString();
                mType = 1;
                getData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
