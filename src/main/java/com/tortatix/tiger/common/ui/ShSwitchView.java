package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob. A tap toggles it and tells the listener;
 * setOn changes it without telling. While it cannot switch, touches go on to its parent.
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private static final int COLOR_ON = Color.parseColor("#FFFF8A00");
    private static final int COLOR_OFF = Color.parseColor("#FFDDDDDD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private boolean mCanSwitch = true;
    private OnSwitchStateChangeListener mListener;

    public ShSwitchView(Context context) {
        super(context);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

    public void setCanSwitch(boolean canSwitch) {
        mCanSwitch = canSwitch;
    }

    public void setOn(boolean on) {
        if (mOn != on) {
            mOn = on;
            invalidate();
        }
    }

    public boolean isOn() {
        return mOn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanSwitch || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                mOn = !mOn;
                invalidate();
                if (mListener != null) {
                    mListener.onSwitchStateChange(mOn);
                }
                performClick();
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
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        mRect.set(left, top, left + w, top + h);
        mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float radius = h / 2 - h / 12;
        float cx = mOn ? left + w - h / 2 : left + h / 2;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2, radius, mPaint);
    }
}
