package com.tortatix.refreshlib.loadmore;

/**
 * 加载更多回调
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
