package com.evdavan.sdk.core;

import android.app.Activity;
import android.content.Context;

public abstract interface GameSystem
{
  public abstract int getScreenOrientation(Context paramContext);

  public abstract void hidePersonChargeInfo(Context paramContext, boolean paramBoolean);

  public abstract boolean isFullScreen(Context paramContext);

  public abstract boolean isHidePersonChargeInfo(Context paramContext);

  public abstract boolean isPwLoginFirst(Context paramContext);

  public abstract void onAttachedToWindow(Activity paramActivity, String paramString);

  public abstract void onCreate(String paramString);

  public abstract void onDestroy(String paramString);

  public abstract void onPause(Activity paramActivity, String paramString);

  public abstract void onResume(Activity paramActivity, String paramString);

  public abstract void setDebugMode(Context paramContext, boolean paramBoolean);

  public abstract void setFullScreen(Context paramContext, boolean paramBoolean);

  public abstract void setPwLoginFirst(Context paramContext, boolean paramBoolean);

  public abstract void setScreenOrientation(Context paramContext, int paramInt);
}
