package com.tortatix.tiger.common.ui.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Draws one loading animation for a LoadingDrawable: a repeating 0..1 animation drives
 * computeRender, and each frame asks the drawable to redraw.
 */
public abstract class LoadingRenderer {
    private static final long ANIMATION_DURATION = 1333;
    private static final float DEFAULT_SIZE = 56.0f;

    protected float mWidth;
    protected float mHeight;
    protected long mDuration = ANIMATION_DURATION;

    private final Rect mBounds = new Rect();
    private Drawable.Callback mCallback;
    private final ValueAnimator mRenderAnimator;

    private final ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            computeRender((float) animation.getAnimatedValue());
            invalidateSelf();
        }
    };

    protected LoadingRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mWidth = DEFAULT_SIZE * density;
        mHeight = DEFAULT_SIZE * density;
        mRenderAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRenderAnimator.setRepeatMode(ValueAnimator.RESTART);
        mRenderAnimator.setDuration(mDuration);
        mRenderAnimator.setInterpolator(new LinearInterpolator());
        mRenderAnimator.addUpdateListener(mUpdateListener);
    }

    protected abstract void draw(Canvas canvas, Rect bounds);

    protected abstract void computeRender(float renderProgress);

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter cf);

    /**
     * Back to the first frame.
     */
    protected abstract void reset();

    protected void addRenderListener(Animator.AnimatorListener animatorListener) {
        mRenderAnimator.addListener(animatorListener);
    }

    void draw(Canvas canvas) {
        draw(canvas, mBounds);
    }

    void startLoading() {
        reset();
        mRenderAnimator.setDuration(mDuration);
        mRenderAnimator.start();
    }

    void continueLoading() {
        if (mRenderAnimator.isPaused()) {
            mRenderAnimator.resume();
        } else if (!mRenderAnimator.isStarted()) {
            mRenderAnimator.start();
        }
    }

    void stopLoading() {
        mRenderAnimator.cancel();
        reset();
    }

    boolean isRunning() {
        return mRenderAnimator.isRunning();
    }

    float getAnimatedValue() {
        return (float) mRenderAnimator.getAnimatedValue();
    }

    void setCallback(Drawable.Callback callback) {
        mCallback = callback;
    }

    void setBounds(Rect bounds) {
        mBounds.set(bounds);
    }

    private void invalidateSelf() {
        if (mCallback != null) {
            mCallback.invalidateDrawable(null);
        }
    }
}
