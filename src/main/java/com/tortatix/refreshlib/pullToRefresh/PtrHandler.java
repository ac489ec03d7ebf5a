package com.tortatix.refreshlib.pullToRefresh;

import android.view.View;

/**
 * 下拉刷新的判断与回调
 */
public interface PtrHandler {

    /**
     * 内容是否可以下拉刷新
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * 开始刷新
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
