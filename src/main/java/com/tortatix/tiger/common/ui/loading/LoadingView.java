package com.tortatix.tiger.common.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring with the percentage in the middle; a bright arc turns around it while it runs.
 * setProgress moves the ring, stopAnimation / continueAnimation stop and resume the turning.
 */
public class LoadingView extends View {
    private final LoadingDrawable mLoadingDrawable;
    private final ProgressRenderer mRenderer;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new ProgressRenderer(context);
        mLoadingDrawable = new LoadingDrawable(mRenderer);
        mLoadingDrawable.setCallback(this);
    }

    public void setProgress(int progress) {
        mRenderer.mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getAnimatedValue() {
        return mLoadingDrawable.getAnimatedValue();
    }

    public void startAnimation() {
        mLoadingDrawable.start();
    }

    public void stopAnimation() {
        mLoadingDrawable.stop();
        invalidate();
    }

    public void continueAnimation() {
        mLoadingDrawable.continueLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE && mRenderer.mProgress < 100) {
            mLoadingDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLoadingDrawable.stop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLoadingDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == mLoadingDrawable || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(android.graphics.drawable.Drawable drawable) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLoadingDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(mLoadingDrawable.getIntrinsicWidth(), widthMeasureSpec);
        int h = resolveSize(mLoadingDrawable.getIntrinsicHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private static class ProgressRenderer extends LoadingRenderer {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mArcBounds = new RectF();
        private final float mStrokeWidth;
        private int mProgress;
        private float mRotation;

        ProgressRenderer(Context context) {
            super(context);
            mStrokeWidth = 4 * context.getResources().getDisplayMetrics().density;
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void draw(Canvas canvas, Rect bounds) {
            float size = Math.min(bounds.width(), bounds.height());
            float inset = mStrokeWidth;
            float left = bounds.centerX() - size / 2 + inset;
            float top = bounds.centerY() - size / 2 + inset;
            mArcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFFEEEEEE);
            canvas.drawArc(mArcBounds, 0, 360, false, mPaint);
            mPaint.setColor(0xFFFF8A00);
            canvas.drawArc(mArcBounds, -90, 360f * mProgress / 100, false, mPaint);
            if (isRunning()) {
                mPaint.setColor(0x66FF8A00);
                canvas.drawArc(mArcBounds, mRotation - 90, 30, false, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextSize(size / 5);
            canvas.drawText(mProgress + "%", bounds.centerX(), bounds.centerY() + size / 14, mPaint);
        }

        @Override
        protected void computeRender(float renderProgress) {
            mRotation = 360 * renderProgress;
        }

        @Override
        protected void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        protected void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }

        @Override
        protected void reset() {
            mRotation = 0;
        }
    }
}
