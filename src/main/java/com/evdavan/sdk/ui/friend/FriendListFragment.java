/*
 * Shows the user's friends in a pull-to-refresh list, with an empty-state layout and a route to
 * contact selection. A load goes through FriendManager.loadFriends with friendsCallback. A
 * successful result is copied into the friends list by setFriends, and every terminal callback
 * calls refreshView to redraw, end the refresh and toggle the empty state. friendAdapter is
 * created in onInitData and used by onInitView and refreshView, so it must exist before either
 * runs. Row taps open a detail screen, long presses on a Friend offer deletion, and adapter
 * callbacks add a friend or open a chat.
 */
package com.evdavan.sdk.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.DefaultCallback;
import com.evdavan.sdk.api.ResponseListener;
import com.evdavan.sdk.bean.AbsFriend;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.FriendRequest;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.FriendManager;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendListFragment extends BaseFragment2 implements AbsListView.OnScrollListener {
	/**
	 * setFriends updates this list in place with clear and addAll, so the same list object handed
	 * to the adapter in onInitData keeps receiving the new entries.
	 */
	List<AbsFriend> friends = new ArrayList<AbsFriend>();

	@ViewId(name = "lib_friend_listview", type = "id")
	private RefreshListView friendListView;

	@ViewId(name = "no_content_layout", type = "id")
	private View noContentLayout;

	@ViewId(name = "to_find_friend", type = "id")
	private Button toFindFriendButton;

	private FriendListAdapter friendAdapter;

	/**
	 * onStart hides the empty layout while loading. onEnd, onNetworkError, onNoNetwork and
	 * onStopLoading all call refreshView, so the refresh indicator stops whatever the outcome.
	 */
	private ResponseListener friendsCallback = new DefaultCallback() {

		@Override
		public void onEnd() {
			super.onEnd();
			refreshView();
		}

		@Override
		public void onNetworkError() {
			super.onNetworkError();
			refreshView();
		}

		@Override
		public void onNoNetwork() {
			super.onNoNetwork();
			refreshView();
		}

		@Override
		public void onStart() {
			super.onStart();
			noContentLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onStopLoading() {
			super.onStopLoading();
			refreshView();
		}

		@Override
		public void onSuccess(StandardBaseResult result) {
			super.onSuccess(result);
			// The result is cast unchecked to a list of AbsFriend; a null result leaves the
			// current list as it is.
			setFriends((List<AbsFriend>) result.getResult());
		}

	};

	/**
	 * Redraws the list and ends the pull-to-refresh. It then shows the empty layout when there are
	 * no friends, or hides it and puts an add-friends button in the title bar that opens
	 * SelectContactFragment. The title button is only set on the non-empty path, and the empty
	 * path does not clear a button set earlier.
	 */
	void refreshView() {
		friendAdapter.notifyDataSetChanged();
		friendListView.onRefreshComplete();
		if (friends.isEmpty()) {
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			noContentLayout.setVisibility(View.INVISIBLE);
			mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_add_friends"));
			mTitleLayout.setRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFragment(SelectContactFragment.class, null);
				}
			});
		}
	}

	/**
	 * A null argument leaves the list and view untouched. A non-null one replaces the whole
	 * contents and redraws, so an empty list switches to the empty state.
	 */
	void setFriends(List<AbsFriend> friends) {
		if (friends != null) {
			this.friends.clear();
			this.friends.addAll(friends);
			refreshView();
		}
	}

	void loadFriends() {
		FriendManager.getInstance().loadFriends(mContext, friendsCallback);
		setFriends(null);
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		friendAdapter = new FriendListAdapter(mContext, friends);
	}

	@Override
	protected void onInitRequest() {
		super.onInitRequest();
		loadFriends();
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		// The showLogo argument is ignored and true is always passed up.
		super.onInitTitle(true);
		mTitleLayout.setTitle("好友列表");
	}

	@Override
	protected View onInitView(View view) {
		View contentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_friend_list"), null);
		ViewInjector.inject(this, contentView);

		friendAdapter.setOnAddListener(new FriendListAdapter.OnAddListener() {
			@Override
			public void onAdd(Friend friend) {
				// The friend goes into the manager's cache first, and then the visible list is
				// rebuilt from that cache, so the screen mirrors the cache and not the single
				// added item.
				FriendManager.getInstance().addFriend(friend);
				setFriends(FriendManager.getInstance().getCacheList());
				refreshView();
			}
		});
		friendAdapter.setOnItemClickListener(new FriendListAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(Friend friend) {
				// The numeric user id becomes a string by concatenating it with an empty string.
				Intent intent = ActivityContainer.createChatIntent(mContext, friend.getUserId() + "", friend.getNickname());
				mContext.startActivity(intent);
			}
		});

		friendListView.setAdapter(friendAdapter);
		friendListView.setTipsText(getResString("lib_evdavan_refresh_tips"));
		// With no more pages and an empty more(), paging never loads anything, and a pull refresh
		// reloads the whole list.
		friendListView.setHasMore(false);
		friendListView.setOnScrollListener(this);
		friendListView.setOnRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public void more() {
			}

			@Override
			public void onRefresh() {
				loadFriends();
			}
		});
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = ResourceUtil.getEventParams(mContext);
				map.put("loc", "FragmentFriendList");
				DfgaPlatform.getInstance().uploadEvent(mContext, 1, "pressAvatar", map);

				// Positions are shifted by one against friends, so position 1 maps to
				// friends.get(0).
				AbsFriend friend = friends.get(position - 1);
				Intent intent = ActivityContainer.createIntent(mContext, FriendDetailActivity.class);
				// A FriendRequest gets friendSource -1. A Friend is passed whole as a parcelable
				// extra. Every row passes its uid, including an AbsFriend that is neither subtype.
				if (friend instanceof FriendRequest) {
					intent.putExtra("friendSource", -1);
				}

				if (friend instanceof Friend) {
					intent.putExtra("friend", (Friend) friend);
				}

				intent.putExtra("uid", friend.getUserId());
				startActivity(intent);
			}
		});
		friendListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The same one-position shift applies here. Returning true consumes the long press
				// even for non-Friend rows, so no click follows it.
				final AbsFriend f = friends.get(position - 1);
				if (f instanceof Friend) {
					showConfirmDialog("确定要删除该好友？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The server deletion comes first. Only on its success is the friend
							// removed from the local cache and the list rebuilt from that cache.
							FriendManager.getInstance().deleteFriend(mContext,f,new DefaultCallback() {
								@Override
								public void onSuccess(StandardBaseResult result) {
									super.onSuccess(result);
									FriendManager.getInstance().removeFriend((Friend)f);
									setFriends(FriendManager.getInstance().getCacheList());
									refreshView();
								}
							});
						}
					});
				}

				return true;
			}
		});

		toFindFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty-state button logs an event and then opens the same contact selection
				// as the title-bar button.
				DfgaPlatform.getInstance().uploadEvent(mContext, 1, "searchFriendicon",
						ResourceUtil.getEventParams(mContext));
				switchFragment(SelectContactFragment.class, null);
			}
		});

		return contentView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Flinging and touch scrolling both mark the adapter as not idle, and only
		// SCROLL_STATE_IDLE marks it idle again.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			friendAdapter.setScrollIdle(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			friendAdapter.setScrollIdle(true);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			friendAdapter.setScrollIdle(false);
			break;
		}
	}
}
