package com.tortatix.refreshlib.loadmore;

/**
 * 可加载更多的列表容器
 */
public interface LoadMoreContainer {

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * 一次加载完成
     *
     * @param emptyResult 结果为空
     * @param hasMore     还有更多数据
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
