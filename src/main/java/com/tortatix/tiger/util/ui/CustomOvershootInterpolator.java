/*
 * Eases progress t through (t-1)²((tension+1)(t-1)+tension)+1, which maps 0 to 0 and 1 to 1. With
 * the default tension of 2, t=0.5 gives 1.125, past the end value.
 */
package com.tortatix.tiger.util.ui;

import android.view.animation.Interpolator;

/**
   * 重写属性动画的插值器
   * 与系统的OvershootInterpolator的插值算法一样

   */
public class CustomOvershootInterpolator implements Interpolator {
  private float mTension = 2.0f;

  public CustomOvershootInterpolator() { }

  public CustomOvershootInterpolator(float tension) {
      mTension = tension;
  }

  @Override
  public float getInterpolation(float t) {
      t -= 1.0f;
      return t * t * ((mTension + 1) * t + mTension) + 1.0f;
  }
}
