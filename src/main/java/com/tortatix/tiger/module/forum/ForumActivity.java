/*
 * Lists the threads of one forum, chosen by the fid and title extras from getLaunchIntent, with
 * pull-to-refresh, load-more and a sort switch between last-reply and post-time order. onInitView
 * reads the extras, builds the adapter over mForumThreadList, wires the views and starts the first
 * GetForumListTask. Each task sends the current fid, mDownOffset cursor and mSortType, and a
 * successful reply updates the cursor, sets the title to the forum name and appends the threads.
 * Refresh and a sort change reset the cursor to "0" and clear the list first; load-more keeps
 * both. The sort choices live in mSelectLayout, which the more button toggles and the back key
 * closes.
 */
package com.tortatix.tiger.module.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnLoadMoreListener;
import com.lvr.library.recyclerview.OnRefreshListener;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.loading.shape.LoadingViewFrameLayout;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.adapter.ThreadListAdapter;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.ThreadListContent;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_forum)
public class ForumActivity extends BaseActivity {
    /**
     * Sort codes passed as the third argument of getForumList.
     */
    private static final String LAST_REPLY = "1";
    private static final String POST_TIME = "2";

    /**
     * Shared with getLaunchIntent; the title extra instead uses the literal key "title" in both
     * places.
     */
    private static final String EXTRA_FID = "fid";
    @ViewMapping(id = R.id.forum_threadlist)
    private HRecyclerView mThreadListRecyclerView;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.top_moreBtn)
    private ImageView mTopMoreBtn;
    @ViewMapping(id = R.id.last_reply)
    private TextView mLastReply;
    @ViewMapping(id = R.id.post_time)
    private TextView mPostTime;
    @ViewMapping(id = R.id.select_layout)
    private RelativeLayout mSelectLayout;
    @ViewMapping(id = R.id.publish)
    private View mPublish;
    private String mFid;
    private String mTitle;
    /**
     * The offset starts null, so the first request sends no offset. Refresh and a sort switch set
     * "0", and later values come only from server replies.
     */
    private String mDownOffset;
    /**
     * Last-reply order is used until the user picks post time.
     */
    private String mSortType = LAST_REPLY;
    private ForumDownloader mForumDownloader;

    /**
     * Shared with the adapter and changed only in place, by clear and addAll.
     */
    private List<ForumThread> mForumThreadList = new ArrayList<>();
    private ThreadListAdapter mThreadListAdapter;

    private OnRecyclerViewItemClickListener<ForumThread> mOnRecyclerViewItemClickListener = new OnRecyclerViewItemClickListener<ForumThread>() {
        @Override
        public void onItemClick(View view, ForumThread item) {
            // A null row is ignored; otherwise its tid opens the post detail screen.
            if (item != null) {
                int tid = item.getTid();
                Intent postDetailIntent = PostDetailActivity.getLaunchIntent(ForumActivity.this,tid);
                startActivity(postDetailIntent);
            }
        }
    };

    /**
     * A single listener serves all six clickable views and dispatches on the view id.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.top_return:
                    finish();
                    break;
                case R.id.last_reply:
                    // The sort menu is hidden and the sort code switched. The cursor and rows are
                    // reset and the adapter notified at once, so rows in the old order vanish
                    // before the new fetch.
                    ViewUtils.goneView(mSelectLayout);
                    mSortType = LAST_REPLY;
                    mDownOffset = "0";
                    mForumThreadList.clear();
                    mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
                    getData();
                    break;
                case R.id.post_time:
                    ViewUtils.goneView(mSelectLayout);
                    mSortType = POST_TIME;
                    mDownOffset = "0";
                    mForumThreadList.clear();
                    mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
                    getData();
                    break;
                case R.id.top_moreBtn:
                    // The more button toggles the visibility of the sort choices.
                    if (mSelectLayout.getVisibility() == View.VISIBLE) {
                        ViewUtils.goneView(mSelectLayout);
                    } else {
                        ViewUtils.showView(mSelectLayout);
                    }
                    break;
                // Tapping the sort layout itself closes it.
                case R.id.select_layout:
                    ViewUtils.goneView(v);
                    break;
                case R.id.publish:
                    // Opens post publishing for this forum with the application context and a null
                    // third argument.
                    startActivity(PublishPostActivity.getLaunchIntent(getApplicationContext(), mFid, null));
                    break;
            }
        }
    };

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // If the extra is absent mFid stays null, and String.valueOf in the task then sends the
        // text "null".
        mFid = getIntent().getStringExtra(EXTRA_FID);
        mTitle = getIntent().getStringExtra("title");
        mForumDownloader = new ForumDownloader(this);
        mThreadListAdapter = new ThreadListAdapter(this, mForumThreadList, mOnRecyclerViewItemClickListener);
        // The adapter is created before initView because initView attaches it to the list.
        initView();
        setViewAction();
        getData();
    }

    private void initView() {
        // The title from the extra is shown only if present; each successful reply later replaces
        // it with the server's forum name.
        if (mTitle != null) {
            mTopTitleTextView.setText(mTitle);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LoadingViewFrameLayout headerLayout = new LoadingViewFrameLayout(this);
        mThreadListRecyclerView.setRefreshHeaderView(headerLayout);
        mThreadListRecyclerView.setLayoutManager(layoutManager);
        mThreadListRecyclerView.setAdapter(mThreadListAdapter);
    }


    private void setViewAction() {
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
        mTopMoreBtn.setOnClickListener(mNoDoubleClickListener);
        mLastReply.setOnClickListener(mNoDoubleClickListener);
        mPostTime.setOnClickListener(mNoDoubleClickListener);
        mSelectLayout.setOnClickListener(mNoDoubleClickListener);
        mPublish.setOnClickListener(mNoDoubleClickListener);

        mThreadListRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cursor is reset and the rows are cleared so a refresh replaces the list
                // instead of appending to it.
                mDownOffset = "0";
                if (mForumThreadList != null) {
                    mForumThreadList.clear();
                }
                getData();
            }
        });

        mThreadListRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the sort choices are shown, back only hides them and leaves the activity open.
        if (mSelectLayout.isShown()) {
            ViewUtils.goneView(mSelectLayout);
            return;
        }
        super.onBackPressed();
    }

    public static Intent getLaunchIntent(Context context, String fid, String title) {
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra(EXTRA_FID, fid);
        intent.putExtra("title", title);
        return intent;
    }

    private void getData() {
        AsyncTaskUtils.executeTask(new GetForumListTask());
    }

    private void dealWithForumList(List<ForumThread> forumThreadList) {
        // An empty page keeps the current rows and shows the last-page toast.
        if (forumThreadList != null && forumThreadList.size() > 0) {
            mForumThreadList.addAll(forumThreadList);
            mThreadListAdapter.notifyDataSetChanged(mForumThreadList);
        } else {
            ToastManager.getInstance().makeToast(R.string.refresh_the_last_page, true);
        }
    }

    private class GetForumListTask extends PriorityAsyncTask<String, Void, Result<ThreadListContent>> {

        @Override
        protected Result<ThreadListContent> doInBackground(String... params) {
            // The fourth argument is always "0"; the cursor is read here at run time, not when the
            // task is created.
            return mForumDownloader.getForumList(String.valueOf(mFid), mDownOffset, mSortType, "0");
        }

        @Override
        protected void onPostExecute(Result<ThreadListContent> result) {
            super.onPostExecute(result);
            mThreadListRecyclerView.setRefreshing(false);
            // A null result, missing content or a non-OK code only stops the spinner; no message
            // is shown and the cursor is unchanged.
            if (result == null || result.getContentResult() == null || result.getCode() != Result.OK) {
                return;
            }
            // A reply without an offset leaves the previous cursor in place.
            if (result.getDownOffset() != null) {
                mDownOffset = result.getDownOffset();
            }
            ThreadListContent threadListContent = result.getResult();
            if (threadListContent != null) {
                // The header follows the forum name from the server on every successful reply.
                mTopTitleTextView.setText(threadListContent.getForumName());
                dealWithForumList(threadListContent.getForumThreadlist());
            }
        }
    }
}
