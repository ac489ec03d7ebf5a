/*
 * Lists the current user's own forum posts in a paged, pull-to-refresh list. onInitView sets up
 * the list, adapter and loading helper, then starts the first load. A refresh resets the offset to
 * 0 and reloads, while load-more continues from the offset the last response returned. Each load
 * runs a UserThreadFlowTask off the main thread, and only the result of the most recently started
 * task updates the shared thread list, the offset and the loading views. Tapping a post opens its
 * detail page by tid.
 */
package com.tortatix.tiger.module.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnLoadMoreListener;
import com.lvr.library.recyclerview.OnRefreshListener;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.bean.ResultLong;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.loading.shape.LoadingViewFrameLayout;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.adapter.ForumDisplayAdapter;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.ForumThreadList;
import com.tortatix.tiger.module.forum.bean.ThreadListContent;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发帖页面
 * 
 */
@ViewMapping(id = R.layout.activity_forum_my_posts)
public class MyPostsActivity extends BaseActivity implements View.OnClickListener {
	
	/** 帖子流 */
	@ViewMapping(id = R.id.forum_threadlist)
	private HRecyclerView mForumThreadRecyclerView;
	/**
	 * Backing list shared with the adapter; onPostExecute clears it on a first-page result and
	 * appends each page's threads, wrapped as post-type items.
	 */
	private List<ForumThreadList> mForumThreadList = new ArrayList<ForumThreadList>();
	/** 帖子流适配器 */
	private ForumDisplayAdapter mForumDisplayAdapter;
	
	@ViewMapping(id = R.id.top_return)
	private TextView backTextView;
	@ViewMapping(id = R.id.top_title)
	private TextView titleTextView;
	
	/**
	 * Created lazily in loadData; load-more uses it without a null check, which relies on
	 * onInitView having called loadData first.
	 */
	private ForumDownloader mForumDownloader;
	
	/** 分页偏移量，0 表示第一页 */
	private long mDownOffset = 0;
	
	/** 最近一次发起的加载任务，只有它的结果会被处理 */
	private UserThreadFlowTask mCurrentTask;
	
	private LoadingHelper loadingHelper;
	
	@Override
	protected void onInitView(Bundle savedInstanceState) {
		initData();
		loadData();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every click here closes the
		// page.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is printed and swallowed, so destruction carries
			// on.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initData() {
		titleTextView.setText(R.string.myPosts);
		backTextView.setVisibility(View.VISIBLE);
		backTextView.setOnClickListener(this);
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view and reloads from the current offset, which is still
                // 0 after a failed first page.
                loadingHelper.showLoadingView(false);
                loadData();
            }
        });
        loadingHelper.onCreateView(getLayoutInflater(), mForumThreadRecyclerView);
		
		// 初始化帖子流
		mForumDisplayAdapter = new ForumDisplayAdapter(this, mForumThreadList, mOnItemClickListener);
		
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        
        LoadingViewFrameLayout header = new LoadingViewFrameLayout(this);

        mForumThreadRecyclerView.setRefreshHeaderView(header);
        mForumThreadRecyclerView.setLayoutManager(mLinearLayoutManager);
        mForumThreadRecyclerView.setAdapter(mForumDisplayAdapter);
        mForumThreadRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 marks the next result as a first page, so onPostExecute clears
                // the old items before adding the new ones.
                mDownOffset = 0L;
                loadData();
            }
        });
        mForumThreadRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Replacing mCurrentTask causes the result of any earlier in-flight task to be
                // ignored.
                mCurrentTask = new UserThreadFlowTask();
                AsyncTaskUtils.executeTask(mCurrentTask);
            }
        });
	}

	/**
	 * 获取加载数据
	 */
	private void loadData() {
		if (mForumDownloader == null) {
			mForumDownloader = new ForumDownloader(this);
		}
		mCurrentTask = new UserThreadFlowTask();
		AsyncTaskUtils.executeTask(mCurrentTask);
	}
	
	private class UserThreadFlowTask extends PriorityAsyncTask<String, Void, ResultLong<ThreadListContent>> {
	
		@Override
		protected ResultLong<ThreadListContent> doInBackground(String... params) {
			// The offset is read when the background work starts, so this request is sent with
			// that value.
			String downOffset = String.valueOf(mDownOffset);
			return mForumDownloader.getMyPosts(downOffset);
		}
		
		@Override
		protected void onPostExecute(ResultLong<ThreadListContent> result) {
			super.onPostExecute(result);
            // A result from a task superseded by a later refresh, retry or load-more is dropped,
            // and so is its setRefreshing(false) call.
            if (this != mCurrentTask) {
                return;
            }
            // On success the content view is shown. A first-page result then clears the old items,
            // and the offset is taken from the response for the next load-more. For example, a
            // refresh sends "0" and gets back an offset of 20 with 20 threads; the list is
            // cleared, those 20 threads are added, and the next load-more sends "20".
            if (result != null && result.getCode() == ResultLong.OK) {
                loadingHelper.showContentView();
                // 如果结果是第一页刷新，则清除原有数据
                if (mDownOffset == 0 && mForumThreadList != null && mForumThreadList.size() > 0) {
                    mForumThreadList.clear();
                }

                // 设置新页的结尾指标
                mDownOffset = result.getContentResult().downOffset;

                if (result.getContentResult().content.getForumThreadlist() != null
                        && result.getContentResult().content.getForumThreadlist().size() > 0) {
                    for (ForumThread forumThread : result.getContentResult().content.getForumThreadlist()) {
                        ForumThreadList ftl = new ForumThreadList();
                        ftl.setType(ForumDisplayAdapter.THREAD_TYPE_POST);
                        ftl.setData(forumThread);
                        mForumThreadList.add(ftl);
                    }
                    // The adapter is notified only when the page has threads; an empty page leaves
                    // the list unchanged.
                    mForumDisplayAdapter.notifyDataSetChanged(mForumThreadList);
                }
                // This is checked after the offset update: an empty list together with a returned
                // offset of 0 shows the no-data retry view.
                if (mDownOffset == 0 && mForumThreadList.size() <= 0) {
                    loadingHelper.showRetryView(getString(R.string.no_data));
                }
            } else {
                // Errors appear in the retry view only while the offset is still 0, that is, on
                // first-page loads; a failed load-more, or a null result, only stops the refresh
                // indicator below.
                if (mDownOffset == 0 && result != null) {
                    loadingHelper.showRetryView(MyPostsActivity.this, result.getMsg(), result.getErrorCode());
                }
            }
			// Runs for every result that passes the task check, success or failure, to end the
			// pull-to-refresh animation.
			mForumThreadRecyclerView.setRefreshing(false);
		}
	
	}
	
	private OnRecyclerViewItemClickListener<ForumThreadList> mOnItemClickListener = new OnRecyclerViewItemClickListener<ForumThreadList>() {
		@Override
		public void onItemClick(View view, ForumThreadList forumThreadList) {
			// Items without thread data are ignored; otherwise the thread's tid opens its detail
			// page.
			if (forumThreadList != null && forumThreadList.getData() != null) {
				int tid = forumThreadList.getData().getTid();
				Intent startPostDetailIntent = PostDetailActivity.getLaunchIntent(MyPostsActivity.this, tid);
				startActivity(startPostDetailIntent);
			}
		}
	};
	
	public static Intent getStartIntent(Context con) {
		// A null context is rejected here, before any Intent is built.
		if (con == null) {
			throw new IllegalArgumentException("context is null !");
		}
		return new Intent(con, MyPostsActivity.class);
	}
	
}
