package com.evdavan.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evdavan.pay.PayManager;
import com.evdavan.pay.resource.ResourceUtil;

/**
 * Hosts one payment fragment (the "fragmentClazz" extra) in pay_activity_base_layout. The
 * screen orientation and full screen follow the payment SDK's config.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Class<?> fragmentClazz;
    protected Bundle bundle = new Bundle();
    private Fragment currentFragment;

    protected abstract void readIntentArgs(Intent intent);

    protected abstract void initFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PayManager manager = PayManager.getInstance(this);
        if (manager.isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        switch (manager.getScreenOrientation()) {
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                break;
        }
        setContentView(ResourceUtil.getId(this, "pay_activity_base_layout", "layout"));
        readIntentArgs(getIntent());
        if (savedInstanceState == null) {
            initFragment();
        }
        onLaunchPayment();
    }

    /**
     * Shows the fragment in the layout's "content_layout".
     */
    protected final void addFragment(Class<?> clazz, Bundle args) {
        if (clazz == null) {
            finish();
            return;
        }
        currentFragment = Fragment.instantiate(this, clazz.getName(), args);
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "content_layout", "id"), currentFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Called once the page is shown.
     */
    public void onLaunchPayment() {
    }

    public void finishFragment() {
        finish();
    }

    protected void closePage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (currentFragment instanceof BaseFragment2) {
            ((BaseFragment2) currentFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
