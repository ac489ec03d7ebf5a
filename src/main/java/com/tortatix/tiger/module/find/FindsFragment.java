/*
 * Shows a paged list of games for the user's registered types, with pull-to-refresh and loading of
 * further pages when the list is scrolled to the bottom. onCreateView binds the views and builds
 * the adapter over mResult's game list. onStart reloads from the first page whenever the static
 * changed flag is set; setRegistTagChanged sets that flag and the reload clears it. Each load runs
 * a LoadGamesTask, which reads the registered types from the database in the background and asks
 * RegistDownloader for one page. Its onPostExecute then routes the result by load type to merge it
 * into mResult, update the footer and canLoadMore, and refresh the adapter.
 */
package com.tortatix.tiger.module.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListHelp;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.common.ui.RefreshListView.OnPullRefreshListener;
import com.tortatix.tiger.db.DBInstance;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.find.adapter.FindGamesAdapter;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.searchAndRegist.SearchAndRegistActivity;
import com.tortatix.tiger.module.searchAndRegist.net.RegistDownloader;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找界面的Fragment
 */
public class FindsFragment extends BaseFragment implements OnClickListener {
    /** 注册类型是否发生变化的标记 */
    private static boolean isRegistChanged = true;

    /** 管理加载布局的帮助类 */
    private LoadingHelper loadingHelper;

    @ViewMapping(id = R.id.findListView)
    private RefreshListView gameListView;
    @ViewMapping(id = R.id.top_rightBtn)
    private Button searchRegistButton;
    @ViewMapping(id = R.id.titleTextView)
    private TextView titleTextView;

    /**
     * Holds every loaded game plus the offset for the next page. Its list is the one handed to the
     * adapter in setAdapter, and loads only clear it or add to it, so the adapter sees each change
     * after a notify.
     */
    private Result<ArrayList<GameInfo>> mResult = new Result<ArrayList<GameInfo>>(
            new ArrayList<GameInfo>());
    private FindGamesAdapter gamesAdapter;

    /** 是否已经滚动到列表底部 */
    private boolean mIsScrollFoot;
    /** 加载更多的文字描述View */
    private TextView mFooterView;

    /** 是否处于加载更多状态（用于在加载更多时禁止重复触发加载更多） */
    private boolean mIsLoadingFootData = false;
    /** 是否能加载更多 */
    private boolean canLoadMore = false;

    /**
     * mapView must run first, because initTopbar, initLoadingHelper, setViewActions and setAdapter
     * all use the fields it fills. initLoadingHelper also needs gameListView to attach its loading
     * and retry views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater
                .inflate(R.layout.fragment_finds, null);
        ViewMappingUtils.mapView(this, fragmentView);
        initTopbar();
        initLoadingHelper();
        setViewActions();
        setAdapter();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * isRegistChanged starts true, so the first start always loads. Later starts reload only after
     * setRegistTagChanged has been called.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 如果注册的类型发生变化了，重新加载数据
        if (getRegistChangedTag()) {
            // The first-page handler appends with addAll, so the old items are cleared first to
            // keep them from mixing with the new first page.
            mResult.getResult().clear();
            reInitial();
            loadFirstPageData();
            // The flag is cleared as soon as the load is started, not when it succeeds, so a
            // failed load is retried through the loading helper's retry click rather than on the
            // next start.
            clearRegistChangeTag();
        }
    }

    /**
     * Resets the paging state for a fresh first page. Nulling the adapter makes the next
     * setAdapter build and attach a new adapter instead of only notifying the old one.
     */
    private void reInitial() {
        gamesAdapter = null;
        removeListFooterView();
        mIsScrollFoot = false;
        mIsLoadingFootData = false;
        canLoadMore = false;
    }

    private void initTopbar() {
        searchRegistButton.setText(R.string.searchAndRegist);
        searchRegistButton.setOnClickListener(this);
        titleTextView.setText(R.string.findFragmentTitle);
    }

    private void initLoadingHelper() {
        // Clicking retry in the loading helper's error view reloads the first page.
        loadingHelper = new LoadingHelper(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadFirstPageData();
            }
        });
        loadingHelper.onCreateView(LayoutInflater.from(mActivity), gameListView);
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPageData() {
        loadData(LoadType.FirstGet);
    }

    /**
     * 
     * @param loadType
     *            加载类型
     */
    private void loadData(LoadType loadType) {
        // Every call creates a new task. Earlier tasks are not cancelled, so results apply in the
        // order their tasks finish.
        LoadGamesTask loadGamesTask = new LoadGamesTask(mContext, loadType);
        AsyncTaskUtils.executeTask(loadGamesTask);
    }

    private void setViewActions() {
        gameListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A further page is requested only when scrolling has stopped at the bottom, the
                // last page was full, and no further-page load is pending. mIsLoadingFootData is
                // set right after scheduling to block a second request until onPostGetMoreExecute
                // resets it.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && mIsScrollFoot && canLoadMore && !mIsLoadingFootData) {
                    loadData(LoadType.GetMore);
                    mIsLoadingFootData = true;
                    if (mFooterView != null) {
                        mFooterView.setText(R.string.obtaining);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 5 and visibleItemCount 6 with totalItemCount 11
                // counts as at the bottom. The total includes any header and footer views of the
                // list.
                mIsScrollFoot = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        gameListView.setRefreshPull(RefreshListHelp.getRefreshHeader(),
                new OnPullRefreshListener() {

                    @Override
                    public void onPullRefresh() {
                        // A pull requests the newest page, which replaces the whole list when it
                        // succeeds.
                        loadData(FindsFragment.LoadType.GetNewest);
                    }
                });

    }

    private void setAdapter() {
        // Built once per reset. Afterwards the adapter keeps the same list, so a notify is enough.
        if (gamesAdapter == null) {
            gamesAdapter = new FindGamesAdapter(getActivity(),
                    mResult.getResult(), DeviceUtils
                            .getScreenWidthInPixel(getActivity()));
            gameListView.setAdapter(gamesAdapter);
        } else {
            gamesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_rightBtn:
            startSearchAndRegistActivity();
            break;
        default:
            break;
        }
    }

    private void startSearchAndRegistActivity() {
        Intent intent = SearchAndRegistActivity
                .getStartIntent(getActivity());
        getActivity().startActivity(intent);
    }

    /**
     * 加载数据的异步线程
     */
    private class LoadGamesTask extends
            PriorityAsyncTask<Void, Void, Result<ArrayList<GameInfo>>> {

        /**
         * The page size sent with each request, and also the test for more pages: a page of 10 or
         * more items enables paging, a shorter one ends it.
         */
        private final static int PAGE_NUM = 10;

        private LoadType loadType;
        /**
         * Shadows the fragment's mContext with the context passed in by loadData.
         */
        private Context mContext;
        private List<RegistType> registTypes;

        public LoadGamesTask(Context context, LoadType loadType) {
            super();
            this.loadType = loadType;
            this.mContext = context;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);

            // Only the first-page load covers the list with the full loading view. Paging uses the
            // footer text and refresh uses the pull header.
            if (loadType == LoadType.FirstGet) {
                loadingHelper.showLoadingView(false);
            }
        }

        @Override
        protected Result<ArrayList<GameInfo>> doInBackground(Void... params) {
            // 获取所有注册类型，用于请求服务端数据时带上那些已注册的类型
            registTypes = DBInstance.getInstance(mContext)
                    .getAllRegistTypes();
            RegistDownloader registDownloader = new RegistDownloader(
                    mContext);

            // FirstGet and GetNewest both request from the start with a null offset. GetMore
            // continues from the offset stored by the previous successful load.
            switch (loadType.type) {
            case LoadType.FisrtGetType:
                return registDownloader.getRegistTypeGames(registTypes,
                        null, PAGE_NUM);
            case LoadType.GetMoreType:
                String downOffset = mResult.getDownOffset();
                return registDownloader.getRegistTypeGames(registTypes,
                        downOffset.trim(), PAGE_NUM);
            case LoadType.GetNewestType:
                return registDownloader.getRegistTypeGames(registTypes,
                        null, PAGE_NUM);
            }

            return null;
        }

        @Override
        protected void onPostExecute(
                Result<ArrayList<GameInfo>> result) {
            super.onPostExecute(result);
            switch (loadType.type) {
            case LoadType.FisrtGetType:
                onPostFirstGetExecute(result);
                break;
            case LoadType.GetMoreType:
                onPostGetMoreExecute(result);
                break;
            case LoadType.GetNewestType:
                onPostGetNewestExecute(result);
                break;
            }

        }

        /**
         * Counts as success only with a valid code and a non-empty list. Here the next offset is
         * read from getContentResult() rather than from getDownOffset().
         */
        private void onPostFirstGetExecute(
                Result<ArrayList<GameInfo>> result) {

            if (result != null && result.isHasReturnValidCode()
                    && result.getResult() != null
                    && result.getResult().size() > 0) {
                loadingHelper.showContentView();

                mResult.getResult().addAll(result.getResult());
                mResult.setDownOffset(result.getContentResult().downOffset);
                // For example, 10 games returned add the footer and enable paging, while 7 games
                // leave both off.
                if (mResult.getResult().size() >= PAGE_NUM) {
                    // 添加'加载更多'的脚
                    addListFooterView();
                    canLoadMore = true;
                }
                setAdapter();

            } else {
                // 如果没有注册任何类型，也显示空白界面
                if (registTypes == null || registTypes.size() == 0) {
                    loadingHelper.showContentView();
                    setAdapter();
                } else {
                    // Falls back to error code 1 when the task returned null.
                    loadingHelper.showRetryView(mContext,
                            result != null ? result.getErrorCode() : 1);
                }

            }

        }

        /**
         * A valid result appends to the list and decides paging from the page size. Any failure
         * keeps the loaded items and the footer, and only changes the footer text; a network error
         * also shows a toast. mIsLoadingFootData is cleared in every branch so the next scroll to
         * the bottom can retry.
         */
        private void onPostGetMoreExecute(
                Result<ArrayList<GameInfo>> result) {

            if (result != null && result.isHasReturnValidCode()) {

                if (result.getResult() != null) {
                    mResult.getResult().addAll(result.getResult());
                    mResult.setDownOffset(result.getDownOffset());
                }
                // For example, a page of 4 items removes the footer and sets canLoadMore to false,
                // so no further page is requested.
                if (result.getResult() != null
                        && result.getResult().size() >= PAGE_NUM) {
                    addListFooterView();
                    canLoadMore = true;
                } else {
                    removeListFooterView();
                    canLoadMore = false;
                }
                setAdapter();

            } else if (result != null
                    && result.getErrorCode() == Result.ERROR_NO_RESULT) {
                if (mFooterView != null) {
                    mFooterView.setText(R.string.obtain_fail_tryagain);
                }
            } else if (result != null
                    && result.getErrorCode() == Result.ERROR_NET) {
                if (mFooterView != null) {
                    mFooterView
                            .setText(R.string.obtain_fail_checknetwork);
                }
                ToastManager.getInstance().makeToast(
                            R.string.net_error_retry_tips, false);

            } else {
                if (mFooterView != null) {
                    mFooterView
                            .setText(R.string.obtain_fail_tryagain);
                }
            }
            if (mIsLoadingFootData)
                mIsLoadingFootData = false;

        }

        /**
         * Unlike the first-page load, a valid empty list is accepted here and replaces the current
         * items. On failure the old items stay.
         */
        private void onPostGetNewestExecute(
                Result<ArrayList<GameInfo>> result) {

            if (result != null && result.isHasReturnValidCode()
                    && result.getResult() != null) {
                mResult.getResult().clear();
                mResult.getResult().addAll(result.getResult());
                mResult.setDownOffset(result.getDownOffset());
                if (result.getResult().size() >= PAGE_NUM) {
                    canLoadMore = true;
                    addListFooterView();
                } else {
                    canLoadMore = false;
                    removeListFooterView();
                }
                setAdapter();

            } else {
                // 刷新操作失败
                if (result != null
                        && result.getErrorCode() == Result.ERROR_NET) {
                    ToastManager.getInstance().makeToast(
                            R.string.net_error_retry_tips, false);
                }
            }

            // 停止列表刷新
            gameListView.refreshComplete();
        }

    }

    /**
     * 添加'加载更多'的脚
     */
    private void addListFooterView() {
        // The footer is created once and added as a non-selectable list footer, with 10dp top and
        // 20dp bottom padding. Later calls only reset its text from a failure message back to the
        // default.
        if (mFooterView == null) {
            mFooterView = new TextView(getActivity());
            mFooterView.setText(R.string.obtain_more);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0,
                    LayoutUtils.GetPixelByDIP(getActivity(), 10), 0,
                    LayoutUtils.GetPixelByDIP(getActivity(), 20));
            gameListView.addFooterView(mFooterView, null, false);
        } else {
            mFooterView.setText(R.string.obtain_more);
        }
    }

    /**
     * 移除ListMore脚
     */
    private void removeListFooterView() {
        // Nulling the field makes the next addListFooterView create and add a new footer instead
        // of relabelling a detached one.
        if (mFooterView != null) {
            gameListView.removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    /**
     * 清除注册类型发生变化的标记
     */
    private static void clearRegistChangeTag() {
        isRegistChanged = false;
    }

    /**
     * 设置注册类型已发生变化的标记，下次显示时重新加载数据
     */
    public static void setRegistTagChanged() {
        isRegistChanged = true;
    }

    /**
     * 获取注册的类型是否发生变化
     */
    private static boolean getRegistChangedTag() {
        return isRegistChanged;
    }

    /**
     * The int constants mirror each enum's type value (1, 2, 3) so that switches on type can use
     * constant case labels.
     */
    enum LoadType {
        FirstGet(1), GetMore(2), GetNewest(3);
        public final static int FisrtGetType = 1;
        public final static int GetMoreType = 2;
        public final static int GetNewestType = 3;

        public final int type;

        LoadType(int type) {
            this.type = type;
        }
    }

}
