/*
 * Extends ListView with a pull-down refresh header and either a load-more footer or a bottom pull
 * state, driven by scroll position and touch events. After every scroll callback, onScroll decides
 * whether pulling is allowed and which pull state applies, and it can start the footer's
 * load-more. onInterceptTouchEvent and onTouchEvent then send vertical drags to the header, which
 * pads its layout to follow the finger and asks for a refresh on release. While isRefreshing is
 * set, the header and footer paths block further pulls and load-more. An outside scroll listener
 * is kept separately and is called after the list's own handling.
 */
package com.tortatix.tiger.module.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class GameRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Pull modes stored in pullState: a header pull at the top, a bottom pull when no footer is
     * enabled, and automatic load-more at the end.
     */
    private static final int PULL_STATE_HEADER = 1;
    private static final int PULL_STATE_FOOTER = 2;
    private static final int PULL_STATE_LOAD_MORE = 3;

    /**
     * Last touch position seen by onInterceptTouchEvent, used to measure each move step.
     */
    private float lastX;
    private float lastY;
    private boolean isRefreshing = false;
    private int pullState = 0;
    private boolean headerEnabled = false;
    private boolean footerEnabled = false;
    /**
     * Y where the current header or bottom pull began; onPullMove measures the drag from here.
     */
    private int touchStartY;

    /**
     * Absolute movement summed since ACTION_DOWN, used to tell a horizontal swipe from a vertical
     * one.
     */
    private float totalDeltaX;
    private float totalDeltaY;
    /**
     * Set only by onScroll; it is false unless the latest scroll callback found the list at a pull
     * position.
     */
    private boolean pullEnabled;

    private PullRefreshHeader refreshHeader;
    private LoadMoreFooter loadMoreFooter;
    private OnScrollListener scrollListener;
    /**
     * Set when every item fits on screen; while it is true, onScroll skips load-more.
     */
    boolean loadMoreReady = false;

    public GameRefreshListView(Context context) {
        super(context);
        initScrollListener();
    }

    public GameRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public GameRefreshListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        // Registers through super because this class's setOnScrollListener only stores an outside
        // listener, so calling it here would not attach the list's own handling.
        super.setOnScrollListener(this);
    }

    private void triggerRefresh() {
        isRefreshing = true;
        // When reached from onScroll, loadMoreReady is always false here, so showFooter starts
        // loading unless the footer is already in state 1.
        loadMoreFooter.showFooter(loadMoreReady);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pullEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = event.getX();
                    lastY = event.getY();
                    totalDeltaY = 0;
                    totalDeltaX = 0;

                    // Only header and bottom pulls record a start Y; load-more needs no drag.
                    if (pullState == PULL_STATE_HEADER || pullState == PULL_STATE_FOOTER) {
                        touchStartY = (int) lastY;
                    }

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final float curY = event.getY();
                    final float curX = event.getX();
                    final float deltaY = Math.abs(curY - lastY);
                    final float deltaX = Math.abs(curX - lastX);
                    totalDeltaX += deltaX;
                    totalDeltaY += deltaY;
                    lastX = curX;
                    lastY = curY;

                    // 横向滑动时不拦截
                    if (totalDeltaY < totalDeltaX) {
                        // Totals are compared, not single steps, so a swipe of 30px across and
                        // 10px down goes to child views even if one step was mostly vertical.
                        return false;
                    }
                    break;
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Marks load-more as ready when the whole list fits, e.g. 5 items with 5 visible; an empty
        // list, with a total of 0, is not marked.
        if (footerEnabled && !loadMoreReady && firstVisibleItem == getFirstVisiblePosition()) {
            if (totalItemCount != 0 && totalItemCount <= visibleItemCount) {
                loadMoreReady = true;
            }
        }

        // Cleared on every callback, so a pull is allowed only while the list still sits at the
        // top or bottom.
        pullEnabled = false;

        // The header pull takes priority whenever the first item is visible, even if the end is
        // also on screen.
        if (headerEnabled && firstVisibleItem == 0) {
            pullEnabled = true;
            pullState = PULL_STATE_HEADER;
        } else if (footerEnabled && !loadMoreReady && !isRefreshing && loadMoreFooter.state != 2) {
            // Fires only when the last position in the list is on screen.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                pullEnabled = true;
                pullState = PULL_STATE_LOAD_MORE;
                triggerRefresh();
            }
        } else if (!footerEnabled && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            final View lastView = view.getChildAt(visibleItemCount - 1);
            if (lastView != null) {
                final Rect rect = new Rect();
                lastView.getLocalVisibleRect(rect);

                if (lastView.getHeight() == rect.bottom) {
                    pullEnabled = true;
                    pullState = PULL_STATE_FOOTER;
                }
            }
        }

        // The outside listener is called after the pull state is updated.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pull gestures are handled only while a pull position is active and no refresh is
        // running.
        if (pullEnabled && !isRefreshing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (pullState == PULL_STATE_HEADER || pullState == PULL_STATE_FOOTER) {
                        touchStartY = (int) event.getY();
                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (pullState == PULL_STATE_HEADER) {
                        refreshHeader.onPullMove(touchStartY, event);
                    } else if (pullState == PULL_STATE_FOOTER) {
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (pullState == PULL_STATE_HEADER) {
                        refreshHeader.onPullRelease();
                    } else if (pullState == PULL_STATE_FOOTER) {
                    }
                    break;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && pullState == PULL_STATE_HEADER) {
            // Releases the header even when pulling was turned off mid-gesture, so a partly pulled
            // header still collapses or refreshes.
            refreshHeader.onPullRelease();
        }
        // super is always called, so normal list scrolling continues alongside the pull handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Keeps the outside listener instead of replacing this view, which stays registered with
        // super from the constructor.
        this.scrollListener = l;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Subclasses draw the loading footer in onFooterLoading; the list reads state and skips
     * load-more when it is 2.
     */
    public static abstract class LoadMoreFooter {

        private OnLoadMoreListener listener;
        private View footerView;
        private int state;

        private void showFooter(boolean loadMoreReady) {
            // State 1 blocks repeat onLoadMore calls while a load is marked as running.
            if (!loadMoreReady && this.state != 1)  {
                this.state = 1;
                this.onFooterLoading(this.footerView);
                this.footerView.setVisibility(View.VISIBLE);
                this.listener.onLoadMore();
            }
        }

        public abstract void onFooterLoading(View v);
    }

    /**
     * headerState holds the state code from setState. 1 means pulled below threshold and 0 means
     * pulled past it. Releasing in 0 goes to 2 and refreshes; releasing in 1 goes to 3.
     */
    public static abstract class PullRefreshHeader {
        private OnRefreshListener listener;
        /**
         * Starts at 3, the collapsed state.
         */
        private int headerState = 3;
        /**
         * The drag distance that the padding currently reflects; it is stepped toward pullDistance
         * in onPullMove and reset to 0 on release.
         */
        private int offset;
        private int threshold;
        private int headerHeight;
        private View headerView;
        private LinearLayout headerLayout;
        private GameRefreshListView listView;

        private void notifyRefresh() {
            // Setting isRefreshing stops onTouchEvent from handling pulls and stops onScroll from
            // triggering load-more.
            listView.isRefreshing = true;
            if (listener != null) {
                listener.onRefresh();
            }
        }

        private void setState(int state) {
            headerState = state;
            switch (state) {
                case 0x00: {
                    onReset(headerView);
                    break;
                }
                case 0x01: {
                    onPulling(headerView);
                    break;
                }
                case 0x02: {
                    // Zero padding shows the header at full height while refreshing.
                    headerLayout.setPadding(0, 0, 0, 0);
                    onRelease(headerView);
                    break;
                }
                case 0x03: {
                    // Negative top and bottom padding of headerHeight collapses the header
                    // layout.
                    headerLayout.setPadding(0, -headerHeight, 0, -headerHeight);
                    onRefreshing(headerView);
                    break;
                }
            }
        }

        /**
         * pullDistance is the finger's distance from touchStartY. It is halved before comparing
         * with threshold, so a threshold of 60 needs a 120px drag.
         */
        private void onPullMove(int start, MotionEvent event) {
            int end = (int) event.getY();
            int pullDistance = end - start;
            if (headerState == 0) {
                // setSelection(0) keeps the list pinned to its first item while the header is
                // pulled.
                listView.setSelection(0);

                // Halving truncates, so with a threshold of 60 a 119px drag gives 59 and stays
                // below the threshold.
                if (pullDistance > 0 && pullDistance / 2 < threshold) {
                    setState(1);
                } else if (pullDistance <= 0) {
                    setState(3);
                }
            }
            // These checks run one after another in a single call, so a change from 0 to 1 is
            // rechecked at once in this block, but a change from 3 to 1 in the block below waits
            // for the next move before it can reach 0.
            if (headerState == 1) {
                listView.setSelection(0);
                if (pullDistance / 2 >= threshold) {
                    setState(0);
                } else if (pullDistance <= 0) {
                    setState(3);
                }
            }
            if (headerState == 3) {
                if (pullDistance > 0) {
                    setState(1);
                }
            }
            // 逐像素调整头部内边距，跟随手指移动
            if (headerState == 1 || headerState == 0) {
                // Steps offset one pixel at a time toward the finger, and padding is offset/2 -
                // headerHeight, capped at 0. Example: headerHeight 100 and offset 120 give
                // padding -40; offset 200 or more shows the header fully.
                while (offset > pullDistance) {
                    offset--;
                    if (offset / 2 - headerHeight > 0) {
                        headerLayout.setPadding(0, 0, 0, 0);
                    } else {
                        headerLayout.setPadding(0, offset / 2 - headerHeight, 0,  offset / 2 - headerHeight);
                    }
                }
                while (offset < pullDistance) {
                    offset++;
                    if (offset / 2 - headerHeight > 0) {
                        headerLayout.setPadding(0, 0, 0, 0);
                    } else {
                        headerLayout.setPadding(0, offset / 2 - headerHeight, 0, offset / 2 - headerHeight);
                    }
                }
            }
        }

        private void onPullRelease() {
            // Offset restarts at 0, so the next pull computes padding from a collapsed header.
            offset = 0;
            // State 1 is checked before 0, and setState(3) cannot lead into the second check, so
            // one release changes state at most once.
            if (headerState == 1) {
                setState(3);
            }
            if (headerState == 0) {
                setState(2);
                // The refresh is requested after the header has been fully shown.
                notifyRefresh();
            }
        }

        public abstract void onPulling(View v);

        public abstract void onReset(View v);

        public abstract void onRelease(View v);

        public abstract void onRefreshing(View v);
    }
}
