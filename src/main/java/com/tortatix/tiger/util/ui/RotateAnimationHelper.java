/*
 * Spins one view about its own center, one full turn every 2000 ms at constant speed, repeating
 * until stopAnimation clears it. The animation is built on the first start and reused afterward;
 * destory drops both references, after which startAnimation throws IllegalArgumentException and
 * stopAnimation does nothing.
 */
package com.tortatix.tiger.util.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 旋转动画使用
 */
public class RotateAnimationHelper {
	private RotateAnimation rotateAnimation;
	private View currentView;
	private static final int ANIMATION_TIME = 2000;
	
	public RotateAnimationHelper(View view) {
		this.currentView = view;
	}
	
	public void startAnimation() {
		if(currentView == null) {
			throw new IllegalArgumentException();
		}
		if (rotateAnimation == null) {
			rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(ANIMATION_TIME);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setRepeatMode(Animation.RESTART);
			rotateAnimation.setInterpolator(new LinearInterpolator());
		}
		currentView.startAnimation(rotateAnimation);
	}
	
	public void stopAnimation() {
		if (currentView != null) {
			currentView.clearAnimation();
		}
	}
	
	public void destory() {
		rotateAnimation = null;
		currentView = null;
	}
}
