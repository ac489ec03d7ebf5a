/*
 * Common base for the app's activities, handling shared lifecycle work and helpers. onCreate marks
 * the app as running unless the activity is one of the three welcome screens, gets views mapped,
 * colours the status bar and then hands off to the subclass's onInitView. The resume and pause
 * hooks are passed to the analytics helper, and onStop checks the running processes to record when
 * the app has left the foreground. A shared loading view is fetched lazily for progress display.
 * finish adds a slide-back transition, and a second call to finish while already finishing is
 * ignored.
 */
package com.tortatix.tiger.module;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.syvetro.util.LogUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.LoadingMarkorView;
import com.tortatix.tiger.module.welcome.AdvertisementActivity;
import com.tortatix.tiger.module.welcome.GuideActivity;
import com.tortatix.tiger.module.welcome.SplashActivity;
import com.tortatix.tiger.util.UmengUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mApp;
    /**
     * Starts true and is only cleared in onStop; no shown code sets it back to true.
     */
    protected boolean mIsForeGround = true;

    protected LoadingMarkorView mMarkorView;
    /**
     * Static and shared by all activities; set in onCreate and never reset here.
     */
    public static boolean IS_RUNNING = false;

    protected LoadingHelper mLoadingHelper;
    protected ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof SplashActivity) && !(this instanceof AdvertisementActivity) && !(this instanceof GuideActivity)) {
            IS_RUNNING = true;
        }
        LogUtils.d(getClass().getCanonicalName(), getClass().getSimpleName() + "------onCreate");
        mApp = getApplicationContext();
        // Runs before onInitView, so whatever it prepares on this activity is ready when the
        // subclass hook runs.
        ViewMappingUtils.mapView(this, this);
        ViewUtils.updateStatusBar(this, getResources().getColor(R.color.top_bar_bg));
        // Subclasses build their UI here, after the base setup above has finished.
        onInitView(savedInstanceState);
    }

    protected abstract void onInitView(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
        LogUtils.d(getClass().getCanonicalName(), getClass().getSimpleName() + "------onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
        LogUtils.d(getClass().getCanonicalName(), getClass().getSimpleName() + "------onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(getClass().getCanonicalName(), getClass().getSimpleName() + "------onStop");
        // Checked at stop time because another of the app's activities may still be in front, in
        // which case the flag stays true.
        if (!isAppOnForeground()) {
            mIsForeGround = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(getClass().getCanonicalName(), getClass().getSimpleName() + "------onDestroy");
        // Runs on every activity destroy, not only the last.
        ImageLoaderUtils.getInstance().clearMemoryCache(this);
    }


    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named after the package counts, and only with
            // IMPORTANCE_FOREGROUND; a visible but lower importance gives false.
            if (TextUtils.equals(appProcess.processName, packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void showProgressDialog(String loadingText, boolean canCancel) {
        // Skipped while finishing so no loading view is shown over a closing activity.
        if (!isFinishing()) {
            initLoadingMarkorView();
            // canCancel true uses the three-argument onShow with false; otherwise the two-argument
            // form is used.
            if (canCancel) {
                mMarkorView.onShow(this, loadingText, false);
            } else {
                mMarkorView.onShow(this, loadingText);
            }
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if no progress view was ever shown.
        if (mMarkorView != null) {
            mMarkorView.onPause();
        }
    }

    private void initLoadingMarkorView() {
        if (mMarkorView == null) {
            mMarkorView = LoadingMarkorView.getInstance();
        }
    }

    public Context getApp() {
        return mApp;
    }

    protected int getColorRes(int colorResId) {
        return getResources().getColor(colorResId);
    }

    @Override
    public void finish() {
        // The guard keeps a repeated finish call from running super.finish and the transition
        // twice.
        if (!isFinishing()) {
            super.finish();
            // Applied right after finishing so the closing activity slides out to the right.
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    protected void finishWithoutAnim() {
        if (!isFinishing()) {
            super.finish();
        }
    }

    public void showFullScreen(boolean fullScreen) {
        int uiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
        // Full-screen layout is skipped for one device brand, matched case-insensitively against
        // Build.BRAND, which keeps the visible flags.
        if (fullScreen && !"Huawei".equalsIgnoreCase(Build.BRAND)) {
            uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
    }
}
