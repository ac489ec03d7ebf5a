/*
 * Shows one system-message list in a RecyclerView that supports pull to refresh and load more, and
 * pages by page number. The fragment's name selects whether the list shows platform, user or
 * safety messages. onCreateView maps the views, picks the type, wires up the loading helper, the
 * adapter and the listeners, then starts a first-page load. Every load runs a GetMyNotifyTask that
 * fetches page mPage with 20 items per page. A first-page result replaces the shared list with new
 * messages flagged as new followed by normal ones, while load more appends only normal messages,
 * and mPage advances on success. setHasRead clears the new flag on every loaded item.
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
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.loading.shape.LoadingViewFrameLayout;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.module.person.adapter.SdkNotifyAdapter;
import com.tortatix.tiger.module.person.bean.MobileSysMsgBean;
import com.tortatix.tiger.module.person.bean.MobileSysMsgInfo;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class SdkNotifyFragment extends BaseFragment {
  @ViewMapping(id = R.id.recyclerView)
  private HRecyclerView mRecyclerView;
  private List<MobileSysMsgBean> mMobileSysMsgBeanList = new ArrayList<>();
  /**
   * Stays true until a first-page load returns a non-null result. While it is true, a first-page
   * load shows the full loading view.
   */
  private boolean mInit = true;
  private SdkNotifyAdapter mSdkNotifyAdapter;
  /**
   * The next page to request, counted from 1. A pull to refresh resets it to 1 and a successful
   * response increments it. For example, a first page and then two non-empty load mores leave it
   * at 4.
   */
  private int mPage = 1;
  private long mType, mSubType;
  private int mPageType;

  private final static long TYPE_PLATFORM = 1;
  private final static long TYPE_TRIGGER = 3;

  private static final long SUB_TYPE_PLATFORM = 1;
  private static final long SUB_TYPE_FAKE_CHARGE = 9; //假充值
  private static final long SUB_TYPE_LOGIN = 10; //账号被顶掉

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_notify, null, false);
    // initType must come before initRecycler, which passes mPageType to the adapter.
    ViewMappingUtils.mapView(this, view);
    initType();
    initLoadingHelper();
    initRecycler();
    setAction();
    loadData(LoadType.TYPE_FIRST_PAGE);
    return view;
  }

  /**
   * Any name other than the two matched strings falls through to the safety-message page.
   */
  private void initType() {
    if (getString(R.string.platform_message).equals(getName())) {
      mPageType = SdkNotifyAdapter.PLATFORM_MESSAGE;
      mType = TYPE_PLATFORM;
      mSubType = SUB_TYPE_PLATFORM;
    } else if (getString(R.string.user_message).equals(getName())) {
      mPageType = SdkNotifyAdapter.USER_MESSAGE;
      mType = TYPE_TRIGGER;
      mSubType = SUB_TYPE_LOGIN;
    } else {
      mPageType = SdkNotifyAdapter.SAFE_MESSAGE;
      mType = TYPE_TRIGGER;
      mSubType = SUB_TYPE_FAKE_CHARGE;
    }
  }


  private void initRecycler() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mSdkNotifyAdapter = new SdkNotifyAdapter(mMobileSysMsgBeanList, mPageType);
    mRecyclerView.setAdapter(mSdkNotifyAdapter);
  }

  public void initLoadingHelper() {
    // A click on the retry view reloads as a first page without resetting mPage.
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
        // This must be reset before loadData, because doInBackground reads mPage when the task
        // runs.
        mPage = 1;
        loadData(LoadType.TYPE_FIRST_PAGE);
      }
    });

    mRecyclerView.setLoadMoreEnabled(true);
    mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadData(LoadType.TYPE_GET_MORE);
      }
    });
  }

  private void loadData(LoadType loadType) {
    GetMyNotifyTask getMyNotifyTask = new GetMyNotifyTask(loadType);
    AsyncTaskUtils.executeTask(getMyNotifyTask);
  }

  enum LoadType {
    TYPE_GET_MORE,
    TYPE_FIRST_PAGE
  }

  private class GetMyNotifyTask extends PriorityAsyncTask<Void, Void, UserResult<MobileSysMsgInfo>> {
    private LoadType loadType;

    public GetMyNotifyTask(LoadType loadType) {
      this.loadType = loadType;
    }

    @Override
    protected void onPreExecute(Void... params) {
      super.onPreExecute(params);
      if (mInit && loadType == LoadType.TYPE_FIRST_PAGE) {
        mLoadingHelper.showLoadingView(false);
      }
    }

    @Override
    protected UserResult<MobileSysMsgInfo> doInBackground(Void... params) {
      // For example, after a refresh mPage is 1, so this asks for page 1 with 20 items, and a
      // successful result then makes mPage 2.
      return new ChatDownloader(mContext).getAllMessageNew(mPage, 20);
    }

    @Override
    protected void onPostExecute(UserResult<MobileSysMsgInfo> result) {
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

    private void onFirstPagePostExecute(UserResult<MobileSysMsgInfo> result) {
      if (result != null && result.isHasReturnValidCode()) {
        // A non-null result counts as content even when both lists are empty, in which case the
        // content view shows an empty list instead of the retry view.
        if (result.getResult() != null) {
          mPage++;
          mInit = false;
          mLoadingHelper.showContentView();
          if(mMobileSysMsgBeanList.size()>0){
            mMobileSysMsgBeanList.clear();
          }
          // New messages go first, each flagged with setNew(true), and normal ones follow, so
          // unread items head the list.
          if (result.getResult().getNewMsg() != null && result.getResult().getNewMsg().size() > 0) {//如果有数据
            for (MobileSysMsgBean bean : result.getResult().getNewMsg()) {
              bean.setNew(true);
              mMobileSysMsgBeanList.add(bean);
            }
          }
          if (result.getResult().getNormalMsg() != null && result.getResult().getNormalMsg().size() > 0) {
            mMobileSysMsgBeanList.addAll(result.getResult().getNormalMsg());
          }
          mSdkNotifyAdapter.notifyDataSetChanged();
        } else {
          mLoadingHelper.showRetryView(getString(R.string.notify_list_null), R.drawable.icon_notify_null);
        }
      } else {
        String errerMesseage;
        // Order of the message: a missing network beats the server's text, which beats the
        // default.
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

    private void onGetMorePostExecute(UserResult<MobileSysMsgInfo> result) {
      if (result != null && result.isHasReturnValidCode()) {
        // Only normal messages are appended, so any new messages on a later page are dropped.
        // mPage advances only for a non-empty page, so an empty page 3 leaves mPage at 3 and the
        // next scroll asks for it again.
        if (result.getResult() != null && result.getResult().getNormalMsg() != null && result.getResult().getNormalMsg().size() > 0) {
          mPage++;
          mMobileSysMsgBeanList.addAll(result.getResult().getNormalMsg());
          mSdkNotifyAdapter.notifyDataSetChanged();
        }
      } else if (result != null && result.getErrorCode() == UserResult.ERROR_NEED_LOGIN){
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
    for (MobileSysMsgBean bean : mMobileSysMsgBeanList){
      bean.setNew(false);
    }
    if(mSdkNotifyAdapter != null){//防止没有加载完成报空指针
      mSdkNotifyAdapter.notifyDataSetChanged();
    }
  }

}
