/*
 * Shows a paged list of shop products in one of three modes chosen by the launch intent: keyword
 * search, game listing or category listing. The static intent builders set the extras, initParams
 * reads them into fields, and the init methods then set up the title bar, loading view, list and
 * pull-to-refresh. Every load goes through GetProductsTask, which reads the shared mode, category
 * and keyword fields on its background thread. Page 1 replaces the adapter data and drives the
 * full-screen loading or retry view, while later pages append and drive the list footer. The
 * number of items already in the adapter decides which page to ask for next.
 */
package com.tortatix.tiger.module.shop.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.loadmore.LoadMoreContainer;
import com.tortatix.refreshlib.loadmore.LoadMoreHandler;
import com.tortatix.refreshlib.loadmore.LoadMoreListViewContainer;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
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
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

/**
 * @description 商品页
 */
@ViewMapping(id = R.layout.activity_shop_products)
public class ShopProductsActivity extends BaseActivity {
    @ViewMapping(id = R.id.titleTextView)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.top_return)
    private View mTopReturn;
    @ViewMapping(id = R.id.top_rightBtn)
    private Button mTopRightBtn;
    @ViewMapping(id = R.id.title_layout)
    private View mTitleLayout;
    @ViewMapping(id = R.id.title)
    private TextView mTitleTextView;
    @ViewMapping(id = R.id.listView)
    private ListView mListView;
    @ViewMapping(id = R.id.floatingBtn)
    private View mBackTopBtn;
    @ViewMapping(id = R.id.ptr_layout)
    private PtrFrameLayout mPtrFrameLayout;
    @ViewMapping(id = R.id.listview_container)
    private LoadMoreListViewContainer mListViewContainer;
    @ViewMapping(id = R.id.shop_content)
    private View mContentView;
    @ViewMapping(id = R.id.right_layout)
    private RelativeLayout mRightLayout;
    @ViewMapping(id = R.id.search_layout)
    private RelativeLayout mSearchLayout;
    @ViewMapping(id = R.id.search)
    private EditText mSearch;
    @ViewMapping(id = R.id.cancel)
    private TextView mCancel;

    /**
     * Source of truth for what is loaded: its data count feeds both getNextPageIndex and
     * hasNextPage.
     */
    private ProductListAdapter mProductListAdapter;

    /**
     * Task for the first page; the field keeps it so a refresh, a new search or finish can cancel
     * it.
     */
    private GetProductsTask mGetProductsTask;
    /**
     * Task for the pages after the first, started by the list's load-more callback.
     */
    private GetProductsTask mGetNextProductsTask;

    /**
     * Extra keys shared by the static intent builders and initParams; changing one breaks the
     * other side.
     */
    private static final String INTENT_ID = "id";
    private static final String INTENT_CATE_ID = "cateId";
    private static final String INTENT_KEYWORD = "keyword";
    private static final String INTENT_TYPE = "type";
    private static final String INTENT_SHOP_TYPE = "intent_shop_type";

    /**
     * Filled only in game and cate modes and left at 0 otherwise, but kept when a search is
     * started from a listing screen, so the category-scoped search can reuse mCateId.
     */
    private long mCateId, mSubCateId;
    /**
     * 1 is search, 2 is game and 3 is cate, as the inline case comments mark; any unknown value
     * falls into the search branches.
     */
    private int mType = 1;
    private String mSearchKey;

    /**
     * Item total reported by the last successful response, compared against the adapter count to
     * decide whether another page exists.
     */
    private int mTotalCount;
    private String mTitleText;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // initParams must run before initTopBar, which reads mTitleText. The adapter and
        // mLoadingHelper must both exist before startProductsTask, because that method reads the
        // adapter's count and shows the loading view.
        initParams();
        initTopBar();
        initLoadingHelper();
        initView();

        startProductsTask();
    }

    private void initParams() {
        // A missing extra gives 1, so an intent without a type opens in search mode.
        mType = getIntent().getIntExtra(INTENT_TYPE, 1);
        switch (mType) {
        case 2/*game*/:
        case 3/*cate*/:
            mCateId = getIntent().getLongExtra(INTENT_CATE_ID, 0);
            mSubCateId = getIntent().getLongExtra(INTENT_ID, 0);
            // Only the four-argument getCateIntent puts this extra, so game intents and the
            // three-argument cate intent leave mTitleText null.
            mTitleText = getIntent().getStringExtra("PARAM_TYPE");
            break;
        case 1/*search*/:
        default:
            mSearchKey = getIntent().getStringExtra(INTENT_KEYWORD);
            // initTopBar later resets this background and shows mTitleLayout again, so in search
            // mode initView's hiding of the title layout is the one that lasts.
            mTopRightBtn.setBackgroundResource(R.drawable.icon_shop_search);
            ViewUtils.goneView(mTitleLayout);
            mTopRightBtn.setText("");
            break;
        }
    }

    /**
     * Builds a search-mode intent; the keyword becomes the initial mSearchKey.
     */
    public static Intent getSearchIntent(Context context, String keyword) {
        Intent intent = new Intent(context, ShopProductsActivity.class);
        intent.putExtra(INTENT_TYPE, 1/*search*/);
        intent.putExtra(INTENT_KEYWORD, keyword);
        return intent;
    }

    /**
     * cateId and id become mCateId and mSubCateId, which are passed to the game list request.
     */
    public static Intent getGameIntent(Context context, long cateId, long id) {
        Intent intent = new Intent(context, ShopProductsActivity.class);
        intent.putExtra(INTENT_TYPE, 2/*game*/);
        intent.putExtra(INTENT_CATE_ID, cateId);
        intent.putExtra(INTENT_ID, id);
        return intent;
    }

    public static Intent getCateIntent(Context context, long cateId, long id) {
        Intent intent = new Intent(context, ShopProductsActivity.class);
        intent.putExtra(INTENT_TYPE, 3/*cate*/);
        intent.putExtra(INTENT_CATE_ID, cateId);
        intent.putExtra(INTENT_ID, id);
        return intent;
    }

    /**
     * The extra paramType becomes mTitleText; one fixed value of it switches the top bar layout
     * and the search request variant.
     */
    public static Intent getCateIntent(Context context, long cateId, long id, String paramType) {
        Intent intent = new Intent(context, ShopProductsActivity.class);
        intent.putExtra(INTENT_TYPE, 3/*cate*/);
        intent.putExtra(INTENT_CATE_ID, cateId);
        intent.putExtra(INTENT_ID, id);
        intent.putExtra("PARAM_TYPE", paramType);
        return intent;
    }

    private void initTopBar() {
        // TextUtils.equals tolerates a null mTitleText, which then takes the else branch.
        if (TextUtils.equals(mTitleText, "周边")) {
            mTopTitleTextView.setText(mTitleText);
            ViewUtils.goneView(mTitleTextView);
            mTopRightBtn.setBackgroundResource(R.drawable.icon_shop_search);
            ViewGroup.LayoutParams lp = mTopRightBtn.getLayoutParams();
            // 17 by 17 dp fits the search icon, while the else branch sizes the bordered button to
            // 35 by 25 dp; both are converted to pixels for the current screen density.
            lp.width = ViewUtils.dip2px(getApplicationContext(), 17);
            lp.height = ViewUtils.dip2px(getApplicationContext(), 17);
            mTopRightBtn.setLayoutParams(lp);
            ViewUtils.goneView(mTitleLayout);
        } else {
            mTopTitleTextView.setText(R.string.tab_shop);
            mTopRightBtn.setBackgroundResource(R.drawable.forum_btn_border_selector);
            ViewGroup.LayoutParams lp = mTopRightBtn.getLayoutParams();
            lp.width = ViewUtils.dip2px(getApplicationContext(), 35);
            lp.height = ViewUtils.dip2px(getApplicationContext(), 25);
            mTopRightBtn.setLayoutParams(lp);
            ViewUtils.showView(mTitleLayout);
        }
        ViewUtils.showView(mTopRightBtn);
        mTopRightBtn.setText("");
        // One NoDoubleClickListener serves all the header views, so it dispatches on the clicked
        // view's id.
        View.OnClickListener onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                case R.id.top_return:
                    ShopProductsActivity.this.finish();
                    break;
                case R.id.cancel:
                    ViewUtils.goneView(mSearchLayout);
                    ViewUtils.hideKeyboard(mSearchLayout);
                    break;
                case R.id.right_layout:
                case R.id.top_rightBtn:
                    ViewUtils.showView(mSearchLayout);
                    mSearch.requestFocus();
                    ViewUtils.showKeyboard(getApplicationContext());
                    DfgaUtils.uploadEvent(getApplicationContext(), "sc_liebiao_zhoubian_sousuo");
                    break;
                }
            }
        };
        mRightLayout.setOnClickListener(onClickListener);
        mTopRightBtn.setOnClickListener(onClickListener);
        ViewUtils.showView(mTopReturn);
        mTopReturn.setOnClickListener(onClickListener);
        mCancel.setOnClickListener(onClickListener);
        // The search overlay's own id matches no case in the switch, so tapping the overlay does
        // nothing here.
        mSearchLayout.setOnClickListener(onClickListener);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    // An empty box only shows a toast; the current keyword and list stay
                    // unchanged.
                    if (TextUtils.isEmpty(mSearch.getText().toString())) {
                        ToastManager.getInstance().makeToast(R.string.input_keyword, true);
                    } else {
                        mSearchKey = mSearch.getText().toString();
                        // Forcing search mode means doInBackground takes the search branch. If
                        // mTitleText still holds the special title, mCateId is kept and the
                        // category-scoped search overload is used.
                        mType = 1;
                        // The adapter is cleared before the task starts, so the full loading view
                        // is shown while the new search runs.
                        mProductListAdapter.clearData();
                        startProductsTask();
                        ViewUtils.goneView(mSearchLayout);
                        ViewUtils.hideKeyboard(mSearch);
                    }
                    // Returning true marks the search action as handled; any other action returns
                    // false and gets the default editor behaviour.
                    return true;
                }
                return false;
            }
        });
    }

    private void initLoadingHelper() {
        // Retry handler: it shows the loading view again, then reloads page 1 from scratch.
        mLoadingHelper = new LoadingHelper(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mLoadingHelper.showLoadingView(false);
                startProductsTask();
            }
        });
        // The loading, retry and content states are laid over mContentView, and the loading state
        // is shown at once until the first result arrives.
        mLoadingHelper.onCreateView(LayoutInflater.from(this), mContentView);
        mLoadingHelper.showLoadingView(false);
    }

    private void initView() {
        switch (mType) {
        case 2/*game*/:
        case 3/*cate*/:
            break;
        case 1/*search*/:
        default:
            mTitleLayout.setVisibility(View.GONE);
            break;
        }

        mProductListAdapter = new ProductListAdapter(this);
        mProductListAdapter.setOnViewClickListener(new ProductListAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(ProductBean productBean) {
                navigationProductDetailActivity(productBean);
            }
        });

        // The default footer provides the load-more indicator that loadMoreFinish, loadMoreError
        // and removeFooter act on later.
        mListViewContainer.useDefaultFooter();
        mListView.setAdapter(mProductListAdapter);
        mListViewContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at the top only if it has children, the first visible item is
                // index 0 and that child's top edge is not scrolled above the list. The
                // back-to-top button is hidden in exactly that case.
                boolean toTop = (mListView.getChildCount() > 0) && (firstVisibleItem < 1) && (mListView.getChildAt(0).getTop() >= 0);
                mBackTopBtn.setVisibility((toTop) ? View.GONE : View.VISIBLE);
            }
        });
        // Fired by the container when the user scrolls near the end; it requests the page after
        // the ones already loaded.
        mListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                startNextProductsTask();
            }
        });

        initPtrFrameLayout();
        mBackTopBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mListView.smoothScrollToPosition(0);
            }
        });
    }

    private void initPtrFrameLayout() {
        PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                startProductsTask();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only when the list is scrolled fully to the top.
                return canScrollDown();
            }
        };
        ViewUtils.initPtrFrameLayout(this, mPtrFrameLayout, handler);
    }

    private boolean canScrollDown() {
        // With no children, for example before any data is bound, firstView is null and the method
        // returns false, which blocks pull-to-refresh.
        if (mListView.getFirstVisiblePosition() < 1) {
            View firstView = mListView.getChildAt(0);
            if (firstView != null) {
                return !(firstView.getTop() < 0);
            }
        }
        return false;
    }

    private void startProductsTask() {
        cancelProductsTask();
        cancelNextProductsTask();
        // Index 1 means the adapter is empty, for example after a new search clears it. A
        // pull-to-refresh over existing items skips the loading view, so the list stays visible.
        if (getNextPageIndex() == 1) {
            mLoadingHelper.showLoadingView(false);
        }
        mGetProductsTask = new GetProductsTask();
        // The page index is always 1 here: a refresh or new search restarts from the first page
        // after cancelling both running tasks.
        AsyncTaskUtils.executeTask(mGetProductsTask, 1);
    }

    private void startNextProductsTask() {
        mGetNextProductsTask = new GetProductsTask();
        // For example, with 30 items loaded this asks for page 2.
        int pageIndex = getNextPageIndex();
        AsyncTaskUtils.executeTask(mGetNextProductsTask, pageIndex);
    }

    private boolean hasNextPage() {
        // With 60 loaded and a total of 75 this is true. With a total of 0, as before any
        // response, it is false.
        return mProductListAdapter.getDataCount() < mTotalCount;
    }

    private int getNextPageIndex() {
        // Rounds the loaded count up to whole pages and adds one. For example, 0 items gives 1, 30
        // gives (30+29)/30+1 = 2, and 45 gives (45+29)/30+1 = 3.
        int pageSize = 30;
        return (mProductListAdapter.getDataCount() + pageSize - 1) / pageSize + 1;
    }

    private void cancelProductsTask() {
        AsyncTaskUtils.cancelTask(mGetProductsTask);
    }

    private void cancelNextProductsTask() {
        AsyncTaskUtils.cancelTask(mGetNextProductsTask);
    }

    private class GetProductsTask extends PriorityAsyncTask<Object, Void, Result<ProductListBean>> {

        /**
         * Set in doInBackground and read in onPostExecute to tell a first-page load from an
         * appended one.
         */
        private int pageIndex;

        @Override
        protected Result<ProductListBean> doInBackground(Object... objects) {
            // The first execute argument is the page index passed by AsyncTaskUtils.executeTask;
            // it must be an Integer or this cast throws.
            pageIndex = (Integer) objects[0];

            switch (mType) {
            case 2/*game*/:
                return ShopDownloader.getInstance(mApp).getProductGameList(mCateId, mSubCateId, pageIndex);
            case 3/*cate*/:
                return ShopDownloader.getInstance(mApp).getProductCateList(mCateId, mSubCateId, pageIndex);
            case 1/*search*/:
            default:
                // Search mode splits on the special title: that screen passes mCateId to the
                // category-scoped search, and other screens use the keyword alone.
                if (TextUtils.equals(mTitleText, "周边")) {
                    return ShopDownloader.getInstance(mApp).getProductSearchList(mCateId, mSearchKey, pageIndex);
                } else {
                    return ShopDownloader.getInstance(mApp).getProductSearchList(mSearchKey, pageIndex);
                }
            }
        }

        @Override
        protected void onPostExecute(Result<ProductListBean> result) {
            super.onPostExecute(result);
            // On these early returns refreshComplete below is not reached and no view changes
            // state.
            if (isFinishing() || isCancelled() || (result == null)) {
                return;
            }

            if (result.isHasReturnValidCode() && (result.getResult() != null)) {
                // The subclass name is checked after the category name, so when both are present
                // the subclass name is the title left showing.
                if (!TextUtils.isEmpty(result.getResult().getCategoryName())) {
                    mTitleTextView.setText(result.getResult().getCategoryName());
                }
                if (result.getResult().getItems() != null) {
                    List<ProductBean> products = result.getResult().getItems();
                    mTotalCount = result.getResult().getItemTotal();
                    if (!TextUtils.isEmpty(result.getResult().getSubclassName())) {
                        mTitleTextView.setText(String.valueOf(result.getResult().getSubclassName()));
                    }
                    if (!products.isEmpty()) {
                        // A first page replaces the adapter data. It also cancels any running
                        // next-page task, so an older page cannot be appended after the fresh
                        // first page.
                        if (pageIndex == 1) {
                            cancelNextProductsTask();
                            mProductListAdapter.setData(products);
                            mLoadingHelper.showContentView();
                        } else {
                            mProductListAdapter.addData(products);
                        }

                        // When more items remain, the footer is told the load was not empty and
                        // that more exist. When nothing remains, the footer is removed, so
                        // load-more stops firing.
                        if (hasNextPage()) {
                            mListViewContainer.loadMoreFinish(false, hasNextPage());
                        } else {
                            mListViewContainer.removeFooter();
                        }
                    } else if (pageIndex == 1) {
                        // An empty first page is shown as the retry view with a fixed message, so
                        // tapping it reloads.
                        mLoadingHelper.showRetryView("商品为空");
                    } else {
                        // An empty later page marks the footer as empty with no more pages.
                        mListViewContainer.loadMoreFinish(true, false);
                    }
                }
            } else {
                String errorInfo = Result.getErrorTips(mApp, result.getErrorCode(), result.getMsg());
                // Errors on page 1 replace the screen with the retry view. Errors on later pages
                // keep the loaded items and report through the footer and a toast.
                if (pageIndex == 1) {
                    mLoadingHelper.showRetryView(errorInfo);
                } else {
                    mListViewContainer.loadMoreError(result.getErrorCode(), result.getMsg());
                    ToastManager.getInstance().makeToast(errorInfo, false, false);
                }
            }
            // Ends any pull-to-refresh animation after both the success and the error paths.
            mPtrFrameLayout.refreshComplete();
        }
    }

    private void navigationProductDetailActivity(ProductBean productBean) {
        // Only the product id is passed to the detail screen.
        startActivity(ShopDetailActivity.getStartIntent(this, productBean.getProductId()));
    }

    @Override
    public void finish() {
        // Both tasks are cancelled before the activity closes. onPostExecute also checks
        // isFinishing and isCancelled, so a late result does not touch the views.
        cancelProductsTask();
        cancelNextProductsTask();
        super.finish();
    }
}
