/*
 * Shows the user's favourite products in a paged list with pull-to-refresh, and removes a
 * favourite after a confirmation dialog. LoadTask fetches one page at a given offset. Offset 0
 * replaces the list and switches the loading helper to content, while other offsets append, and
 * the footer shows whether more pages remain. mFavs is the adapter's backing list and both tasks
 * change it. Removals are counted so the remaining-pages check still matches the server total.
 * Both load tasks are cancelled when the view is destroyed.
 */
package com.tortatix.tiger.module.shop.my;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.loadmore.LoadMoreContainer;
import com.tortatix.refreshlib.loadmore.LoadMoreHandler;
import com.tortatix.refreshlib.loadmore.LoadMoreListViewContainer;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.my.bean.MyFavBean;
import com.tortatix.tiger.module.shop.my.bean.MyFavDataBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.LoadAsyncTask;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ShopMyFavFragment extends BaseFragment {

    @ViewMapping(id=R.id.shop_content)
    private View mContentView;
    @ViewMapping(id = R.id.ptr_layout)
    private PtrFrameLayout mPtrFrameLayout;
    @ViewMapping(id = R.id.listview_container)
    private LoadMoreListViewContainer mListViewContainer;
    @ViewMapping(id = R.id.listView)
    private ListView mListView;

    private MyFavListAdapter mListAdapter;
    /**
     * Passed to the adapter by reference, so clearing or adding here changes what the list shows
     * on the next notifyDataSetChanged.
     */
    private List<MyFavBean> mFavs = new ArrayList<MyFavBean>();
    /**
     * Total item count from the last successful page response.
     */
    private int mTotalCount;
    private LoadTask mLoadTask;
    private LoadTask mLoadNextTask;
    /**
     * Counts favourites removed since the last page result and is reset to 0 on each one. Example:
     * with a total of 25, 20 loaded and 2 removed, 18 + 2 = 20 < 25, so more pages remain.
     */
    private int mHasRemoveCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_shop_my, container, false);
        // Must run before initLoadingHelper and initView, because both dereference the mapped
        // fields.
        ViewMappingUtils.mapView(this, contentView);

        initLoadingHelper();

        initView();

        // The first page loads every time the view is created, not only on the fragment's first
        // creation.
        startFirstTask();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Sends the analytics event each time the fragment becomes visible again, not when it
            // is hidden.
            DfgaUtils.uploadEvent(getContext(), "wd_shoucang_shangpin");
        }
    }

    private void initLoadingHelper() {
        // The retry action shows the loading view again and restarts loading from the first page.
        mLoadingHelper = new LoadingHelper(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                mLoadingHelper.showLoadingView(false);
                startFirstTask();
            }
        });
        mLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mContentView);
        mLoadingHelper.showLoadingView(false);
    }

    private void initView() {
        mListAdapter = new MyFavListAdapter(mActivity, mFavs);
        mListAdapter.setOnViewClickListener(new MyFavListAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(final MyFavBean bean) {

                // Only the confirm button starts CancelFavTask for the tapped bean. The cancel
                // button is given no listener.
                new CustomDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage("确认删除《" +  bean.getName() + "》？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                AsyncTaskUtils.executeTask(new CancelFavTask(mActivity, getFragmentManager(), bean));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        });
        mListViewContainer.useDefaultFooter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Taps at positions at or past the end of mFavs are ignored.
                if (mFavs != null && mFavs.size() > position) {
                    MyFavBean bean = mFavs.get(position);
                    // Only platform ids 0 and 2 open the detail screen. A null bean or any other
                    // id shows the restriction toast instead.
                    if (bean != null && (bean.getPlatformId() == 0 || bean.getPlatformId() == 2)) {
                        startActivity(ShopDetailActivity.getStartIntent(mActivity, bean.getProductId()));
                    } else {
                        ToastManager.getInstance().makeToast("平台受限，无法查看该商品。", false, false);
                    }
                }
            }
        });

        mListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                startNextProductsTask();
            }
        });
        initPtrFrameLayout();
    }

    private void initPtrFrameLayout() {
        PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                startFirstTask();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only while the list is scrolled to its very top.
                return canScrollDown();
            }
        };
        ViewUtils.initPtrFrameLayout(mActivity, mPtrFrameLayout, ptrHandler);
    }

    private boolean canScrollDown() {
        // Returns true only when position 0 is the first visible row and its top has not moved
        // above the list edge. An empty list has no child, so it returns false.
        if (mListView.getFirstVisiblePosition() < 1) {
            View firstItem = mListView.getChildAt(0);
            if (firstItem != null) {
                if (firstItem.getTop() < 0) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    private void startFirstTask() {
        if (mFavs != null && mFavs.size() > 0) {
            // Clearing happens before the request is sent, so the list is already empty while the
            // first page loads.
            mFavs.clear();
        }
        cancelNextProductsTask();
        // After the clear, the offset here is always 0, so every first-page load shows the loading
        // view.
        if (getNextPageOffset() == 0) {
            mLoadingHelper.showLoadingView(false);
        }
        mLoadTask = new LoadTask();
        AsyncTaskUtils.executeTask(mLoadTask, 0);
    }

    private void startNextProductsTask() {
        mLoadNextTask = new LoadTask();
        // The offset is the current list size, so removed favourites shift the next page's
        // starting point.
        int offset = getNextPageOffset();
        AsyncTaskUtils.executeTask(mLoadNextTask, offset);
    }

    private boolean hasNextPage() {
        return mFavs.size() + mHasRemoveCount < mTotalCount;
    }

    private int getNextPageOffset() {
        return mFavs.size();
    }

    private void cancelProductsTask() {
        AsyncTaskUtils.cancelTask(mLoadTask);
    }

    private void cancelNextProductsTask() {
        AsyncTaskUtils.cancelTask(mLoadNextTask);
    }

    private class LoadTask extends PriorityAsyncTask<Object, Void, Result<MyFavDataBean>> {

        private int offset;

        @Override
        protected Result<MyFavDataBean> doInBackground(Object... params) {
            // Saved in a field so that onPostExecute can tell a first-page result from a later
            // page.
            offset = (Integer) params[0];
            return ShopDownloader.getInstance(mActivity).getMyFavList(offset);
        }

        @Override
        protected void onPostExecute(Result<MyFavDataBean> result) {
            super.onPostExecute(result);
            // Drops results that arrive after the activity is finishing or the task was cancelled,
            // before any view is touched.
            if (mActivity == null || mActivity.isFinishing() || isCancelled()) {
                return;
            }

            if (result.isHasReturnValidCode()) {
                List<MyFavBean> items = result.getResult().getItems();
                // Every successful result resets the removal count and takes the server's latest
                // total.
                mHasRemoveCount = 0;
                mTotalCount = result.getResult().getItemTotal();
                if (!items.isEmpty()) {
                    if (offset == 0) {
                        // A first-page result cancels any pending next-page load, so a stale page
                        // cannot be appended to the fresh list.
                        cancelNextProductsTask();
                        mFavs.clear();
                        mFavs.addAll(items);
                        mLoadingHelper.showContentView();
                    } else {
                        mFavs.addAll(items);
                    }
                    mListAdapter.notifyDataSetChanged();
                    // When more pages remain, the footer is told loading finished and that more
                    // exist. Otherwise the footer is removed entirely.
                    if (hasNextPage()) {
                        mListViewContainer.loadMoreFinish(false, hasNextPage());
                    } else {
                        mListViewContainer.removeFooter();
                    }
                } else if (getNextPageOffset() == 0) {
                    mLoadingHelper.showRetryView("收藏为空");
                } else {
                    mListViewContainer.loadMoreFinish(true, false);
                }
            } else {
                String errorTips = Result.getErrorTips(mActivity, result.getErrorCode(), result.getMsg());
                // A failure with nothing loaded replaces the list with a retry view. A failure on
                // a later page keeps the list, marks the footer with the error and shows a toast.
                if (getNextPageOffset() == 0) {
                    mLoadingHelper.showRetryView(errorTips);
                } else {
                    mListViewContainer.loadMoreError(result.getErrorCode(), result.getMsg());
                    ToastManager.getInstance().makeToast(errorTips, false, false);
                }
            }
            // Ends the refresh indicator on both the success and error paths. It is skipped only
            // by the early return.
            mPtrFrameLayout.refreshComplete();
        }
    }

    private class CancelFavTask extends LoadAsyncTask<Object, Void, String> {

        private MyFavBean bean;

        public CancelFavTask(Context context, FragmentManager fm, MyFavBean bean) {
            super(context, fm);
            this.bean = bean;
        }

        @Override
        protected Result<String> doInBackground(Object... params) {
            // Removes the favourite by the bean's product id.
            return ShopDownloader.getInstance(mActivity).cancelFav(bean.getProductId());
        }

        @Override
        protected void onPostExecuteOfData(Result<String> result) {
            if (mActivity == null || mActivity.isFinishing() || isCancelled()) {
                return;
            }
            if (result != null && result.isHasReturnValidCode()) {
                // On success the bean is removed and counted, so hasNextPage still adds it back
                // against the server total. An emptied list switches to the retry view.
                mHasRemoveCount++;
                mFavs.remove(bean);
                mListAdapter.notifyDataSetChanged();
                if (mFavs.isEmpty()) {
                    mLoadingHelper.showRetryView("收藏为空，请点击刷新");
                }
                ToastManager.getInstance().makeToast("取消收藏成功！", false, false);
            } else {
                // Shows the server's message when there is one, otherwise a default failure text.
                // This includes the case of a null result.
                String daoLanMsg = result == null || TextUtils.isEmpty(result.getMsg()) ? "取消收藏失败！" : result.getMsg();
                ToastManager.getInstance().makeToast(daoLanMsg, false, false);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Cancels both page loads before the view goes away, so their results cannot reach views
        // that no longer exist.
        cancelProductsTask();
        cancelNextProductsTask();
        super.onDestroyView();
    }
}
