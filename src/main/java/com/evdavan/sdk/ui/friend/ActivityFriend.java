/*
 * Hosts a friend-related fragment chosen by "fragmentTag" and fills its arguments from the extras
 * that fragment reads. FriendInfoFragment gets a target user, a source and a transparency flag;
 * GameFragment gets a game parcel. Only the fragment class is kept across recreation.
 */
package com.evdavan.sdk.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.ui.BaseActivity;
import com.evdavan.sdk.ui.game.GameFragment;

public class ActivityFriend extends BaseActivity {

	private Class<? extends Fragment> fragmentClass;
	private Bundle fragmentArgs;
	
	public ActivityFriend() {
		fragmentArgs = new Bundle();
	}

	public static Intent createFragmentIntent(Context context, Class<? extends Fragment> clazz) {
		Intent intent = new Intent(context, ActivityFriend.class);
		intent.putExtra("fragmentTag", clazz);
		return intent;
	}
	
	@Override
	protected final void showFragment() {
		loadFragment(fragmentClass, fragmentArgs);
	}
	
	@Override
	protected final void readArguments(Intent intent) {
		fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentTag");
		// Compares classes by identity, which for Class objects equals equals().
		if (FriendInfoFragment.class == fragmentClass) {
			fragmentArgs.putLong("targetUserId", intent.getLongExtra("targetUserId", 0));
			// A missing source becomes -1, not 0.
			fragmentArgs.putInt("friendSource", intent.getIntExtra("friendSource", -1));
			fragmentArgs.putBoolean("isSettingActivityTransparent", intent.getBooleanExtra("isSettingActivityTransparent", false));
		}
		if (GameFragment.class == fragmentClass) {
			// The parcel is passed through under the same key.
			fragmentArgs.putParcelable("extraGame", intent.getParcelableExtra("extraGame"));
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
