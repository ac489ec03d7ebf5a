/*
 * Hosts a single fragment whose class is passed in the launching intent, and start always chooses
 * QrScanFragment.
 */
package com.evdavan.sdk.ui.scanCode;

import android.content.Context;
import android.content.Intent;

import com.evdavan.sdk.ui.BaseActivity;

public class ScanCodeActivity extends BaseActivity {
    private static final String TAG = ScanCodeActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, ScanCodeActivity.class);
        intent.putExtra("fragmentClazz", QrScanFragment.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onInitData(Intent intent) {
        super.onInitData(intent);
        // Reads back the class that start put in, which onInitViews then shows with no arguments.
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
    }

    @Override
    protected void onInitViews() {
        switchFragment(mFragmentClazz, null);
    }

}
