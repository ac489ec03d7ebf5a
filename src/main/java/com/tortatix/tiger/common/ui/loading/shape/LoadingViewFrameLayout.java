/*
 * Shows a looping loading animation: a shape view drops with acceleration, changes shape on
 * landing, then rises with deceleration while rotating, and repeats for as long as the view is
 * attached and visible. Each half-cycle builds a fresh AnimatorSet whose end listener starts the
 * other half, so the two AnimatorSet fields hold the loop's only state. A posted runnable starts
 * the first fall together with the text image's frame animation, and stopLoading breaks the loop
 * by removing listeners before cancelling. The pull-to-refresh callbacks are empty, so the
 * animation never follows the pull state.
 */
package com.tortatix.tiger.common.ui.loading.shape;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.refreshlib.pullToRefresh.PtrUIHandler;
import com.tortatix.refreshlib.pullToRefresh.indicator.PtrIndicator;
import com.tortatix.tiger.R;
import com.tortatix.tiger.util.ViewUtils;

public class LoadingViewFrameLayout extends FrameLayout implements PtrUIHandler {
	/**
	 * Length in milliseconds of each half of the bounce, so one fall plus one rise takes 1600 ms.
	 */
	private static final int ANIMATION_DURATION = 800;
	private ShapeLoadingView shapeLoadingView;
	private ImageView loadTextImageView;
	/**
	 * Fall height in pixels; init replaces the default of 200 with ViewUtils.dip2px of 54.
	 */
	private float mDistance = 200;
	/**
	 * Passed to both interpolators; a factor above 1 makes the rise's ease-out and the fall's
	 * ease-in stronger than the default of 1.
	 */
	public float factor = 1.2f;

	/**
	 * Rebuilt on every half-cycle; startLoading checks both sets to tell whether the loop is
	 * already running.
	 */
	private AnimatorSet upAnimatorSet;
	private AnimatorSet downAnimatorSet;

	/**
	 * Taken from the text image's background in textLoading, and kept so stopLoading can stop it.
	 */
	private AnimationDrawable mTextLoadingAnimDrawable;

	public LoadingViewFrameLayout(Context context) {
		super(context);
		init();
	}

	public LoadingViewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init();
	}

	public LoadingViewFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LoadingViewFrameLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The constructors already call init, so this only inflates when shapeLoadingView is still
		// unset, and the inner layout is added once.
		if (shapeLoadingView == null) {
			init();
		}
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_load_view, null, false);
		mDistance = ViewUtils.dip2px(getContext(), 54);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		shapeLoadingView = (ShapeLoadingView) view
				.findViewById(R.id.shapeLoadingView);
		loadTextImageView = (ImageView) view.findViewById(R.id.load_text);
		addView(view, layoutParams);
		// Posts the first fall instead of running it, so it starts from the message queue after
		// construction.
		startLoading(0);
	}

	private void startLoading(long delay) {
		// Starts only when neither half is running, so a repeated call cannot start a second
		// interleaved loop; removing pending callbacks keeps at most one posted start.
		if ((downAnimatorSet == null || !downAnimatorSet.isRunning())
				&& (upAnimatorSet == null || !upAnimatorSet.isRunning())) {// 动画是否在执行
			removeCallbacks(mFreeFallRunnable);
			if (delay > 0) {
				postDelayed(mFreeFallRunnable, delay);
			} else {
				post(mFreeFallRunnable);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A detach stops the loop; a visible view starts it again when it is attached again.
		if (getVisibility() == VISIBLE) {
			startLoading(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopLoading();
	}

	private void stopLoading() {
		// Listeners are removed before cancel because cancelling an AnimatorSet also ends it, and
		// the end listeners would otherwise start the next half and restart the loop.
		if (upAnimatorSet != null) {
			upAnimatorSet.removeAllListeners();
			if (upAnimatorSet.isRunning()) {
				upAnimatorSet.cancel();
			}
			for (Animator animator : upAnimatorSet.getChildAnimations()) {
				animator.removeAllListeners();
			}
		}
		if (downAnimatorSet != null) {
			downAnimatorSet.removeAllListeners();
			if (downAnimatorSet.isRunning()) {
				downAnimatorSet.cancel();
			}
			for (Animator animator : downAnimatorSet.getChildAnimations()) {
				animator.removeAllListeners();
			}
		}
		if (mTextLoadingAnimDrawable != null
				&& mTextLoadingAnimDrawable.isRunning()) {
			mTextLoadingAnimDrawable.stop();
		}
		// Drops a start that is still posted, so the loop cannot resume after it was stopped.
		removeCallbacks(mFreeFallRunnable);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			startLoading(0);
		} else {
			stopLoading();
		}
	}

	/**
	 * 上抛运动
	 */
	public void upThrow() {
		// Rises from the landing height mDistance back to the resting offset 0.
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(shapeLoadingView, "translationY", new float[] {
				mDistance, 0 });

		ObjectAnimator animatorRotate = null;
		// Rotation always runs from 0 and depends on the current shape: a rectangle turns to -120
		// degrees, a circle or triangle to 180.
		switch (shapeLoadingView.getShape()) {
		case SHAPE_RECT:
			animatorRotate = ObjectAnimator.ofFloat(shapeLoadingView, "rotation", new float[] { 0,
					-90 - 30 });
			break;
		case SHAPE_CIRCLE:
			animatorRotate = ObjectAnimator.ofFloat(shapeLoadingView, "rotation", new float[] { 0,
					90 + 90 });
			break;
		case SHAPE_TRIANGLE:
			animatorRotate = ObjectAnimator.ofFloat(shapeLoadingView, "rotation", new float[] { 0,
					90 + 90 });
			break;
		default:
			break;
		}

		animatorY.setDuration(ANIMATION_DURATION);
		animatorRotate.setDuration(ANIMATION_DURATION);

		animatorY.setInterpolator(new DecelerateInterpolator(factor));
		animatorRotate.setInterpolator(new DecelerateInterpolator(factor));

		upAnimatorSet = new AnimatorSet();
		// The set's duration also overrides each child's duration.
		upAnimatorSet.setDuration(ANIMATION_DURATION);

		upAnimatorSet.playTogether(animatorY, animatorRotate);
		upAnimatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A finished rise starts the next fall, which keeps the loop going.
				freeFall();

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		upAnimatorSet.start();
	}

	// 自由落体
	public void freeFall() {
		ViewUtils.showView(shapeLoadingView);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(shapeLoadingView, "translationY", new float[] { 0,
				mDistance });
		animatorY.setDuration(ANIMATION_DURATION);
		animatorY.setInterpolator(new AccelerateInterpolator(factor));

		downAnimatorSet = new AnimatorSet();
		downAnimatorSet.setDuration(ANIMATION_DURATION);
		downAnimatorSet.play(animatorY);

		downAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The shape changes before upThrow so that its switch picks the rotation for the
				// new shape.
				shapeLoadingView.changeShape();
				upThrow();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		downAnimatorSet.start();
	}

	private void textLoading() {
		// The image's background must be an AnimationDrawable, or this cast throws a
		// ClassCastException.
		mTextLoadingAnimDrawable = (AnimationDrawable) loadTextImageView
				.getBackground();
		mTextLoadingAnimDrawable.start();
	}

	private Runnable mFreeFallRunnable = new Runnable() {
		@Override
		public void run() {
			// The first fall and the text frame animation start together; after this, the animator
			// listeners drive the bounce alone.
			freeFall();
			textLoading();
		}
	};

	@Override
	public void onUIReset(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {

	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, PtrIndicator ptrIndicator) {
		
	}

}
