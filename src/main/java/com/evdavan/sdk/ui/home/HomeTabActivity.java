/*
 * Hosts a home-tab fragment chosen by "fragmentTag", refusing to read arguments without an account
 * and handing off to handleNotLoggedIn. The forum fragment gets its display type and the web
 * fragment its URL; createUrlIntent prepares the web case. Only the fragment class is saved and
 * restored across recreation.
 */
package com.evdavan.sdk.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.ui.BaseActivity;

public class HomeTabActivity extends BaseActivity {

	private Class<? extends Fragment> fragmentClass;
	private Bundle fragmentArgs;
	
	public HomeTabActivity() {
		fragmentArgs = new Bundle();
	}

	public static Intent createFragmentIntent(Context context, Class<? extends Fragment> clazz) {
		Intent intent = new Intent(context, HomeTabActivity.class);
		intent.putExtra("fragmentTag", clazz);
		return intent;
	}
	
	/**
	 * Puts the URL under "URL", the key readArguments copies for WebFragment.
	 */
	public static Intent createUrlIntent(Context context, String url) {
        Intent intent = new Intent(context, HomeTabActivity.class);
        intent.putExtra("fragmentTag", WebFragment.class);
        intent.putExtra("URL", url);
        return intent;
    }
	
	@Override
	protected final void showFragment() {
		loadFragment(fragmentClass, fragmentArgs);
	}
	
	@Override
	protected final void readArguments(Intent intent) {
	    // No account means no fragment class is read.
	    if (platform.getAccount(context) == null) {
            handleNotLoggedIn();
            return;
        }
		fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentTag");
		if (HomeForumFragment.class.equals(fragmentClass)) {
			// The forum display type is copied as a string, null when absent.
			fragmentArgs.putString("forum_show_type", intent.getStringExtra("forum_show_type"));
		}
		if (WebFragment.class.equals(fragmentClass)) {
			fragmentArgs.putString("URL", intent.getStringExtra("URL"));
		}
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the class saved in onSaveInstanceState.
        fragmentClass = (Class<? extends Fragment>) savedInstanceState.getSerializable("fragmentTag");
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fragmentTag", fragmentClass);
    }
}
