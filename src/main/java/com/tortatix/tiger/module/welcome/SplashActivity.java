/*
 * Entry screen that first checks whether the app is repackaged; if it is, it shows a toast, kills
 * its background processes and finishes. Otherwise it opens EntryListActivity when no game id is
 * stored, or AdvertisementActivity when one is, and forwards the action_bean extra. It then
 * finishes itself after ADV_TIME through a delayed runnable that reaches the activity by a
 * WeakReference, and starts the statistics library.
 */
package com.tortatix.tiger.module.welcome;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.home.EntryListActivity;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.PackageUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.lang.ref.WeakReference;

/**
 * 欢迎页
 * 1、检查是否为重打包程序
 * 2、游戏id为空时跳转到选择游戏页面，否则显示广告页
 * 3、固定时间之后关闭欢迎页
 */
@ViewMapping(id = R.layout.activity_welcome_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the splash screen finishes itself.
     */
    private final int ADV_TIME = 3000;

    private WeakReference<SplashActivity> mReference;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mReference = new WeakReference<SplashActivity>(this);
        ViewMappingUtils.mapView(this, this);
        decideRepackage(); //防止运行重打包程序
        // decideRepackage calls finish() on a repackaged app, so this return skips launching any
        // next screen.
        if (isFinishing()) return;

        Intent intent;
        String gameId = SharedPreferencesManager.getSelectGameId(this);
        if (TextUtils.isEmpty(gameId)) {
            intent = new Intent(this, EntryListActivity.class);
        } else {
            intent = new Intent(this, AdvertisementActivity.class);
        }
        intent.putExtra("action_bean", getIntent().getSerializableExtra("action_bean"));
        startActivity(intent);

        // 固定时间之后关闭欢迎页
        new FinishHandler(mReference).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips finish() when this screen is already gone or finishing.
                if (mReference != null && mReference.get() != null && !mReference.get().isFinishing()) {
                    mReference.get().finish();
                }
            }
        }, ADV_TIME);

        initDfga();
    }

    private void initDfga() {
        // 初始化统计
        DfgaUtils.initApp(this);
    }

    private void decideRepackage() {
        if (PackageUtils.isRePackage(SplashActivity.this)) {
            ToastManager.getInstance().makeToast(R.string.signgatuare_error, true);
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Kills this package's background processes before finishing.
            am.killBackgroundProcesses(getPackageName());
            finish();
        }
    }

    private class FinishHandler extends Handler {

        private WeakReference<SplashActivity> mReference;

        public FinishHandler(WeakReference<SplashActivity> mWeakReference) {
            mReference = mWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {

        }

    }

}
