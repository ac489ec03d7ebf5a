/*
 * An image view that paints its own oval background and its drawable inside it, with a translucent
 * halo when selected. setNormalColor and setPressColor supply the fills, and setSelected picks
 * which one is used and redraws. onDraw does not call the ImageView drawing, so the drawable is
 * stretched to the inset bounds regardless of scale type. Both colors are 0 (fully transparent)
 * until their setters are called.
 */
package com.tortatix.tiger.module.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvetro.util.LayoutUtils;

public class HomeGridBackView extends ImageView {
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private boolean isSelected;
    private RectF mRectF;
    private int mNormalColor;
    private int mPressColor;
    private int mAlphaPressColor;
    private int mPadding;

    public HomeGridBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRectF = new RectF();
        init();
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        this.isSelected = isSelected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isParamsValid()) {
            return;
        }
        // Halo: an oval filling the whole view in the press color at reduced alpha. The inner oval
        // drawn next covers all but an mPadding-wide ring of it.
        if (isSelected) {
            // 绘制点击背景色
            mRectF.set(0, 0, mWidth, mHeight);
            mPaint.setColor(mAlphaPressColor);
            canvas.drawOval(mRectF, mPaint);
        }

        drawableStateChanged();
        // 绘制背景色
        mRectF.set(mPadding, mPadding, mWidth - mPadding, mHeight - mPadding);
        mPaint.setAlpha(255);
        // The paint's alpha comes from the chosen color, so an unset color of 0 draws no inner
        // oval.
        mPaint.setColor(isSelected ? mPressColor : mNormalColor);
        canvas.drawOval(mRectF, mPaint);
        if (getDrawable() != null) {
            // The drawable is stretched to the inner oval's bounding box on every draw.
            getDrawable().setBounds(mPadding,
                    mPadding,
                    mWidth - mPadding,
                    mHeight - mPadding);
            getDrawable().draw(canvas);
        }
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 1.5dp converted to pixels. This is the width of both the halo ring and the drawable
        // inset.
        mPadding = LayoutUtils.GetPixelByDIP(getContext(), 1.5f);
    }

    private boolean isParamsValid() {
        // Size is refreshed on each draw whenever the view's size has changed.
        if (mWidth != getWidth() || mHeight != getHeight()) {
            mWidth = getWidth();
            mHeight = getHeight();
        }
        // Only width is checked, so a zero height still draws, with degenerate ovals.
        return mWidth > 0;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public void setPressColor(int pressColor) {
        mPressColor = pressColor;
        // 153 of 255 is 60% opacity. For example, 0xFF3366CC becomes 0x993366CC, with the same RGB
        // and a lower alpha.
        mAlphaPressColor = Color.argb(153, Color.red(mPressColor),
                Color.green(mPressColor),
                Color.blue(mPressColor));
        postInvalidate();
    }
}
