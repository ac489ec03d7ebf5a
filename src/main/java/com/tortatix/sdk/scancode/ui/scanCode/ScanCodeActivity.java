/*
 * Opens a fragment-hosting screen for barcode scanning and sets up its window. start puts the
 * fragment class into the launch Intent, parseIntent reads it back into fragmentClass, and
 * initFragment adds that fragment, so initFragment depends on parseIntent having run first.
 * configureWindow reads orientation and full-screen settings from the ScanCodeSDK singleton. The
 * scan result comes back to the caller through onActivityResult, matched by requestCode.
 */
package com.tortatix.sdk.scancode.ui.scanCode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import com.tortatix.sdk.scancode.ScanCodeSDK;
import com.tortatix.sdk.scancode.ui.BaseActivity;

/**
 * 带有titlebar的activity
 */
public class ScanCodeActivity extends BaseActivity {

    private static final String TAG = "ScanCodeActivity";

    /**
     * The caller receives RESULT_OK with the scanned text under "KEY_SCAN_RESULT", which
     * ScanCodeFragment sets, in its onActivityResult for this requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ScanCodeActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_CLAZZ", ScanCodeFragment.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected final void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // The key must match the one written in start; a Class is Serializable, so it can travel
        // as an Intent extra.
        fragmentClass = (Class) intent.getSerializableExtra("EXTRA_FRAGMENT_CLAZZ");
    }

    @Override
    protected final void initFragment() {
        addFragment(fragmentClass);
    }

    @Override
    public final void configureWindow() {
        // Android only accepts window features before content is set, so configureWindow must run
        // before the content view is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // 如果SDK开发者有特殊的页面信息设定需要，直接修改getWindow()即可
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // If the SDK value matches none of the four cases, no orientation is requested and the
        // activity keeps its default.
        switch (ScanCodeSDK.getInstance().getScreenOrientation()) {
            case ScanCodeSDK.SCREEN_ORIENTATION_LAND: // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ScanCodeSDK.SCREEN_ORIENTATION_SENSOR_LAND: // 横屏-随重力翻转
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case ScanCodeSDK.SCREEN_ORIENTATION_PORT: // 竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ScanCodeSDK.SCREEN_ORIENTATION_SENSOR_PORT: // 竖屏-随重力翻转
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
        }
        // Both branches replace the soft input mode set above. A non-full-screen window resizes
        // for the keyboard, while a full-screen window pans, because resizing does not take effect
        // once FLAG_FULLSCREEN is set.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (!ScanCodeSDK.getInstance().isFullScreen()) {
            // Clearing the bit with AND-NOT keeps every other window flag unchanged.
            attrs.flags = attrs.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }
}
