package com.tortatix.refreshlib.pullToRefresh;

import com.tortatix.refreshlib.pullToRefresh.indicator.PtrIndicator;

/**
 * 头部（或底部）视图跟随刷新各阶段的回调。刷新结束有两种写法，实现其一即可。
 */
public interface PtrUIHandler {

    /**
     * 回到初始位置，重置
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * 离开初始位置，准备刷新
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * 开始刷新
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * 刷新结束
     */
    default void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    /**
     * 刷新结束
     *
     * @param isHeader true 为下拉刷新结束，false 为加载更多结束
     */
    default void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
        onUIRefreshComplete(frame);
    }

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
