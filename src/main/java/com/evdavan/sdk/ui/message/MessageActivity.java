/*
 * Hosts the message screens: the message list by default, or a chat with one user. Intents come
 * only from createDefaultIntent and createChatIntent, because the generic factory is private.
 * readArguments runs the base class's reading first and then copies the chat extras for
 * ChatFragment. Only the fragment class is saved and restored across recreation.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.ui.BaseActivity;

public class MessageActivity extends BaseActivity {
	
	private Class<? extends Fragment> fragmentClass;
	private Bundle fragmentArgs;
	
	public MessageActivity() {
		// readArguments replaces this default with the extra, null when the extra is absent.
		fragmentClass = MessageListFragment.class;
		fragmentArgs = new Bundle();
	}

	public static Intent createDefaultIntent(Context context) {
		return createFragmentIntent(context, MessageListFragment.class);
	}
	
	public static Intent createChatIntent(Context context, long toUserId, String toUserName) {
		Intent intent = createFragmentIntent(context, ChatFragment.class);
		// createChatIntent sets 1; an intent without it is read as 0.
		intent.putExtra("comeFrom", 1);
		intent.putExtra("toUserId", toUserId);
		intent.putExtra("toUserName", toUserName);
		return intent;
	}
	
	private static Intent createFragmentIntent(Context context, Class<? extends Fragment> clazz) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("fragmentTag", clazz);
		return intent;
	}
	
	@Override
	protected final void showFragment() {
		loadFragment(fragmentClass, fragmentArgs);
	}
	
	@Override
	protected final void readArguments(Intent intent) {
	    // The base class reads its part of the intent before the fragment class is set.
	    super.readArguments(intent);
		fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentTag");
		if (ChatFragment.class == fragmentClass) {
			fragmentArgs.putInt("comeFrom", intent.getIntExtra("comeFrom", 0));
			// A missing user id becomes 0.
			fragmentArgs.putLong("toUserId", intent.getLongExtra("toUserId", 0));
			fragmentArgs.putString("toUserName", intent.getStringExtra("toUserName"));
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
