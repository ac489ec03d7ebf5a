/*
 * Cycles the view's background through an array of drawable resources with alpha fades. setData
 * stores the array, shows the current entry and starts a MyTask that reposts itself on the view
 * every 2000 ms. Each run fades the view out, and the fade's end listener advances the index,
 * swaps the background and fades back in. Unless circular mode is on, the fades stop once the last
 * image is shown.
 */
package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AutoPlayImageView extends ImageView {

	private boolean isCircle;// 是否循环播放
	private Integer[] imgs; // 播放图片资源
	private int index;// 播放到第几张
	/**
	 * Length of each fade in milliseconds, 830 from the constructor, so a fade-out plus fade-in
	 * takes 1660 ms, which fits inside the 2000 ms repost interval.
	 */
	private int mDuration;

	public AutoPlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		isCircle = false;// 默认不循环
		// 动画的持续时间
		mDuration = 830;
	}

	public AutoPlayImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoPlayImageView(Context context) {
		this(context, null);
	}

	private void init() {
		// 1.默认显示第0张
		setBackgroundResource(imgs[index]);
		// 开始任务
		if (null != myTask) {
			// Stopping the previous task removes its pending callback, so calling setData again
			// leaves one repost loop running, not two.
			myTask.stop();
			myTask = null;
		}
		myTask = new MyTask();
		myTask.start();
	}

	private void disappearAnim() {
		if (index >= imgs.length - 1 && !isCircle) {
			return;
		}
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(mDuration);// 动画持续的时间
		// Fill-after keeps the view transparent from the end of the fade-out until showAnim
		// starts.
		animation.setFillAfter(true);
		startAnimation(animation);
		// 设置动画监听;监听动画执行完毕，更换图片，显示出现动画
		animation.setAnimationListener(new Animation.AnimationListener() {

			// Runs after the fade-out finishes. The modulo step keeps the index inside the array,
			// e.g. index 2 with three images wraps to 0, and then the new image fades in.
			@Override
			public void onAnimationEnd(Animation arg0) {
				// 更换图片
				index = (index + 1) % imgs.length;
				setBackgroundResource(imgs[index]);
				// 显示出现动画
				showAnim();
				// 循环播放时，到最后一张后从头开始
				if (isCircle) {
					if (index == imgs.length - 1) {
						index = -1;
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}
		});
	}

	private void showAnim() {
		AlphaAnimation animation = new AlphaAnimation(0.f, 1.0f);
		animation.setDuration(mDuration);// 动画持续的时间
		animation.setFillAfter(true);
		startAnimation(animation);

	}

	public class MyTask implements Runnable {

		private boolean has_auto_play = false;
		private int AUTO_PLAY_TIME = 2000;

		@Override
		public void run() {
			// After stop clears the flag, a run that was already queued neither fades nor reposts,
			// which ends the loop.
			if (has_auto_play) {
				disappearAnim();
				postDelayed(this, AUTO_PLAY_TIME);
			}
		}

		public void start() {
			if (!has_auto_play) {
				has_auto_play = true;
				AutoPlayImageView.this.removeCallbacks(this);
				AutoPlayImageView.this.postDelayed(this, AUTO_PLAY_TIME);
			}
		}

		public void stop() {
			has_auto_play = false;
			AutoPlayImageView.this.removeCallbacks(this);
		}
	}

	private MyTask myTask;

	public void startTask() {
		if (null != myTask) {
			myTask.start();
		}
	}

	public AutoPlayImageView setData(Integer[] imgs) {
		this.imgs = imgs;
		init();
		return this;
	}

	public AutoPlayImageView setCircle(boolean isCircle) {
		this.isCircle = isCircle;
		return this;
	}
}
