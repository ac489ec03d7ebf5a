package com.tortatix.refreshlib.pullToRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tortatix.refreshlib.pullToRefresh.indicator.PtrIndicator;
import com.tortatix.tiger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新 / 上拉加载更多容器。子视图：头部（可选）、内容、底部（可选），
 * 可用 ptr_header / ptr_content / ptr_footer 指定，否则按顺序取。
 */
public class PtrFrameLayout extends ViewGroup {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    private static final int FRAME_DELAY = 10;

    private byte mStatus = PTR_STATUS_INIT;
    private Mode mMode = Mode.BOTH;
    private View mHeaderView;
    private View mContent;
    private View mFooterView;
    private int mHeaderId;
    private int mContentId;
    private int mFooterId;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private final ScrollChecker mScrollChecker;

    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mPullToRefresh = false;
    private boolean mDisableWhenHorizontalMove = false;
    private int mLoadingMinTime = 500;
    private long mLoadingStartTime;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mPreventForHorizontal;
    private boolean mDragging;
    // the current pull / loading is a load-more at the bottom
    private boolean mLoadingMore;
    private boolean mPerformOnScrollEnd;
    // a delayed completion is waiting for the minimum loading time
    private boolean mRefreshCompletePending;

    private final Runnable mPerformRefreshCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            performRefreshComplete();
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrFrameLayout, 0, 0);
            mHeaderId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_header, 0);
            mContentId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_content, 0);
            mFooterId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_footer, 0);
            mPtrIndicator.setResistance(a.getFloat(R.styleable.PtrFrameLayout_ptr_resistance, mPtrIndicator.getResistance()));
            mPtrIndicator.setRatioOfHeaderHeightToRefresh(a.getFloat(R.styleable.PtrFrameLayout_ptr_ratio_of_header_height_to_refresh,
                    mPtrIndicator.getRatioOfHeaderHeightToRefresh()));
            mDurationToClose = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close, mDurationToClose);
            mDurationToCloseHeader = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close_header, mDurationToCloseHeader);
            mPullToRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_pull_to_fresh, mPullToRefresh);
            mKeepHeaderWhenRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_keep_header_when_refresh, mKeepHeaderWhenRefresh);
            mMode = Mode.values()[a.getInt(R.styleable.PtrFrameLayout_ptr_mode, mMode.ordinal())];
            a.recycle();
        }
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScrollChecker = new ScrollChecker(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mHeaderId != 0 && mHeaderView == null) {
            mHeaderView = findViewById(mHeaderId);
        }
        if (mContentId != 0 && mContent == null) {
            mContent = findViewById(mContentId);
        }
        if (mFooterId != 0 && mFooterView == null) {
            mFooterView = findViewById(mFooterId);
        }
        // without ids: one child is the content; two are header and content; three add the footer
        if (mHeaderView == null && mHeaderId == 0 && getChildCount() >= 2) {
            mHeaderView = getChildAt(0);
        }
        if (mFooterView == null && mFooterId == 0 && getChildCount() >= 3) {
            mFooterView = getChildAt(2);
        }
    }

    private View getContent() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshCompletePending) {
            mRefreshCompletePending = false;
            refreshComplete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScrollChecker.abort();
        removeCallbacks(mPerformRefreshCompleteRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        mPtrIndicator.setHeaderHeight(fullHeight(mHeaderView));
        mPtrIndicator.setFooterHeight(fullHeight(mFooterView));
    }

    private static int fullHeight(View view) {
        if (view == null || view.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pos = mPtrIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop;
            if (child == mHeaderView) {
                childTop = top + lp.topMargin + pos - mPtrIndicator.getHeaderHeight();
            } else if (child == mFooterView) {
                childTop = (b - t) - getPaddingBottom() + lp.topMargin + pos;
            } else if (child == content) {
                childTop = top + lp.topMargin + pos;
            } else {
                childTop = top + lp.topMargin;
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || getContent() == null || mPtrHandler == null || mMode == Mode.NONE) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = mDownY;
                mPreventForHorizontal = false;
                mDragging = false;
                mScrollChecker.abort();
                mPtrIndicator.setUnderTouch(true);
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                if (mPreventForHorizontal) {
                    return super.dispatchTouchEvent(e);
                }
                if (!mDragging) {
                    float offsetX = Math.abs(e.getX() - mDownX);
                    float offsetY = Math.abs(e.getY() - mDownY);
                    if (mDisableWhenHorizontalMove && offsetX > mTouchSlop && offsetX > offsetY) {
                        mPreventForHorizontal = true;
                        return super.dispatchTouchEvent(e);
                    }
                    if (offsetY < mTouchSlop || dy == 0 || !startDrag(dy > 0)) {
                        return super.dispatchTouchEvent(e);
                    }
                    mDragging = true;
                    sendCancelEvent(e);
                }
                int pos = mPtrIndicator.getCurrentPosY();
                int to = pos + Math.round(dy / mPtrIndicator.getResistance());
                to = mLoadingMore ? Math.min(to, 0) : Math.max(to, 0);
                movePos(to);
                if (to == 0) {
                    // back at the start: the content takes the gesture again
                    mDragging = false;
                    sendDownEvent(e);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPtrIndicator.setUnderTouch(false);
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                if (!mPtrIndicator.isInStartPosition()) {
                    onRelease();
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    /**
     * 判断本次拖动能否开始
     *
     * @param down 向下拉
     */
    private boolean startDrag(boolean down) {
        int pos = mPtrIndicator.getCurrentPosY();
        if (pos != 0) {
            // the header or footer is showing: drag it
            mLoadingMore = pos < 0;
            return true;
        }
        if (mStatus != PTR_STATUS_INIT) {
            return false;
        }
        if (down) {
            if (isRefreshEnabled() && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                mLoadingMore = false;
                return true;
            }
        } else if (isLoadMoreEnabled() && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, mContent, mFooterView)) {
            mLoadingMore = true;
            return true;
        }
        return false;
    }

    private boolean isRefreshEnabled() {
        return mMode == Mode.REFRESH || mMode == Mode.BOTH;
    }

    private boolean isLoadMoreEnabled() {
        return (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mPtrHandler instanceof PtrHandler2;
    }

    private void sendCancelEvent(MotionEvent e) {
        MotionEvent cancel = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), MotionEvent.ACTION_CANCEL, e.getX(), e.getY(), e.getMetaState());
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void sendDownEvent(MotionEvent e) {
        MotionEvent down = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), MotionEvent.ACTION_DOWN, e.getX(), e.getY(), e.getMetaState());
        super.dispatchTouchEvent(down);
        down.recycle();
    }

    private void movePos(int to) {
        int old = mPtrIndicator.getCurrentPosY();
        if (to == old) {
            return;
        }
        mPtrIndicator.setCurrentPos(to);
        if (old == 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : uiHandlers()) {
                handler.onUIRefreshPrepare(this);
            }
        }
        int change = to - old;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView || child == mContent) {
                child.offsetTopAndBottom(change);
            }
        }
        invalidate();
        if (mPullToRefresh && mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isUnderTouch()
                && mPtrIndicator.isOverOffsetToRefresh()) {
            tryToPerformRefresh();
        }
        for (PtrUIHandler handler : uiHandlers()) {
            handler.onUIPositionChange(this, mPtrIndicator.isUnderTouch(), mStatus, mPtrIndicator);
        }
        if (to == 0) {
            tryToNotifyReset();
        }
    }

    /**
     * 当前方向的处理者：下拉时不通知底部，上拉时不通知头部
     */
    private List<PtrUIHandler> uiHandlers() {
        List<PtrUIHandler> handlers = new ArrayList<>();
        for (PtrUIHandler handler : mUIHandlers) {
            if ((handler == mHeaderView && mLoadingMore) || (handler == mFooterView && !mLoadingMore)) {
                continue;
            }
            handlers.add(handler);
        }
        return handlers;
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            tryToPerformRefresh();
        }
        if (mStatus == PTR_STATUS_LOADING && mKeepHeaderWhenRefresh) {
            mScrollChecker.tryToScrollTo(keepOffset(), mDurationToClose);
        } else {
            mScrollChecker.tryToScrollTo(0, mStatus == PTR_STATUS_COMPLETE ? mDurationToCloseHeader : mDurationToClose);
        }
    }

    private int keepOffset() {
        return mLoadingMore ? -mPtrIndicator.getFooterHeight() : mPtrIndicator.getHeaderHeight();
    }

    private void tryToPerformRefresh() {
        if (mStatus != PTR_STATUS_PREPARE) {
            return;
        }
        mStatus = PTR_STATUS_LOADING;
        mLoadingStartTime = SystemClock.uptimeMillis();
        for (PtrUIHandler handler : uiHandlers()) {
            handler.onUIRefreshBegin(this);
        }
        if (mLoadingMore) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void tryToNotifyReset() {
        if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE) && mPtrIndicator.isInStartPosition()) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : uiHandlers()) {
                handler.onUIReset(this);
            }
            mLoadingMore = false;
        }
    }

    private void onScrollEnd() {
        if (mPerformOnScrollEnd) {
            mPerformOnScrollEnd = false;
            tryToPerformRefresh();
        }
        if (!mPtrIndicator.isUnderTouch()) {
            tryToNotifyReset();
        }
    }

    /**
     * 刷新或加载更多完成，收起头部/底部
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        removeCallbacks(mPerformRefreshCompleteRunnable);
        long delay = mLoadingMinTime - (SystemClock.uptimeMillis() - mLoadingStartTime);
        if (delay > 0) {
            mRefreshCompletePending = true;
            postDelayed(mPerformRefreshCompleteRunnable, delay);
        } else {
            performRefreshComplete();
        }
    }

    private void performRefreshComplete() {
        mRefreshCompletePending = false;
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        mPerformOnScrollEnd = false;
        for (PtrUIHandler handler : uiHandlers()) {
            handler.onUIRefreshComplete(this, !mLoadingMore);
        }
        if (mPtrIndicator.isInStartPosition()) {
            tryToNotifyReset();
        } else if (!mPtrIndicator.isUnderTouch()) {
            mScrollChecker.tryToScrollTo(0, mDurationToCloseHeader);
        }
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    /**
     * 自动下拉刷新
     */
    public void autoRefresh() {
        autoStart(false, true);
    }

    /**
     * 自动加载更多
     *
     * @param atOnce true 立即开始加载，false 等底部完全露出后再加载
     */
    public void autoLoadMore(boolean atOnce) {
        autoStart(true, atOnce);
    }

    private void autoStart(boolean loadMore, boolean atOnce) {
        if (mStatus != PTR_STATUS_INIT || mPtrHandler == null || (loadMore && !(mPtrHandler instanceof PtrHandler2))) {
            return;
        }
        mLoadingMore = loadMore;
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : uiHandlers()) {
            handler.onUIRefreshPrepare(this);
        }
        int target = keepOffset();
        if (atOnce || target == mPtrIndicator.getCurrentPosY()) {
            tryToPerformRefresh();
        } else {
            mPerformOnScrollEnd = true;
        }
        if (mStatus == PTR_STATUS_LOADING || mStatus == PTR_STATUS_PREPARE) {
            mScrollChecker.tryToScrollTo(target, mDurationToCloseHeader);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void removePtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.remove(handler);
    }

    /**
     * 设置头部视图；若它实现了 PtrUIHandler，也一并注册
     */
    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
            if (mHeaderView instanceof PtrUIHandler) {
                removePtrUIHandler((PtrUIHandler) mHeaderView);
            }
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        if (header.getParent() != this) {
            addView(header, 0);
        }
        if (header instanceof PtrUIHandler) {
            addPtrUIHandler((PtrUIHandler) header);
        }
    }

    public void setFooterView(View footer) {
        if (mFooterView != null && mFooterView != footer) {
            removeView(mFooterView);
            if (mFooterView instanceof PtrUIHandler) {
                removePtrUIHandler((PtrUIHandler) mFooterView);
            }
        }
        if (footer.getLayoutParams() == null) {
            footer.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mFooterView = footer;
        if (footer.getParent() != this) {
            addView(footer);
        }
        if (footer instanceof PtrUIHandler) {
            addPtrUIHandler((PtrUIHandler) footer);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getContentView() {
        return getContent();
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setResistance(float resistance) {
        mPtrIndicator.setResistance(resistance);
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mPtrIndicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setLoadingMinTime(int time) {
        mLoadingMinTime = time;
    }

    public PtrIndicator getPtrIndicator() {
        return mPtrIndicator;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 用 Scroller 把头部/底部滚动到目标位置
     */
    private class ScrollChecker implements Runnable {
        private final Scroller mScroller;
        private boolean mRunning;

        ScrollChecker(Context context) {
            mScroller = new Scroller(context);
        }

        void tryToScrollTo(int to, int duration) {
            abort();
            int from = mPtrIndicator.getCurrentPosY();
            if (from == to) {
                onScrollEnd();
                return;
            }
            mScroller.startScroll(0, from, 0, to - from, duration);
            mRunning = true;
            postDelayed(this, FRAME_DELAY);
        }

        @Override
        public void run() {
            boolean finished = !mScroller.computeScrollOffset() || mScroller.isFinished();
            movePos(mScroller.getCurrY());
            if (finished) {
                mRunning = false;
                onScrollEnd();
            } else {
                postDelayed(this, FRAME_DELAY);
            }
        }

        void abort() {
            if (mRunning) {
                mRunning = false;
                mScroller.forceFinished(true);
                removeCallbacks(this);
            }
        }
    }
}
