/*
 * Listener for the slide started by startSlideAnimation: when the slide ends it swaps the float
 * view's background for a cropped logo bitmap, switches the float view to a new FloatViewStates
 * and adds the slide's vertical distance to the stored y.
 */
package com.evdavan.sdk.floatwindow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;

import com.evdavan.sdk.common.ResourceUtil;

final class SlideAnimationListener implements
        android.view.animation.Animation.AnimationListener {
    final FloatViewGroupOfVerticalMenu outer;
    final FloatViewStates.BitmapCropper cropper;
    final float endY;
    /**
     * Always 0, so the y change applied at the end equals endY, the deltaY passed to
     * startSlideAnimation.
     */
    final float startY;

    SlideAnimationListener(FloatViewGroupOfVerticalMenu outer,
                           FloatViewStates.BitmapCropper cropper, float endY) {
        this.outer = outer;
        this.cropper = cropper;
        this.endY = endY;
        this.startY = 0.0F;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Bitmap bitmap;
        BitmapDrawable bitmapdrawable;
        bitmap = BitmapFactory.decodeResource(outer.context
                .getResources(), ResourceUtil.getResourceId(
                outer.context,
                "lib_floatview_logo_normal", "drawable"));
        bitmapdrawable = new BitmapDrawable(outer.context
                .getResources(), cropper.cropBitmap(bitmap));
        outer.floatView.getFloatView().setBackgroundDrawable(bitmapdrawable);
        outer.floatView.setState(new FloatViewStates(outer.floatView));
        // The translation did not move the view itself, so the stored y is advanced here; for
        // example y 300 with deltaY -120 becomes 180.
        outer.floatView.mCurrentY = (int) ((float) outer.floatView.mCurrentY + (endY - startY));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
