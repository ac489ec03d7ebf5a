/*
 * Shows one tab of a game gift-bag product list, with pull-to-refresh, load-more paging and a
 * back-to-top button. onCreateView maps the views, shows the loading view, reads this tab's game
 * from the hosting GameGiftBagActivity and starts the first request. Page-1 loads come from the
 * first load, retry, pull-down and search, and go through startProductsTask, which cancels any
 * running load first. Later pages go through startNextProductsTask. Both run GetProductsTask,
 * whose onPostExecute either replaces or appends the adapter data and updates the footer. Only the
 * first tab listens on EventBus for search events, which switch it to keyword search and reload.
 */
package com.tortatix.tiger.module.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvetro.os.PriorityAsyncTask;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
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
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.home.GameGiftBagActivity;
import com.tortatix.tiger.module.shop.home.adapter.ProductListAdapter;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;
import com.tortatix.tiger.module.shop.home.bean.ProductListBean;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeGameBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表页的 Fragment
 */
public class ShopProductListFragment extends BaseFragment {

    @ViewMapping(id = R.id.root)
    private LinearLayout mRoot;

    @ViewMapping(id = R.id.floatingBtn)
    private ImageView mFloatingBtn;

    @ViewMapping(id = R.id.listview_container)
    private LoadMoreListViewContainer mListViewContainer;

    @ViewMapping(id = R.id.ptr_layout)
    private PtrFrameLayout mPtrFrameLayout;

    @ViewMapping(id = R.id.listView)
    private ListView mListView;

    private ProductListAdapter mProductListAdapter;

    /**
     * Total item count from the last successful response; hasNextPage compares the adapter's size
     * against it to decide whether the load-more footer stays.
     */
    private int mTotalCount;

    private String mCateId;
    private String mGameId;

    private StoreHomeGameBean mHomeGameBean;

    /**
     * Tab index read from the pager arguments; it selects this tab's entry in mGameList, both in
     * initData and again in every type-2 request.
     */
    private int mCurrentPosition;

    /**
     * 加载的类型
     * 1 搜索 key
     * 2 游戏
     * 3 全部
     */
    private int mType;
    /**
     * Set to the game name for tabs of type 2 and 3, and replaced by the typed keyword when a
     * search event arrives; only type-1 requests send it.
     */
    private String mSearchKey;
    /**
     * Game list taken from the host activity, indexed by mCurrentPosition.
     */
    private ArrayList<StoreHomeGameBean> mGameList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are mapped into the annotated fields before initLoadingHelper and initData run,
        // because both use those fields.
        LayoutInflater activityInflater = LayoutInflater.from(mActivity);
        View view = activityInflater.inflate(R.layout.layout_shop_list_content, null, false);
        ViewMappingUtils.mapView(this, view);
        initLoadingHelper();
        initData();
        getData();

        return view;
    }

    private void getData() {
        startProductsTask();
    }

    private void initLoadingHelper() {
        // A retry click shows the loading view again and restarts from page 1.
        mLoadingHelper = new LoadingHelper(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mLoadingHelper.showLoadingView(false);
                startProductsTask();
            }
        });

        // The loading helper is built over the pull-to-refresh layout and shown at once, so the
        // first load starts in the loading state.
        mLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mPtrFrameLayout);
        mLoadingHelper.showLoadingView(false);
    }

    private void initData() {
        mGameList = ((GameGiftBagActivity) mActivity).getGameList();
        mCurrentPosition = FragmentPagerItem.getPosition(getArguments());
        // When the host has no game list, this returns before the adapter, the list listeners and
        // pull-to-refresh are set up.
        if(mGameList == null)
            return;
        mHomeGameBean = mGameList.get(mCurrentPosition);
        mSearchKey = mHomeGameBean.getGameName();
        // A tab named "全部" loads the whole category (type 3); any other game name loads only that
        // game's products (type 2).
        if(TextUtils.equals(mSearchKey, "全部"))
            mType = 3;
        else
            mType = 2;
        mGameId = mHomeGameBean.getGameId();

        if(mActivity instanceof GameGiftBagActivity){
            mCateId = ((GameGiftBagActivity) mActivity).getCateId();
        }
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Runs on every scroll: the button is hidden only while row 0 is fully at the top. For
            // example, first row 0 with top 0 hides it, and top -5 shows it.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 列表处于顶部时隐藏回到顶部按钮
                boolean ifVisible = false;
                // With no rows laid out, ifVisible stays false, so the button is shown.
                if (mListView.getChildCount() > 0) {
                    ifVisible = firstVisibleItem < 1 && mListView.getChildAt(0).getTop() >= 0;
                }
                mFloatingBtn.setVisibility(ifVisible ? View.GONE : View.VISIBLE);
                mFloatingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the button scrolls smoothly back to the first row.
                        mListView.smoothScrollToPosition(0);
                    }
                });
            }
        });

        mListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Reached when the footer triggers load-more; it fetches the page after the ones
                // already shown.
                startNextProductsTask();
            }
        });

        initPtrFrameLayout();
    }

    //获取更多列表
    private void startNextProductsTask() {
        mGetNextProductsTask = new GetProductsTask();
        // The page number comes from the current item count, for example 60 items gives page 3.
        int pageIndex = getNextPageIndex();
        AsyncTaskUtils.executeTask(mGetNextProductsTask, pageIndex);

    }

    //跳转商品详情
    private void navigationProductDetailActivity(ProductBean productBean) {
        // Opens the detail screen for the tapped product, passing only its product id.
        startActivity(ShopDetailActivity.getStartIntent(mActivity, productBean.getProductId()));
    }

    private void initPtrFrameLayout() {
        PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                startProductsTask();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only while the list sits at its top; canScrollDown
                // returns true exactly in that case.
                return canScrollDown();
            }
        };

        ViewUtils.initPtrFrameLayout(mActivity, mPtrFrameLayout, handler);
    }

    /**
     * Returns true only when the first row is visible and its top is at or below the list's top
     * edge. It returns false when the list is scrolled or has no rows.
     */
    private boolean canScrollDown() {
        if (mListView.getFirstVisiblePosition() < 1) {
            final View topChildView = mListView.getChildAt(0);
            if (topChildView != null) {
                return topChildView.getTop() >= 0;
            }
        }
        return false;
    }

    /**
     * The page-1 load and the load-more task are held separately so that each can be cancelled on
     * its own.
     */
    private GetProductsTask mGetProductsTask;
    private GetProductsTask mGetNextProductsTask;

    /**
     * Any running page-1 or next-page task is cancelled first, so an old page is not shown after
     * the reset. The computed index only decides whether the full loading view is shown (1 when the
     * adapter is empty). The request itself always asks for page 1.
     */
    private void startProductsTask() {
        AsyncTaskUtils.cancelTask(mGetProductsTask);
        cancelNextProductsTask();
        int pageIndex = getNextPageIndex();
        if (pageIndex == 1) {
            mLoadingHelper.showLoadingView(false);
        }
        mGetProductsTask = new GetProductsTask();
        AsyncTaskUtils.executeTask(mGetProductsTask, 1);
    }

    //取消获取更多列表
    private void cancelNextProductsTask() {
        AsyncTaskUtils.cancelTask(mGetNextProductsTask);
    }

    private boolean hasNextPage() {
        return mProductListAdapter.getDataCount() < mTotalCount;
    }

    //下一页码
    private int getNextPageIndex() {
        // Rounds the item count up to whole pages of 30 and adds one: 0 items gives 1, 30 gives 2,
        // and 45 gives (45+29)/30 = 2, plus 1 = 3.
        return (mProductListAdapter.getDataCount() + 30 - 1) / 30
                + 1;
    }

    private class GetProductsTask extends PriorityAsyncTask<Object, Void, Result<ProductListBean>> {

        /**
         * The requested page, taken from the execute argument; onPostExecute uses it to choose
         * between replacing and appending data.
         */
        private int pageIndex;

        @Override
        protected Result<ProductListBean> doInBackground(Object... params) {
            pageIndex = (int) params[0];
            Result<ProductListBean> result = null;
            // Picks the request by mType: 1 is a keyword search, 2 is this tab's game and 3 is the
            // whole category with 0 as the second argument. Long.parseLong throws
            // NumberFormatException if mCateId is null or not numeric. Any other type leaves the
            // result null.
            switch (mType){
                case 1:
                    result = ShopDownloader.getInstance(mActivity).getProductSearchList(Long.parseLong(mCateId), mSearchKey, pageIndex);
                    break;
                case 2:
                    //获取当前的游戏
                    StoreHomeGameBean game = mGameList.get(mCurrentPosition);
                    result = ShopDownloader.getInstance(mActivity).getProductGameList(Long.parseLong(mCateId), Long.parseLong(game.getGameId()), pageIndex);
                    break;
                case 3:
                    result = ShopDownloader.getInstance(mActivity).getProductCateList(Long.parseLong(mCateId), 0, pageIndex);
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<ProductListBean> result) {
            super.onPostExecute(result);
            // When the activity is finishing, the task is cancelled or the result is null, this
            // returns without touching any view, including refreshComplete.
            if (mActivity.isFinishing() || isCancelled() || result == null) {
                return;
            }

            if (result.isHasReturnValidCode() && result.getResult() != null) {
                // A valid response whose items are null changes nothing except ending the refresh
                // below.
                if(result.getResult().getItems() != null){
                    List<ProductBean> items = result.getResult().getItems();
                    mTotalCount = result.getResult().getItemTotal();
                    if (!items.isEmpty()) {
                        if (pageIndex == 1) {
                            //第一页拉取数据
                            cancelNextProductsTask();
                            mProductListAdapter.setData(items);
                            mLoadingHelper.showContentView();
                        } else {
                            //非第一页刷新列表
                            mProductListAdapter.addData(items);
                        }
                        // While the adapter holds fewer items than the total, the footer is reset
                        // for more loads. For example, 30 of 75 keeps the footer, and 75 of 75
                        // removes it.
                        if (hasNextPage()) {
                            mListViewContainer.loadMoreFinish(false, hasNextPage());
                        } else {
                            mListViewContainer.removeFooter();
                        }
                    } else {

                        // An empty later page marks the footer as finished with nothing more to
                        // load. Only an empty first page shows the retry view.
                        if (pageIndex == 1) {
                            //第一页拉取数据商品为空
                            mLoadingHelper.showRetryView("商品为空");
                        } else {
                            mListViewContainer.loadMoreFinish(true, false);
                        }
                    }
                }
            } else {
                String errorTips = Result.getErrorTips(mActivity.getApplicationContext(),
                        result.getErrorCode(), result.getMsg());
                // On page 1 the error replaces the content with a retry view; on later pages the
                // list stays and the footer shows the error, plus a toast.
                if (pageIndex == 1) {
                    //第一页拉取数据错误
                    mLoadingHelper.showRetryView(errorTips);
                } else {
                    //非第一页拉取数据错误
                    mListViewContainer.loadMoreError(result.getErrorCode(), result.getMsg());
                    ToastManager.getInstance().makeToast(errorTips, false, false);
                }
            }
            // Reached for every result that passed the early return, so the pull-down header
            // closes whichever branch ran.
            mPtrFrameLayout.refreshComplete();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the tab at position 0 subscribes, so a search event reloads a single fragment.
        if(FragmentPagerItem.getPosition(getArguments()) == 0)
            EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread by EventBus. A search event switches this fragment to type 1,
     * using the message text as the keyword, and reloads from page 1.
     */
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case GAME_GIFT_BAG_SEARCH:
                mSearchKey = event.getMessage().toString();
                mType = 1;
                getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
