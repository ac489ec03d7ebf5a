/*
 * A Drawable that hands drawing, bounds, alpha, color filter and animation control to a
 * LoadingRenderer supplied at construction. The constructor registers a callback on the renderer,
 * so the renderer's invalidate and schedule requests become this drawable's own invalidateSelf,
 * scheduleSelf and unscheduleSelf calls, which reach whatever view hosts it. Intrinsic size comes
 * from the renderer's width and height.
 */
package com.tortatix.tiger.common.ui.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable that delegates drawing and animation to a {@link LoadingRenderer}.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    private final LoadingRenderer mLoadingRender;

    /**
     * Ignores the drawable argument and always acts on this drawable, so the renderer needs no
     * direct reference to its host.
     */
    private final Callback mCallback = new Callback() {
        @Override
        public void invalidateDrawable(Drawable d) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }
    };

    /**
     * 构造函数
     * @param loadingRenderer renderer
     */
    public LoadingDrawable(LoadingRenderer loadingRenderer) {
        mLoadingRender = loadingRenderer;
        mLoadingRender.setCallback(mCallback);
    }

    public float getAnimatedValue() {
        if (mLoadingRender != null) {
            return mLoadingRender.getAnimatedValue();
        } else {
            return 0.0f;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The renderer keeps its own bounds and needs them to draw in the same area as this
        // drawable.
        this.mLoadingRender.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips drawing while the bounds are still empty, for example before the first layout.
        if (getBounds().isEmpty()) {
            return;
        }

        mLoadingRender.draw(canvas);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT tells the framework that some pixels may be transparent, so content behind
        // the drawable is still drawn.
        return PixelFormat.TRANSLUCENT;
    }

    public void setAlpha(int alpha) {
        mLoadingRender.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        mLoadingRender.setColorFilter(cf);
    }

    @Override
    public void start() {
        mLoadingRender.startLoading();

    }

    public void continueLoading() {
        mLoadingRender.continueLoading();
    }

    @Override
    public void stop() {
        mLoadingRender.stopLoading();
    }

    @Override
    public boolean isRunning() {
        return mLoadingRender.isRunning();
    }

    @Override
    public int getIntrinsicHeight() {
        // The cast to int drops any fractional part of the renderer's height.
        return (int) mLoadingRender.mHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mLoadingRender.mWidth;
    }

}
