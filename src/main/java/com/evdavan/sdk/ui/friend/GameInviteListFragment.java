/*
 * Lists game invitations for the current account in a pull-to-refresh list. Each load creates a
 * new InviteLoader, an HttpTask whose doInBackground asks ApiClient for the account's invites. Its
 * result callbacks hand the invites field to the adapter, toggle the empty layout and end the
 * refresh. InviteLoader's constructor touches noContentLayout and its callbacks use the adapter,
 * and both are only set in onInitView, so a loader needs onInitView to have run first. The title
 * button and the empty-state view lead to InviteFragment, a row tap opens the inviter's detail
 * screen, and the adapter's invite action opens a game detail screen.
 */
package com.evdavan.sdk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Game;
import com.evdavan.sdk.bean.GameInvite;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.game.GameDetailActivity2;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameInviteListFragment extends BaseFragment2{
	/**
	 * onSuccess2 replaces this field with the server's list, which may be null. The error, cancel
	 * and network callbacks reuse whatever it held before.
	 */
	List<GameInvite> invites = new ArrayList<GameInvite>();
	
	@ViewId(name = "lib_friend_listview", type = "id")
	private RefreshListView gameInviteListView;
	
	@ViewId(name="no_content_layout",type="id")
	private View noContentLayout;
	
	@ViewId(name = "to_find_friend", type = "id")
	private View toFindInviteView;
	
	private GameInviteAdapter gameInviteAdapter;
	
	@Override
	protected void onInitData() {
		super.onInitData();
	}

	@Override
	protected void onInitRequest() {
		super.onInitRequest();
		new InviteLoader().startTask();
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("listisTop_game_invite"));
		mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_add_friends"));
		mTitleLayout.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFragment(InviteFragment.class,null);
			}
		});
	}

	@Override
	protected View onInitView(View view) {
		View contentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_game_invite_list"), null);
		ViewInjector.inject(this, contentView);
		
		// Unlike FriendListFragment, the adapter is built here, since onInitData only calls super.
		gameInviteAdapter = new GameInviteAdapter(mContext, invites);
		gameInviteListView.setAdapter(gameInviteAdapter);
		gameInviteListView.setTipsText(getResString("lib_evdavan_refresh_tips"));
		// The Game is built from the invite's name and URL alone and passed as a parcelable under
		// "extraGame".
		gameInviteAdapter.setOnInviteListener(new GameInviteAdapter.OnGameInviteListener() {
			@Override
			public void onInvite(GameInvite invite) {
				Game game = new Game();
				game.setName(invite.getGameName());
				game.setUrl(invite.getGameUrl());
				Bundle bundle = new Bundle();
				bundle.putParcelable("extraGame", game);
				switchFragment(GameDetailActivity2.class, bundle);
			}
		});
		gameInviteListView.setHasMore(false);
		// The adapter itself receives the list's scroll events.
		gameInviteListView.setOnScrollListener(gameInviteAdapter);
		gameInviteListView.setOnRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public void more() {
			}

			@Override
			public void onRefresh() {
				new InviteLoader().startTask();
			}
		});
		gameInviteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one, so position 1 maps to invites.get(0).
				GameInvite invite = invites.get(position-1);
				HashMap<String, String> map = ResourceUtil.getEventParams(mContext);
				map.put("loc", "FragmentGameInviteList");
				DfgaPlatform.getInstance().uploadEvent(mActivity, 1, "pressAvatar", map);
				Intent intent = ActivityContainer.createIntent(mContext, FriendDetailActivity.class);
				// Every invite row opens the detail screen with friendSource -1 and the inviter's
				// uid, and never a Friend object.
				intent.putExtra("friendSource", -1);
				intent.putExtra("uid", invite.getUserId());
				startActivity(intent);
			}
		});
		
		toFindInviteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFragment(InviteFragment.class, null);
			}
		});
		return contentView;
	}
	
	/**
	 * Each instance is used for one request and carries a loading message for HttpTask. Its
	 * constructor hides the empty layout, so the empty state is cleared as soon as a reload is
	 * created.
	 */
	final class InviteLoader extends HttpTask {

		private InviteLoader() {
			super(mContext, "正在获取游戏邀请列表，请稍候...");
			noContentLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			// The result is cast unchecked. A null or empty list leads to the empty layout below.
			invites = (List<GameInvite>) result.getResult();
			gameInviteAdapter.setInvites(invites);
			if (gameInviteAdapter != null) {
				gameInviteAdapter.notifyDataSetChanged();
			}
			if (invites == null || invites.isEmpty()) {
				noContentLayout.setVisibility(View.VISIBLE);
			} else {
				noContentLayout.setVisibility(View.INVISIBLE);
			}
			gameInviteListView.onRefreshComplete();
		}

		@Override
		protected void onError(StandardBaseResult<?> result) {
			// On error, cancel or a positive network check, the list is redrawn from the previous
			// invites, so earlier data stays visible and the refresh still ends.
			super.onError(result);
			gameInviteAdapter.setInvites(invites);
			if (gameInviteAdapter != null) {
				gameInviteAdapter.notifyDataSetChanged();
			}
			if (invites == null || invites.isEmpty()) {
				noContentLayout.setVisibility(View.VISIBLE);
			} else {
				noContentLayout.setVisibility(View.INVISIBLE);
			}
			gameInviteListView.onRefreshComplete();
		}

		@Override
		protected void onUserCancel() {
			super.onUserCancel();
			gameInviteAdapter.setInvites(invites);
			if (gameInviteAdapter != null) {
				gameInviteAdapter.notifyDataSetChanged();
			}
			if (invites == null || invites.isEmpty()) {
				noContentLayout.setVisibility(View.VISIBLE);
			} else {
				noContentLayout.setVisibility(View.INVISIBLE);
			}
			gameInviteListView.onRefreshComplete();
		}

		@Override
		protected boolean checkNetwork() {
			// When super.checkNetwork returns true, the view is redrawn with the current invites
			// and the refresh is ended before true is returned; a false result is passed through
			// with no view change.
			if (super.checkNetwork()) {
				gameInviteAdapter.setInvites(invites);
				if (gameInviteAdapter != null) {
					gameInviteAdapter.notifyDataSetChanged();
				}
				if (invites == null || invites.isEmpty()) {
					noContentLayout.setVisibility(View.VISIBLE);
				} else {
					noContentLayout.setVisibility(View.INVISIBLE);
				}
				gameInviteListView.onRefreshComplete();
				return true;
			}
			return false;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// A new ApiClient is built for each load and queried with the account from
			// CorePlatform; the returned object is this task's result.
			ApiClient client = new ApiClient(mContext);
			CorePlatform manager = CorePlatform.getInstance();
			return client.getGameInvites(manager.getAccount(mContext));
		}
	}
	
}
