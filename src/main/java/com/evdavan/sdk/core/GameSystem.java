/*
 * Declares the SDK's game-wide settings (full screen, screen orientation, password-first login,
 * charge-info hiding and debug output) alongside lifecycle callbacks that a host activity forwards
 * with a string mark naming itself.
 */
package com.evdavan.sdk.core;

import android.app.Activity;
import android.content.Context;

public abstract interface GameSystem
{
  public abstract int getScreenOrientation(Context context);

  public abstract void hidePersonChargeInfo(Context context, boolean isHide);

  public abstract boolean isFullScreen(Context context);

  public abstract boolean isHidePersonChargeInfo(Context context);

  public abstract boolean isPwLoginFirst(Context context);

  public abstract void onAttachedToWindow(Activity activity, String currentActivityMark);

  /**
   * The mark ties together the create, attach, resume, pause and destroy calls of one activity;
   * GameSystemImpl keys its state by it.
   */
  public abstract void onCreate(String currentActivityMark);

  public abstract void onDestroy(String currentActivityMark);

  public abstract void onPause(Activity activity, String currentActivityMark);

  public abstract void onResume(Activity activity, String currentActivityMark);

  public abstract void setDebugMode(Context context, boolean isOpen);

  public abstract void setFullScreen(Context context, boolean isOpen);

  public abstract void setPwLoginFirst(Context context, boolean isFirst);

  public abstract void setScreenOrientation(Context context, int orientation);
}
