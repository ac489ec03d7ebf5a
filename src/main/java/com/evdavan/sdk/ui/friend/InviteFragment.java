/*
 * Offers five ways to invite others to a game. Each row logs a "gameInvitetype" event with its own
 * type code, 1 to 5, and switches to the matching screen. The phone/email and nike rows both open
 * SearchFriendFragment and differ only in their search_friend_bundle value. Every row except the
 * platform row passes isGameInvite true in its Bundle.
 */
package com.evdavan.sdk.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;

public class InviteFragment extends BaseFragment2 {
	@ViewId(name = "add_game_invite_from_platform", type = "id")
	private LinearLayout platformLayout;

	@ViewId(name = "add_game_invite_from_phone_email", type = "id")
	private LinearLayout phoneEmailLayout;

	@ViewId(name = "add_game_invite_from_nike", type = "id")
	private LinearLayout nikeLayout;

	@ViewId(name = "add_game_invite_from_address_book", type = "id")
	private LinearLayout addressBookLayout;

	@ViewId(name = "add_game_invite_from_weibo", type = "id")
	private LinearLayout weiboLayout;

	@Override
	protected void onInitTitle(boolean showLogo) {
		// The showLogo argument is ignored and true is passed up.
		super.onInitTitle(true);
		mTitleLayout.setTitle("邀请");
	}

	@Override
	protected View onInitView(View view) {
		View contentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_add_game_invite"), null);
		ViewInjector.inject(this, contentView);
		platformLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = ResourceUtil.getEventParams(mContext);
				// The type codes are 1 platform, 2 phone/email, 3 nike, 4 address book and 5
				// weibo, each sent with the shared event parameters.
				map.put("type", "1");
				DfgaPlatform.getInstance().uploadEvent(mContext, 1, "gameInvitetype",
						map);
				// Only this row opens its screen with no Bundle, so it carries no isGameInvite
				// flag.
				switchFragment(GameInviteFragment.class, null);
			}
		});

		phoneEmailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = ResourceUtil.getEventParams(mContext);
				map.put("type", "2");
				DfgaPlatform.getInstance().uploadEvent(mContext, 1, "gameInvitetype",
						map);
				Bundle extras = new Bundle();
				// The phone/email row sends search_friend_bundle 1 to SearchFriendFragment.
				extras.putInt("search_friend_bundle", 1);
				extras.putBoolean("isGameInvite", true);
				switchFragment(SearchFriendFragment.class, extras);
			}
		});

		nikeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = ResourceUtil.getEventParams(mContext);
				map.put("type", "3");
				DfgaPlatform.getInstance().uploadEvent(mContext, 1, "gameInvitetype",
						map);
				Bundle extras = new Bundle();
				// The nike row sends search_friend_bundle 2 to the same SearchFriendFragment.
				extras.putInt("search_friend_bundle", 2);
				extras.putBoolean("isGameInvite", true);
				switchFragment(SearchFriendFragment.class, extras);
			}
		});

		addressBookLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = ResourceUtil.getEventParams(mContext);
				map.put("type", "4");
				DfgaPlatform.getInstance().uploadEvent(mContext, 1, "gameInvitetype",
						map);
				Bundle extras = new Bundle();
				// The address-book and weibo rows pass only isGameInvite, with no
				// search_friend_bundle.
				extras.putBoolean("isGameInvite", true);
				switchFragment(AddressBookFragment.class, extras);
			}
		});

		weiboLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = ResourceUtil.getEventParams(mContext);
				map.put("type", "5");
				DfgaPlatform.getInstance().uploadEvent(mContext, 1, "gameInvitetype",
						map);
				Bundle extras = new Bundle();
				extras.putBoolean("isGameInvite", true);
				switchFragment(WeiboFriendFragment.class, extras);
			}
		});
		return contentView;
	}
}
