/*
 * Draws a row of dots, one per item, and colours the current one. When there are more than seven
 * dots, a clip rectangle shows only seven, and the row slides by one dot pitch with a Scroller
 * animation when the selection moves past the edge of that window. setIndicatorCount sets the
 * count, the number shown (which requests a layout) and the clip. setCurrentPosition moves the
 * window before it stores the new position. Radius and size are taken on the first draw with a
 * non-zero height, and computeScroll supplies the animated offset while a slide runs.
 */
package com.tortatix.tiger.module.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;

public class IndicatorView extends View {
    private static final int ANIMATION_DURATION = 500;

    private static final int INDICATOR_SPACE_IN_DIP = 6;

    private Paint mPaint;
    // 控件宽度
    private int mWidth;
    //记录控件高度
    private int mHeight;
    //记录圆点半径
    private int mRadius;
    // 圆点之间的间隔
    private int mIndicatorSpaceInPx;
    // 获取焦点时的颜色
    private int mFocusColor;
    // 不获取焦点的颜色
    private int mNormalColor;
    // 当前选中位置
    private int mCurrentPosition;
    // 显示个数
    private int mShowCount;

    private Rect mClipRect;

    /**
     * Current x of the slide animation, which runs from 0 to plus or minus one dot pitch.
     */
    private int mAnimationOffset;

    /**
     * Index of the leftmost dot in the visible window. mLastShowPosition holds the window start
     * from before the current slide and serves as the base while it animates.
     */
    private int mFirstShowPosition;

    private int mLastShowPosition;
    //圆点总个数
    private int mIndicatorCount;

    private Scroller mScroller;

    private static final int MAX_POINTER_COUNT = 7;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    public void computeScroll() {
        // Called during drawing. Calling invalidate keeps frames coming until the scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            mAnimationOffset = mScroller.getCurrX();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //数值存储
        if (!isParamsValid()) {
            return;
        }
        if (mIndicatorCount > MAX_POINTER_COUNT) {
            canvas.clipRect(mClipRect);
        }
        //开始绘制
        drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the shown dots, each as wide as the height spec's size, plus the gaps. For
        // example, size 20, 7 shown and 12 px gaps give 140+72=212.
        this.setMeasuredDimension((MeasureSpec.getSize(heightMeasureSpec) * mShowCount + (mShowCount - 1) * mIndicatorSpaceInPx), heightMeasureSpec);
    }

    /**
     * 设置当前焦点位置
     *
     * @param position 位置
     */
    public void setCurrentPosition(int position) {
        // Positions outside the range are ignored, so the count must be set first; with a count of
        // 0 every position is rejected.
        if (position < 0 || position >= mIndicatorCount) {
            return;
        }
        // Must run before the assignment because it compares against the old position.
        computeShowPosition(position);
        mCurrentPosition = position;
        invalidate();
    }

    /**
     * 设置圆点个数
     *
     * @param count 个数
     */
    public void setIndicatorCount(int count) {
        // A non-positive count keeps the previous count, but the show count and clip are still
        // recomputed.
        if (count > 0) {
            mIndicatorCount = count;
        }
        computeShowCount();
        if (mIndicatorCount > MAX_POINTER_COUNT) {
            computeClipRect();
        }
        invalidate();
    }

    private void init() {
        mFocusColor = getContext().getResources().getColor(R.color.shop_home_indicator_focus_color);
        mNormalColor = getContext().getResources().getColor(R.color.shop_home_indicator_normal_color);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorSpaceInPx = LayoutUtils.GetPixelByDIP(getContext(), INDICATOR_SPACE_IN_DIP);
        mScroller = new Scroller(this.getContext());
    }

    //数值存储
    private boolean isParamsValid() {
        //获得控件宽度
        if (mRadius == 0) {
            // The radius is half the height. The clip is rebuilt here because setIndicatorCount
            // may have computed it while the size was still zero.
            mWidth = getWidth();
            mHeight = getHeight();
            mRadius = mHeight / 2;
            if (mIndicatorCount > MAX_POINTER_COUNT) {
                computeClipRect();
            }
        }
        return mRadius != 0;
    }

    private void computeClipRect() {
        if (mClipRect == null) {
            mClipRect = new Rect();
        }
        // Seven diameters plus six gaps, centred. Radius 10 and gap 12 give 212, so a view 212
        // wide gives left = 0.
        int width = mRadius * 2 * MAX_POINTER_COUNT + mIndicatorSpaceInPx * (MAX_POINTER_COUNT - 1);
        int left = (mWidth - width) / 2;
        mClipRect.set(left, 0, left + width, mHeight);
    }

    private void drawContent(Canvas canvas) {
        for (int i = 0; i < mIndicatorCount; i++) {
            if (i == mCurrentPosition) {
                mPaint.setColor(mFocusColor);
            } else {
                mPaint.setColor(mNormalColor);
            }

            // Each dot is placed relative to the centre in steps of one pitch, shifted back by the
            // window start. During a slide it uses the old start plus the animated offset. With a
            // pitch of 32 and 4 shown, i=0 gives (0-2+0.5)*32 = -48.
            int offsetX = (int) ((mIndicatorSpaceInPx + mRadius * 2) * (i - mShowCount / 2 + (mShowCount % 2 == 0 ? 0.5f : 0.0f))) - (mScroller.computeScrollOffset() ? mLastShowPosition : mFirstShowPosition) * (mRadius * 2 + mIndicatorSpaceInPx) + (mScroller.computeScrollOffset() ? mAnimationOffset : 0);

            canvas.drawCircle(mWidth / 2 + offsetX, mHeight / 2, mRadius, mPaint);
        }
    }

    private void computeShowCount() {
        if (mIndicatorCount > MAX_POINTER_COUNT) {
            mShowCount = MAX_POINTER_COUNT;
        } else {
            mShowCount = mIndicatorCount;
        }
        requestLayout();
    }

    private void computeShowPosition(int position) {
        // Any running slide is cut short; drawing then uses the window start already updated by
        // the previous call.
        mScroller.abortAnimation();
        if (mIndicatorCount > MAX_POINTER_COUNT) {
            if (Math.abs(mCurrentPosition - position) == 1) {
                // A step forward beyond the window's last slot slides left by one pitch. For
                // example, with first = 0, moving from 6 to 7 gives 7-0+1=8>7, so first becomes 1.
                // A step back before the first slot slides right.
                if (position > mCurrentPosition && position - mFirstShowPosition + 1 > MAX_POINTER_COUNT) {
                    mLastShowPosition = mFirstShowPosition;
                    mScroller.startScroll(0, 0, -(mIndicatorSpaceInPx + mRadius * 2), 0, ANIMATION_DURATION);
                    mFirstShowPosition++;
                }  else if (position < mFirstShowPosition) {
                    mLastShowPosition = mFirstShowPosition;
                    mScroller.startScroll(0, 0, mIndicatorSpaceInPx + mRadius * 2, 0, ANIMATION_DURATION);
                    mFirstShowPosition--;
                }
            } else if (mCurrentPosition != position) {
                // A jump places the window without animation so the target sits in the last slot,
                // or at the start if it is among the first seven. A jump to 10 gives first = 4.
                if (position >= MAX_POINTER_COUNT) {
                    mFirstShowPosition = position + 1 - MAX_POINTER_COUNT;
                } else {
                    mFirstShowPosition = 0;
                }
            }
        } else {
            mFirstShowPosition = 0;
        }
    }

}
