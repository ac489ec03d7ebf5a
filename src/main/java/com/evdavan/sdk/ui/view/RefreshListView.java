package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled past its top and asks for more when scrolled to its end
 * while there is more (setHasMore). onRefreshComplete / onGetMoreComplete end each.
 */
public class RefreshListView extends ListView {
    public interface RefreshListener {
        void onRefresh();

        void more();
    }

    private RefreshListener refreshListener;
    private OnScrollListener userScrollListener;
    private TextView headerView;
    private TextView footerView;
    private boolean hasMore;
    private boolean refreshEnable = true;
    private boolean refreshing;
    private boolean gettingMore;
    private String tipsText;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerView = new TextView(context);
        headerView.setPadding(0, 20, 0, 20);
        headerView.setGravity(android.view.Gravity.CENTER);
        headerView.setVisibility(View.GONE);
        footerView = new TextView(context);
        footerView.setPadding(0, 20, 0, 20);
        footerView.setGravity(android.view.Gravity.CENTER);
        footerView.setText("加载更多…");
        footerView.setVisibility(View.GONE);
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && !gettingMore && refreshListener != null && totalItemCount > 2
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    gettingMore = true;
                    footerView.setVisibility(View.VISIBLE);
                    refreshListener.more();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    /**
     * The text shown while refreshing.
     */
    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    /**
     * Refreshes as a pull past the top does.
     */
    public void refresh() {
        if (refreshEnable && !refreshing && refreshListener != null) {
            refreshing = true;
            headerView.setText(tipsText != null ? tipsText : "正在刷新…");
            headerView.setVisibility(View.VISIBLE);
            refreshListener.onRefresh();
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent && deltaY < 0 && scrollY <= 0 && getFirstVisiblePosition() == 0) {
            refresh();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void onGetMoreComplete() {
        gettingMore = false;
        footerView.setVisibility(View.GONE);
    }
}
