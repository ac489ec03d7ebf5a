/*
 * Always shows TemporaryAccountTipsFragment, passing it no argument bundle.
 */
package com.evdavan.sdk.ui.login;

import com.evdavan.sdk.ui.BaseActivity;

public class ActivityTemporaryAccountTips extends BaseActivity {
	@Override
	protected final void showFragment() {
		loadFragment(TemporaryAccountTipsFragment.class, null);
	}
}
