package com.tortatix.refreshlib.loadmore;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 包住一个 ListView：滚动到最后一项时加载更多，底部显示加载状态
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView mListView;
    private TextView mFooterView;
    private LoadMoreHandler mLoadMoreHandler;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mIsLoading;
    private boolean mHasMore;
    private boolean mEmptyResult;
    private boolean mError;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findListView();
    }

    private ListView findListView() {
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    break;
                }
            }
            if (mListView != null) {
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScrollStateChanged(view, scrollState);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                        // the last data item (the one before the footer) is showing
                        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                            tryToPerformLoadMore();
                        }
                    }
                });
            }
        }
        return mListView;
    }

    /**
     * 使用默认底部视图（文字提示，出错或未自动加载时可点击重试）
     */
    public void useDefaultFooter() {
        if (mFooterView != null || findListView() == null) {
            return;
        }
        mFooterView = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mError = false;
                tryToPerformLoadMore();
            }
        });
        mListView.addFooterView(mFooterView, null, false);
        updateFooter(null);
    }

    public void removeFooter() {
        if (mFooterView != null && mListView != null) {
            mListView.removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
        findListView();
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
        findListView();
    }

    private void tryToPerformLoadMore() {
        if (mIsLoading || !mHasMore || mError || mLoadMoreHandler == null) {
            return;
        }
        mIsLoading = true;
        updateFooter(null);
        mLoadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mIsLoading = false;
        mError = false;
        mEmptyResult = emptyResult;
        mHasMore = hasMore;
        updateFooter(null);
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mError = true;
        updateFooter(errorMessage);
    }

    private void updateFooter(String errorMessage) {
        if (mFooterView == null) {
            return;
        }
        if (mIsLoading) {
            mFooterView.setText("加载中...");
        } else if (mError) {
            mFooterView.setText(TextUtils.isEmpty(errorMessage) ? "加载失败，点击重试" : errorMessage + "，点击重试");
        } else if (mEmptyResult) {
            mFooterView.setText("暂无数据");
        } else if (mHasMore) {
            mFooterView.setText("点击加载更多");
        } else {
            mFooterView.setText("没有更多了");
        }
    }
}
