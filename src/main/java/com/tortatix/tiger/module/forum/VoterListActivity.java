/*
 * Lists the users who voted on a thread, one page at a time, and opens a user's profile when a row
 * is tapped. mDownOffset is the paging cursor: empty asks for the first page, and each successful
 * response replaces it with the server's down_offset. Pull-down and the retry button clear it
 * before fetching, while load-more sends it as is. GetVoterListTask captures the value when it is
 * created and checks it when the result returns, to decide whether to clear the list first.
 */
package com.tortatix.tiger.module.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler2;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.adapter.VoterListAdapter;
import com.tortatix.tiger.module.forum.bean.VoterList;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 投票人 列表
 */

@ViewMapping(id = R.layout.activity_voter_list)
public class VoterListActivity extends BaseActivity {

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.ptrFrameLayout)
    private PtrFrameLayout mPtrFrameLayout;
    @ViewMapping(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;

    private VoterListAdapter mVoterListAdapter;

    /**
     * Thread id string from the "tid" extra, sent unchanged with each request.
     */
    private String mTid;

    /**
     * Empty means "from the start"; otherwise it holds the down_offset of the last successful
     * response and is sent as lastuid.
     */
    private String mDownOffset = "";

    /**
     * previewTid is stored under "tid", the key that onInitView reads.
     */
    public static Intent getLaunchIntent(Context context, String previewTid) {
        Intent intent = new Intent(context, VoterListActivity.class);

        intent.putExtra("tid", previewTid);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mTid = getIntent().getStringExtra("tid");
        }
        initTitleBar();
        initListener();
        initRecyclerView();
        initLoadingHelper();
        fetchData();
    }

    private void initTitleBar() {
        mTopTitleTextView.setText(R.string.voter_list);
        mTopReturnBtn.setVisibility(View.VISIBLE);
        // The listener field is set when the activity object is constructed, so it is already
        // non-null here.
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
    }

    private void initRecyclerView() {
        // The adapter is created only once, so a repeated call keeps the loaded voters.
        if (mVoterListAdapter == null) {
            mVoterListAdapter = new VoterListAdapter(this, new OnRecyclerViewItemClickListener<VoterList.Voter>() {
                @Override
                public void onItemClick(View v, VoterList.Voter data) {
                    // Opens the tapped voter's profile by uid; the 6 is passed through unchanged.
                    FriendsPersonInfoActivity.startActivity(VoterListActivity.this, data.getUid(), 6);
                }
            });
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mVoterListAdapter);
    }

    private void initListener() {

        ViewUtils.initPtrFrameLayout2(this, mPtrFrameLayout, new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down clears the cursor so the server returns the first page and the old
                // list is cleared when it arrives.
                mDownOffset = "";
                fetchData();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more keeps the cursor, so the next page follows the last one received.
                fetchData();
            }
        });
    }

    private void initLoadingHelper() {
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownOffset = "";
                fetchData();
            }
        });
        // The overlay covers the refresh layout until the first response; its retry button
        // restarts from the first page.
        mLoadingHelper.onCreateView(getLayoutInflater(), mPtrFrameLayout);
        mLoadingHelper.showLoadingView(false);
    }

    private void fetchData() {
        // Each call snapshots the current offset, so a later change to mDownOffset does not affect
        // a request in flight.
        AsyncTaskUtils.executeTask(new GetVoterListTask(mTid, mDownOffset));
    }

    // 获取投票人列表 的 线程
    private class GetVoterListTask extends PriorityAsyncTask<String, Void, Result<VoterList>> {

        private String tid;
        private String lastuid;

        /**
         * lastuid is the offset this request was sent with, kept for the first-page check in
         * onPostExecute.
         */
        private GetVoterListTask(String tid, String lastuid) {
            this.tid = tid;
            this.lastuid = lastuid;
        }

        @Override
        protected Result<VoterList> doInBackground(String... params) {

            ForumDownloader downloader = new ForumDownloader(VoterListActivity.this);
            return downloader.getVoterList(tid, lastuid);
        }

        @Override
        protected void onPostExecute(Result<VoterList> result) {
            super.onPostExecute(result);
            if (mLoadingHelper != null)
                mLoadingHelper.showContentView();

            // Refresh and load-more gestures are ended whatever the outcome.
            mPtrFrameLayout.refreshComplete();

            if (result != null && result.getResult() != null && result.getCode() == Result.OK) {

                // Checks the offset this request was sent with. An empty offset means this was
                // a first-page load, so the old voters are dropped before the new page is added.
                if (TextUtils.isEmpty(lastuid) && mVoterListAdapter != null)
                    mVoterListAdapter.clear();
                // The cursor moves even when the page has no voters, so the next load-more asks
                // for what follows that offset.
                mDownOffset = result.getResult().getDown_offset();

                if (result.getResult().getVoters() != null && result.getResult().getVoters().size() > 0) {
                    mVoterListAdapter.notifyDataSetChanged(result.getResult().getVoters());
                } else {
                    // An empty page leaves the list as it is, apart from the first-page clear, and
                    // shows the server message instead.
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                }

            } else if (result != null && result.getCode() == Result.OK) {
                // An OK code without a payload is reported by a toast and leaves the list
                // untouched.
                ToastManager.getInstance().makeToast(result.getMsg(), false);
            } else {
                // Any other code, or a null result, replaces the content with the retry view. It
                // shows the server message, or data_error when there is no result.
                mLoadingHelper.showRetryView(result != null ? result.getMsg() : getString(R.string.data_error));
            }
        }
    }

    /**
     * Handler for the back button; finishing the activity is its only action.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // 返回
            finish();
        }
    };
}
