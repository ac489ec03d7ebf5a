/*
 * Shows adapter-supplied pages one at a time in a horizontal, wrap-around carousel. onLayout
 * builds the first child from the adapter only when the group is empty. Drags from onTouchEvent
 * and frames from FlingRunnable both go through trackMotionScroll, which shifts the children,
 * moves fully hidden ones into a recycle queue and fills any exposed gap with an adapter view,
 * reusing queued views where it can. Auto-scroll re-arms itself: each AUTO_SCROLL message calls
 * autoScrollNext(true), which queues the next message and then flings one page left.
 * mCurrentPosition tracks the adapter index of child 0, and NotifyCallBack receives click and
 * selection positions.
 */
package com.tortatix.tiger.module.shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorViewGroup extends ViewGroup {
    /**
     * REST lasts until horizontal travel passes the touch slop; SCROLL then lasts until the finger
     * lifts or the gesture is cancelled.
     */
    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_SCROLL = 1;
    private final static int AUTO_SCROLL = 100;

    /**
     * Adapter index of the child at index 0. It advances when the leftmost child is recycled and
     * steps back when a view is prepended, so it stays in step with child order.
     */
    private int mCurrentPosition;
    private BaseAdapter mBaseAdapter = null;
    private NotifyCallBack mNotifyCallBack;
    /**
     * Specs saved from the last onMeasure. onLayout and makeAndAddView measure and place children
     * outside a measure pass, so they read these saved values.
     */
    private int mWidthMeasureSpec = 0;
    private int mheightMeasureSpec = 0;
    private float mDownX = 0;
    private float mDownY = 0;
    private float mLastMoveX = 0;
    private float mLastMoveY = 0;
    private float mDisX = 0;
    /**
     * Replaced in onAttachedToWindow and set to null by release.
     */
    private FlingRunnable mFlingRunnable = new FlingRunnable();

    /**
     * Delay in ms between auto-scroll steps. Values below 3000 are rejected by
     * setAutoScrollNextInterval.
     */
    private long mDelayTile = 3000;
    /**
     * Carries both AUTO_SCROLL messages and the repeated FlingRunnable posts. It is rebuilt on
     * attach and set to null on detach.
     */
    private Handler mAutoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AUTO_SCROLL) {
                autoScrollNext(true);
            }
        }
    };
    /**
     * 是否添加了消息
     */
    private boolean mHaveScrollMes = false;
    /**
     * 循环池
     */
    private Queue<View> mRecycleQueue = new LinkedList<View>();
    private boolean isTouchChecking;

    private int mTouchState = TOUCH_STATE_REST;
    /**
     * When false, a drag that would move before the first item or past the last item is ignored.
     * Auto-scroll still wraps around.
     */
    private boolean canOver = true;

    public HorViewGroup(Context context) {
        super(context);
    }

    public HorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidthMeasureSpec = widthMeasureSpec;
        mheightMeasureSpec = heightMeasureSpec;
        // The default ViewGroup measure sizes only this view. Children are measured later in
        // onLayout and makeAndAddView against the saved specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are built here only when there are none. setCurrentPosition, setBaseAdapter and
        // updateData call removeAllViews and then requestLayout to force a rebuild. The queue is
        // cleared because its views may come from an earlier adapter.
        if (getChildCount() == 0) {
            mRecycleQueue.clear();
            if (null != mBaseAdapter && mBaseAdapter.getCount() > 0) {
                View view = mBaseAdapter.getView(checkPosition(getCurrentPosition()), null, null);
                if (null != view) {
                    addView(view);
                    view.measure(convertWToChild(mWidthMeasureSpec), convertHToChild(mheightMeasureSpec));
                    // The single child fills the content area inside the padding.
                    view.layout(0 + getPaddingLeft(), 0 + getPaddingTop(), MeasureSpec.getSize(mWidthMeasureSpec) - getPaddingRight(), MeasureSpec.getSize(mheightMeasureSpec) - getPaddingBottom());
                }
                if (null != mNotifyCallBack) {
                    mNotifyCallBack.onItemSelected(checkPosition(getCurrentPosition()));
                }
            }
        }
    }

    public void setCanOver(boolean canOver) {
        this.canOver = canOver;
    }

    public void setNotifyCallBack(NotifyCallBack notifyCallBack) {
        mNotifyCallBack = notifyCallBack;
    }

    public void setCurrentPosition(int position) {
        // Subtracting one and then stepping +1 sends the value through checkPosition. With 5
        // items: 0 gives -1+1=0; 3 gives 3; 7 gives 6+1=7, and checkPosition maps that to 0.
        mCurrentPosition = position - 1;
        changeCurrentPosition(1);
        removeAllViews();
        requestLayout();
    }

    public void setBaseAdapter(BaseAdapter baseAdapter) {
        mBaseAdapter = baseAdapter;
        mCurrentPosition = 0;
        removeAllViews();
        requestLayout();
    }

    public void updateData() {
        mCurrentPosition = 0;
        removeAllViews();
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent may still intercept until a horizontal drag is recognised. Pending
                // auto-scroll is cancelled while the finger is down, and returning true keeps the
                // rest of the gesture coming here.
                getParent().requestDisallowInterceptTouchEvent(false);
                mDownX = event.getX();
                mDownY = event.getY();
                stopScrollNext();
                isTouchChecking = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState != TOUCH_STATE_SCROLL) {
                    float disX = event.getX() - mDownX;
                    if (Math.abs(disX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        mTouchState = TOUCH_STATE_SCROLL;
                        // A fling in progress is stopped so the finger takes over, and the parent
                        // is told not to intercept.
                        mFlingRunnable.stop();
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // The baseline is reset to this point so the first scroll delta does not
                        // include the slop distance.
                        mLastMoveX = event.getX();
                        mLastMoveY = event.getY();
                        isTouchChecking = false;
                    }
                }
                if (mTouchState != TOUCH_STATE_SCROLL) {
                    return true;
                }
                mDisX = event.getX() - mLastMoveX;
                mLastMoveX = event.getX();
                mLastMoveY = event.getY();

                if (!canOver) {

                    // Two cases are dropped: dragging right at item 0, and dragging left once the
                    // last item is on screen. For example, 5 items at position 4 with one child
                    // gives 4+1=5.
                    if (mBaseAdapter != null && ((mCurrentPosition == 0 && mDisX > 0) || (mCurrentPosition + getChildCount() == mBaseAdapter.getCount() && mDisX < 0))) {
                        return true;
                    }
                }
                trackMotionScroll(mDisX);
                return true;
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap. It reports the first child whose left
                // edge is at or right of 0.
                if (mTouchState != TOUCH_STATE_SCROLL && null != mNotifyCallBack) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i).getLeft() >= 0) {
                            mNotifyCallBack.onItemClicked(checkPosition(checkPosition(getCurrentPosition() + i)));
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                // Other actions are consumed here without rescheduling auto-scroll.
                return true;
        }
        // Reached only on ACTION_UP and ACTION_CANCEL.
        isTouchChecking = false;
        // After a drag, the pages snap in the direction of total travel. Auto-scroll is scheduled
        // again after any gesture.
        if (mTouchState == TOUCH_STATE_SCROLL) {
            scrollTo(event.getX() - mDownX);
            mTouchState = TOUCH_STATE_REST;
        }
        autoScrollNext();
        return true;
    }

    public void setAutoScrollNextInterval(long interval) {
        if (interval < 3000) {
            return;
        }
        mDelayTile = interval;
    }

    public boolean isAutoScrollNext() {
        // Set when a message is queued. It is cleared only by stopScrollNext or release, not when
        // the message is delivered.
        return mHaveScrollMes;
    }

    public void autoScrollNext() {
        autoScrollNext(false);
    }

    /**
     * With isStarted false the method only schedules a message; the handler passes true to make
     * the page move. It returns early while a message is pending, so messages never stack. The
     * next message is queued before the child and drag checks, so ticks continue even when the
     * move is skipped.
     */
    public void autoScrollNext(boolean isStarted) {
        if (null == mAutoScrollHandler) {
            return;
        }
        if (mAutoScrollHandler.hasMessages(AUTO_SCROLL)) {
            return;
        }
        mAutoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, mDelayTile);
        mHaveScrollMes = true;
        if (getChildCount() < 1) {
            return;
        }

        if (mTouchState == TOUCH_STATE_SCROLL) {
            return;
        }
        if (isStarted) {
            // A negative width moves the children left, so the next page enters from the right.
            float distance = -this.getChildAt(0).getWidth();
            if (null != mNotifyCallBack) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i).getLeft() >= 0) {
                        // Reports the page about to arrive, which is one past the visible one.
                        // With 3 items, current 2 and i=0: checkPosition(2)+1=3, and
                        // checkPosition(3) gives 0.
                        mNotifyCallBack.onItemSelected(checkPosition(checkPosition(getCurrentPosition() + i) + 1));
                        break;
                    }
                }
            }
            // Ignored if the previous scroller animation has not finished.
            mFlingRunnable.startUsingDistance((int) distance);
        }
    }

    public void stopScrollNext() {
        if (null == mAutoScrollHandler) {
            return;
        }
        mAutoScrollHandler.removeMessages(AUTO_SCROLL);
        mHaveScrollMes = false;
    }

    /**
     * A positive disX snaps the first child to the left padding, a negative one snaps the last
     * child there, and zero moves nothing. Example: width 720, no padding, dragged left by 300.
     * The children sit at -300 and 420, so distance = -420 and the second child lands at 0.
     */
    private void scrollTo(float disX) {
        if (getChildCount() <= 0) {
            return;
        }
        float distance = 0;

        if (disX > 0) {
            distance = getPaddingLeft() - getChildAt(0).getLeft();
        } else if (disX < 0) {
            distance = getPaddingLeft() - getChildAt(getChildCount() - 1).getLeft();
        }
        if (null != mNotifyCallBack) {
            for (int i = 0; i < getChildCount(); i++) {
                // Each child whose final left edge lands within a third of its width of the
                // padding edge is reported as selected.
                int threshold = getChildAt(i).getWidth() / 3;
                if (getChildAt(i).getLeft() + distance < getPaddingLeft() + threshold && getChildAt(i).getLeft() + distance > getPaddingLeft() - threshold) {
                    mNotifyCallBack.onItemSelected(checkPosition(getCurrentPosition() + i));
                }
            }
        }

        mFlingRunnable.startUsingDistance((int) distance);
    }

    /**
     * The order matters: move the children, then remove those pushed fully off screen, then fill
     * the gap left behind. Touch moves and every FlingRunnable frame call this.
     */
    void trackMotionScroll(float disX) {
        if (disX == 0) {
            return;
        }
        onMoveChildViews(disX);

        recycleView(disX);

        makeAndAddView(disX);
    }

    private void onMoveChildViews(float disX) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast drops the fraction of each delta.
            getChildAt(i).offsetLeftAndRight((int) disX);
        }
    }

    private void recycleView(float disX) {
        if (getChildCount() <= 0) {
            return;
        }

        // Moving right removes the rightmost child once its left edge passes the right content
        // edge. Only one child is checked per call.
        if (disX > 0) {
            View first = getChildAt(getChildCount() - 1);
            if (first.getLeft() > getWidth() - getPaddingRight()) {
                removeViewInLayout(first);
                mRecycleQueue.offer(first);
            }
        } else if (disX < 0) {
            View first = getChildAt(0);
            // Moving left removes the leftmost child once its right edge is past the left padding.
            // The position advances because index 0 now holds the next item.
            if (first.getRight() < getPaddingLeft()) {
                removeViewInLayout(first);
                changeCurrentPosition(1);
                mRecycleQueue.offer(first);
            }
        }
    }

    private void makeAndAddView(float disX) {
        if (getChildCount() <= 0 || mBaseAdapter.getCount() <= 0) {
            return;
        }
        if (disX < 0) {
            View convertView = null;
            int position = 0;
            View last = getChildAt(getChildCount() - 1);
            // The next index wraps by modulo. With 5 items, current 3 and two children: (3+2)%5=0.
            if (last.getRight() < getWidth() - getPaddingRight()) {//后面有空位
                position = (getCurrentPosition() + getChildCount()) % mBaseAdapter.getCount();
                // poll returns null when the queue is empty, so the adapter builds a fresh view.
                convertView = mBaseAdapter.getView(position, mRecycleQueue.poll(), null);
                if (null != convertView) {
                    addViewInLayout(convertView, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    convertView.measure(convertWToChild(mWidthMeasureSpec), convertHToChild(mheightMeasureSpec));
                    // The new view is placed one content width to the right of the current last
                    // child.
                    convertView.layout(last.getLeft() + MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)), last.getTop(), last.getRight() + MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)), last.getBottom());
                }
            }
        } else if (disX > 0) {
            View convertView = null;
            View first = getChildAt(0);
            if (first.getLeft() > getPaddingLeft()) {//前面有空位
                // The position steps back, wrapping from 0 to count-1, and the view goes in at
                // index 0 so child 0 still matches mCurrentPosition.
                changeCurrentPosition(-1);
                convertView = mBaseAdapter.getView(getCurrentPosition(), mRecycleQueue.poll(), null);
                if (null != convertView) {
                    addViewInLayout(convertView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    convertView.measure(convertWToChild(mWidthMeasureSpec), convertHToChild(mheightMeasureSpec));
                    convertView.layout(first.getLeft() - MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)), first.getTop(), first.getRight() - MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)), first.getBottom());
                }
            }
        }
        invalidate();
    }

    private void changeCurrentPosition(int disPosition) {
        mCurrentPosition += disPosition;
        mCurrentPosition = checkPosition(mCurrentPosition);
    }

    /**
     * Returns 0 when there is no adapter or it is empty. Negative values map to the last index,
     * in-range values are returned unchanged, and values at or above count give 0. With 4 items:
     * -1 gives 3, 2 gives 2, 4 gives 0.
     */
    private int checkPosition(int position) {
        int currentItem = 0;
        if (mBaseAdapter == null || mBaseAdapter.getCount() <= 0) {
            return currentItem;
        }
        if (position < 0) {
            position = mBaseAdapter.getCount() - 1;
        }
        if (position < mBaseAdapter.getCount()) {
            currentItem = position % mBaseAdapter.getCount();
        }
        return currentItem;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private int convertWToChild(int measureSpec) {
        int mode = MeasureSpec.getMode(mWidthMeasureSpec);
        // The content size keeps the parent's mode. For example, 720 with 20 px padding on each
        // side gives 680.
        int size = MeasureSpec.getSize(mWidthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    private int convertHToChild(int measureSpec) {
        int mode = MeasureSpec.getMode(mheightMeasureSpec);
        int size = MeasureSpec.getSize(mheightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    /**
     * After this, autoScrollNext, stopScrollNext and startUsingDistance do nothing until
     * onAttachedToWindow rebuilds the handler and runnable.
     */
    public void release() {
        if (null != mAutoScrollHandler) {
            mAutoScrollHandler.removeCallbacks(mFlingRunnable);
            mAutoScrollHandler.removeMessages(AUTO_SCROLL);
            mHaveScrollMes = false;
            mFlingRunnable = null;
            mAutoScrollHandler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilt here so that a view released on detach works again when it is reattached.
        mFlingRunnable = new FlingRunnable();
        mAutoScrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AUTO_SCROLL) {
                    autoScrollNext(true);
                }
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public boolean isTouchScrolling() {
        return mTouchState == TOUCH_STATE_SCROLL;
    }

    /**
     * item滑动定位,点击监听
     */
    public interface NotifyCallBack {
        /**
         * 回调item点击监听
         *
         * @param position 数据源position
         */
        void onItemClicked(int position);

        void onItemSelected(int position);
    }

    /**
     * Each run converts the Scroller's absolute x into the delta since the last frame and applies
     * it with trackMotionScroll. It reposts itself on the handler until the scroller finishes.
     */
    private class FlingRunnable implements Runnable {

        private Scroller mScroller;
        private int mLastFlingX;


        public FlingRunnable() {
            mScroller = new Scroller(getContext());
        }

        private void startCommon() {
            removeCallbacks(this);
        }

        public void startUsingDistance(int distance) {
            if (distance == 0) {
                return;
            }
            // A new distance is ignored while an animation is still running, for example when an
            // auto-scroll tick arrives mid-snap.
            if (!mScroller.isFinished()) {
                return;
            }
            startCommon();
            // Animates from 0 to distance over 500 ms; mLastFlingX restarts at 0 so the first
            // delta is measured from the start.
            mScroller.startScroll(0, 0, distance, 0, 500);
            mLastFlingX = 0;
            if (null != mAutoScrollHandler) {
                mAutoScrollHandler.post(this);
            }
        }

        public void stop() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            boolean isMore = mScroller.computeScrollOffset();
            final int x = mScroller.getCurrX();
            // Frames at x = 0, -120 and -300 give deltas of -120 and -180.
            final float deltaX = x - mLastFlingX;
            trackMotionScroll(deltaX);
            if (isMore) {
                mLastFlingX = x;
                if (null != mAutoScrollHandler) {
                    mAutoScrollHandler.post(this);
                }
            } else {
                // The last frame's delta has already been applied before the scroller is finished.
                stop();
            }
        }
    }

    public boolean isTouchChecking() {
        return isTouchChecking;
    }
}
