/*
 * Runs the shop home screen: a search box, a header with a category grid and an auto-scrolling
 * banner, and a list of products for the chosen category. onCreateView maps the views, builds the
 * loading and retry views and every listener, and only then starts the menu task. The menu task
 * fetches categories and banners off the main thread, fills the header, picks the first category
 * when none is chosen yet, and starts the products task. The products task fetches that category's
 * items and puts either the flash-sale adapter or the other adapter on the list, depending on the
 * type of the result. Pull-to-refresh reruns the menu task, which first cancels any running
 * products load.
 */
package com.tortatix.tiger.module.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.GridViewForScrollView;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.home.adapter.HomeHeaderBannerAdapter;
import com.tortatix.tiger.module.shop.home.adapter.HomeHeaderGridAdapter;
import com.tortatix.tiger.module.shop.home.adapter.HomeListFlashSaleAdapter;
import com.tortatix.tiger.module.shop.home.adapter.HomeListOtherAdapter;
import com.tortatix.tiger.module.shop.home.bean.HomeBannerBean;
import com.tortatix.tiger.module.shop.home.bean.HomeMenuBean;
import com.tortatix.tiger.module.shop.home.bean.HomeProductsOtherBean;
import com.tortatix.tiger.module.shop.home.bean.HomeProductsOtherSubCateBean;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;
import com.tortatix.tiger.module.shop.home.bean.ProductListBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.view.HorViewGroup;
import com.tortatix.tiger.module.shop.view.IndicatorView;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment {

    @ViewMapping(id = R.id.layout_user)
    RelativeLayout mLayoutUser;

    @ViewMapping(id = R.id.titleTextView)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.top_rightBtn)
    private Button mTopMyBtn;

    @ViewMapping(id = R.id.ptr_layout)
    private PtrFrameLayout mPtrFrameLayout;

    @ViewMapping(id = R.id.listView)
    private ListView mListView;

    /**
     * Container around the banner; the menu task hides it when the banner list ends up empty and
     * shows it otherwise.
     */
    private View mHorViewGroupLayout;
    private HorViewGroup mHorViewGroup;
    /**
     * Mapped from the fragment layout first, then reassigned in initViewActions to the indicator
     * inside the list header, so the header's indicator is the one that gets updated.
     */
    @ViewMapping(id = R.id.indicator)
    private IndicatorView mIndicatorView;

    private HomeHeaderGridAdapter mHomeHeaderGridAdapter;
    private HomeHeaderBannerAdapter mHomeHeaderBannerAdapter;
    private HomeListFlashSaleAdapter mHomeListFlashSaleAdapter;
    private HomeListOtherAdapter mHomeListOtherAdapter;
    // 获取Menu任务。
    private GetHomeMenuTask mGetHomeMenuTask;
    //获取Menu下的商品列表任务。
    private GetHomeProductsTask mGetHomeProductsTask;

    /**
     * Stays zero until the first onResume after creation, so that first resume skips the products
     * reload that the menu task will start anyway.
     */
    private int mCount;
    @ViewMapping(id = R.id.shop_content)
    private View mContentView;
    /**
     * Shared by reference with the grid adapter, so the menu task clears and refills it in place
     * and then notifies the adapter instead of swapping in a new list.
     */
    private List<HomeMenuBean> mHomeMenuList = new ArrayList<HomeMenuBean>();
    /**
     * Shared with the banner adapter; banner click positions index straight into this list.
     */
    private List<HomeBannerBean> mBannerList = new ArrayList<HomeBannerBean>();

    @ViewMapping(id = R.id.search_edit)
    private EditText mSearchEdit;

    @ViewMapping(id = R.id.delete)
    private View mDeleteBtn;

    @ViewMapping(id = R.id.search_btn)
    private View mSearchBtn;

    @ViewMapping(id = R.id.search_shadow_layout)
    private View mSearchShadowLayout;

    @ViewMapping(id = R.id.shadow_line)
    private View mSearchShadowLine;

    @ViewMapping(id = R.id.floatingBtn)
    private View mBackTopBtn;

    private LoadingHelper mProductsLoadingHelper;

    @ViewMapping(id = R.id.products_loading_view)
    private View mProductsLoadingView;
    /**
     * Category whose products are shown; null until the first successful menu load, and
     * startProductsTask does nothing while it is null.
     */
    private HomeMenuBean mCurrentMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // Must run before the init methods, since every one of them dereferences the mapped
        // fields.
        ViewMappingUtils.mapView(this, view);
        initTopBar();
        initLoadingHelper();
        initViewActions();
        // Started last because its onPostExecute uses the adapters and loading helpers created
        // just above.
        startGetHomeMenuTask();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHorViewGroup != null) {
            // Restarts the banner's auto-scroll that onPause stopped.
            mHorViewGroup.autoScrollNext();
        }
        // The first resume only bumps the counter, because the menu task started in onCreateView
        // will load products itself; each later resume, such as coming back from a detail screen,
        // reloads the current category with the loading view.
        if (mCount != 0) {
            startProductsTask();
        } else {
            mCount++;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHorViewGroup != null) {
            mHorViewGroup.stopScrollNext();
        }
        UserUtils.releaseUser();
    }

    private void initTopBar() {
        if (mLayoutUser != null && mLayoutUser.getVisibility() != View.VISIBLE) {
            mLayoutUser.setVisibility(View.VISIBLE);
        }
        mTopTitleTextView.setText(R.string.tab_shop);
        if (mTopMyBtn.getVisibility() == View.VISIBLE) {
            mTopMyBtn.setVisibility(View.GONE);
        }
    }

    private void initLoadingHelper() {
        // mLoadingHelper is the field from BaseFragment and covers the whole content area; its
        // retry click shows loading again and reruns the menu task.
        mLoadingHelper = new LoadingHelper(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mLoadingHelper.showLoadingView(false);
                startGetHomeMenuTask();
            }
        });
        mLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mContentView);
        mLoadingHelper.showLoadingView(false);

        // Covers only the products area; retry reloads the current category with the loading view.
        mProductsLoadingHelper = new LoadingHelper(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startProductsTask();
            }
        });
        mProductsLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mProductsLoadingView);
        mProductsLoadingHelper.showLoadingView(false);
    }

    private void initViewActions() {
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The shadow overlay is shown exactly while the search box has focus; losing focus
                // also hides the keyboard.
                mSearchShadowLayout.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (!hasFocus) {
                    ViewUtils.hideKeyboard(v);
                }
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action clicks the search button, so both paths share the
                // empty-keyword check and the launch logic.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchBtn.performClick();
                    return true;
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mDeleteBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mDeleteBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mSearchEdit.setText("");
            }
        });
        mSearchBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Trimmed first, so a keyword of only spaces counts as empty and only shows the
                // prompt toast.
                String keyword = mSearchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastManager.getInstance().makeToast(getStringRes(R.string.input_keyword), false, false);
                } else {
                    com.tortatix.tiger.util.ViewUtils.goneView(mSearchShadowLayout);
                    startActivity(ShopProductsActivity.getSearchIntent(mActivity, keyword));
                }
            }
        });
        // Tapping the overlay clears focus, which through the focus listener hides the overlay and
        // the keyboard.
        mSearchShadowLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mSearchEdit.clearFocus();
            }
        });

        // 添加Header。
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_shop_home_header, null);
        GridViewForScrollView gridView = (GridViewForScrollView) headerView.findViewById(R.id.gridView);
        mHorViewGroup = (HorViewGroup) headerView.findViewById(R.id.banner);
        mHorViewGroupLayout = headerView.findViewById(R.id.bannerLayout);
        mIndicatorView = (IndicatorView) headerView.findViewById(R.id.indicator);

        mHomeHeaderGridAdapter = new HomeHeaderGridAdapter(mActivity, mHomeMenuList);
        gridView.setAdapter(mHomeHeaderGridAdapter);
        mHomeHeaderGridAdapter.setOnItemClickListener(new HomeHeaderGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long id) {
                // A menu with this fixed category id opens a fixed post instead of changing the
                // selection; it is checked before the refresh guard, so it still works during a
                // refresh.
                if (mHomeMenuList.get(position).getCateId() == 900002L) {
                    Intent intent = PostDetailActivity.getLaunchIntent(mActivity, 472370);
                    startActivity(intent);
                } else if (mPtrFrameLayout.isRefreshing()) {
                    return;
                } else {
                    mCurrentMenu = mHomeMenuList.get(position);
                    mHomeHeaderGridAdapter.setSelectedPosition(position);
                    // 取消之前的任务
                    cancelProductsTask();
                    startProductsTask();
                }
            }
        });

        mHomeHeaderBannerAdapter = new HomeHeaderBannerAdapter(mActivity, mBannerList);
        // Interval in milliseconds, here 8 seconds between banner pages.
        mHorViewGroup.setAutoScrollNextInterval(8 * 1000);
        mHorViewGroup.setNotifyCallBack(new HorViewGroup.NotifyCallBack() {
            @Override
            public void onItemSelected(int currentItem) {
                // Only positions below the adapter's count are passed on to the indicator.
                if (currentItem < mHomeHeaderBannerAdapter.getCount()) {
                    mIndicatorView.setCurrentPosition(currentItem);
                }
            }

            @Override
            public void onItemClicked(int currentItem) {
                HomeBannerBean bean = mBannerList.get(currentItem);
                // Type 1 opens a post by its tid, 2 opens a web information page for the banner's
                // url, 3 opens a product detail, and 4 opens a product listing; any other type
                // does nothing.
                switch (bean.getType()) {
                    case 1: {
                        Intent intent = PostDetailActivity.getLaunchIntent(mActivity, bean.getTid());
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent intent = InformationDetailActivity.getStartIntent(mActivity, bean.getUrl(), "资讯详情", "", "", "");
                        intent.putExtra("PARAM_INFO_DETAIL", true);
                        intent.putExtra("PARAM_LOAD_URL", true);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = ShopDetailActivity.getStartIntent(mActivity, bean.getProductId());
                        startActivity(intent);
                        break;
                    }
                    case 4: {
                        // A sub-category id of zero or more opens that sub-category's listing; a
                        // negative one opens the listing for the banner's category and game
                        // instead.
                        if (bean.getSubCateId() >= 0) {
                            Intent intent = ShopProductsActivity.getCateIntent(mActivity, bean.getCateId(), bean.getSubCateId());
                            startActivity(intent);
                        } else {
                            Intent intent = ShopProductsActivity.getGameIntent(mActivity, bean.getCateId(), bean.getGameId());
                            startActivity(intent);
                        }
                        break;
                    }
                    default: {

                    }
                }
            }
        });
        mHorViewGroup.setBaseAdapter(mHomeHeaderBannerAdapter);
        mHorViewGroup.autoScrollNext();

        // Added before the first setAdapter call below; on older platform versions ListView
        // rejects header views added after an adapter is set.
        mListView.addHeaderView(headerView);


        mHomeListFlashSaleAdapter = new HomeListFlashSaleAdapter(mActivity);
        mHomeListFlashSaleAdapter.setOnViewClickListener(new HomeListFlashSaleAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(ProductBean productBean) {
                navigationProductDetailActivity(productBean);
            }
        });

        mHomeListOtherAdapter = new HomeListOtherAdapter(mActivity);
        mHomeListOtherAdapter.setOnViewClickListener(new HomeListOtherAdapter.OnViewClickListener() {
            @Override
            public void onTitleClick(HomeProductsOtherSubCateBean subCateBean) {
                // A game id of zero or more opens that game's listing inside the current menu
                // category, otherwise the sub-category listing; mCurrentMenu is set by the time
                // this adapter holds data.
                if (subCateBean.getGameId() >= 0) {
                    startActivity(ShopProductsActivity.getGameIntent(mActivity, mCurrentMenu.getCateId(), subCateBean.getGameId()));
                } else {
                    startActivity(ShopProductsActivity.getCateIntent(mActivity, mCurrentMenu.getCateId(), subCateBean.getSubCateId()));
                }
            }

            @Override
            public void onItemClick(ProductBean productBean) {
               navigationProductDetailActivity(productBean);
            }
        });
        // The flash-sale adapter is only the starting adapter; each products result sets whichever
        // adapter matches its type.
        mListView.setAdapter(mHomeListFlashSaleAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Copied from onScroll so that onScrollStateChanged knows where the list stopped.
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (mHorViewGroup != null) {
                            // When scrolling stops, the banner resumes only if a header row is
                            // still visible, meaning the first visible position is below the
                            // header count (1 here); otherwise it stays stopped.
                            if (firstVisibleItem < mListView.getHeaderViewsCount()) {
                                mHorViewGroup.autoScrollNext();
                            } else {
                                mHorViewGroup.stopScrollNext();
                            }
                        }
                        break;
                    // Auto-scroll is paused while the user drags or the list flings, and the idle
                    // case decides whether to resume it.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (mHorViewGroup != null) {
                            mHorViewGroup.stopScrollNext();
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        if (mHorViewGroup != null) {
                            mHorViewGroup.stopScrollNext();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                boolean isListViewTop = false;
                // The list counts as at the top only when position 0 is the first visible item and
                // its top edge is not above the list; the shadow line and back-to-top button are
                // hidden in that state.
                if (mListView.getChildCount() > 0 && firstVisibleItem < 1
                        && mListView.getChildAt(0).getTop() >= 0) {
                    isListViewTop = true;
                }
                mSearchShadowLine.setVisibility(isListViewTop ? View.GONE : View.VISIBLE);
                mBackTopBtn.setVisibility(isListViewTop ? View.GONE : View.VISIBLE);
            }
        });
        mBackTopBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mListView.smoothScrollToPosition(0);
            }
        });
        initPtrlayout();
    }

    private void initPtrlayout() {
        PtrDefaultHandler defaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                startGetHomeMenuTask();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the search box is not focused, the banner is not being
                // dragged or checked for a drag, and the list is scrolled fully to the top.
                return !mSearchEdit.hasFocus() && !mHorViewGroup.isTouchScrolling() && !mHorViewGroup.isTouchChecking()
                        && canScrollDown();
            }
        };
        ViewUtils.initPtrFrameLayout(mActivity, mPtrFrameLayout, defaultHandler);
    }

    private boolean canScrollDown() {
        // Returns true only when position 0 is visible and not scrolled up at all; with no child
        // views (an empty list) it returns false.
        if (mListView.getFirstVisiblePosition() >= 1) {
            return false;
        }
        View firstVisibleItemView = mListView.getChildAt(0);
        if (firstVisibleItemView != null) {
            return firstVisibleItemView.getTop() < 0 ? false : true;
        }
        return false;
    }

    @Override
    public boolean goBack() {
        // Back first drops focus from the search box and consumes the event; only an unfocused box
        // lets back go to the base fragment.
        if (mSearchEdit != null && mSearchEdit.hasFocus()) {
            mSearchEdit.clearFocus();
            return true;
        }
        return super.goBack();
    }

    /**
     * 开始获取Menu任务。
     */
    private void startGetHomeMenuTask() {
        // A new task is created on each call, since a task instance runs once; the field keeps the
        // latest one so that cancelGetHomeMenuTask cancels the right one.
        mGetHomeMenuTask = new GetHomeMenuTask();
        com.tortatix.tiger.util.AsyncTaskUtils.executeTask(mGetHomeMenuTask);
    }

    /**
     * 开始获取当前Menu下的商品列表数据任务。
     */
    private void startProductsTask() {
        startProductsTask(true);
    }

    private void startProductsTask(boolean showLoading) {
        if (showLoading) {
            // The loading view is shown and both adapters are cleared before the null-menu check,
            // so with no menu chosen the list stays empty with loading shown.
            mProductsLoadingHelper.showLoadingView(false);
            mHomeListFlashSaleAdapter.setData(null);
            mHomeListOtherAdapter.setData(null);
        }
        if (mCurrentMenu == null) {
            return;
        }
        mGetHomeProductsTask = new GetHomeProductsTask();
        // The category id is wrapped as a Long in the params array; doInBackground casts params[0]
        // back to Long.
        com.tortatix.tiger.util.AsyncTaskUtils.executeTask(mGetHomeProductsTask, new Long[]{Long.valueOf(mCurrentMenu.getCateId())});
    }

    private void navigationProductDetailActivity(ProductBean productBean) {
        startActivity(ShopDetailActivity.getStartIntent(mActivity, productBean.getProductId()));
    }

    /**
     * 关闭获取商品列表任务。
     */
    private void cancelProductsTask() {
        AsyncTaskUtils.cancelTask(mGetHomeProductsTask);
    }

    private void cancelGetHomeMenuTask() {
        AsyncTaskUtils.cancelTask(mGetHomeMenuTask);
    }

    /**
     * Cancels both kinds of loading task together.
     */
    private void cancelTask() {
        cancelProductsTask();
        cancelGetHomeMenuTask();
    }

    private class GetHomeMenuTask extends PriorityAsyncTask<Integer, Void, com.tortatix.tiger.module.shop.util.Result<List<HomeMenuBean>>> {
        /**
         * Banners fetched in the background and handed to onPostExecute through this field; they
         * stay null when the menu fetch failed or came back empty, so the banners already shown
         * are kept.
         */
        private List<HomeBannerBean> mLoadedBanners;
        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // 取消正在下载商品列表的任务。
            cancelProductsTask();
        }

        @Override
        protected com.tortatix.tiger.module.shop.util.Result<List<HomeMenuBean>> doInBackground(Integer... params) {
            com.tortatix.tiger.module.shop.util.Result<List<HomeMenuBean>> result = ShopDownloader.getInstance(mActivity).getHomeMenuList();
            // Banners are requested only when the activity is alive, the task is not cancelled,
            // and the menu came back valid and non-empty, which saves the second request when the
            // menu is unusable.
            if (mActivity != null && !mActivity.isFinishing() && !isCancelled()) {
                if (result.isHasReturnValidCode() && !result.getResult().isEmpty()) {
                    com.tortatix.tiger.module.shop.util.Result<List<HomeBannerBean>> bannerResult = ShopDownloader.getInstance(mActivity).getHomeBannerList();
                    List<HomeBannerBean> banners = new ArrayList<HomeBannerBean>();
                    // A null or empty banner response becomes an empty list, which later hides the
                    // banner area instead of keeping old banners.
                    if (bannerResult != null && bannerResult.getResult() != null && !bannerResult.getResult().isEmpty()) {
                        banners.addAll(bannerResult.getResult());
                    }
                    mLoadedBanners = banners;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result<List<HomeMenuBean>> result) {
            super.onPostExecute(result);
            // Results that arrive after cancellation or while the activity finishes are dropped
            // without touching the views.
            if (mActivity == null || mActivity.isFinishing() || isCancelled()) {
                return;
            }
            if (result.isHasReturnValidCode()) {
                // A valid but empty menu shows the full-screen retry view only when nothing is
                // shown yet; if menus are already shown, it shows a toast and keeps them.
                if (result.getResult().isEmpty()) {
                    if (mHomeMenuList.isEmpty()) {
                        mLoadingHelper.showRetryView("请点击重试");
                    } else {
                        String tips = com.tortatix.tiger.module.shop.util.Result.getErrorTips(mActivity, result.getErrorCode(), result.getMsg());
                        ToastManager.getInstance().makeToast(tips, false, false);
                    }
                    mPtrFrameLayout.refreshComplete();
                } else {
                    mHomeMenuList.clear();
                    mHomeMenuList.addAll(result.getResult());
                    mHomeHeaderGridAdapter.notifyDataSetChanged(mHomeMenuList);

                    // The banner list is replaced only when banners were fetched in this run.
                    if (mLoadedBanners != null) {
                        mBannerList.clear();
                        mBannerList.addAll(mLoadedBanners);
                    }
                    if (mBannerList.isEmpty()) {
                        mHorViewGroupLayout.setVisibility(View.GONE);
                    } else {
                        mIndicatorView.setIndicatorCount(mBannerList.size());
                        mHorViewGroupLayout.setVisibility(View.VISIBLE);
                        mHomeHeaderBannerAdapter.notifyDataSetChanged();
                    }
                    // On the first load, index 0 becomes the selection and products load with the
                    // loading view, ending the refresh here; on a refresh the current category
                    // reloads without clearing the list, and the products task ends the refresh.
                    if (mCurrentMenu == null) {
                        mCurrentMenu = mHomeMenuList.get(0);
                        mHomeHeaderGridAdapter.setSelectedPosition(0);
                        startProductsTask();
                        mPtrFrameLayout.refreshComplete();
                    } else {
                        startProductsTask(false);
                    }
                    mLoadingHelper.showContentView();
                }

            } else {
                // On a failed menu request the retry view replaces the content only when no menus
                // were loaded yet; otherwise a toast keeps the existing screen.
                if (mHomeMenuList.isEmpty()) {
                    mLoadingHelper.showRetryView(getContext(), result.getErrorCode());
                } else {
                    String tips = com.tortatix.tiger.module.shop.util.Result.getErrorTips(getContext(), result.getErrorCode(), result.getMsg());
                    ToastManager.getInstance().makeToast(tips, false, false);
                }
                mPtrFrameLayout.refreshComplete();
            }
        }
    }

    /**
     * Uses the raw Result type because the payload is either a ProductListBean or a
     * HomeProductsOtherBean, and that type picks the list adapter.
     */
    private class GetHomeProductsTask extends PriorityAsyncTask<Object, Void, com.tortatix.tiger.module.shop.util.Result> {
        @Override
        protected com.tortatix.tiger.module.shop.util.Result doInBackground(Object... params) {
            com.tortatix.tiger.module.shop.util.Result result = null;
            if (params != null && params.length > 0) {
                long cateId = (Long) params[0];
                result = ShopDownloader.getInstance(mActivity).getHomeProducts(cateId);
            }
            return result;
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result result) {
            if (mActivity == null || mActivity.isFinishing() || isCancelled()) {
                return;
            }
            if (result.isHasReturnValidCode()) {
                // Items come from the ProductListBean when the payload is one, and otherwise from
                // the payload cast to HomeProductsOtherBean.
                List products = (result.getResult() instanceof ProductListBean) ?
                        ((ProductListBean) result.getResult()).getItems() : ((HomeProductsOtherBean) result.getResult()).getItems();

                // An empty item list shows the products retry view, and the adapters stay as
                // startProductsTask left them.
                if (products.isEmpty()) {
                    mProductsLoadingHelper.showRetryView("请点击重试");
                } else {
                    if (result.getResult() instanceof ProductListBean) {
                        // The list's adapter is set again on every load, so the list can switch
                        // between the flash-sale layout and the other layout when the category
                        // changes.
                        mListView.setAdapter(mHomeListFlashSaleAdapter);
                        mHomeListFlashSaleAdapter.setData((ProductListBean) result.getResult());
                    } else {
                        mListView.setAdapter(mHomeListOtherAdapter);
                        mHomeListOtherAdapter.setData((HomeProductsOtherBean) result.getResult());
                    }
                    mProductsLoadingHelper.showContentView();
                }
            } else {
                mProductsLoadingHelper.showRetryView(mActivity, result.getErrorCode());
            }
            // Ends any pull-to-refresh in progress for every result that was not dropped above,
            // whether it succeeded, came back empty or failed.
            mPtrFrameLayout.refreshComplete();
        }
    }

}
