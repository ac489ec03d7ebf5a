package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * The message list of a chat: pulling past its top loads older messages; the listener hears of
 * every scroll the user makes.
 */
public class ChatListView extends RefreshListView {
    public interface RefreshListener extends RefreshListView.RefreshListener {
    }

    public interface IScrollListener {
        void onScroll();
    }

    private IScrollListener scrollListener;
    private RefreshListView.RefreshListener loadListener;
    private boolean hasOlder;
    private boolean loadingOlder;

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(IScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setOnRefreshListener(RefreshListView.RefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.loadListener = listener;
    }

    /** Older messages are above: reaching the end of the list asks for nothing. */
    @Override
    public void setHasMore(boolean hasMore) {
        super.setHasMore(false);
        this.hasOlder = hasMore;
    }

    @Override
    public void onGetMoreComplete() {
        super.onGetMoreComplete();
        loadingOlder = false;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent && deltaY < 0 && scrollY <= 0 && getFirstVisiblePosition() == 0 && hasOlder && !loadingOlder
                && loadListener != null) {
            loadingOlder = true;
            loadListener.more();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        if (ev.getAction() == android.view.MotionEvent.ACTION_MOVE && scrollListener != null) {
            scrollListener.onScroll();
        }
        return super.onTouchEvent(ev);
    }

    /** Scroll state is also reported while flinging. */
    public boolean isScrolling(AbsListView view) {
        return view.getFirstVisiblePosition() != 0;
    }
}
