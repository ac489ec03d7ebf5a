/*
 * Shows the user's favourited forum posts in a list that loads more pages as the user scrolls, and
 * lets a post be unfavourited from a long-press menu. onInitView wires the views and starts a
 * FIRST_PAGE GetCollectPostsTask. Its onPostExecute appends results to collectPostsResult, creates
 * the adapter on first success, and sets canLoadMore by comparing the accumulated count with the
 * server total. The scroll listener starts GET_MORE tasks. A successful CancelCollectPostTask, or
 * an UPDATE_MY_FAVORITE_POST_LIST event, calls reInital and then reloads page one, so those two
 * calls must stay in that order.
 */
package com.tortatix.tiger.module.forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.adapter.CollectPostsAdapter;
import com.tortatix.tiger.module.forum.bean.CollectPost;
import com.tortatix.tiger.module.forum.bean.PostCollector;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_collect_posts)
public class CollectPostsActivity extends BaseActivity implements View.OnClickListener {

	@ViewMapping(id = R.id.top_title)
	private TextView titleTextView;
	@ViewMapping(id = R.id.top_return)
	private TextView backTextView;

	@ViewMapping(id = R.id.collectPostsListView)
	private RefreshListView collectPostsListView;

	private LoadingHelper loadingHelper;

	private BaseAdapter mCollectPostsAdapter;
	/**
	 * Accumulates every loaded post and carries the downOffset cursor that the next request sends;
	 * reInital resets both before a fresh load.
	 */
	private Result<List<CollectPost>> collectPostsResult = new Result<List<CollectPost>>(new ArrayList<CollectPost>());
	/**
	 * True while a GET_MORE task is in flight so that repeated idle-at-bottom scroll states start
	 * only one request; it is cleared only at the end of a GET_MORE onPostExecute.
	 */
	private boolean mIsLoadingFootData = false;
	private boolean mIsScrollFoot;

	/**
	 * Set for the lifetime of a CancelCollectPostTask; while it is true the context menu gets no
	 * items, so a second cancel cannot start.
	 */
	private boolean mIsCancelCollectTaskRunning;
	private TextView mFooterView;

	private enum CollectPostsTaskType {
		FIRST_PAGE, GET_MORE
	}

	/**
	 * Stays false until a page arrives with fewer accumulated posts than the reported total.
	 */
	private boolean canLoadMore = false;

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		initTopBar();
		initLoadingHelper();
		setViewActions();
		loadData(CollectPostsTaskType.FIRST_PAGE);

		// Registration failure is only logged, so the screen still works without list-refresh
		// events.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initTopBar() {
		titleTextView.setText(R.string.myCollectPosts);
		backTextView.setOnClickListener(this);
	}

	private void initLoadingHelper() {
		loadingHelper = new LoadingHelper(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(CollectPostsTaskType.FIRST_PAGE);
			}
		});
		loadingHelper.onCreateView(getLayoutInflater(), collectPostsListView);
	}

	private void setViewActions() {
		collectPostsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 上滑加载更多
				if (scrollState == SCROLL_STATE_IDLE) {
					// Loads only when scrolling has stopped with the last row visible, and only if
					// more pages exist and none is loading.
					if (mIsScrollFoot) {
						if (canLoadMore && !mIsLoadingFootData) {
							mIsLoadingFootData = true;

							loadData(CollectPostsTaskType.GET_MORE);
							if (mFooterView != null) {
								mFooterView.setText(R.string.obtaining);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 10 plus 5 visible equals 15 total, so the bottom is
				// reached; once added, the footer counts in the total.
				mIsScrollFoot = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});

		collectPostsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows without a tag, such as the footer, which is added with no data, are
				// ignored.
				Object tag = view.getTag();
				if (tag != null) {
					CollectPost post = (CollectPost) tag;

					Intent intent = PostDetailActivity.getLaunchIntent(mApp, post.getTid());
					startActivity(intent);
				}
			}
		});
		collectPostsListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// While a cancel is running, no entries are added.
				if (!mIsCancelCollectTaskRunning) {
					menu.add(Menu.NONE, 0, 0, "取消收藏");
					menu.add(Menu.NONE, 1, 1, "取消");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		// The cast assumes the menu came from this list view, whose context menus carry
		// AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		switch (itemId) {
		// Id 0 is the first menu entry and starts the cancel; id 1 falls through to default and
		// only closes the menu.
		case 0:
			Object tag = contextMenuInfo.targetView.getTag();
			CollectPost collectPost = (CollectPost) tag;
			CancelCollectPostTask cancelCollectPostTask = new CancelCollectPostTask(mApp, collectPost);
			AsyncTaskUtils.executeTask(cancelCollectPostTask);
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Clears the posts and the cursor and disables paging, so the following FIRST_PAGE load starts
	 * from an empty list instead of appending to the old one; the adapter and footer are left as
	 * they are.
	 */
	private void reInital() {
		collectPostsResult.getResult().clear();
		collectPostsResult.setDownOffset("");
		canLoadMore = false;
	}

	/**
	 * Each call creates a new task, and FIRST_PAGE loads are not deduplicated.
	 */
	private void loadData(CollectPostsTaskType taskType) {
		GetCollectPostsTask getCollectPostsTask = new GetCollectPostsTask(mApp, taskType);
		AsyncTaskUtils.executeTask(getCollectPostsTask);
	}

	/**
	 * On first use the footer is added before setAdapter, the order older ListView versions
	 * require; later calls only notify the existing adapter of the grown list.
	 */
	private void setCollectPostsAdapter() {
		if (mCollectPostsAdapter == null) {
			addCollectPostsListFooterView();
			mCollectPostsAdapter = new CollectPostsAdapter(mApp, collectPostsResult.getResult());
			collectPostsListView.setAdapter(mCollectPostsAdapter);
		} else {
			mCollectPostsAdapter.notifyDataSetChanged();
		}
	}

	private void addCollectPostsListFooterView() {
		if (mFooterView == null) {
			mFooterView = new TextView(this);
			mFooterView.setText(R.string.obtain_more);
			mFooterView.setGravity(Gravity.CENTER);
			// The 10dp top and 20dp bottom padding are converted to pixels for the current screen
			// density.
			mFooterView.setPadding(0, LayoutUtils.GetPixelByDIP(this, 10), 0, LayoutUtils.GetPixelByDIP(this, 20));

			// Passing false makes the footer non-selectable, so taps on it are not item clicks.
			collectPostsListView.addFooterView(mFooterView, null, false);
		}
	}

	private void removeCollectPostsListFooterView() {
		if (mFooterView != null) {
			collectPostsListView.removeFooterView(mFooterView);
			// Nulling the field lets the later text updates skip through their null checks.
			mFooterView = null;
		}
	}

	private class GetCollectPostsTask extends PriorityAsyncTask<Void, Void, Result<List<CollectPost>>> {

		private Context mContext;
		private CollectPostsTaskType taskType;

		public GetCollectPostsTask(Context context, CollectPostsTaskType taskType) {
			mContext = context;
			this.taskType = taskType;
		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);

			// Only the first page uses the full-screen loading view; later pages report progress
			// through the footer text.
			if (taskType == CollectPostsTaskType.FIRST_PAGE) {
				loadingHelper.showLoadingView(false);
			}
		}

		@Override
		protected Result<List<CollectPost>> doInBackground(Void... params) {
			// The request sends the cursor saved from the previous response, together with the
			// forum ids stored in preferences.
			return new ForumDownloader(mContext).getCollectPostsList(mContext, collectPostsResult.getDownOffset()
					, SharedPreferencesManager.getGameListFids(CollectPostsActivity.this));
		}

		@Override
		protected void onPostExecute(Result<List<CollectPost>> result) {
			super.onPostExecute(result);

			if (taskType == CollectPostsTaskType.FIRST_PAGE) {
				// Valid and non-empty shows the content; valid but empty shows a retry view with a
				// no-posts message; otherwise the message depends on connectivity or comes from
				// the server.
				if (result != null && result.isHasReturnValidCode()) {
					if (result.getResult() != null && result.getResult().size() > 0) {
						loadingHelper.showContentView();
						collectPostsResult.getResult().addAll(result.getResult());
						collectPostsResult.setDownOffset(result.getDownOffset());
						setCollectPostsAdapter();

						// With a total of 25 and 20 posts loaded, paging stays on; with a total of
						// 20, the footer is removed and paging stops.
						if (collectPostsResult.getResult().size() >= result.getTotal()) {
							removeCollectPostsListFooterView();
							canLoadMore = false;
						} else {
							canLoadMore = true;
						}
					} else {
						loadingHelper.showRetryView(getString(R.string.noCollectPosts));
					}
				} else {
					if (!NetworkUtils.getInstance(CollectPostsActivity.this).isNetworkOK()) {
						loadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
					} else {
						loadingHelper.showRetryView(result != null ? result.getMsg() : getString(R.string.net_error_retry_tips));
					}
				}
			} else if (taskType == CollectPostsTaskType.GET_MORE) {
				// On any failure canLoadMore is left unchanged, so scrolling to the bottom again
				// retries with the same cursor.
				if (result != null && result.getErrorCode() == Result.ERROR_NET) {
					if (mFooterView != null) {
						mFooterView.setText(R.string.obtain_fail_checknetwork);
					}
					ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
				} else if (result != null && result.getErrorCode() == Result.ERROR_NO_RESULT) {
					if (mFooterView != null) {
						mFooterView.setText(R.string.obtain_fail_tryagain);
					}
				} else if (result != null && result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
					// A need-login error logs the account out before the footer asks the user to
					// sign in again.
					AccountManager.getInstance().logout(mContext);
					if (mFooterView != null) {
						mFooterView.setText(R.string.reLogin_retry_tips);
					}
				} else if (result != null && result.isHasReturnValidCode() &&
						result.getResult() != null && result.getResult().size() > 0) {
					collectPostsResult.getResult().addAll(result.getResult());
					collectPostsResult.setDownOffset(result.getDownOffset());

					if (collectPostsResult.getResult().size() >= result.getTotal()) {
						removeCollectPostsListFooterView();
						canLoadMore = false;
					} else {
						canLoadMore = true;
						if (mFooterView != null) {
							mFooterView.setText(R.string.obtain_more);
						}
					}
					// The adapter is refreshed after the footer decision so that the list redraws
					// with the new rows.
					setCollectPostsAdapter();
				} else if (mFooterView != null) {
					mFooterView.setText(R.string.obtain_fail_tryagain);
				}

				// The guard is released whatever the outcome, so the next scroll can start another
				// request.
				if (mIsLoadingFootData) {
					mIsLoadingFootData = false;
				}
			}
		}
	}

	private class CancelCollectPostTask extends PriorityAsyncTask<Void, Void, Result<PostCollector>> {

		private Context mContext;
		private ProgressDialog dialog;
		private CollectPost collectPost;

		public CancelCollectPostTask(Context context, CollectPost collectPost) {
			mContext = context;
			this.collectPost = collectPost;
		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);

			// Runs on the main thread before the request, so the menu is blocked from this point
			// on.
			mIsCancelCollectTaskRunning = true;
			dialog = new ProgressDialog(CollectPostsActivity.this);
			dialog.setMessage("正在取消收藏...");
			dialog.show();
		}

		@Override
		protected Result<PostCollector> doInBackground(Void... params) {
			// The cancel is addressed by the favourite id, not by the thread id used to open the
			// detail screen.
			return new ForumDownloader(mContext).cancelCollectPost(collectPost.getFavid());
		}

		@Override
		protected void onPostExecute(Result<PostCollector> result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// On success the whole list is reloaded from page one instead of removing the single
			// row.
			if (result != null && result.isHasReturnValidCode()) {
				ToastManager.getInstance().makeToast("取消收藏成功",false);

				reInital();
				loadData(CollectPostsTaskType.FIRST_PAGE);
			} else if (result != null && result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
				AccountManager.getInstance().logout(mContext);

				ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips),false);
				CollectPostsActivity.this.finish();
			} else {
				// Other failures show tips matched to the error code, with a fixed fallback
				// message when the result is null.
				ToastManager.getInstance().makeToast(result == null ? "取消收藏失败..." : Result.getErrorTips(mContext, result.getErrorCode(), "取消收藏失败..."),false);
			}

			// Cleared on every path, so the context menu works again afterwards.
			mIsCancelCollectTaskRunning = false;
		}
	}


	/**
	 * Throws IllegalArgumentException when context is null instead of building an intent.
	 */
	public static Intent getStartIntent(Context context) {
		if (context == null) throw new IllegalArgumentException("context can't be null!");

		return new Intent(context, CollectPostsActivity.class);
	}

	/**
	 * EventBus calls this method on the main thread because of its onEventMainThread name; other
	 * event types are ignored.
	 */
	public void onEventMainThread(ActionEvent event) {
		switch (event.getEventType()) {
		case UPDATE_MY_FAVORITE_POST_LIST:

			reInital();
			loadData(CollectPostsTaskType.FIRST_PAGE);

			break;
		default:
			break;
		}
	}

}
