/*
 * Shows the forum index categories as a pinned-section list and reloads them on demand.
 * onCreateView inflates the layout, fills the annotated view fields, sets up a loading helper
 * whose retry click reloads, and starts a background task. The task fetches the index, switches
 * the helper between its loading, content and retry views, flattens each category into one section
 * row followed by item rows, and then builds or refreshes the adapter. The fragment registers with
 * EventBus in onActivityCreated, and an UPDATE_SLIVER_COIN event triggers the same reload.
 */
package com.tortatix.tiger.module.forum;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.BaseAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.forum.adapter.ForumIndexAdapter;
import com.tortatix.tiger.module.forum.bean.ForumIndexResult;
import com.tortatix.tiger.module.forum.bean.ForumIndexWrapperBean;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.forum.view.PinnedSectionListView;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ForumIndexListFragment extends BaseFragment {
    @ViewMapping(id = R.id.index_list)
    private PinnedSectionListView mIndexListView;
    @ViewMapping(id = R.id.layout_user)
    private RelativeLayout mLayoutUser;
    /**
     * The same list instance is cleared and refilled on each successful load and is the list
     * handed to the adapter.
     */
    private List<ForumIndexWrapperBean> mForumIndexList = new ArrayList<>();
    private ForumIndexAdapter mForumIndexAdapter;
    private LoadingHelper loadingHelper;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 这里创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContainer = inflater.inflate(R.layout.forum_index_list, null);
        ViewMappingUtils.mapView(this, mContainer);
        // Clearing the adapter makes the next load attach a new adapter and header to the freshly
        // mapped list view; a leftover adapter would skip setAdapter on the new view.
        mForumIndexAdapter = null;
        // The helper must exist before loadData, because the task's onPreExecute calls
        // showLoadingView on it.
        initLoadingHelper();
        this.loadData();
        return mContainer;
    }

    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // The loading, retry and content states are laid over the list view.
        loadingHelper.onCreateView(mActivity.getLayoutInflater(), mIndexListView);
    }

    //加载数据
    private void loadData() {
        AsyncTaskUtils.executeTask(new GetForumIndexListTask(mActivity));
    }

    /**
     * Builds the adapter only on the first non-empty list; an empty first list returns and leaves
     * no adapter, so a later load tries again. Once an adapter exists, the new list goes to its
     * notifyDataSetChanged.
     */
    private void initAdapter(List<ForumIndexWrapperBean> forumIndexWrapperBeans) {
        if (mForumIndexAdapter == null) {
            if (forumIndexWrapperBeans.size() == 0) {
                return;
            }
            mForumIndexAdapter = new ForumIndexAdapter(mActivity, forumIndexWrapperBeans);
            TextView headerView = new TextView(mActivity);
            // An invisible header row takes list position 0, so adapter rows start one position
            // later in the list view.
            headerView.setHeight(0);
            mIndexListView.addHeaderView(headerView);
            mIndexListView.setAdapter(mForumIndexAdapter);
        } else {
            mForumIndexAdapter.notifyDataSetChanged(forumIndexWrapperBeans);
        }
    }

    /**
     * Example: a category named "A" with three children gives SECTION "A", then items marked
     * FIRST, -1 and LAST. With one child, that item is FIRST and never LAST. A null name adds no
     * section row.
     */
    public List<ForumIndexWrapperBean> addForumListBean(ForumIndexResult.ForumListBean result) {
        List<ForumIndexWrapperBean> list = new ArrayList<>();
        if (result.getName() != null) {
            list.add(new ForumIndexWrapperBean(ForumIndexWrapperBean.SECTION, result.getName()));
        }
        for (int i = 0; i < result.getList().size(); i++) {
            ForumIndexWrapperBean bean = new ForumIndexWrapperBean(ForumIndexWrapperBean.ITEM_LIST
                    , result.getList().get(i));
            if (i == 0) {
                bean.posInItems = ForumIndexWrapperBean.FIRST;
            } else {
                if (i == result.getList().size() - 1) {
                    bean.posInItems = ForumIndexWrapperBean.LAST;
                } else {
                    bean.posInItems = -1;
                }

            }
            list.add(bean);
        }

        return list;
    }

    /**
     * 获取论坛首页分类
     */
    private class GetForumIndexListTask extends BaseAsyncTask<Void, Void, Result<ForumIndexResult>> {
        private Context mContext;

        public GetForumIndexListTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute(Void... arrayOfVoid) {
            super.onPreExecute(arrayOfVoid);
            loadingHelper.showLoadingView(false);
        }

        @Override
        protected Result<ForumIndexResult> doInBackground(Void... arrayOfVoid) {
            ForumDownloader downloader = new ForumDownloader(mContext);
            return downloader.getForumIndexList();
        }

        @Override
        protected void onPostExecute(Result<ForumIndexResult> result) {
            super.onPostExecute(result);
            // Content is shown only when the result exists, reports a valid code and carries a
            // payload.
            if (result != null && result.isHasReturnValidCode() && result.getResult() != null) {
                loadingHelper.showContentView();
                // A null or empty forum list keeps the previous rows, and initAdapter still
                // receives the old list.
                if (result.getResult().getForumlist() != null && result.getResult().getForumlist().size() != 0) {
                    if (mForumIndexList != null) {
                        mForumIndexList.clear();
                    } else {
                        mForumIndexList = new ArrayList<>();
                    }
                    for (ForumIndexResult.ForumListBean listBean : result.getResult().getForumlist()) {
                        mForumIndexList.addAll(addForumListBean(listBean));
                    }
                }
                initAdapter(mForumIndexList);
            } else {
                // -1 is passed when no result came back at all.
                int errorCode = -1;
                if (result != null) {
                    errorCode = result.getErrorCode();
                }
                loadingHelper.showRetryView(mContext, errorCode);
            }
        }
    }


    /**
     * EventBus runs this method on the main thread, so loadData starts its task from the UI
     * thread.
     */
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case UPDATE_SLIVER_COIN:
                loadData();
                break;
        }
    }
}
