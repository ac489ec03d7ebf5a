/*
 * Shows one game's scrollable content list, acting as the home tab, the news tab or the strategy
 * tab according to the type set before it is shown. onCreateView wires the refreshable
 * RecyclerView to the adapter and listeners, and data loads only once the view is ready and the
 * fragment is visible with an empty list. Refresh and load-more both go through getData, which
 * starts one background task per type. The home task replaces the whole list, while the list tasks
 * page through results using mItemId as a cursor shared with dealWithResult. Item clicks open a
 * post, a shop item or a web detail page and send analytics events.
 */
package com.tortatix.tiger.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnLoadMoreListener;
import com.lvr.library.recyclerview.OnRefreshListener;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.loading.shape.LoadingViewFrameLayout;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.home.adapter.GameHomeContentWithTypeAdapter;
import com.tortatix.tiger.module.home.bean.game.GameStrategyItem;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeBean;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeContent;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeContentWithType;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.home.view.RecycleViewDivider;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends BaseFragment {

    /**
     * Set only at the end of onCreateView; together with isVisible it gates lazyLoadData, so no
     * request starts before mRecyclerView and mAdapter exist.
     */
    private boolean isPrepared;
    /**
     * True only while the user-visible hint is on and mList is empty.
     */
    private boolean isVisible;
    /**
     * 绑定布局
     */
    @ViewMapping(id = R.id.recyclerView)
    private HRecyclerView mRecyclerView;

    private GameHomeContentWithTypeAdapter mAdapter;

    /**=
     * 游戏下载器
     */
    private GameDownloader mGameDownloader;

    /**=
     * 显示的列表数据
     */
    private List<GameHomeContentWithType> mList = new ArrayList<>();

    /**
     * 资讯、攻略最后一个item的id，用于分页
     */
    private String mItemId;

    /**
     * 根据不同的标识进行不同的网络请求
     * 1 首页
     * 2 资讯tab
     * 3 攻略快报tab
     */
    private int mType;

    /**
     * 游戏id
     */
    private String mGameId;

    /**
     * 上次刷新首页的时间
     */
    private long mTime;

    /**
     * Routes a tapped row by its content type and ignores a null row. The list tabs build rows of
     * type 2 or 3 in dealWithResult; other types come from lists passed in through refreshView or
     * setList.
     */
    private OnRecyclerViewItemClickListener<GameHomeContentWithType> mItemClickListener = new OnRecyclerViewItemClickListener<GameHomeContentWithType>() {
        @Override
        public void onItemClick(View view, GameHomeContentWithType gameHomeContentWithType) {

            if (gameHomeContentWithType == null) {
                return;
            }

            switch (gameHomeContentWithType.getContentType()) {
                case 1: // 有帖子跳帖子，有商品跳商品，否则打开资讯
                    long productId=0;
                    int tid;
                    // tid is checked before productId, so a row with tid 7 and productId 9 opens
                    // post 7. The event below is sent whichever branch runs, even when the url is
                    // empty and nothing opens.
                    if (gameHomeContentWithType.getContent().getTid()!=0){
                        tid = gameHomeContentWithType.getContent().getTid();
                        goToThreadDetail(tid);
                    }else if(gameHomeContentWithType.getContent().getProductId()!=0){
                        productId = gameHomeContentWithType.getContent().getProductId();
                        goToShopDetail(productId);
                    }else{
                        String mUrl=gameHomeContentWithType.getContent().getUrl();
                        if (!TextUtils.isEmpty(mUrl)) {
                            goToInformationDeatail(mUrl);
                        }
                    }
                    DfgaUtils.uploadEvent(getContext(),
                            "zq_guanggao_%s_num",
                            mGameId);
                    break;
                case 2: // 打开资讯
                case 12:
                case 3: // 打开攻略
                case 13:
                    String mUrl = gameHomeContentWithType.getContent().getUrl();
                    // Types 2 and 12 open the news page; types 3 and 13 open the strategy page.
                    if(gameHomeContentWithType.getContentType()==2||gameHomeContentWithType.getContentType()==12){
                        goToInformationDeatail(mUrl);
                    }else{
                        goToStrategyDetail(mUrl);
                    }

                    DfgaUtils.uploadEvent(getContext(),
                            "zq_wenzhang_itemId_%s",
                            String.valueOf(gameHomeContentWithType.getContent().getItemId()));
                    // On the home tab a second event, keyed by game id and item id, is sent as
                    // well.
                    if(mType==1){
                        DfgaUtils.uploadEvent(getContext(),
                                "zq_remen_%s_%s",
                                mGameId,
                                String.valueOf(gameHomeContentWithType.getContent().getItemId()));
                    }
                    break;
                case 4://游戏帖子列表
                case 14://游戏帖子列表
                    // Reuses tid declared in case 1; all cases of the switch share one scope, so
                    // an assignment is enough here.
                    tid = gameHomeContentWithType.getContent().getTid();
                    goToThreadDetail(tid);
                    break;
                case 5:// 游戏商品展示
                case 15://游戏商品展示
                    // Reuses productId from case 1 in the same way as tid above.
                    productId = gameHomeContentWithType.getContent().getProductId();
                    goToShopDetail(productId);

                    DfgaUtils.uploadEvent(getContext(),
                            "zq_shangpin_%s_%s",
                            mGameId,
                            String.valueOf(productId));
                    break;
                default:
                    break;
            }
        }
    };

    /**=
     * 打开资讯的 webview
     * @param url 要打开的资讯的 url 地址
     */
    private void goToInformationDeatail(String url) {
        // Sets PARAM_INFO_DETAIL and PARAM_LOAD_URL to true; apart from the title text, this
        // intent matches the one built in goToStrategyDetail.
        Intent intent = InformationDetailActivity.getStartIntent(mActivity, url, "资讯详情", "", "", "");
        intent.putExtra("PARAM_INFO_DETAIL", true);
        intent.putExtra("PARAM_LOAD_URL", true);
        startActivity(intent);
    }

    /**=
     * 打开攻略的 webview
     * @param url 要打开的攻略的 url 地址
     */
    private void goToStrategyDetail(String url) {
        Intent intent = InformationDetailActivity.getStartIntent(mActivity, url, "攻略详情", "", "", "");
        intent.putExtra("PARAM_INFO_DETAIL", true);
        intent.putExtra("PARAM_LOAD_URL", true);
        startActivity(intent);
    }

    private void goToThreadDetail(int tid) {
        startActivity(PostDetailActivity.getLaunchIntent(mActivity, tid));
    }


    private void goToShopDetail(long productId) {
        startActivity(ShopDetailActivity.getStartIntent(mActivity, productId));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, then ViewMappingUtils fills the @ViewMapping fields, so
        // mRecyclerView can be used only after this call.
        View viewContainer = LayoutInflater.from(mActivity).inflate(R.layout.layout_recyclerview, null, false);
        ViewMappingUtils.mapView(this, viewContainer);
        // 1. 创建网络请求器，适配器
        if (mGameDownloader == null) {
            mGameDownloader = new GameDownloader(mActivity);
        }

        // The adapter is built once per fragment instance and reused when the view is recreated;
        // it is handed mList only when mList is non-null.
        if (mAdapter == null && mList == null) { // 如果mlist里面没有数据
            mAdapter = new GameHomeContentWithTypeAdapter(mActivity, mItemClickListener);
        } else if (mAdapter == null) { // 如果mlist里面有数据
            mAdapter = new GameHomeContentWithTypeAdapter(mActivity, mList, mItemClickListener);
        }
        // 2. 创建 RecyclerView的 LayoutManager 对象
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // 3. 设置LayoutManager 给 RecyclerView
        mRecyclerView.setLayoutManager(layoutManager);
        // 这个方法可设置分割线的样式
        int height = LayoutUtils.GetPixelByDIP(mActivity, 10);
        RecycleViewDivider mItemDecoration = new RecycleViewDivider(mActivity, 0, height, getResources().getColor(R.color.color_f6f6f6));
        mRecyclerView.addItemDecoration(mItemDecoration);
        // 4. 设置Adapter 给 RecyclerView
        mRecyclerView.setAdapter(mAdapter);
        LoadingViewFrameLayout loadingViewFrameLayout=new LoadingViewFrameLayout(mActivity);
        mRecyclerView.setRefreshHeaderView(loadingViewFrameLayout);

        // 5. 设置允许刷新数据
        mRecyclerView.setRefreshEnabled(true);

        // 6. 刷新的监听事件
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes list tabs fetch the first page and makes
                // dealWithResult replace rows instead of appending them; it also causes page tasks
                // still running with an older cursor to drop their results.
                mItemId = "";
                getData(true);
            }
        });

        // 7. 允许加载更多
        mRecyclerView.setLoadMoreEnabled(true);

        // 8. 加载更多的监听事件
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Keeps mItemId, so list tabs fetch the page after the last loaded item; on the
                // home tab getData starts nothing for a load-more.
                getData(false);
            }
        });

        // Marked prepared only after every view and listener is set, then tries the load in case
        // the visible hint arrived before the view existed.
        isPrepared = true;
        lazyLoadData();
        return viewContainer;
    }

    /**
     * Picks the request by mType; any other type, including 0 when setType was never called,
     * starts no task.
     */
    private void getData(boolean isRefresh) {
        if (mType == 2) { // 资讯
            AsyncTaskUtils.executeTask(new GetGameInfolistTask());
        } else if (mType == 3) { // 攻略
            AsyncTaskUtils.executeTask(new GetGameStrategylistTask());
        } else if (mType==1&&isRefresh) { // 进行首页的刷新
            // The home request carries the device id, an empty channel and mTime, the time of the
            // previous home refresh, which is 0 before the first one.
            AsyncTaskUtils.executeTask(new GetGameHomeTask(mGameId, DeviceIDUtils.getUniqueId(mActivity), ""));
        }
    }

    /**=
     * 可见且没有数据时加载数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab that already holds rows gets isVisible false, so showing it again does not reload
        // it.
        if (getUserVisibleHint() && mList.size() == 0) { //可见并数据位空的都能加载数据，剩下的处理，放onVisible()中去
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    private void onVisible() {
        lazyLoadData();
    }

    private void lazyLoadData() {
        // Needs both flags: when setUserVisibleHint runs before onCreateView, the load waits for
        // the call at the end of onCreateView.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            getData(true);
        }
    }

    private void onInvisible() {

    }

    /**
     * Swaps the list reference without notifying the adapter; refreshView notifies it right after
     * calling this.
     */
    public void setList(List<GameHomeContentWithType> list) {
        mList = list;
    }

    public ContentFragment setType(int type) {
        mType = type;
        return this;
    }

    public int getType() {
        return mType;
    }

    public ContentFragment setGameId(String gameId) {
        mGameId = gameId;
        return this;
    }

    /**=
     * 攻略列表的请求
     */
    class GetGameStrategylistTask extends PriorityAsyncTask<String, Void, Result<List<GameStrategyItem>>> {

        /**
         * Page size sent with every strategy request.
         */
        private int mCount = 20;

        /**
         * Snapshot of the cursor taken when getData creates the task: "" for a refresh, or the
         * last item id for a load-more.
         */
        private String mCursor = mItemId;

        @Override
        protected Result<List<GameStrategyItem>> doInBackground(String... params) {
            return mGameDownloader.getGameStrategyList(mGameId, mCursor, mCount);
        }

        @Override
        protected void onPostExecute(Result<List<GameStrategyItem>> listResult) {
            super.onPostExecute(listResult);
            // Drops a stale page: when this request had a cursor and mItemId has since changed,
            // because a refresh reset it or another page advanced it, the page no longer fits the
            // list. A request with an empty cursor is never dropped here.
            if (!TextUtils.isEmpty(mCursor) && !mCursor.equals(mItemId)) {
                return;
            }
            // Rows are tagged type 3, which item clicks open as strategy pages.
            dealWithResult(listResult, 3);
        }
    }

    /**=
     * 资讯列表的请求
     */
    class GetGameInfolistTask extends PriorityAsyncTask<String, Void, Result<List<GameStrategyItem>>> {

        private int mCount = 20;

        private String mCursor = mItemId;

        @Override
        protected Result<List<GameStrategyItem>> doInBackground(String... params) {
            return mGameDownloader.getGameInfolist(mGameId, mCursor, mCount);
        }

        @Override
        protected void onPostExecute(Result<List<GameStrategyItem>> listResult) {
            super.onPostExecute(listResult);
            if (!TextUtils.isEmpty(mCursor) && !mCursor.equals(mItemId)) {
                return;
            }
            // Rows are tagged type 2, which item clicks open as news pages.
            dealWithResult(listResult, 2);
        }
    }

    /**
     * 首页数据的请求
     */
    class GetGameHomeTask extends PriorityAsyncTask<Long, Void, Result<GameHomeBean>>{
        private String mGameId;
        private String mDeviceId;
        private String mChannel;

        public GetGameHomeTask(@NonNull String id, @NonNull String deviceId, @NonNull String channel) {
            mGameId = id;
            mDeviceId = deviceId;
            mChannel = channel;
        }

        @Override
        protected Result<GameHomeBean> doInBackground(Long... params) {
            // mTime is read when the task runs, not when it was created.
            return mGameDownloader.getGameHome(mGameId, mDeviceId, mTime, mChannel);
        }

        @Override
        protected void onPostExecute(Result<GameHomeBean> result) {
            super.onPostExecute(result);
            // Skips view updates once the fragment has no activity or its activity is finishing.
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            refreshView(result);
        }
    }


    /**
     * 列表刷新
     * @param result
     */
    private void refreshView(@NonNull Result<GameHomeBean> result) {
        // mTime is set before the result is checked, so a failed request still counts as the last
        // refresh time for the next home request.
        mTime = System.currentTimeMillis();
        mRecyclerView.setRefreshing(false);
        // A null result or body leaves the current rows unchanged and only stops the refresh
        // spinner.
        if (result != null && result.getResult() != null) {
            List<GameHomeContentWithType> list = result.getResult().getList();
            // Empties the old list in place before setList swaps in the new one; a null list from
            // the response becomes an empty list.
            if (mList != null && mList.size() > 0) {
                mList.clear();
            }
            setList(list != null ? list : new ArrayList<GameHomeContentWithType>());
            mAdapter.notifyDatasetChanged(mList);
        }
    }

    /**=
     * 对结果进行处理
     * @param listResult
     */
    private void dealWithResult(Result<List<GameStrategyItem>> listResult, int contentType) {
        // The spinner stops first on every path, errors included.
        mRecyclerView.setRefreshing(false);
        if (listResult != null && listResult.getResult() != null) {
            if (listResult.getResult().size() > 0) {
                // An empty mItemId marks a first page, so existing rows are cleared and the page
                // replaces them rather than being appended.
                if (TextUtils.isEmpty(mItemId) && mList != null && mList.size() > 0) {
                    mList.clear();
                }
                for (GameStrategyItem item : listResult.getResult()) {
                    GameHomeContent content = new GameHomeContent();
                    // Item ids must be decimal integer strings; parseInt throws
                    // NumberFormatException for anything else, null included.
                    content.setItemId(Integer.parseInt(item.getItemId()));
                    content.setTitle(item.getTitle());
                    content.setDescription(item.getDescription());
                    content.setTime(item.getTime());
                    content.setPic(item.getPic());
                    content.setUrl(item.getUrl());
                    content.setAuthor(item.getAuthor());
                    content.setReadCount(item.getReadCount());

                    GameHomeContentWithType homeContentWithType = new GameHomeContentWithType(contentType,content);
                    mList.add(homeContentWithType);
                }
                mAdapter.notifyDatasetChanged(mList);
                // The last item's id becomes the next cursor; e.g. a page with ids 101 to 120 sets
                // mItemId to "120" for the next load-more.
                mItemId = listResult.getResult().get(listResult.getResult().size() - 1).getItemId();
            } else if (TextUtils.isEmpty(mItemId)) {
                if (mList != null) {
                    mList.clear();
                }
                mAdapter.notifyDatasetChanged(mList);
            } else {
                ToastManager.getInstance().makeToast(R.string.refresh_the_last_page, true);
            }
        } else {
            // A null result or body keeps the list as it was and shows the data error toast.
            ToastManager.getInstance().makeToast(R.string.data_error, true);
        }
    }
}
