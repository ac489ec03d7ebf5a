/*
 * Shows a pull-to-refresh list of entries for one forum, loaded in the background by either a
 * daily or a weekly query, and opens an entry's personal info screen when its row is tapped.
 * onCreateView maps the views, creates the downloader and adapter once, reads the forum id from
 * the arguments, picks the query type from the fragment's name and starts an IntelligentTask. The
 * task starts the refresh indicator, calls the downloader off the main thread, then ends the
 * refresh and shows the list, a no-data notice or an error retry view. onDestroyView cancels a
 * running task, so each new view starts its own load.
 */
package com.tortatix.tiger.module.forum.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.forum.adapter.IntelligentListAdapter;
import com.tortatix.tiger.module.forum.bean.Intelligent;
import com.tortatix.tiger.module.forum.bean.IntelligentList;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

public class IntelligentFragment extends BaseFragment {

    private String mFid;

    private IntelligentListAdapter mIntelligentAdapter;

    private IntelligentTask mIntelligentTask;

    private ForumDownloader mForumDownloader;

    @ViewMapping(id = R.id.ptrFrameLayout)
    private PtrFrameLayout mPtrFrameLayout;

    @ViewMapping(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_intelligent, container, false);
        // This fills the @ViewMapping fields, so it must run before initLoading and the
        // RecyclerView setup, which read mPtrFrameLayout and mRecyclerView.
        ViewMappingUtils.mapView(this, view);
        initLoading();
        if (mForumDownloader == null) {
            mForumDownloader = new ForumDownloader(mActivity);
        }
        if (mIntelligentAdapter == null) {
            mIntelligentAdapter = new IntelligentListAdapter(mActivity, new OnRecyclerViewItemClickListener<Intelligent>() {
                @Override
                public void onItemClick(View view, Intelligent item) {
                    // Rows with no item are ignored; otherwise the numeric uid is passed on as a
                    // string.
                    if (item != null) {
                        FriendsPersonInfoActivity.startActivity(mActivity, String.valueOf(item.getUid()), 6);
                    }
                }
            });
        }
        // The view may be recreated while the adapter is kept, so bind it every time
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mIntelligentAdapter);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        mFid = getArguments().getString("PARAM_FORUMID_BBS");
        // The first name selects type "1" (daily) and the second selects type "2" (weekly); these
        // codes are what doInBackground switches on.
        if (TextUtils.equals(getName(), "\u4eca\u65e5\u4e4b\u661f")) {
            mIntelligentTask = new IntelligentTask("1", mFid);
        } else if (TextUtils.equals(getName(), "\u6bcf\u5468\u4e4b\u661f")) {
            mIntelligentTask = new IntelligentTask("2", mFid);
        }
        // The task reads mPtrFrameLayout and mForumDownloader, which are both set above.
        AsyncTaskUtils.executeTask(mIntelligentTask);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The list is loaded again when the view is recreated
        if (mIntelligentTask != null) {
            mIntelligentTask.cancel(true);
            // Clearing the field keeps a later onDestroyView from cancelling the same task again.
            mIntelligentTask = null;
        }
        super.onDestroyView();
    }

    private void initLoading() {
        initLoadingView(mPtrFrameLayout);
        mLoadingHelper.showLoadingView(false);
    }

    /**
     * The task is an inner class, so it uses the fragment's refresh layout, downloader, loading
     * helper and adapter directly.
     */
    class IntelligentTask extends PriorityAsyncTask<Void, Void, Result<IntelligentList>> {

        private String mType;
        /**
         * This shadows the fragment's mFid and keeps the id that was passed in when the task was
         * built.
         */
        private String mFid;


        public IntelligentTask(String type, String fid) {
            mType = type;
            mFid = fid;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Skipping autoRefresh while a refresh is already showing avoids restarting the
            // indicator.
            if (!mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.autoRefresh();
            }
        }

        @Override
        protected Result<IntelligentList> doInBackground(Void... params) {
            if (TextUtils.equals(mType, "1")) {
                return mForumDownloader.getIntelligentDay(mFid);
            } else if (TextUtils.equals(mType, "2")) {
                return mForumDownloader.getIntelligentWeek(mFid);
            }
            // Any other type gives null, which onPostExecute shows as the default error retry
            // view.
            return null;
        }

        @Override
        protected void onPostExecute(Result<IntelligentList> result) {
            super.onPostExecute(result);
            // The refresh must end before the content or retry view is chosen, whatever the
            // result.
            if (mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
            // A null result or a null payload gives the error view; otherwise the content is
            // shown, and an empty or null list then replaces it with the no-data retry view.
            if(result!=null&&result.getResult()!=null){
                mLoadingHelper.showContentView();
                if(result.getResult().getList()!=null&&result.getResult().getList().size()>0){
                    mIntelligentAdapter.notifyDataSetChanged(result.getResult().getList());
                }else{
                    mLoadingHelper.showRetryView(getStringRes(R.string.no_data));
                }
            }else{
                mLoadingHelper.showRetryView(getStringRes(R.string.result_error_default_retry_tips));
            }
        }
    }

}
