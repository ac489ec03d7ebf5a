/*
 * Shows the user's shop orders in a pull-to-refresh list that loads more pages as it scrolls, and
 * opens follow-up actions for each order. onCreateView maps the views, sets up the loading helper
 * and list, then requests page 1. Pull-to-refresh, the retry view and result code 2 from
 * OrderActivity all reload page 1, while the load-more footer requests the page computed from the
 * current list size. Both kinds of load run LoadTask, whose main-thread result updates the shared
 * mOrders, mTotalCount and mAddressDetailInfo. Tapping a row fetches that order's detail into a
 * dialog, while the adapter's own callback starts OrderActivity.
 */
package com.tortatix.tiger.module.shop.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.shop.my.bean.MyOrderBean;
import com.tortatix.tiger.module.shop.my.bean.MyOrderDataBean;
import com.tortatix.tiger.module.shop.my.bean.OrderDetailBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.OrderActivity;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.util.LoadAsyncTask;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ShopMyOrderFragment extends BaseFragment {
  @ViewMapping(id = R.id.ptr_layout)
  private PtrFrameLayout mPtrFrameLayout;
  @ViewMapping(id = R.id.listView)
  private ListView mListView;
  @ViewMapping(id = R.id.shop_content)
  private View mContentView;
  @ViewMapping(id = R.id.listview_container)
  private LoadMoreListViewContainer mListViewContainer;

  private MyOrderListAdapter mListAdapter;
  /**
   * The same list object is handed to MyOrderListAdapter and is only cleared or appended in place,
   * never reassigned, followed by notifyDataSetChanged.
   */
  private List<MyOrderBean> mOrders = new ArrayList<>();
  private LoadTask mLoadTask;
  private LoadTask mLoadNextTask;
  /**
   * Total order count reported by the latest successful page; 0 until one arrives, and compared
   * with mOrders.size() by hasNextPage.
   */
  private int mTotalCount;
  /**
   * Shipping info from the latest successful page, passed to the complete-info intent; null before
   * any page has loaded.
   */
  private AddressDetailInfo mAddressDetailInfo;

  public static ShopMyOrderFragment newInstance() {
    return new ShopMyOrderFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_shop_my, container, false);
    ViewMappingUtils.mapView(this, contentView);

    initLoadingHelper();
    initView();
    startFirstTask();
    return contentView;
  }

  private void initLoadingHelper() {
    mLoadingHelper = new LoadingHelper(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        // Retry tapped: show the loading view again and reload from page 1.
        mLoadingHelper.showLoadingView(false);
        startFirstTask();
      }
    });
    mLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mContentView);
    mLoadingHelper.showLoadingView(false);
  }

  private void initView() {
    mListAdapter = new MyOrderListAdapter(mActivity, mOrders);
    mListAdapter.setOnViewClickListener(new MyOrderListAdapter.OnViewClickListener() {
      @Override
      public void onItemClick(MyOrderBean orderBean) {
        // 继续付款
        if (orderBean.getContinuePay() == 1) {
          startActivityForResult(OrderActivity
              .getContinuePayIntent(mActivity, orderBean.getOrderNo(), orderBean.getStatus(),
                  (int) orderBean.getProductId(), orderBean.getProductName(), orderBean.getIcon(),
                  orderBean.getDistType(),
                  orderBean.getCategoryName() + " " + orderBean.getSubclassName()), 1);
        } else if (orderBean.getEditInfo() == 1) {
          // 去完善
          startActivityForResult(OrderActivity
              .getCompleteInfoIntent(mActivity, orderBean.getOrderNo(), orderBean.getStatus(),
                  orderBean.getProductId(), orderBean.getProductName(), orderBean.getIcon(),
                  orderBean.getDistType(),
                  orderBean.getCategoryName() + " " + orderBean.getSubclassName(),
                  (int) orderBean.getGameId(), mAddressDetailInfo), 1);
        }
      }
    });
    mListViewContainer.useDefaultFooter();
    mListView.setAdapter(mListAdapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position indexes mOrders directly, and the detail loads asynchronously from the
        // order number.
        String orderNo = mOrders.get(position).getOrderNo();
        AsyncTaskUtils.executeTask(new LoadOrderDetailTask(mActivity, getFragmentManager()), orderNo);
      }
    });
    mListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
      @Override
      public void onLoadMore(LoadMoreContainer frame) {
        startNextProductsTask();
      }
    });

    initPtrFrameLayout();
  }

  private void initPtrFrameLayout() {
    PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        startFirstTask();
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh may start only while the list sits at its very top.
        return canScrollDown();
      }
    };
    ViewUtils.initPtrFrameLayout(mActivity, mPtrFrameLayout, ptrDefaultHandler);
  }

  /**
   * Despite the name, this returns true only when position 0 is visible and the first child's top
   * is not above the list. With no child views it returns false, so an empty list cannot be
   * pulled.
   */
  private boolean canScrollDown() {
    if (mListView.getFirstVisiblePosition() < 1) {
      View alphaOfFirstChild = mListView.getChildAt(0);
      if (alphaOfFirstChild != null) {
        return alphaOfFirstChild.getTop() >= 0;
      }
    }

    return false;
  }

  private void startFirstTask() {
    // Drops a pending next-page load so an old page cannot be appended after the reload.
    cancelNextProductsTask();
    // The next page is 1 only while mOrders is empty, so the full loading view covers just the
    // first load; a refresh keeps the current list on screen.
    if (getNextPageIndex() == 1) {
      mLoadingHelper.showLoadingView(false);
    }

    mLoadTask = new LoadTask();
    AsyncTaskUtils.executeTask(mLoadTask, 1);
  }

  //加载下一页
  private void startNextProductsTask() {
    mLoadNextTask = new LoadTask();
    // Worked example: 30 orders give (30 + 29) / 30 + 1 = 2, and 45 orders give 74 / 30 + 1 = 3.
    int pageIndex = getNextPageIndex();
    AsyncTaskUtils.executeTask(mLoadNextTask, pageIndex);
  }

  private boolean hasNextPage() {
    return mOrders.size() < mTotalCount;
  }

  private int getNextPageIndex() {
    // Page size is 30: the current size is rounded up to whole pages, then 1 is added; an empty
    // list gives 0 / 30 + 1 = 1.
    return (mOrders.size() + 30 - 1) / 30 + 1;
  }

  private class LoadTask extends PriorityAsyncTask<Object, Void, Result<MyOrderDataBean>> {
    private int pageIndex;

    @Override
    protected Result<MyOrderDataBean> doInBackground(Object... params) {
      // Saved so onPostExecute can tell a page-1 reload from an appended page.
      pageIndex = (Integer) params[0];
      ShopDownloader downloader = ShopDownloader.getInstance(mActivity);
      return downloader.getMyOrderList(pageIndex);
    }

    @Override
    protected void onPostExecute(Result<MyOrderDataBean> result) {
      super.onPostExecute(result);
      // Skips the update when the activity is gone or finishing, or the task was cancelled.
      if (mActivity == null || mActivity.isFinishing() || isCancelled()) {
        return;
      }
      if (result.isHasReturnValidCode()) {
        List<MyOrderBean> additionalList = result.getResult().getItems();
        mTotalCount = result.getResult().getItemTotal();
        mAddressDetailInfo = result.getResult().getShippingInfo();
        if (!additionalList.isEmpty()) {
          // Page 1 replaces the whole list and cancels any load-more started while the reload ran.
          if (pageIndex == 1) {
            cancelNextProductsTask();
            mOrders.clear();
            mOrders.addAll(additionalList);
            mLoadingHelper.showContentView();
          } else {
            mOrders.addAll(additionalList);
          }
          mListAdapter.notifyDataSetChanged();
          // Passes true as the second argument because another page exists; once all mTotalCount
          // orders are loaded the footer is removed instead.
          if (hasNextPage()) {
            mListViewContainer.loadMoreFinish(false, hasNextPage());
          } else {
            mListViewContainer.removeFooter();
          }
        } else if (pageIndex == 1) {
          mLoadingHelper.showRetryView("商品为空");
        } else {
          mListViewContainer.removeFooter();
        }
      } else {
        final String errorTips =
            Result.getErrorTips(mActivity, result.getErrorCode(), result.getMsg());
        // A failed first page swaps to the retry view, while a failed later page keeps the list,
        // marks the footer as failed and shows a toast.
        if (pageIndex == 1) {
          mLoadingHelper.showRetryView(errorTips);
        } else {
          mListViewContainer.loadMoreError(result.getErrorCode(), result.getMsg());
          ToastManager.getInstance().makeToast(errorTips, false, false);
        }
      }
      // Reached on every path past the early return, so the pull-to-refresh header is always
      // released.
      mPtrFrameLayout.refreshComplete();
    }
  }

  private void cancelProductsTask() {
    AsyncTaskUtils.cancelTask(mLoadTask);
  }

  private void cancelNextProductsTask() {
    AsyncTaskUtils.cancelTask(mLoadNextTask);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 2 from the OrderActivity screens started with request code 1 triggers an
    // automatic refresh of the list.
    if (requestCode == 1 && resultCode == 2) {
      mPtrFrameLayout.autoRefresh();
    }
  }

  @Override
  public void onDestroyView() {
    // Cancels both page loads so their results are not applied to views that are being torn down.
    cancelProductsTask();
    cancelNextProductsTask();
    super.onDestroyView();
  }

  /**
   * Loads one order's detail through LoadAsyncTask, which receives the context and fragment
   * manager and passes the result on to onPostExecuteOfData.
   */
  private class LoadOrderDetailTask extends LoadAsyncTask<Object, Void, OrderDetailBean> {

    public LoadOrderDetailTask(Context context, FragmentManager fm) {
      super(context, fm);
    }

    @Override
    protected Result<OrderDetailBean> doInBackground(Object... params) {
      ShopDownloader downloader = ShopDownloader.getInstance(mActivity);
      return downloader.getOrderDetail((String) params[0]);
    }

    @Override
    protected void onPostExecuteOfData(Result<OrderDetailBean> result) {
      // The same guard as LoadTask, so no dialog is shown over a finishing activity or after
      // cancellation.
      if (mActivity == null || mActivity.isFinishing() || isCancelled()) {
        return;
      }
      if (result.isHasReturnValidCode()) {
        OrderDetailBean orderDetailBean = result.getResult();
        final Dialog dialog = new Dialog(mActivity, R.style.Dialog);
        dialog.setContentView(R.layout.view_shop_order_detail);
        // A single listener dismisses the dialog and is shared by the top and bottom close
        // buttons.
        NoDoubleClickListener closeListener = new NoDoubleClickListener() {
          @Override
          public void onNoDoubleClick(View v) {
            dialog.dismiss();
          }
        };
        dialog.findViewById(R.id.close_top).setOnClickListener(closeListener);
        dialog.findViewById(R.id.close_bottom).setOnClickListener(closeListener);
        ((TextView) dialog.findViewById(R.id.order_id))
            .setText("订单号：" + orderDetailBean.getOrderNo());
        ((TextView) dialog.findViewById(R.id.title)).setText(orderDetailBean.getTitle());
        ((TextView) dialog.findViewById(R.id.content)).setText(orderDetailBean.getContent());
        dialog.show();
      } else {
        // Any failed detail result only shows a toast; the list is left unchanged.
        ToastManager.getInstance().makeToast("获取订单信息失败！", false, false);
      }
    }
  }
}
