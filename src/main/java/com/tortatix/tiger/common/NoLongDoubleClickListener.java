package com.tortatix.tiger.common;

import android.view.View;

/**
 * 防止重复点击，间隔比NoDoubleClickListener长，用于会打开新页面或发请求的按钮
 */
public abstract class NoLongDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
