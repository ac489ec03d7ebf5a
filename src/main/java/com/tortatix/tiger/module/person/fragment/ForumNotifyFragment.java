/*
 * Shows one forum notification list in a RecyclerView that supports pull to refresh and load more,
 * and picks the request code and adapter mode from the fragment's name. onCreateView wires up the
 * loading helper, the adapter and the listeners, then starts a first-page load. Every load runs a
 * GetMyNotifyTask, whether it comes from that first call, a retry click, a pull or a scroll to the
 * end. In onPostExecute the task either replaces the shared list (first page) or appends to it
 * (load more), and keeps mLastId as the cursor for the next page. setHasRead marks every loaded
 * item as read and redraws.
 */
package com.tortatix.tiger.module.person.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnLoadMoreListener;
import com.lvr.library.recyclerview.OnRefreshListener;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.loading.shape.LoadingViewFrameLayout;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.person.adapter.ForumMessageAdapter;
import com.tortatix.tiger.module.person.bean.MessageNotifiyBean;
import com.tortatix.tiger.module.person.bean.MessageNotifyWrapper;
import com.tortatix.tiger.module.person.net.MyNotificationDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ForumNotifyFragment extends BaseFragment {
  @ViewMapping(id = R.id.recyclerView)
  private HRecyclerView mRecyclerView;
  /**
   * Passed to the adapter in initRecycler and afterwards only changed in place (clear, addAll,
   * read flags), each time followed by notifyDataSetChanged.
   */
  private List<MessageNotifiyBean> mMessageNotifiyBeanList = new ArrayList<>();
  /**
   * Stays true until a first-page load returns at least one item. While it is true, a first-page
   * load shows the full loading view; after that, refreshes show only the pull header.
   */
  private boolean mInit = true;
  private int mType;
  private ForumMessageAdapter mForumMessageAdapter;
  /**
   * Sent with every load-more request and overwritten only by a successful response. A first-page
   * load (the first one, a pull to refresh, a retry) sends "0" instead.
   */
  private String mLastId = "0";//最后一条消息的id（分页索引）

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_notify, null, false);
    // Must run before the init calls below, since each of them uses mRecyclerView.
    ViewMappingUtils.mapView(this, view);
    // The request sends the opposite code: FORUM_NOTIFY (1) sends "2" and FORUM_CODE (2) sends
    // "1". Any name other than forum_notify gives FORUM_CODE.
    mType = getString(R.string.forum_notify).equals(getName()) ? ForumMessageAdapter.FORUM_NOTIFY : ForumMessageAdapter.FORUM_CODE;
    // initRecycler needs mType for the adapter, and loadData comes last so the task finds the
    // helper and the adapter already built.
    initLoadingHelper();
    initRecycler();
    setAction();
    loadData(LoadType.TYPE_FIRST_PAGE);
    return view;
  }

  private void initRecycler() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mForumMessageAdapter = new ForumMessageAdapter(getActivity(), mMessageNotifiyBeanList, mType);
    mRecyclerView.setAdapter(mForumMessageAdapter);
  }

  public void initLoadingHelper() {
    // A click on the retry view reloads as a first page, so the request sends "0" and the result
    // replaces the list.
    mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadData(LoadType.TYPE_FIRST_PAGE);
      }
    });
    mLoadingHelper.onCreateView(getActivity().getLayoutInflater(), mRecyclerView);
    mLoadingHelper.showLoadingView(false);
  }

  private void setAction() {
    LoadingViewFrameLayout refreshHeader = new LoadingViewFrameLayout(mActivity);
    mRecyclerView.setRefreshHeaderView(refreshHeader);
    mRecyclerView.setRefreshEnabled(true);
    mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadData(LoadType.TYPE_FIRST_PAGE);
      }
    });

    mRecyclerView.setLoadMoreEnabled(true);
    // Load more sends the mLastId left by the last successful response.
    mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadData(LoadType.TYPE_GET_MORE);
      }
    });
  }

  private void loadData(LoadType loadType) {
    // Each call builds its own task, and the task's load type picks both the request cursor and
    // the result handler.
    GetMyNotifyTask getMyNotifyTask = new GetMyNotifyTask(loadType);
    AsyncTaskUtils.executeTask(getMyNotifyTask);
  }


  enum LoadType {
    TYPE_GET_MORE,
    TYPE_FIRST_PAGE
  }

  private class GetMyNotifyTask extends PriorityAsyncTask<Void, Void, Result<MessageNotifyWrapper>> {
    private LoadType loadType;

    public GetMyNotifyTask(LoadType loadType) {
      this.loadType = loadType;
    }

    @Override
    protected void onPreExecute(Void... params) {
      super.onPreExecute(params);
      // Only a first-page load made before any content has been shown swaps in the full loading
      // view.
      if (mInit && loadType == LoadType.TYPE_FIRST_PAGE) {
        mLoadingHelper.showLoadingView(false);
      }
    }

    @Override
    protected Result<MessageNotifyWrapper> doInBackground(Void... params) {
      // For example, a first page sends ("0", code) and a later load more sends (mLastId, the same
      // code).
      return new MyNotificationDownloader(mContext).getForumNotify(loadType == LoadType.TYPE_FIRST_PAGE ? "0" : mLastId, mType == ForumMessageAdapter.FORUM_NOTIFY ? "2" : "1");
    }

    @Override
    protected void onPostExecute(Result<MessageNotifyWrapper> result) {
      super.onPostExecute(result);
      // A result can arrive after the screen is gone, and returning here keeps the handlers from
      // touching views or calling getString without an activity.
      if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
        return;
      }
      if (loadType == LoadType.TYPE_FIRST_PAGE) {
        onFirstPagePostExecute(result);
      } else {
        onGetMorePostExecute(result);
      }
      // Runs for both load types, so the refreshing state is cleared whether the load worked or
      // not.
      mRecyclerView.setRefreshing(false);
    }

    private void onFirstPagePostExecute(Result<MessageNotifyWrapper> result) {
      if (result != null && result.isHasReturnValidCode()) {//获取数据成功
        if (result.getResult() != null) {
          // The cursor is taken even when showList is empty or null, so the next load more starts
          // after it.
          mLastId = result.getResult().lastId;
        }
        // A success with a missing or empty list still ends on the retry view with the empty-list
        // text, and mInit stays true.
        if (result.getResult() != null && result.getResult().showList != null && result.getResult().showList.size() > 0) {//如果有数据
          mInit = false;
          mLoadingHelper.showContentView();
          if(mMessageNotifiyBeanList.size()>0){
            mMessageNotifiyBeanList.clear();
          }
          mMessageNotifiyBeanList.addAll(result.getResult().showList);
          mForumMessageAdapter.notifyDataSetChanged();
        } else {//无数据
          mLoadingHelper.showRetryView(getString(R.string.notify_list_null), R.drawable.icon_notify_null);
        }
      } else {//获取数据失败
        String errerMesseage;
        // Order of the message: a missing network beats the server's text, which beats the
        // default. For example, when offline with a server msg present, the user still sees the
        // network tip.
        if (!NetworkUtils.getInstance(getActivity()).isNetworkOK()) {
          errerMesseage = getString(R.string.net_error_retry_tips);
        } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
          errerMesseage = result.getMsg();
        } else {
          errerMesseage = getString(R.string.notify_list_null);
        }
        mLoadingHelper.showRetryView(errerMesseage, R.drawable.icon_notify_null);
      }
    }

    private void onGetMorePostExecute(Result<MessageNotifyWrapper> result) {
      // A successful but empty page leaves the list untouched and still moves mLastId to the
      // returned value.
      if (result != null && result.isHasReturnValidCode()) {
        if (result.getResult() != null) {
          mLastId = result.getResult().lastId;
        }
        if (result.getResult() != null && result.getResult().showList != null && result.getResult().showList.size() > 0) {
          mMessageNotifiyBeanList.addAll(result.getResult().showList);
          mForumMessageAdapter.notifyDataSetChanged();
        }
      } else if (result != null && result.getErrorCode() == Result.ERROR_NEED_LOGIN){
        AccountManager.getInstance().logout(mContext);
      } else {
        ToastManager.getInstance().makeToast(getString(R.string.refresh_the_last_page), false);
      }
    }
  }

  public void setHasRead(){
    // If this is called before onCreateView, the list is empty and the adapter is null; the check
    // below covers the null adapter.
    if(isDetached()){
      return;
    }
    for (MessageNotifiyBean bean : mMessageNotifiyBeanList){
      bean.setIsReaded(true);
    }
    if(mForumMessageAdapter != null){//防止没有加载完成报空指针
      mForumMessageAdapter.notifyDataSetChanged();
    }
  }

}
