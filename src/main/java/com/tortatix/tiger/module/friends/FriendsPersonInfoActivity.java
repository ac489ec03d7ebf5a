/*
 * Shows another user's profile, given by a user id passed in the launch intent, with that user's
 * forum threads below it in a pull-to-refresh list. Loading runs in two steps: GetFriendsInfoTask
 * fetches the profile, and on success starts UserThreadFlowTask, which fetches a page of threads.
 * Both tasks share mDownOffset and mThreadList with the refresh and load-more listeners. Refresh
 * resets the offset and list and runs both steps again, while load-more fetches only the next
 * page.
 */
package com.tortatix.tiger.module.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnLoadMoreListener;
import com.lvr.library.recyclerview.OnRefreshListener;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.bean.ResultLong;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.loading.shape.LoadingViewFrameLayout;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.forum.adapter.PersonInfoThreadListAdapter;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.ThreadListContent;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.friends.bean.FriendsPersonInfo;
import com.tortatix.tiger.module.friends.net.FriendsDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_friends_person_info)
public class FriendsPersonInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewMapping(id = R.id.top_return)
    private ImageView backTextView;                                 // 左上角

    @ViewMapping(id = R.id.forum_threadlist)
    private HRecyclerView mForumThreadRecyclerView;
    @ViewMapping(id = R.id.top_layout)
    private View mTopLayout;
    @ViewMapping(id = R.id.title)
    private TextView mTitle;

    /**
     * Receives the profile and the thread list from the task callbacks; tapping a thread opens its
     * detail screen.
     */
    private PersonInfoThreadListAdapter mThreadListAdapter;

    private FriendsDownloader mFriendsDownloader;
    private ForumDownloader mForumDownloader;

    /**
     * Paging cursor for the thread list: 0 means the first page, and each successful page response
     * replaces it with the returned downOffset.
     */
    private long mDownOffset;
    /**
     * Threads from all pages loaded so far; new pages are appended and a refresh clears the list.
     */
    private List<ForumThread> mThreadList = new ArrayList<ForumThread>();
    private OnRecyclerViewItemClickListener<ForumThread> mOnItemClickListener = new OnRecyclerViewItemClickListener<ForumThread>() {
        @Override
        public void onItemClick(View view, ForumThread data) {
            if (data != null) {
                int tid = data.getTid();
                Intent intent = PostDetailActivity.getLaunchIntent(FriendsPersonInfoActivity.this, tid);
                startActivity(intent);
            }
        }
    };
    /**
     * Id of the user whose profile is shown, read from the launch intent in initData.
     */
    private String mOperationUserId = null;
    private static final String KEY_OPERATION_USER_ID = "key_Operation_user_id";
    private FriendsPersonInfo mFriendsPersonInfo;
    private LoadingHelper loadingHelper;


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mImageLoader = new ImageLoader.Builder().placeHolder(R.drawable.icon_default_avatar).build();
        //加载数据
        initData();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:

                break;

        }

        // finish() runs for any clicked view, not only the return control, so the switch above has
        // no effect on the outcome.
        finish();

    }

    private void initData() {
        // getStartIntent never stores an empty or null id here, but an intent built another way
        // could leave this null.
        mOperationUserId = getIntent().getStringExtra(KEY_OPERATION_USER_ID);
        backTextView.setOnClickListener(this);

        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // The loading helper wraps the thread list, so its loading and retry views stand in for
        // the list until the profile arrives. Its retry click runs loadData again.
        loadingHelper.onCreateView(getLayoutInflater(), mForumThreadRecyclerView);


        mThreadListAdapter = new PersonInfoThreadListAdapter(this, mThreadList, mOnItemClickListener);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        LoadingViewFrameLayout loadingViewFrameLayout = new LoadingViewFrameLayout(this);

        mForumThreadRecyclerView.setRefreshHeaderView(loadingViewFrameLayout);
        mForumThreadRecyclerView.setLayoutManager(layoutManager);
        mForumThreadRecyclerView.setAdapter(mThreadListAdapter);
        mForumThreadRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts paging over: the offset goes back to 0 and the old threads are
                // dropped before the profile and first page are fetched again.
                mDownOffset = 0;
                if (mThreadList != null) {
                    mThreadList.clear();
                }
                loadData();
            }
        });
        mForumThreadRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more skips the profile and only fetches the next page from the current
                // mDownOffset.
                AsyncTaskUtils.executeTask(new UserThreadFlowTask());
            }
        });

        mForumThreadRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fades the top bar by how far the list has scrolled. While item 0 is the first
                // visible item, the bar is hidden. Past item 2, it is fully opaque. For example,
                // when item 1 is first, alpha is 1.
                int index = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                if (index == 0) {
                    mTopLayout.setAlpha(0.0f);
                } else if (index == 2) {
                    // Worked example with a 100-pixel bar: if item 2's top is at -50, then (100 +
                    // 50) / 100 - 1 gives alpha 0.5. A top at 0 gives 0. A top at -100 or higher
                    // would give 1, but it is capped at 0.9.
                    float alpha = (mTopLayout.getHeight() - recyclerView.getChildAt(0).getTop()) * 1.0f / mTopLayout.getHeight();
                    alpha -= 1;
                    if (alpha > 0.9f) {
                        alpha = 0.9f;
                    }
                    mTopLayout.setAlpha(alpha);
                } else {
                    mTopLayout.setAlpha(1);
                }
            }
        });


    }

    private void loadData() {
        SoftReference<FriendsPersonInfoActivity> context = new SoftReference<FriendsPersonInfoActivity>(FriendsPersonInfoActivity.this);
        if (mFriendsDownloader == null) {
            mFriendsDownloader = new FriendsDownloader(this);
        }
        if (mForumDownloader == null) {
            mForumDownloader = new ForumDownloader(this);
        }
        // Downloaders are created once and reused. The profile task then starts the thread task
        // itself, so threads are never requested before the profile succeeds.
        AsyncTaskUtils.executeTask(new GetFriendsInfoTask(context, mOperationUserId));
    }


    public static Intent getStartIntent(Context context, String operationUserId) {
        // Rejects a null context and a null or empty user id, so the activity is always started
        // with a user to show.
        if (context == null || operationUserId == null || "".equals(operationUserId)) {
            throw new IllegalArgumentException("context or operation is null !");
        }
        Intent intent = new Intent(context, FriendsPersonInfoActivity.class);
        intent.putExtra(KEY_OPERATION_USER_ID, operationUserId);
        return intent;
    }

    private class UserThreadFlowTask extends PriorityAsyncTask<String, Void, ResultLong<ThreadListContent>> {

        @Override
        protected ResultLong<ThreadListContent> doInBackground(String... params) {
            String uid = mOperationUserId;
            // The current cursor is read when the task runs, so a load-more after a refresh
            // continues from the reset offset.
            String downOffset = String.valueOf(mDownOffset);
            return mForumDownloader.getOthersPosts(uid, downOffset);
        }

        @Override
        protected void onPostExecute(ResultLong<ThreadListContent> postListWrapperResult) {
            super.onPostExecute(postListWrapperResult);
            if (postListWrapperResult != null && postListWrapperResult.getCode() == 0) {
                // Only a code of 0 counts as success: the cursor moves forward, and the new
                // threads are appended rather than replacing the old ones.
                mDownOffset = postListWrapperResult.getContentResult().downOffset;
                mThreadList.addAll(postListWrapperResult.getContentResult().content.getForumThreadlist());
                mThreadListAdapter.notifyDataSetChanged(mThreadList);
            }
            // The refresh indicator is cleared whether the request succeeded or not.
            mForumThreadRecyclerView.setRefreshing(false);
        }
    }

    private class GetFriendsInfoTask extends PriorityAsyncTask<Void, Void, Result<FriendsPersonInfo>> {
        private FriendsPersonInfoActivity mContext;
        private String operationUserId;

        GetFriendsInfoTask(SoftReference<FriendsPersonInfoActivity> context, String operationUserId) {
            // The activity is taken out of the soft reference when the task is created and kept as
            // a plain field for the logout and retry calls.
            this.mContext = context.get();
            this.operationUserId = operationUserId;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Shows the loading view before the profile request is sent.
            loadingHelper.showLoadingView(false);
        }

        @Override
        protected Result<FriendsPersonInfo> doInBackground(Void... params) {
            return mFriendsDownloader.getFriendsPersonInfoResult(operationUserId);
        }

        @Override
        protected void onPostExecute(Result<FriendsPersonInfo> result) {
            super.onPostExecute(result);


            // A profile result counts as successful only if it is non-null, has a valid return
            // code and carries a payload. The title is then set to the user's nickname and the
            // adapter receives the profile.
            if (result != null && result.isHasReturnValidCode() && result.getResult() != null) {
                mFriendsPersonInfo = result.getResult();//将返回的结果保存下来
                loadingHelper.showContentView();
                mTitle.setText(mFriendsPersonInfo.userInfo.nickName);
                mThreadListAdapter.notifyDataSetChanged(mFriendsPersonInfo);
                // The first page of threads is requested only after the profile is shown.
                AsyncTaskUtils.executeTask(new UserThreadFlowTask());
            } else {
                // An error code of 6 also logs the current account out, and then the retry view is
                // shown as for other errors.
                if (result != null && result.getErrorCode() == 6) {
                    AccountManager.getInstance().logout(mContext);
                }
                // A null result is passed to the retry view as error code -1.
                int errorCode = result == null ? -1 : result.getErrorCode();
                loadingHelper.showRetryView(mContext, errorCode);
            }
        }
    }

    @Override
    public void finish() {
        // Uploads an event named "grzl_fanhui" on every close, including the close from onClick,
        // before the activity finishes.
        DfgaUtils.uploadEvent(getApplicationContext(), "grzl_fanhui");

        super.finish();
    }
}
