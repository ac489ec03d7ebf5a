/*
 * Implements GameSystem by storing each setting through PreferenceManager under a fixed key; for
 * full screen, orientation and debug mode it also pushes the new value into the pay manager.
 * Lifecycle calls share the activityStates map, keyed by activity mark: onCreate stores true, the
 * first onAttachedToWindow after that reports visibility and stores false, later onResume calls
 * report visibility only while the value is false, onPause reports a pause for any tracked mark,
 * and onDestroy drops the entry. Marks never passed to onCreate get no lifecycle reports.
 */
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
  /**
   * Maps each mark to true while its first visibility report is still owed to onAttachedToWindow,
   * and to false once it has been made; an absent mark means not created or already destroyed.
   */
  private HashMap<String, Boolean> activityStates;
  /**
   * Same tag text that the log calls below pass as a literal.
   */
  private final String logTag;

  public GameSystemImpl()
  {
    this.logTag = "GameSystemI";
    this.activityStates = new HashMap<>();
  }

  @Override
  public final int getScreenOrientation(Context context)
  {
    PreferenceManager.getInstance();
    return PreferenceManager.readInt(context, "screenOrientation");
  }

  @Override
  public final void hidePersonChargeInfo(Context context, boolean isHide)
  {
    PreferenceManager.getInstance();
    PreferenceManager.saveBoolean(context, "isHideChargeInfo", isHide);
  }

  @Override
  public final boolean isFullScreen(Context context)
  {
    PreferenceManager.getInstance();
    // Defaults to true, so full screen stays on until setFullScreen stores false.
    return PreferenceManager.readBoolean(context, "isFullScreen", true);
  }

  @Override
  public final boolean isHidePersonChargeInfo(Context context)
  {
    PreferenceManager.getInstance();
    return PreferenceManager.readBoolean(context, "isHideChargeInfo", false);
  }

  @Override
  public final boolean isPwLoginFirst(Context context)
  {
    PreferenceManager.getInstance();
    return PreferenceManager.readBoolean(context, "isPwLoginFirst", false);
  }

  @Override
  public final void onAttachedToWindow(Activity activity, String currentActivityMark)
  {
    // Rejected marks throw before any map access, so they never reach the map.
    if (StringUtils2.isEmpty(currentActivityMark))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    Logger.debug("GameSystemI", "GameSystemI onAttachedToWindow()   currentActivityMark=" + currentActivityMark + " map.get(currentActivityMark)=" + this.activityStates.get(currentActivityMark));
    // Example: after onCreate("main") the value is true, so the first attach reports visible and
    // flips the value to false; a second attach then does nothing.
    if ((this.activityStates.get(currentActivityMark) != null) && (this.activityStates.get(currentActivityMark).booleanValue()))
    {
      LifecycleHelper.getInstance();
      LifecycleHelper.onActivityVisible(activity);
      this.activityStates.put(currentActivityMark, false);
    }
  }

  @Override
  public final void onCreate(String currentActivityMark)
  {
    if (StringUtils2.isEmpty(currentActivityMark))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    // Creating again under a live mark resets it to true, so the next attach reports visibility
    // again.
    this.activityStates.put(currentActivityMark, true);
    Logger.debug("GameSystemI", "GameSystemI onCreate()   currentActivityMark=" + currentActivityMark);
  }

  @Override
  public final void onDestroy(String currentActivityMark)
  {
    if (StringUtils2.isEmpty(currentActivityMark))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    Logger.debug("GameSystemI", "GameSystemI onDestroy()   currentActivityMark=" + currentActivityMark + " map.get(currentActivityMark)=" + this.activityStates.get(currentActivityMark));
    this.activityStates.remove(currentActivityMark);
  }

  @Override
  public final void onPause(Activity activity, String currentActivityMark)
  {
    if (StringUtils2.isEmpty(currentActivityMark))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    Logger.debug("GameSystemI", "GameSystemI onPause()   currentActivityMark=" + currentActivityMark + " map.get(currentActivityMark)=" + this.activityStates.get(currentActivityMark));
    // Pauses are reported for any tracked mark whatever its value, and the value is left
    // unchanged.
    if (this.activityStates.get(currentActivityMark) != null)
    {
      LifecycleHelper.getInstance();
      LifecycleHelper.onActivityPaused(activity);
    }
  }

  @Override
  public final void onResume(Activity activity, String currentActivityMark)
  {
    if (StringUtils2.isEmpty(currentActivityMark))
      throw new IllegalArgumentException("currentActivityMark can't be null ! ");
    Logger.debug("GameSystemI", "GameSystemI onResume()   currentActivityMark=" + currentActivityMark + " map.get(currentActivityMark)=" + this.activityStates.get(currentActivityMark));
    // A resume before the first attach sees true and is skipped, leaving that report to
    // onAttachedToWindow; later resumes see false and report each time.
    if ((this.activityStates.get(currentActivityMark) != null) && (!this.activityStates.get(currentActivityMark).booleanValue()))
    {
      LifecycleHelper.getInstance();
      LifecycleHelper.onActivityVisible(activity);
    }
  }

  @Override
  public final void setDebugMode(Context context, boolean isOpen)
  {
    // Debug output is switched in three places together: the SDK logger, the pay manager and
    // DfgaPlatform.
    Logger.setDebug(isOpen);
    CorePlatform.getInstance().getPayManager(context).setDebugLog(isOpen);
    DfgaPlatform.getInstance().setDebugMode(isOpen);
  }

  @Override
  public final void setFullScreen(Context context, boolean isOpen)
  {
    PreferenceManager.getInstance();
    PreferenceManager.saveBoolean(context, "isFullScreen", isOpen);
    CorePlatform.getInstance().getPayManager(context).setFullScreen(isOpen);
  }

  @Override
  public final void setPwLoginFirst(Context context, boolean isFirst)
  {
    PreferenceManager.getInstance();
    // Only stored; unlike full screen and orientation, the pay manager is not told.
    PreferenceManager.saveBoolean(context, "isPwLoginFirst", isFirst);
  }

  @Override
  public final void setScreenOrientation(Context context, int orientation)
  {
    PreferenceManager.getInstance();
    PreferenceManager.saveInt(context, "screenOrientation", orientation);
    CorePlatform.getInstance().getPayManager(context).setScreenOrientation(orientation);
  }
}
