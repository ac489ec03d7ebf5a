/*
 * Hosts one community screen, the fragment class named by the "fragmentTag" extra, and copies into
 * its argument bundle only the extras that class reads. Without an account, readArguments hands
 * off to handleNotLoggedIn and reads nothing. Only the fragment class goes into the saved state.
 * Results for request codes 9 and 8 go straight to the current fragment rather than the base
 * class.
 */
package com.evdavan.sdk.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.ui.BaseActivity;

public class CommunityActivity extends BaseActivity {
    private Class<? extends Fragment> fragmentClass;
    private Bundle fragmentArgs;

    public CommunityActivity() {
        fragmentArgs = new Bundle();
    }

    /**
     * Opens ThemeFragment with the Section under "subject" and the Theme under "theme", the same
     * keys readArguments copies.
     */
    public static Intent createSectionIntent(Context context, Section subject, Theme theme) {
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("theme", theme);
        intent.putExtra("fragmentTag", ThemeFragment.class);
        return intent;
    }

    /**
     * Extras the chosen fragment needs beyond the class must be added to this intent by the
     * caller.
     */
    public static Intent createFragmentIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("fragmentTag", clazz);
        return intent;
    }

    @Override
    protected final void showFragment() {
        loadFragment(fragmentClass, fragmentArgs);
    }

    @Override
    protected final void readArguments(Intent intent) {
        // Checked first, so a logged-out user gets no fragment class or arguments.
        if (platform.getAccount(context) == null) {
            handleNotLoggedIn();
            return;
        }
        fragmentClass = (Class) intent.getSerializableExtra("fragmentTag");
        // The checks are independent; since the class equals at most one of them, only one set of
        // extras is copied.
        if (ThemeFragment.class.equals(fragmentClass)) {
            fragmentArgs.putParcelable("subject", intent.getParcelableExtra("subject"));
            fragmentArgs.putParcelable("theme", intent.getParcelableExtra("theme"));
        }
        if (ForumFragment.class.equals(fragmentClass)) {
            // Absent values are stored as 0 rather than left out.
            fragmentArgs.putInt("fid", intent.getIntExtra("fid", 0));
        }
        if (FriendFragment.class.equals(fragmentClass)) {
            fragmentArgs.putLong("uid", intent.getLongExtra("uid", 0L));
            fragmentArgs.putInt("friendSource", intent.getIntExtra("friendSource", 0));
            fragmentArgs.putParcelable("friend", intent.getParcelableExtra("friend"));
        }
        if (ImagePreviewFragment.class.equals(fragmentClass)) {
            fragmentArgs.putString("BITMAP_PATH", intent.getStringExtra("BITMAP_PATH"));
        }
        if (SectionFragment.class.equals(fragmentClass)) {
            fragmentArgs.putParcelable("subject", intent.getParcelableExtra("subject"));
        }
        // Added for every fragment, false when absent.
        boolean showDialog = intent.getBooleanExtra("showDialog", false);
        fragmentArgs.putBoolean("showDialog", showDialog);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Requests 9 and 8 bypass the base class and go to the fragment shown now.
        if (requestCode == 9 || requestCode == 8)
            getCurrentFragment().onActivityResult(requestCode, resultCode, intent);
        else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the class written in onSaveInstanceState; the argument bundle is not part of
        // the saved state.
        fragmentClass = (Class) savedInstanceState.getSerializable("fragmentTag");
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fragmentTag", fragmentClass);
    }
}
