package com.tortatix.tiger.common;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表条目防止重复点击
 */
public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(adapterView, view, position, id);
        }
    }

    public abstract void onNoDoubleClick(AdapterView<?> adapterView, View view, int position, long id);
}
