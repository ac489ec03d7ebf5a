/*
 * Shows one game's detail page as a pull-to-refresh list with a title bar whose right button
 * either launches the game or opens its download link. Startup takes the app id and name from the
 * fragment arguments, or from the saved state after recreation, and then runs doAction. doAction
 * builds the list and adapter, attaches the listeners and starts a GetGameTask. That task fetches
 * the detail through HomeDownloader and hands it to revertDatas. revertDatas turns each non-empty
 * section into a typed wrapper in mDataList, the list the adapter reads, and stores mHeaderInfo
 * for the title bar button.
 */
package com.tortatix.tiger.module.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.util.StringUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.home.adapter.GameDetailAdapter;
import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.module.home.net.HomeDownloader;
import com.tortatix.tiger.util.ApkUtils;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:
 * 首页-游戏详情
 */
public final class GameDetailFragment extends BaseFragment {

    @ViewMapping(id = R.id.game_detail_listview)
    private PullToRefreshListView mRefreshListView;

    /**
     * The inner ListView of mRefreshListView, taken in initViews.
     */
    private ListView mListView;

    private GameDetailAdapter mAdapter;

    /**
     * The same list instance is given to the adapter in initViews, so revertDatas replaces its
     * contents in place rather than assigning a new list.
     */
    private List<GameDetailBaseBean> mDataList = new ArrayList<GameDetailBaseBean>();

    @ViewMapping(id = R.id.top_rightBtn)
    private Button mDownloadOrStartBtn;

    @ViewMapping(id = R.id.top_title)
    private TextView mTitle;

    @ViewMapping(id = R.id.top_return)
    private TextView mBack;

    /**
     * Sent to HomeDownloader.getGameDetail and written to the saved state so a recreated fragment
     * loads the same game.
     */
    private String mAppId;

    /**
     * May arrive empty, in which case updateHeaderInfo takes the name from the response header.
     */
    private String mName;

    /**
     * Set only by revertDatas when a response carries a header, so the button's click handler
     * ignores taps until then.
     */
    private GameDetailBean.HeaderInfo mHeaderInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework.
        View contentView = inflater.inflate(R.layout.game_detail_layout, container, false);
        // Must run before anything touches the mapped fields, which doAction does later in
        // onActivityCreated.
        ViewMappingUtils.mapView(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start reads the arguments, while a recreated fragment reads the bundle written
        // by onSaveInstanceState; both paths then call doAction.
        if (savedInstanceState == null) {
            taskNormal();
        } else {
            taskOnRestor(savedInstanceState);
        }
    }

    private void taskOnRestor(Bundle savedInstanceState) {
        mAppId = savedInstanceState.getString("IN_GAME_DETIAL_APP_ID");
        mName = savedInstanceState.getString("IN_GAME_DETIAL_NAME");

        doAction();
    }

    /**
     * Order matters: initViews creates mListView and mAdapter, which the listeners and the task's
     * onPostExecute use.
     */
    private void doAction() {
        initViews();

        setViewAction();

        // false makes the task show the full loading view instead of relying on the pull
        // indicator.
        loadNetData(false);
    }

    private void taskNormal() {
        // Needs the fragment to have been created with an arguments bundle carrying these keys.
        mAppId = getArguments().getString("IN_GAME_DETIAL_APP_ID");
        mName = getArguments().getString("IN_GAME_DETIAL_NAME");
        doAction();
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        mListView = mRefreshListView.getRefreshableView();
        // A transparent cache color hint and no divider.
        mListView.setCacheColorHint(Color.parseColor("#00000000"));
        mListView.setDivider(null);
        initLoadingView(mListView);

        mAdapter = new GameDetailAdapter(mActivity);
        mAdapter.setDatas(mDataList);
        mListView.setAdapter(mAdapter);
        mTitle.setText("" + mName);
    }

    /**
     * 为视图设置动作
     */
    private void setViewAction() {
        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A pull-down reloads with isRefresh true, so failures show a toast and
                        // the current list stays visible.
                        loadNetData(true);
                    }

                    // Pulling up loads nothing.
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    }
                });

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mDownloadOrStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The install state is checked again at tap time, so the action fits the current
                // state even if the button label was set earlier.
                if (mHeaderInfo != null) {
                    // 已安装则启动app，否则打开下载地址
                    if (ApkUtils.checkApkExist(mActivity,
                            mHeaderInfo.install_flag)) {
                        ApkUtils.launchAPK(mActivity,
                                mHeaderInfo.install_flag);
                    } else if (!TextUtils
                            .isEmpty(mHeaderInfo.download_url)) {
                        // ACTION_VIEW with the text/html type hands the download URL to an app
                        // that can view web pages.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(mHeaderInfo.download_url);
                        intent.setDataAndType(content_url,"text/html");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 获取数据
     *
     * @param isRefresh true: 刷新
     */
    public void loadNetData(boolean isRefresh) {
        AsyncTaskUtils.executeTask(new GetGameTask(isRefresh));
    }


    /**
     * 将返回数据转换为列表数据
     *
     * @param resultBean 数据返回来源
     */
    private void revertDatas(GameDetailBean resultBean) {
        // A null response leaves the current list and header untouched.
        if (resultBean != null) {
            List<GameDetailBaseBean> datas = new ArrayList<GameDetailBaseBean>();
            //游戏详情需要
            String forumAppId = "";
            String wikiUrl = "";
            String forumFid = "";
            if (resultBean.mHeaderInfo != null) {
                mHeaderInfo = resultBean.mHeaderInfo;
                updateHeaderInfo();
            }

            // Sections are added in the order banner, category, feedback, news, forum, wiki,
            // welfare, and only when non-empty. Their viewType values do not follow that order:
            // wiki is 3 yet comes after forum at 5.
            if (resultBean.banners != null && resultBean.banners.size() > 0) {
                GameDetailBean.BannerBeanWrapper bannerWrapper = new GameDetailBean.BannerBeanWrapper();
                //Banner
                bannerWrapper.viewType = 0;
                bannerWrapper.banners = resultBean.banners;
                datas.add(bannerWrapper);
            }

            if (resultBean.categorys != null && resultBean.categorys.size() > 0) {
                GameDetailBean.CategoryBeanWrapper categoryWrapper = new GameDetailBean.CategoryBeanWrapper();
                //Category
                categoryWrapper.viewType = 1;
                categoryWrapper.categorys = resultBean.categorys;
                //跳转数据通过Category接口重新
                for (int i = 0; i < categoryWrapper.categorys.size(); i++) {
                    if (categoryWrapper.categorys.get(i).type == 2) {
                        wikiUrl = categoryWrapper.categorys.get(i).wikiUrl;
                    } else if (categoryWrapper.categorys.get(i).type == 1) {
                        forumFid = categoryWrapper.categorys.get(i).fid;
                    } else if (categoryWrapper.categorys.get(i).type == 0) {
                        forumAppId = categoryWrapper.categorys.get(i).appId;
                    } else if (categoryWrapper.categorys.get(i).type == 3) {
                        forumAppId = categoryWrapper.categorys.get(i).appId;
                        String appname = categoryWrapper.categorys.get(i).appname;
                    }
                }
                datas.add(categoryWrapper);
            }

            if (resultBean.feedBackId != null && !StringUtils.isEmpty(resultBean.feedBackId)) {
                GameDetailBean.FeedBackBeanWrapper feedBackWrapper = new GameDetailBean.FeedBackBeanWrapper();
                //FeedBack
                feedBackWrapper.viewType = 2;
                feedBackWrapper.feedBackId = resultBean.feedBackId;
                datas.add(feedBackWrapper);
            }

            //最新资讯
            if (resultBean.news != null && resultBean.news.size() > 0) {
                GameDetailBean.NewsBeanWrapper newsWrapper = new GameDetailBean.NewsBeanWrapper();
                newsWrapper.viewType = 4;
                newsWrapper.news = resultBean.news;
                newsWrapper.appId = forumAppId;
                datas.add(newsWrapper);
            }

            //最新论坛
            if (resultBean.forums != null && resultBean.forums.size() > 0) {
                GameDetailBean.ForumBeanWrapper forumBeanWrapper = new GameDetailBean.ForumBeanWrapper();
                forumBeanWrapper.viewType = 5;
                forumBeanWrapper.forums = resultBean.forums;
                forumBeanWrapper.fid = forumFid;
                datas.add(forumBeanWrapper);
            }

            //图览百科
            if (resultBean.wikis != null && resultBean.wikis.size() > 0) {
                GameDetailBean.WikiBeanWrapper wikiBeanWrapper = new GameDetailBean.WikiBeanWrapper();
                wikiBeanWrapper.viewType = 3;
                wikiBeanWrapper.wikis = resultBean.wikis;
                wikiBeanWrapper.wikisUrl = wikiUrl;
                datas.add(wikiBeanWrapper);
            }

            //游戏福利
            if (resultBean.products != null && resultBean.products.size() > 0) {
                GameDetailBean.WelfareBeanWrapper welfareBeanWrapper = new GameDetailBean.WelfareBeanWrapper();
                welfareBeanWrapper.viewType = 6;
                welfareBeanWrapper.products = resultBean.products;
                datas.add(welfareBeanWrapper);
            }

            // The list is replaced only when at least one section was built. An all-empty response
            // keeps old data and shows a toast, or shows the retry view if nothing was ever shown.
            if (datas.size() > 0) {
                mDataList.clear();
                mDataList.addAll(datas);
                // This is the adapter's own overload that takes the list.
                mAdapter.notifyDataSetChanged(mDataList);
            } else {
                if (mDataList.size() > 0) {
                    ToastManager.getInstance().makeToast(getString(R.string.empty_tip), false);
                } else {
                    mLoadingHelper.showRetryView(getString(R.string.empty_tip));
                }
            }
        }
    }

    /**
     * 更新头部信息
     */
    private void updateHeaderInfo() {
        if (mHeaderInfo != null) {
            //判断mName是否为空，更新mName
            if (StringUtils.isEmpty(mName)) {
                mName = mHeaderInfo.app_name;
                mTitle.setText("" + mName);
            }
            // Recomputed on every successful load, so installing the game and then pulling down
            // switches the label to launch.
            mDownloadOrStartBtn.setVisibility(View.VISIBLE);
            mDownloadOrStartBtn.setTextColor(getColorRes(R.color.common_top_title_color));
            mDownloadOrStartBtn
                    .setBackgroundResource(R.drawable.forum_btn_border_selector);
            // Launch if ApkUtils finds install_flag installed, download if a URL exists, otherwise
            // the button is hidden.
            if (ApkUtils.checkApkExist(mActivity,
                    mHeaderInfo.install_flag)) {
                mDownloadOrStartBtn.setText(R.string.game_launch);
            } else if (!TextUtils
                    .isEmpty(mHeaderInfo.download_url)) {
                mDownloadOrStartBtn.setText(R.string.game_download);
            } else {
                mDownloadOrStartBtn.setVisibility(View.GONE);
            }
        } else {
            mDownloadOrStartBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the game detail off the main thread and routes the result to the list or to an error
     * display. The Integer params are not read.
     */
    private class GetGameTask extends
            PriorityAsyncTask<Integer, Void, Result<GameDetailBean>> {

        private boolean isRefresh;

        public GetGameTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // On a refresh, the pull indicator already shows progress, so the loading view is
            // skipped.
            if (!isRefresh) {
                mLoadingHelper.showLoadingView(false);
            }
        }

        @Override
        protected Result<GameDetailBean> doInBackground(Integer... params) {
            return new HomeDownloader(mActivity).getGameDetail(mAppId);
        }

        @Override
        protected void onPostExecute(Result<GameDetailBean> result) {
            super.onPostExecute(result);
            // UI updates are skipped once the hosting activity is gone or finishing.
            if (mActivity != null && !mActivity.isFinishing()) {
                // Called on every result, including non-refresh loads, so the pull indicator
                // always stops.
                mRefreshListView.onRefreshComplete();
                if (result != null && result.isHasReturnValidCode()) {
                    if (result.getResult() != null) {
                        // The content view is shown first; revertDatas may still switch to the
                        // retry view when every section is empty.
                        mLoadingHelper.showContentView();
                        revertDatas(result.getResult());
                    } else {
                        if (isRefresh) {
                            //如果为空则显示当无数据的情况
                            ToastManager.getInstance().makeToast(mActivity.getString(R.string.empty_tip), false);
                        } else {
                            mLoadingHelper.showRetryView(mActivity.getString(R.string.empty_tip));
                        }
                    }
                } else {//无效
                    String msg;
                    // A network failure is recognised by either the code or the error code.
                    // ERROR_NO_RESULT gets a fixed message, and anything else shows the server's
                    // message, or an empty string when there is no result at all.
                    if (result != null && (result.getCode() == Result.ERROR_NET ||
                            result.getErrorCode() == Result.ERROR_NET)) {
                        msg = mActivity.getString(R.string.net_error_retry_tips);
                    } else if (result != null && result.getErrorCode() == Result.ERROR_NO_RESULT) {
                        msg = "服务返回数据异常！";
                    } else {
                        msg = result != null ? result.getMsg() : "";
                    }
                    // A failed refresh only shows a toast and keeps the list, while a failed first
                    // load replaces it with the retry view.
                    if (isRefresh) {
                        ToastManager.getInstance().makeToast(msg, false);
                    } else {
                        mLoadingHelper.showRetryView(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in taskOnRestor.
        outState.putString("IN_GAME_DETIAL_APP_ID", mAppId);
        outState.putString("IN_GAME_DETIAL_NAME", mName);
    }
}
