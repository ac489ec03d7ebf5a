package com.evdavan.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.LifecycleHelper;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.StringUtils2;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;

public final class GameSystemImpl
  implements GameSystem
{
  private HashMap<String, Boolean> activityStates;
  private final String logTag;

  public GameSystemImpl()
  {
    this.logTag = "GameSystemI";
    this.activityStates = new HashMap<>();
  }

  @Override
  public final int getScreenOrientation(Context paramContext)
  {
    PreferenceManager.getInstance();
    return PreferenceManager.readInt(paramContext, "screenOrientation");
  }

  @Override
  public final void hidePersonChargeInfo(Context paramContext, boolean paramBoolean)
  {
    PreferenceManager.getInstance();
    PreferenceManager.saveBoolean(paramContext, "isHideChargeInfo", paramBoolean);
  }

  @Override
  public final boolean isFullScreen(Context paramContext)
  {
    PreferenceManager.getInstance();
    return PreferenceManager.readBoolean(paramContext, "isFullScreen", true);
  }

  @Override
  public final boolean isHidePersonChargeInfo(Context paramContext)
  {
    PreferenceManager.getInstance();
    return PreferenceManager.readBoolean(paramContext, "isHideChargeInfo", false);
  }

  @Override
  public final boolean isPwLoginFirst(Context paramContext)
  {
    PreferenceManager.getInstance();
    return PreferenceManager.readBoolean(paramContext, "isPwLoginFirst", false);
  }

  @Override
  public final void onAttachedToWindow(Activity paramActivity, String paramString)
  {
    if (StringUtils2.isEmpty(paramString))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    Logger.debug("GameSystemI", "GameSystemI onAttachedToWindow()   currentActivityMark=" + paramString + " map.get(currentActivityMark)=" + this.activityStates.get(paramString));
    if ((this.activityStates.get(paramString) != null) && (this.activityStates.get(paramString).booleanValue()))
    {
      LifecycleHelper.getInstance();
      LifecycleHelper.onActivityVisible(paramActivity);
      this.activityStates.put(paramString, false);
    }
  }

  @Override
  public final void onCreate(String paramString)
  {
    if (StringUtils2.isEmpty(paramString))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    this.activityStates.put(paramString, true);
    Logger.debug("GameSystemI", "GameSystemI onCreate()   currentActivityMark=" + paramString);
  }

  @Override
  public final void onDestroy(String paramString)
  {
    if (StringUtils2.isEmpty(paramString))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    Logger.debug("GameSystemI", "GameSystemI onDestroy()   currentActivityMark=" + paramString + " map.get(currentActivityMark)=" + this.activityStates.get(paramString));
    this.activityStates.remove(paramString);
  }

  @Override
  public final void onPause(Activity paramActivity, String paramString)
  {
    if (StringUtils2.isEmpty(paramString))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    Logger.debug("GameSystemI", "GameSystemI onPause()   currentActivityMark=" + paramString + " map.get(currentActivityMark)=" + this.activityStates.get(paramString));
    if (this.activityStates.get(paramString) != null)
    {
      LifecycleHelper.getInstance();
      LifecycleHelper.onActivityPaused(paramActivity);
    }
  }

  @Override
  public final void onResume(Activity paramActivity, String paramString)
  {
    if (StringUtils2.isEmpty(paramString))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    Logger.debug("GameSystemI", "GameSystemI onResume()   currentActivityMark=" + paramString + " map.get(currentActivityMark)=" + this.activityStates.get(paramString));
    if ((this.activityStates.get(paramString) != null) && (!this.activityStates.get(paramString).booleanValue()))
    {
      LifecycleHelper.getInstance();
      LifecycleHelper.onActivityVisible(paramActivity);
    }
  }

  @Override
  public final void setDebugMode(Context paramContext, boolean paramBoolean)
  {
    Logger.setDebug(paramBoolean);
    CorePlatform.getInstance().getPayManager(paramContext).setDebugLog(paramBoolean);
    DfgaPlatform.getInstance().setDebugMode(paramBoolean);
  }

  @Override
  public final void setFullScreen(Context paramContext, boolean paramBoolean)
  {
    PreferenceManager.getInstance();
    PreferenceManager.saveBoolean(paramContext, "isFullScreen", paramBoolean);
    CorePlatform.getInstance().getPayManager(paramContext).setFullScreen(paramBoolean);
  }

  @Override
  public final void setPwLoginFirst(Context paramContext, boolean paramBoolean)
  {
    PreferenceManager.getInstance();
    PreferenceManager.saveBoolean(paramContext, "isPwLoginFirst", paramBoolean);
  }

  @Override
  public final void setScreenOrientation(Context paramContext, int paramInt)
  {
    PreferenceManager.getInstance();
    PreferenceManager.saveInt(paramContext, "screenOrientation", paramInt);
    CorePlatform.getInstance().getPayManager(paramContext).setScreenOrientation(paramInt);
  }
}
