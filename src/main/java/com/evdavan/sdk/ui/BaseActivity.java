package com.evdavan.sdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.common.ResourceUtil;

/**
 * Base of the SDK's activities: lib_activity_base_layout holds a stack of fragments in its
 * "lib_frame_layout". onCreate reads the intent (onInitData) and shows the first fragment
 * (onInitViews); switchFragment pushes one, goBack pops one and hands its result to the one
 * below.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Class<? extends Fragment> mFragmentClazz;
    protected Bundle mFragmentBundle = new Bundle();
    protected CorePlatform mCorePlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCorePlatform = CorePlatform.getInstance();
        ActivityStack.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (EvdavanPlatform.getInstance().isFullScreen(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initOrientation(EvdavanPlatform.getInstance().getScreenOrientation(this));
        setContentView(getResId("lib_activity_base_layout", "layout"));
        onInitData(getIntent());
        if (savedInstanceState == null) {
            onInitViews();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void onInitData(Intent intent) {
    }

    /**
     * Shows the fragment named by onInitData.
     */
    protected void onInitViews() {
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    /**
     * Applies one of the EvdavanPlatform.SCREEN_ORIENTATION_* settings; any other value leaves the
     * screen to turn as the device turns.
     */
    protected void initOrientation(int orientation) {
        switch (orientation) {
            case EvdavanPlatform.SCREEN_ORIENTATION_LAND:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case EvdavanPlatform.SCREEN_ORIENTATION_SENSOR_LAND:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case EvdavanPlatform.SCREEN_ORIENTATION_PORT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case EvdavanPlatform.SCREEN_ORIENTATION_SENSOR_PORT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                break;
        }
    }

    public int getResId(String name, String type) {
        return ResourceUtil.getResId(this, name, type);
    }

    public void switchFragment(Class<? extends Fragment> clazz, Bundle args) {
        switchFragment(clazz, args, -1);
    }

    /**
     * Shows the fragment over the current one; with a request code, the data it goes back with
     * reaches the current one's onFragmentResult.
     */
    public void switchFragment(Class<? extends Fragment> clazz, Bundle args, int requestCode) {
        if (clazz == null) {
            finishSelf();
            return;
        }
        Fragment current = getCurrentFragment();
        Fragment fragment = Fragment.instantiate(this, clazz.getName(), args);
        if (current != null && requestCode >= 0) {
            fragment.setTargetFragment(current, requestCode);
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getResId("lib_frame_layout", "id"), fragment);
        if (current != null) {
            transaction.addToBackStack(clazz.getName());
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getResId("lib_frame_layout", "id"));
    }

    /**
     * Back to the fragment below, giving it the data; the last one closes the activity.
     */
    public void goBack(Bundle data) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() == 0) {
            finishSelf();
            return;
        }
        Fragment target = getCurrentFragment() == null ? null : getCurrentFragment().getTargetFragment();
        manager.popBackStackImmediate();
        if (data != null && target instanceof BaseFragment2) {
            ((BaseFragment2) target).onFragmentResult(data);
        }
    }

    public void finishSelf() {
        finish();
    }

    public void setBackgroundTransparent() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The transition of the next start or finish, when the animations exist.
     */
    protected void checkOverridePendingTransition(int enterAnim, int exitAnim) {
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof BaseFragment2) {
            ((BaseFragment2) current).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
