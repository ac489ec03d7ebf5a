package com.tortatix.refreshlib.pullToRefresh;

import android.view.View;

/**
 * 内容在顶部时可下拉刷新，在底部时可上拉加载更多
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    public static boolean canChildScrollDown(View view) {
        return view != null && view.canScrollVertically(1);
    }

    /**
     * 内容已在底部（不能再向下滚动）时返回 true
     */
    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return !canChildScrollDown(content);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return checkContentCanBePulledUp(frame, content, footer);
    }
}
