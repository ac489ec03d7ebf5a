/*
 * Help screen for the gift feature: sets a fixed title with the logo shown and inflates a layout
 * that has no injected views or data.
 */
package com.evdavan.sdk.ui.gift;

import android.view.LayoutInflater;
import android.view.View;

import com.evdavan.sdk.ui.BaseFragment2;

public class GiftAboutFragment extends BaseFragment2 {

	@Override
	protected void onInitTitle(boolean showLogo) {
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("lib_gift_about"));
	}

	@Override
	protected View onInitView(View container) {
		return LayoutInflater.from(mContext).inflate(getResLayoutId("lib_fragment_redenvelope_about"), null);
	}

}
