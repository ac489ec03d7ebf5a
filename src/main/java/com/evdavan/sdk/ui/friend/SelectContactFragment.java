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

/**
 * Start screen with four ways to find friends. Each option logs a searchFriend event with type 1
 * to 4 before navigating.
 */
public class SelectContactFragment extends BaseFragment2 {

  @ViewId(name = "add_friend_from_phone_email", type = "id")
  private LinearLayout phoneEmailLayout;

  @ViewId(name = "add_friend_from_nike", type = "id")
  private LinearLayout nikeLayout;

  @ViewId(name = "add_friend_from_address_book", type = "id")
  private LinearLayout addressBookLayout;

  @ViewId(name = "add_friend_from_weibo", type = "id")
  private LinearLayout weiboLayout;

  @Override
  protected void onInitTitle(boolean showLogo) {
    // Always passes true, whatever showLogo holds.
    super.onInitTitle(true);
    this.mTitleLayout.setTitle(getResString("lib_addfriend"));
  }

  @Override
  protected View onInitView(View view) {
    view = this.mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_add_friend"), null);
    ViewInjector.inject(this, view);
    // Options 1 and 2 both open SearchFriendFragment and differ only in the search_friend_bundle
    // value, which matches the logged type.
    this.phoneEmailLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {

        HashMap params = ResourceUtil.getCommonParams(mContext);
        params.put("type","1");
        DfgaPlatform.getInstance().uploadEvent(mContext,1,"searchFriend", params);

        Bundle bundle = new Bundle();
        bundle.putInt("search_friend_bundle", 1);
        switchFragment(SearchFriendFragment.class, bundle);
      }
    });
    this.nikeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {

        HashMap params = ResourceUtil.getCommonParams(mContext);
        params.put("type","2");
        DfgaPlatform.getInstance().uploadEvent(mContext,1,"searchFriend", params);

        Bundle bundle = new Bundle();
        bundle.putInt("search_friend_bundle", 2);
        switchFragment(SearchFriendFragment.class, bundle);
      }
    });
    this.addressBookLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {

        HashMap params = ResourceUtil.getCommonParams(mContext);
        params.put("type","3");
        DfgaPlatform.getInstance().uploadEvent(mContext,1,"searchFriend", params);

        // The address book and Weibo options open their own fragments with no arguments.
        SelectContactFragment.this.switchFragment(AddressBookFragment.class, null);
      }
    });
    this.weiboLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {

        HashMap params = ResourceUtil.getCommonParams(mContext);
        params.put("type","4");
        DfgaPlatform.getInstance().uploadEvent(mContext,1,"searchFriend", params);

        SelectContactFragment.this.switchFragment(WeiboFriendFragment.class, null);
      }
    });
    return view;
  }
}
