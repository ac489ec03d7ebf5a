package com.tortatix.sdk.scancode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tortatix.sdk.scancode.util.Logger;

/**
 * 承载一个 BaseFragment2 的 Activity：parseIntent 读参数，initFragment 放入页面
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 要显示的 Fragment 类
     */
    protected Class fragmentClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configureWindow();
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    protected void parseIntent(Intent intent) {
    }

    protected void initFragment() {
    }

    protected final void addFragment(Class clazz) {
        if (clazz == null) {
            finish();
            return;
        }
        try {
            Fragment fragment = (Fragment) clazz.newInstance();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        } catch (Exception e) {
            Logger.debug("BaseActivity", "addFragment " + clazz + ": " + e);
            finish();
        }
    }

    /**
     * 设置窗口，在 setContentView 之前调用
     */
    public void configureWindow() {
    }

    /**
     * 返回：有回退栈先回退，否则关闭页面
     */
    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
