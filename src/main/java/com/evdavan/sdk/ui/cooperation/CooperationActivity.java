/*
 * Hosts a gift-related fragment chosen by "fragmentTag". readArguments sets giftMode when the
 * target is GiftFragment, and applyOrientation then forces portrait instead of using the base
 * behaviour. startWithGiftUrl launches straight into GiftWebFragment with the URL it is given.
 */
package com.evdavan.sdk.ui.cooperation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.ui.BaseActivity;

public class CooperationActivity extends BaseActivity {

	/**
	 * Set only by readArguments, never cleared.
	 */
	private boolean giftMode;
	private Class<? extends Fragment> fragmentClass;
	private Bundle fragmentArgs;
	
	public CooperationActivity() {
		// A default that readArguments replaces with the extra's value, null when the extra is
		// absent.
		fragmentClass = GiftFragment.class;
		fragmentArgs = new Bundle();
	}
	
	public static Intent createFragmentIntent(Context context, Class<? extends Fragment> clazz) {
		Intent intent = new Intent(context, CooperationActivity.class);
		intent.putExtra("fragmentTag", clazz);
		return intent;
	}
	
	public static void startWithGiftUrl(Context context, String url) {
		Intent intent = createFragmentIntent(context, GiftWebFragment.class);
		// Stored under the same key that readArguments copies for GiftWebFragment.
		intent.putExtra("giftGetUrl", url);
		context.startActivity(intent);
	}
	
	@Override
	protected final void showFragment() {
		loadFragment(fragmentClass, fragmentArgs);
	}
	
	@Override
	protected final void applyOrientation(int oritentation) {
		if (giftMode) {
			// The requested orientation is ignored in gift mode.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			super.applyOrientation(oritentation);
		}
	}
	
	@Override
	protected final void readArguments(Intent intent) {
		fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentTag");
		// giftMode is set only when the target is exactly GiftFragment; "giftGetUrl" is passed to it and to GiftWebFragment.
		if (GiftFragment.class.equals(fragmentClass)) {
			giftMode = true;
			fragmentArgs.putString("giftGetUrl", intent.getStringExtra("giftGetUrl"));
		}
		else if (GiftWebFragment.class.equals(fragmentClass)) {
			fragmentArgs.putString("giftGetUrl", intent.getStringExtra("giftGetUrl"));
		}
	}
}
