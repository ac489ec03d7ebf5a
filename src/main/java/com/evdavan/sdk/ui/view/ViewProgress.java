/*
 * An ImageView that spins its image around its centre for as long as it is visible. Changes to its
 * own visibility (setVisibility) and to an ancestor's visibility (onVisibilityChanged) both go to
 * setVisibleState, which either clears the animation or asks startAnimation to restart it.
 * startAnimation checks the view's own visibility again, so a visible ancestor cannot make a
 * hidden icon spin.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ViewProgress extends ImageView {

	private RotateAnimation mRotateAnimation;

	public ViewProgress(Context context) {
		super(context);
	}

	public ViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Any value other than GONE or INVISIBLE leads to startAnimation, which then checks this
	 * view's own visibility before it runs anything.
	 */
	private void setVisibleState(int visibility) {
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			stopAnimation();
		} else {
			startAnimation();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts spinning whenever the view is attached, if it is visible at that moment.
		startAnimation();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		setVisibleState(visibility);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		setVisibleState(visibility);
	}

	public void startAnimation() {
		// Clearing first means a repeated call restarts the spin instead of leaving the old
		// animation running.
		stopAnimation();
		int visibility = getVisibility();
		if (visibility == View.VISIBLE) {
			// Created once on first use and reused by every later start.
			if (mRotateAnimation == null) {
				// Pivot 0.5 relative to the view itself is its centre; one full turn every 2000 ms
				// with a linear interpolator gives a steady 180 degrees per second, repeating
				// without end.
				mRotateAnimation = new RotateAnimation(0.0f, 360.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setDuration(2000);
				mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
				mRotateAnimation.setRepeatMode(Animation.RESTART);
				mRotateAnimation.setInterpolator(new LinearInterpolator());
			}
			startAnimation(mRotateAnimation);
		}
	}

	public void stopAnimation() {
		// Removes the running animation from the view; the RotateAnimation object is kept for
		// reuse.
		clearAnimation();
	}

}
