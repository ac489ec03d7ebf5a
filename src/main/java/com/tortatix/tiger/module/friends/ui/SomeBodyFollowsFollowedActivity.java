/*
 * Shows a paged list of one user's followers or followed users, chosen by a type extra of 1 or -1.
 * onCreate reads the intent, sets the title, attaches the loading view and scroll listener, then
 * runs FollowListTask for the first page. Each page's items are appended to the shared
 * resultHolder list, whose down-offset is the cursor for the next page, and the adapter reads that
 * same list. Scrolling to the end while idle loads the next page when hasMore is set. The add and
 * remove event types that reach onEventMainThread clear everything and reload from the first page.
 */
package com.tortatix.tiger.module.friends.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvetro.net.NetworkStatus;
import com.syvetro.os.BackgroundTask;
import com.syvetro.util.DensityUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.EventMessage;
import com.tortatix.tiger.common.EventType;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.friends.bean.FriendItem;
import com.tortatix.tiger.module.friends.request.FriendsRequest;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 某人的粉丝和关注列表界面。
 * 
 */
@ViewInject(value = R.layout.somebody_follows_followed_main)
public class SomeBodyFollowsFollowedActivity extends Activity implements View.OnClickListener {

	/**
	 * Type 1 makes FollowListTask call getFollowed, while newFollowsIntent uses -1 for getFollows;
	 * 0 is what readIntentParams gets back when the extra is absent.
	 */
	public static Intent newFollowedIntent(Context context, String userId, String title) {
		Intent intent = buildIntent(context, userId, title);
		intent.putExtra("KEY_TYPE_FOLLOWS_OR_FOLLOWED", 1);
		return intent;
	}

	public static Intent newFollowsIntent(Context context, String userId, String title) {
		Intent intent = buildIntent(context, userId, title);
		intent.putExtra("KEY_TYPE_FOLLOWS_OR_FOLLOWED", -1);
		return intent;
	}

	/**
	 * Context, id and title must all be non-null, and both strings non-empty, or
	 * IllegalArgumentException is thrown.
	 */
	private static Intent buildIntent(Context context, String userId, String title) {
		if (context != null && userId != null && !"".equals(userId) && title != null && !"".equals(title)) {
			Intent intent = new Intent(context, SomeBodyFollowsFollowedActivity.class);
			intent.putExtra("KEY_USER_ID_STRING", userId);
			intent.putExtra("KEY_ACTIVITY_TITLE_STRING", title);
			return intent;
		} else {
			throw new IllegalArgumentException(
					"the params to start SomeBodyFollowsOrFollowedActivity is Illegal   !!!");
		}

	}

	@ViewInject(value = R.id.top_return)
	private TextView returnTextView;
	@ViewInject(value = R.id.top_title)
	private TextView titleTextView;

	@ViewInject(value = R.id.friendsListView)
	private RefreshListView listView;

	private LoadingView loadingView;

	/**
	 * Set by onScroll when the last row is on screen, and read when scrolling stops to decide
	 * whether to load more.
	 */
	private boolean atListEnd;

	/**
	 * Exists only while more pages are expected: showFooter creates it, and hideFooter removes it
	 * and sets it back to null.
	 */
	private TextView footerTextView;

	private ImageLoader imageLoader = ImageLoaderFactory.getImageLoader();
	private FriendsListAdapter adapter;

	/**
	 * 1 for followed, -1 for follows, 0 when the extra is missing; any value other than 1 or -1
	 * makes doInBackground send no request.
	 */
	private int listType;

	private String titleText;

	private String userId;

	/**
	 * loadingMore blocks a second next-page load while one is running; hasMore is set only after a
	 * full page arrives.
	 */
	private boolean loadingMore = false;
	private boolean hasMore = false;

	/**
	 * Accumulates every loaded item and the cursor for the next page; the adapter is built over
	 * this same list, so appending to it and calling notifyDataSetChanged updates the rows.
	 */
	private Result<List<FriendItem>> resultHolder = new Result<List<FriendItem>>(new ArrayList<FriendItem>());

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjector.inject(this, this);
		readIntentParams();
		bindTitle();
		initLoadingView();
		initScrollListener();
		loadPage(ListType.TYPE_FIRST_PAGE);

		try {
			// Registers this activity with a.a.a.c.a(), and the matching b call in onDestroy
			// undoes it; exceptions are printed and do not stop the screen.
			a.a.a.c.a().a(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {

		try {
			a.a.a.c.a().b(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Both attention-count event types reset the list: the items are cleared, the adapter is
	 * reset, the footer is removed and hasMore is cleared, so the first-page reload starts from an
	 * empty list.
	 */
	public void onEventMainThread(EventMessage msg) {

		switch (msg.getType()) {
		case UPDATE_MY_ATTENTION_NUM_ADD:
		case UPDATE_MY_ATTENTION_NUM_REMOVE:
			if (resultHolder != null && resultHolder.getResult() != null && resultHolder.getResult().size() > 0) {
				resultHolder.getResult().clear();
			}
			if (adapter != null) {
				adapter.reset();
			}
			hideFooter();
			hasMore = false;
			loadPage(ListType.TYPE_FIRST_PAGE);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.setPaused(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setPaused(false);
	}

	/**
	 * 加载好友通用任务
	 * 
	 */
	private class FollowListTask extends BackgroundTask<Void, Void, Result<List<FriendItem>>> {

		private final int pageSize = 40;
		private Context context;
		private ListType type;

		public FollowListTask(Context context, ListType type) {
			super();
			this.context = context;
			this.type = type;
		}

		@Override
		protected Result<List<FriendItem>> doInBackground(Void... params) {
			// A first-page load sends an empty offset, while a next-page load sends the
			// down-offset stored from the previous page.
			String offset = "";
			if (type.getValue() == 0) {
				offset = resultHolder.getDownOffset();
			}

			Result<List<FriendItem>> result = null;

			if (listType == -1) {
				FriendsRequest loadListRequest = new FriendsRequest(context);
				result = loadListRequest.getFollows("" + userId, offset, pageSize);
			} else if (listType == 1) {
				FriendsRequest loadListRequest = new FriendsRequest(context);
				result = loadListRequest.getFollowed("" + userId, offset, pageSize);
			}

			return result;
		}

		/**
		 * 加载第一页数据
		 * 
		 */
		private void onFirstPageResult(Result<List<FriendItem>> result) {

			if (result.isHasReturnValidCode()) {

				if (result.getResult() != null && result.getResult().size() > 0) {

					loadingView.hide();
					resultHolder.setDownOffset(result.getDownOffset());
					resultHolder.getResult().addAll(result.getResult());

					// Exactly 40 items, the page size, means another page may exist, so the footer
					// is shown and paging is enabled; fewer, such as 25, leave hasMore as it was.
					if (result.getResult() != null && result.getResult().size() == 40) {
						showFooter();
						hasMore = true;
					}
					refreshAdapter();

					// After the first page is shown, an UPDATE_SLIVER_COIN EventMessage is posted
					// through a.a.a.c.a().c.
					a.a.a.c.a().c(new EventMessage<>(EventType.UPDATE_SLIVER_COIN));

				} else {
					// An empty first page shows the no-friends message instead of the list.
					loadingView.showMessage(getString(R.string.noFriendsTips));
				}

			} else {
				// Errors pick a message in this order: code 6 gives the re-login tip, no network
				// gives the network tip, and anything else shows the server's message.
				if (result.getErrorCode() == 6) {
					loadingView.showMessage(getString(R.string.reLogin_retry_tips));
				} else if (!NetworkStatus.getInstance(SomeBodyFollowsFollowedActivity.this).isConnected()) {
					loadingView.showMessage(getString(R.string.net_error_retry_tips));
				} else {
					loadingView.showMessage(result.getMsg());
				}
			}

		}

		/**
		 * 加载更多数据
		 * 
		 */
		private void onMoreResult(Result<List<FriendItem>> result) {

			if (result.isHasReturnValidCode()) {
				if (result.getResult() != null && result.getResult().size() > 0) {
					resultHolder.setDownOffset(result.getDownOffset());
					resultHolder.getResult().addAll(result.getResult());
				}
				// A page of 40 or more keeps paging on; a shorter one, such as 12 items, removes
				// the footer and stops further loads.
				if (result.getResult() != null && result.getResult().size() >= 40) {
					showFooter();
					hasMore = true;
				} else {
					hideFooter();
					hasMore = false;
				}
				refreshAdapter();
			} else {
				// Code -1 shows the network-failure text in the footer plus a toast; other
				// failures only change the footer text, and hasMore stays set so the next idle
				// scroll at the end retries.
				if (result.getErrorCode() == -1) {
					footerTextView.setText(R.string.obtain_fail_checknetwork);
					Toast.makeText(context, R.string.net_error_retry_tips, Toast.LENGTH_SHORT).show();
				} else {
					if (footerTextView != null) {
						footerTextView.setText(R.string.obtain_fail_tryagain);
					}
				}
			}

			// loadingMore is cleared whatever the outcome, so the next idle scroll at the end can
			// request again.
			if (loadingMore) {
				loadingMore = false;
			}
		}

		@Override
		protected void onPostExecute(Result<List<FriendItem>> result) {
			super.onPostExecute(result);

			// Value 0 is TYPE_GET_MORE and 1 is TYPE_FIRST_PAGE; only the first page uses the full
			// loading view.
			switch (type.getValue()) {
			case 0:
				onMoreResult(result);
				break;
			case 1:
				onFirstPageResult(result);
				break;
			}

		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);

			switch (type.getValue()) {
			case 0:

				break;
			case 1:
				loadingView.showLoading(false);
				break;
			}
		}

	}

	/**
	 * 列表任务类型
	 * 
	 */
	enum ListType {
		TYPE_GET_MORE(0), TYPE_FIRST_PAGE(1);
		private int value;

		private ListType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 读取Intent中的参数
	 * 
	 */
	private void readIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			titleText = intent.getStringExtra("KEY_ACTIVITY_TITLE_STRING");
			userId = intent.getStringExtra("KEY_USER_ID_STRING");
			listType = intent.getIntExtra("KEY_TYPE_FOLLOWS_OR_FOLLOWED", 0);
		}

		// Bad params are only printed; the screen still starts and loads with them.
		if (userId == null || "".equals(userId) || listType == 0) {
			System.out.println("init params error!!!!");
		}
	}

	/**
	 * 为数据加载过程创建所需的LoadingView
	 * 
	 */
	private void initLoadingView() {
		// The retry click on the loading view always requests the first page again.
		loadingView = new LoadingView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadPage(ListType.TYPE_FIRST_PAGE);
			}
		});

		loadingView.attach(getLayoutInflater(), listView);

	}

	/**
	 * 初始化滚动监听
	 * 
	 */
	private void initScrollListener() {

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstPos, int visibleCount, int totalCount) {
				// True when the last row, footer included, is on screen; for example, first 30
				// plus 10 visible equals 40 total.
				if ((firstPos + visibleCount) == totalCount) {
					atListEnd = true;
				} else {
					atListEnd = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The loader's flinging flag follows the scroll state and is true only during a
				// fling.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					imageLoader.setFlinging(true);
				} else {
					imageLoader.setFlinging(false);
				}

				// A next page is requested only when scrolling has stopped at the end, more pages
				// are expected and no next-page load is running; loadingMore is set right after,
				// so later idle events do not start another.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListEnd && hasMore && !loadingMore) {
					loadPage(ListType.TYPE_GET_MORE);
					loadingMore = true;
					if (footerTextView != null) {
						footerTextView.setText(R.string.obtaining);
					}
				}

			}

		});
	}

	/**
	 * 加载某一页
	 * 
	 */
	private void loadPage(ListType type) {

		FollowListTask task = new FollowListTask(getApplicationContext(), type);
		task.execute();
	}

	/**
	 * 刷新列表数据
	 * 
	 */
	private void refreshAdapter() {
		if (adapter == null) {

			// Built once over resultHolder's list, so later pages only need notifyDataSetChanged;
			// tapping a user opens their profile by id.
			adapter = new FriendsListAdapter(imageLoader, getApplicationContext(), resultHolder.getResult()) {

				@Override
				public void onUserClick(View v, String baseInfo) {
					Intent intent = FriendsPersonInfoActivity.newIntent(
							SomeBodyFollowsFollowedActivity.this.getApplicationContext(), baseInfo);
					SomeBodyFollowsFollowedActivity.this.startActivity(intent);
				}
			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 绑定标题文本及事件
	 * 
	 */
	private void bindTitle() {
		returnTextView.setOnClickListener(this);
		titleTextView.setText(titleText);
	}

	/**
	 * 显示加载更多
	 * 
	 */
	private void showFooter() {
		// Only one footer is ever added, and calls while it exists do nothing; it is added as not
		// selectable.
		if (footerTextView == null) {

			footerTextView = new TextView(this);

			footerTextView.setText(R.string.obtain_more);
			footerTextView.setGravity(Gravity.CENTER);
			footerTextView
					.setPadding(0, DensityUtil.dipToPx(this, 10), 0, DensityUtil.dipToPx(this, 20));
			listView.addFooterView(footerTextView, null, false);

		}

	}

	/**
	 * 隐藏加载更多
	 * 
	 */
	private void hideFooter() {
		if (footerTextView != null) {

			// Clearing the field lets a later showFooter add a fresh footer.
			listView.removeFooterView(footerTextView);
			footerTextView = null;
		}
	}
}
