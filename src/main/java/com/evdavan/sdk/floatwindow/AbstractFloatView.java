/*
 * Base for a floating window view whose behaviour is delegated to state objects. initStates builds
 * the inactive, fold, unfold and adsorb states, each bound to this view, and starts in the
 * inactive one. setState swaps the current state and then calls onInit. mTouchListener turns raw
 * touch events into moveTo and onDrag calls while dragging, and into onUp(true) or onUp(false) on
 * release. mFloatViewGroup must be set before the listener or getFloatView runs. The screen size
 * is cached by updateScreenParams, and the empty hooks such as spread and fold are left for
 * subclasses to fill.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evdavan.sdk.Proguard;

public abstract class AbstractFloatView implements FloatState {
    static final int CHANGE_ADSORB_STATE_DELAY = 3000;
    static final int OBTAIN_NEW_MESSAGE_BTN_DELAY = 60000;
    static final int OBTAIN_NEW_MESSAGE_TIP_DEFAULT_DELAY = 120000;
    static final int OBTAIN_NEW_MESSAGE_TIP_STOP_DELAY = 8000;

    static final byte MESSAGE_STATE_CHANGE = 0;
    static final byte MESSAGE_ADSORB = 1;
    static final byte MESSAGE_ANIMATOR_BTN = 2;
    static final byte MESSAGE_ANIMATOR_MESSAGE = 3;
    static final byte MESSAGE_NEW_TIP = 4;
    static final byte MESSAGE_CHANGE_ADSORB_STATE = 5;
    static final byte MESSAGE_ADSORB_Y = 6;
    static final byte MESSAGE_DISMISS_MESSAGE = 7;

    static final String CAN_ADSORB_MOVE = "CAN_ADSORB_MOVE";
    public static final String URL = "URL";
    static final String DIRECTION = "DIRECTION";
    static final String DIRECTION_Y = "DIRECTION_Y";

    /**
     * 出现时悬浮框的方向
     */
    protected Direction mCurrentDirection;

    /**
     * Static, so one value is shared by every instance; it starts as INACTIVE.
     */
    public static int sCurrentState = FloatStates.INACTIVE;

    protected FloatState mState;
    protected FloatState mInactiveState;
    protected FloatState mActiveFoldMenuState;
    protected FloatState mActiveUnfoldMenuState;
    protected FloatViewStates mAdsorbState;

    protected Context mContext;
    protected float mScreenWidth;
    protected float mScreenHeight;
    protected AbstractFloatView2 mFloatViewGroup;

    protected int mClickTimeout;
    protected int mTouchSlop;
    protected Handler mHandler;

    // 是否有新消息
    protected boolean mIsNewMessage;

    // 是否可以点击
    protected boolean mCanClick;
    // 是否可以拖动
    protected boolean mCanTouch;
    // 是否可以吸附移动
    protected boolean mCanAdsorbMove;

    /**
     * 判断是否移动的标识符 第一次点击View时的坐标
     */
    protected float mFirstDownX = 0;
    protected float mFirstDownY = 0;

    //当前点击后的下落坐标
    protected int mCurrentX = 0;
    protected int mCurrentY = 0;

    public enum Direction implements Proguard {
        LEFT, RIGHT
    }

    public enum Location implements Proguard {
        // 在屏幕左上
        LEFT_TOP,
        // 在屏幕左中
        LEFT_EDGE,
        // 在屏幕左下
        LEFT_BOTTOM,

        // 在屏幕右上
        RIGHT_TOP,
        // 在屏幕右中
        RIGHT_EDGE,
        // 在屏幕右下
        RIGHT_BOTTOM
    }

    public static final class FloatStates {
        public static final int INACTIVE = 1;
        public static final int ACTIVE_FOLD = 2;
        public static final int ACTIVE_UNFOLD = 3;
        public static final int ADSORB = 4;

        private static final int[] ALL_STATES = {
                INACTIVE, ACTIVE_FOLD, ACTIVE_UNFOLD, ADSORB
        };
    }

    // 获取新消息的间隔时间
    long lastIntervalOfObtainNewMessage = OBTAIN_NEW_MESSAGE_TIP_DEFAULT_DELAY;

    AbstractFloatView() {
    }

    protected void showFloatView() {
    }

    protected boolean smallType() {
        return false;
    }

    protected void spread() {
    }

    protected void fold() {
    }

    protected void destroyView() {
    }

    /**
     * onInit runs after the assignment, so it already sees the new state as current; synchronized
     * keeps the swap and its onInit together.
     */
    protected synchronized void setState(FloatState state) {
        mState = state;
        onInit();
    }

    protected AbstractFloatView2 getFloatViewGroup() {
        return mFloatViewGroup;
    }

    protected View getFloatView() {
        return mFloatViewGroup.getView();
    }

    protected void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    protected void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    protected FloatState getInactiveState() {
        return mInactiveState;
    }

    protected FloatState getActiveFoldMenuState() {
        return mActiveFoldMenuState;
    }

    protected FloatState getActiveUnfoldMenuState() {
        return mActiveUnfoldMenuState;
    }

    protected FloatViewStates getAdsorbState() {
        return mAdsorbState;
    }

    protected Context getFloatViewContext() {
        return mContext;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected void setNewMessage(boolean isNewMessage) {
        mIsNewMessage = isNewMessage;
    }

    protected boolean getNewMessage() {
        return mIsNewMessage;
    }

    /**
     * Both values are display sizes in pixels, kept until the next call; they do not refresh on
     * their own.
     */
    protected void updateScreenParams(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 初始化状态区
     */
    protected void initStates() {
        // Every state gets this view, so each can reach the shared flags, handler and view group;
        // mState starts as the inactive state.
        mInactiveState = new InactiveState(this);
        mActiveFoldMenuState = new ActiveFoldMenuState(this);
        mActiveUnfoldMenuState = new ActiveUnfoldMenuState(this);
        mAdsorbState = new FloatViewStates(this);
        mState = mInactiveState;
    }

    @SuppressWarnings("UnusedDeclaration")
    interface Marker {
    }

    /** What holds a float view (the controller), passed to it as its marker. */
    interface FloatViewContainer extends Marker {
    }

    /**
     * 顶部界限为屏幕的20%
     */
    static final float MAX_TOP_PERCENT = 0.2F;
    /**
     * 底部界限为屏幕的80%
     */
    static final float MIN_BOTOM_PERCENT = 0.8F;


    protected View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();
            mCurrentX = x;
            mCurrentY = y;
            // Shifts the target so the view's centre sits under the finger: a raw x of 500 with a
            // measured width of 100 gives 450.
            mCurrentX = mCurrentX - mFloatViewGroup.getView().getMeasuredWidth() / 2;
            mCurrentY = mCurrentY - mFloatViewGroup.getView().getMeasuredHeight() / 2;

            // Either axis reaching the slop makes a drag; with slop 8, a move of 20 px across and 3 px down is
            // a drag. Computed before ACTION_DOWN resets the origin, which DOWN does not use.
            final boolean isDrag = (Math.abs(x - mFirstDownX) >= mTouchSlop) || (Math.abs(y - mFirstDownY) >= mTouchSlop);

            // Masking drops the pointer index bits, so the switch compares only the action itself.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The drag origin is stored truncated to whole pixels, like x and y above.
                    mFirstDownX = (int) event.getRawX();
                    mFirstDownY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The view moves only when adsorb movement and touch are both enabled and the
                    // finger has passed the slop.
                    if (mCanAdsorbMove && mCanTouch && isDrag) {
                        mFloatViewGroup.moveTo(mCurrentX,mCurrentY);
                        onDrag();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (mCanClick) {
                        // Time since the press began; with a 300 ms timeout, a 150 ms release
                        // without a drag reports onUp(true), and anything else reports
                        // onUp(false).
                        final float time = event.getEventTime() - event.getDownTime();
                        if (!isDrag && time < mClickTimeout) {
                            onUp(true);
                        } else {
                            onUp(false);
                        }
                    } else {
                        onUp(false);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };
}
