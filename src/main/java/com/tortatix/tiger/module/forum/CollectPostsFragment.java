/*
 * Shows a paged list of collected forum posts fetched through ForumDownloader, and lets a
 * context-menu action remove one from the collection. onActivityCreated maps the views, builds the
 * loading helper and adapter, and then starts the first fetch. Every fetch runs
 * GetCollectPostsTask with the shared mDownOffset cursor, and its rows are appended to
 * mForumThreadList, which the adapter shares. Refresh and a successful removal reset the cursor to
 * 0 and clear the list before refetching, so the first page replaces the old rows. Load-more keeps
 * both, so each new page is appended. mIsCancelCollectTaskRunning suppresses the context menu
 * while a removal request is in flight.
 */
package com.tortatix.tiger.module.forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnLoadMoreListener;
import com.lvr.library.recyclerview.OnRefreshListener;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.net.bean.ResultLong;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.loading.shape.LoadingViewFrameLayout;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.forum.adapter.ForumDisplayAdapter;
import com.tortatix.tiger.module.forum.bean.CollectPost;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.ForumThreadList;
import com.tortatix.tiger.module.forum.bean.PostCollector;
import com.tortatix.tiger.module.forum.bean.ThreadListContent;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * mContext and mActivity, used by the tasks below, are inherited from the BaseFragment side rather
 * than declared here.
 */
public class CollectPostsFragment extends BaseFragment {
    /**
     * Filled by ViewMappingUtils.mapView in onActivityCreated, so it is null before that call.
     */
    @ViewMapping(id = R.id.forum_threadlist)
    private HRecyclerView mThreadListRecyclerView;

    private ForumDisplayAdapter mForumDisplayAdapter;
    /**
     * Handed to the adapter and only ever cleared or appended in place, never reassigned, so the
     * fragment and the adapter always see the same rows.
     */
    private List<ForumThreadList> mForumThreadList = new ArrayList<>();
    /**
     * Paging cursor from the server, where 0 means the first page. That value also decides whether
     * the full-screen loading and retry views are used.
     */
    private long mDownOffset;

    /**
     * True from the removal task's onPreExecute until the end of its onPostExecute.
     */
    private boolean mIsCancelCollectTaskRunning;
    private LoadingHelper loadingHelper;
    private OnRecyclerViewItemClickListener<ForumThreadList> mOnRecyclerViewItemClickListener = new OnRecyclerViewItemClickListener<ForumThreadList>() {
        @Override
        public void onItemClick(View view, ForumThreadList item) {
            // Rows without thread data are ignored; otherwise the thread id opens the post detail
            // screen.
            if (item != null && item.getData() != null) {
                int tid = item.getData().getTid();
                Intent intent = PostDetailActivity.getLaunchIntent(getActivity(), tid);
                startActivity(intent);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_posts, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be mapped before initLoadingHelper and setViewActions touch
        // mThreadListRecyclerView.
        ViewMappingUtils.mapView(this, getView());
        initLoadingHelper();
        setViewActions();
        loadData();
        // A registration failure is only logged, so the screen still opens.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the event through DfgaUtils each time the fragment is shown again, not when it
        // is hidden.
        if (!hidden) {
            DfgaUtils.uploadEvent(getContext(), "wd_shoucang_tiezi");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLoadingHelper() {
        // Tapping retry reruns loadData with whatever cursor is current.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Attaches the loading and retry views to the list, inflated with the fragment's context.
        loadingHelper.onCreateView(LayoutInflater.from(mContext), mThreadListRecyclerView);
    }

    private void setViewActions() {
        mForumDisplayAdapter = new ForumDisplayAdapter(getActivity(), mForumThreadList, mOnRecyclerViewItemClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LoadingViewFrameLayout headerLayout = new LoadingViewFrameLayout(getActivity());
        mThreadListRecyclerView.setRefreshHeaderView(headerLayout);
        mThreadListRecyclerView.setLayoutManager(layoutManager);
        mThreadListRecyclerView.setAdapter(mForumDisplayAdapter);
        mThreadListRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cursor is reset and the rows are cleared before fetching, so the first page
                // replaces the list instead of being appended to stale rows.
                mDownOffset = 0;
                if (mForumThreadList != null) {
                    mForumThreadList.clear();
                }
                loadData();
            }
        });
        mThreadListRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The cursor is left as is, so the next page is requested and appended.
                loadData();
            }
        });
        mThreadListRecyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // While a removal runs no items are added, so no menu appears. Item id 0 triggers
                // removal in onContextItemSelected, and item id 1 falls to the default branch and
                // does nothing.
                if (!mIsCancelCollectTaskRunning) {
                    menu.add(0, 0, 0, "取消收藏");
                    menu.add(0, 1, 1, "取消");
                }
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (id) {
            case 0:
                // The adapter tags the row with its item under R.id.banner; its favid is sent to the server.
                CollectPost collectPost = new CollectPost();
                collectPost.setFavid(((ForumThreadList) info.targetView.getTag(R.id.banner)).getData().getFavid());
                // The list is refreshed or the error is reported when the task finishes, not here.
                AsyncTaskUtils.executeTask(new CancelCollectPostTask(mActivity, collectPost));
                break;
            default:
                break;
        }
        // The superclass result is returned for every item id, including the one handled above.
        return super.onContextItemSelected(item);
    }

    private void loadData() {
        // Each call starts a new task that reads mDownOffset when it runs in the background.
        AsyncTaskUtils.executeTask(new GetCollectPostsTask());
    }

    private void dealWithForumList(List<ForumThread> forumThreadList) {
        // An empty page keeps the existing rows and shows the last-page toast.
        if (forumThreadList != null && forumThreadList.size() > 0) {
            for (ForumThread thread : forumThreadList) {
                ForumThreadList listItem = new ForumThreadList();
                // Each thread is wrapped as a post-type row so the adapter renders it as a thread
                // entry.
                listItem.setType(ForumDisplayAdapter.THREAD_TYPE_POST);
                listItem.setData(thread);
                mForumThreadList.add(listItem);
            }
            mForumDisplayAdapter.notifyDataSetChanged(mForumThreadList);
        } else {
            ToastManager.getInstance().makeToast(R.string.refresh_the_last_page, true);
        }
    }

    private class GetCollectPostsTask extends PriorityAsyncTask<Void, Void, ResultLong<ThreadListContent>> {

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Only a first-page request swaps in the full loading view, so load-more requests
            // leave the list visible.
            if (mDownOffset == 0) {
                loadingHelper.showLoadingView(false);
            }
        }

        @Override
        protected ResultLong<ThreadListContent> doInBackground(Void... params) {
            ForumDownloader forumDownloader = new ForumDownloader(mContext);
            // The cursor is sent as decimal text; for example, 0 becomes "0".
            return forumDownloader.getCollectPostsList(mDownOffset + "",null);
        }

        @Override
        protected void onPostExecute(ResultLong<ThreadListContent> result) {
            // Stops the refresh spinner on every outcome.
            mThreadListRecyclerView.setRefreshing(false);
            if (result != null && result.isHasReturnValidCode()) {
                // For a non-empty page, the content is shown and the cursor advances to the
                // server's offset before the rows are appended. For example, with cursor 0 and a
                // reply offset of 20, the next load-more sends "20".
                if (result.getResult() != null && result.getResult().getForumThreadlist().size() > 0) {
                    loadingHelper.showContentView();
                    mDownOffset = result.getDownOffset();
                    dealWithForumList(result.getResult().getForumThreadlist());
                } else {
                    // An empty reply on the first page shows the no-collected-posts retry view. On
                    // a later page nothing changes, and the cursor stays.
                    if (mDownOffset == 0) {
                        loadingHelper.showRetryView(getString(R.string.noCollectPosts));
                    }
                }
            } else {
                // A failed first-page request shows the network tip when the network check fails;
                // otherwise it shows the server message, or the network tip if the result is null.
                // Failures on later pages change nothing on screen.
                if (mDownOffset == 0) {
                    if (!NetworkUtils.getInstance(mActivity).isNetworkOK()) {
                        loadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
                    } else {
                        loadingHelper.showRetryView(result != null ? result.getMsg() : getString(R.string.net_error_retry_tips));
                    }
                }
            }
        }
    }

    private class CancelCollectPostTask extends PriorityAsyncTask<Void, Void, Result<PostCollector>> {
        private CollectPost collectPost;
        private ProgressDialog dialog;
        /**
         * Shadows the fragment's mContext and holds the activity passed in, which is used for the
         * dialog and the request.
         */
        private Context mContext;

        public CancelCollectPostTask(Context context, CollectPost collectPost) {
            mContext = context;
            this.collectPost = collectPost;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Set before the dialog shows, so a long-press during the request builds an empty
            // menu.
            mIsCancelCollectTaskRunning = true;
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("正在取消收藏...");
            dialog.show();
        }

        @Override
        protected Result<PostCollector> doInBackground(Void... params) {
            ForumDownloader downloader = new ForumDownloader(mContext);
            return downloader.cancelCollectPost(collectPost.getFavid());
        }

        @Override
        protected void onPostExecute(Result<PostCollector> result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null && result.isHasReturnValidCode()) {
                // On success, the cursor is reset and the list is cleared before reloading, so the
                // removed post disappears.
                mDownOffset = 0;
                mForumThreadList.clear();
                ToastManager.getInstance().makeToast("取消收藏成功", false);
                loadData();
            } else {
                // A need-login error logs the account out, shows the re-login tip and finishes the
                // host activity.
                if (result != null && result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                    AccountManager.getInstance().logout(mContext);
                    ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips), false);
                    mActivity.finish();
                } else {
                    // Other errors show tips chosen by error code with fallback text, and a null
                    // result shows the fallback text directly.
                    ToastManager.getInstance().makeToast(result != null
                            ? Result.getErrorTips(mContext, result.getErrorCode(), "取消收藏失败...")
                            : "取消收藏失败...", false);
                }
            }
            // Reset after every branch, so the context menu works again.
            mIsCancelCollectTaskRunning = false;
        }
    }
}
