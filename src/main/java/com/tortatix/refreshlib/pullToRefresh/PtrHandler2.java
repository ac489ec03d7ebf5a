package com.tortatix.refreshlib.pullToRefresh;

import android.view.View;

/**
 * 下拉刷新加上拉加载更多
 */
public interface PtrHandler2 extends PtrHandler {

    /**
     * 内容是否可以上拉加载更多
     */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    /**
     * 开始加载更多
     */
    void onLoadMoreBegin(PtrFrameLayout frame);
}
