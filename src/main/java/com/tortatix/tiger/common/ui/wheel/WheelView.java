package com.tortatix.tiger.common.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: visibleItems rows with the current item in the middle. Dragging turns
 * it and it settles on the nearest item, telling the changing listeners; a tap on an item tells
 * the clicking listeners.
 */
public class WheelView extends FrameLayout {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private final LinearLayout mItemsLayout;
    private final List<IWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<IWheelClickedListener> mClickingListeners = new ArrayList<>();
    private final int mTouchSlop;

    private AbstractWheelTextAdapter mAdapter;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem;
    private int mItemHeight;
    private float mScrollOffset;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;

    private boolean mDrawShadows = true;
    private int[] mShadowColors = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private Drawable mForeground;
    private int mMaxTextSize;
    private int mTextSizeStep;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        rebuildItems();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        mScrollOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (IWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        updateItems();
    }

    public void addChangingListener(IWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addClickingListener(IWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    public void setShadowColor(int start, int middle, int end) {
        mShadowColors = new int[]{start, middle, end};
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        mDrawShadows = drawShadows;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * Drawn over the middle row, marking the current item.
     */
    public void setWheelForeground(int resource) {
        mForeground = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    /**
     * Item text shrinks away from the middle: maxTextSize (sp) in the middle, step (sp) smaller per
     * row.
     */
    public void setIsItemSizeChange(int maxTextSize, int step) {
        mMaxTextSize = maxTextSize;
        mTextSizeStep = step;
        updateItems();
    }

    private void rebuildItems() {
        mItemsLayout.removeAllViews();
        mItemHeight = 0;
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            View item = mAdapter.getItem(i, null, mItemsLayout);
            if (item != null) {
                mItemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mScrollOffset = 0;
        requestLayout();
        updateItems();
    }

    private int getItemHeight() {
        if (mItemHeight == 0 && mItemsLayout.getChildCount() > 0) {
            mItemHeight = mItemsLayout.getChildAt(0).getMeasuredHeight();
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemHeight = 0;
        int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
        updateItems();
    }

    private void updateItems() {
        int itemHeight = getItemHeight();
        float center = (getMeasuredHeight() - itemHeight) / 2f;
        mItemsLayout.setTranslationY(center - mCurrentItem * itemHeight + mScrollOffset);
        if (mMaxTextSize > 0) {
            for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
                View item = mItemsLayout.getChildAt(i);
                TextView text = item instanceof TextView ? (TextView) item : null;
                if (text != null) {
                    int size = Math.max(1, mMaxTextSize - Math.abs(i - mCurrentItem) * mTextSizeStep);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        int itemHeight = Math.max(1, getItemHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mScrollOffset += event.getY() - mLastY;
                    int count = mAdapter.getItemsCount();
                    float min = -(count - 1 - mCurrentItem) * itemHeight;
                    float max = mCurrentItem * itemHeight;
                    mScrollOffset = Math.max(min, Math.min(max, mScrollOffset));
                    updateItems();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    int moved = Math.round(-mScrollOffset / itemHeight);
                    setCurrentItem(mCurrentItem + moved);
                } else {
                    float center = (getHeight() - itemHeight) / 2f;
                    int rows = (int) Math.floor((event.getY() - center) / itemHeight);
                    int index = mCurrentItem + rows;
                    if (index >= 0 && index < mAdapter.getItemsCount()) {
                        for (IWheelClickedListener listener : mClickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                mDragging = false;
                updateItems();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        int height = getHeight();
        int top = (height - itemHeight) / 2;
        if (mForeground != null) {
            mForeground.setBounds(0, top, getWidth(), top + itemHeight);
            mForeground.draw(canvas);
        }
        if (mDrawShadows && itemHeight > 0) {
            GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mShadowColors);
            topShadow.setBounds(0, 0, getWidth(), top);
            topShadow.draw(canvas);
            GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, mShadowColors);
            bottomShadow.setBounds(0, top + itemHeight, getWidth(), height);
            bottomShadow.draw(canvas);
        }
    }
}
