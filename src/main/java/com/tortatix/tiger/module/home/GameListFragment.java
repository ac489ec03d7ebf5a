/*
 * Fetches the home game list off the main thread and turns it into a flat row list for a
 * pull-to-refresh ListView. Once the activity exists, setViewActions wires the list and adapter,
 * then getNetDatas starts a GetGameListInfoTask. Its onPostExecute passes a valid GameListWrapper
 * to revertResult, which places a section header row before each section's game rows and hands the
 * rows to mAdapter. Pull-to-refresh and login or logout events from EventBus rerun the same fetch.
 * revertResult also starts a thread through taskFids that saves the shown games' fids to shared
 * preferences.
 */
package com.tortatix.tiger.module.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvetro.os.AsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.home.adapter.GameListFragmentAdapter;
import com.tortatix.tiger.module.home.bean.GameInfo;
import com.tortatix.tiger.module.home.bean.GameInfoBase;
import com.tortatix.tiger.module.home.bean.GameListWrapper;
import com.tortatix.tiger.module.home.net.HomeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 首页游戏列表类<br/>
 */
public class GameListFragment extends BaseFragment {

    /**
     * Created in setViewActions, which taskNormal runs before starting the first fetch, so
     * revertResult can rely on it.
     */
    private GameListFragmentAdapter mAdapter;
    @ViewMapping(id = R.id.my_game_listview)
    private PullToRefreshListView mListView;
    @ViewMapping(id = R.id.layout_user)
    private RelativeLayout mLayoutUser;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_list_layout, container, false);
        // Fills the ViewMapping-annotated fields from the inflated view; mListView stays null
        // until this runs, and onActivityCreated needs it.
        ViewMappingUtils.mapView(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Registration lets onEventMainThread receive ActionEvent posts; a failure is only
            // printed, so the list still loads.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh start and a restore take the same path: both rebuild the views and fetch anew,
        // and nothing is read from the bundle.
        if (savedInstanceState == null) {
            taskNormal();
        } else {
            taskOnRestor(savedInstanceState);
        }
    }

    private void taskOnRestor(Bundle savedInstanceState) {
        taskNormal();
    }

    private void taskNormal() {
        setViewActions();
        getNetDatas();
    }

    private void setViewActions() {
        initLoadingView(mListView);
        // Only a pull down from the top triggers a refresh; there is no load-more from the end.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetDatas();
            }
        });
        ListView actualListView = mListView.getRefreshableView();
        mAdapter = new GameListFragmentAdapter(mActivity);
        actualListView.setAdapter(mAdapter);
    }


    private void getNetDatas() {
        // Each call builds a new task, so overlapping triggers, such as a pull and a login event,
        // each run their own fetch.
        GetGameListInfoTask task = new GetGameListInfoTask(mActivity);
        AsyncTaskUtils.executeTask(task);
    }

    private void revertResult(GameListWrapper listWrapper) {
        if (listWrapper != null) {
            // Rows go in this order: played header, played games, recommended header, recommended
            // games. A header is a GameInfoBase with type 1 and a title; games are set to type 0.
            List list = new ArrayList();
            // Started before the rows are built; its thread reads the same two lists.
            taskFids(listWrapper);
            if (listWrapper.plays != null && listWrapper.plays.size() > 0) {
                GameInfoBase bean = new GameInfoBase();
                bean.type = 1;
                bean.titleName = "玩过的游戏";
                list.add(bean);
                // position tells the adapter where a game sits in its section: 3 for a lone item,
                // otherwise 1 for the first, 2 for the last and 0 in between. Three plays get 1,
                // 0, 2, and two get 1, 2.
                if (listWrapper.plays.size() == 1) {
                    listWrapper.plays.get(0).position = 3;
                    listWrapper.plays.get(0).type = 0;
                    list.add(listWrapper.plays.get(0));
                } else {
                    for (int i = 0; i < listWrapper.plays.size(); i++) {
                        if (i == 0) {
                            listWrapper.plays.get(i).position = 1;
                        } else if (i == listWrapper.plays.size() - 1) {
                            listWrapper.plays.get(i).position = 2;
                        } else {
                            listWrapper.plays.get(i).position = 0;
                        }
                        listWrapper.plays.get(i).type = 0;
                        list.add(listWrapper.plays.get(i));
                    }
                }
            }

            if (listWrapper.recommends != null && listWrapper.recommends.size() > 0) {
                GameInfoBase bean = new GameInfoBase();
                bean.type = 1;
                bean.titleName = "推荐的游戏";
                list.add(bean);
                if (listWrapper.recommends.size() == 1) {
                    listWrapper.recommends.get(0).position = 3;
                    listWrapper.recommends.get(0).type = 0;
                    list.add(listWrapper.recommends.get(0));
                } else {
                    for (int i = 0; i < listWrapper.recommends.size(); i++) {
                        if (i == 0) {
                            listWrapper.recommends.get(i).position = 1;
                        } else if (i == listWrapper.recommends.size() - 1) {
                            listWrapper.recommends.get(i).position = 2;
                        } else {
                            listWrapper.recommends.get(i).position = 0;
                        }
                        listWrapper.recommends.get(i).type = 0;
                        list.add(listWrapper.recommends.get(i));
                    }
                }
            }
            // When both sections are empty, the retry view shows the empty tip and setDatas is not
            // called, so the adapter keeps its earlier rows.
            if (list.size() > 0) {
                mAdapter.setDatas(list);
                mAdapter.notifyDataSetChanged();
            } else {
                if (mLoadingHelper != null)
                    mLoadingHelper.showRetryView(mActivity.getString(R.string.empty_tip));
            }

        }
    }

    public void taskFids(final GameListWrapper listWrapper) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Played games come first, then recommended ones, matching the order on screen.
                List list = new ArrayList();
                if (listWrapper.plays != null) {
                    list.addAll(listWrapper.plays);
                }
                if (listWrapper.recommends != null) {
                    list.addAll(listWrapper.recommends);
                }
                String fids = "";
                if (list.size() > 0) {
                    // The string starts with the fixed value 211, followed by each game's fid,
                    // comma separated: with fids 5 and 9 it is 211,5,9.
                    fids = fids + "211";
                    for (int i = 0; i < list.size(); i++) {
                        fids = fids + "," + String.valueOf(((GameInfo) list.get(i)).getFid());
                    }
                }
                SharedPreferencesManager.setGameListFids(mActivity, fids);

            }
        };
        new Thread(runnable).start();
    }

    private class GetGameListInfoTask extends AsyncTask<Void, Void, Result<GameListWrapper>> {
        private Context mContext;

        public GetGameListInfoTask(final Context context) {
            super();
            mContext = context;
        }

        @Override
        protected Result<GameListWrapper> doInBackground(Void... params) {
            HomeDownloader dl = new HomeDownloader(mContext);
            return dl.getGameAppList();
        }

        @Override
        protected void onPostExecute(Result<GameListWrapper> gameListWrapper) {
            super.onPostExecute(gameListWrapper);
            // The refresh indicator is stopped before any check, even if the activity is
            // finishing.
            mListView.onRefreshComplete();
            if (mActivity != null && !mActivity.isFinishing()) {
                // The content view is shown first; an error branch then replaces it with a retry
                // view, and a null Result leaves only the content view.
                mLoadingHelper.showContentView();
                if (gameListWrapper != null && gameListWrapper.isHasReturnValidCode()) {
                    if (gameListWrapper.getResult() != null) {
                        revertResult(gameListWrapper.getResult());
                    }
                } else if (gameListWrapper != null && gameListWrapper.getErrorCode() == Result.ERROR_NET) {
                    if(mLoadingHelper != null) mLoadingHelper.showRetryView(mActivity.getString(R.string.net_error_retry_tips));
                } else if (gameListWrapper != null && mLoadingHelper != null) {
                    mLoadingHelper.showRetryView(gameListWrapper.getMsg());
                }
            }
        }
    }


    /**
     * EventBus delivers this on the main thread; only LOGIN_IN and LOGIN_OUT reload the list, and
     * other event types are ignored.
     */
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case LOGIN_IN:
            case LOGIN_OUT:
                getNetDatas();
                break;
        }
    }
}
