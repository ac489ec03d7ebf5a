/*
 * Hosts one fragment picked by the caller and hands it an account string. createIntent packs the
 * fragment class and the account into extras, initIntentData unpacks them into fragmentClass and
 * args, and initFragment shows that fragment with those args. The fragment class also goes through
 * saved instance state under the same "fragmentTag" key.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.ui.BaseActivity;

public class ActivityBind extends BaseActivity {
	private Class<? extends Fragment> fragmentClass;
	private Bundle args = new Bundle();

	public static Intent createIntent(Context context, Class<? extends Fragment> cls, String account) {
		Intent intent = new Intent(context, ActivityBind.class);
		// A Class is Serializable, so it is stored as a serializable extra and read back with
		// getSerializableExtra under the same key.
		intent.putExtra("fragmentTag", cls);
		intent.putExtra("account", account);
		return intent;
	}
	
	@Override
	protected final void initFragment() {
		showFragment(fragmentClass, args);
	}

	@Override
	protected final void initIntentData(Intent intent) {
		// With no logged-in account, onAccountMissing runs and fragmentClass and args are left
		// unset.
		if( mCorePlatform.getCurrentAccount(mContext) == null) {
			onAccountMissing();
			return;
		}
		fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentTag");
		account = intent.getStringExtra("account");
		// The fragment sees the account only through args under "account"; SettingFragment passes
		// null here for a new binding.
		args.putString("account", account);
	}
	private String account;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fragmentClass = (Class<? extends Fragment>) savedInstanceState.getSerializable("fragmentTag");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("fragmentTag", fragmentClass);
	}

}
