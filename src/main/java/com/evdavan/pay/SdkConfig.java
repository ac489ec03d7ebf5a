/*
 * A plain holder for the SDK settings, which ConfigStore serializes with Gson; with no field
 * annotations, the field names below become the keys of the stored JSON, so renaming a field
 * breaks reading configs that were saved before.
 */
package com.evdavan.pay;

public class SdkConfig {
  private boolean debugLog;
  private int appId;
  private String appKey;
  private int channelId;
  /**
   * Passed through unchanged as an int; BasePayManager reports 0 when no config exists.
   */
  private int screenOrientation;
  private boolean fullScreen;

  public final int getAppId() {
    return appId;
  }

  public final void setAppId(int id) {
    appId = id;
  }

  public final void setAppKey(String key) {
    appKey = key;
  }

  public final void setDebugLog(boolean isDebug) {
    debugLog = isDebug;
  }

  public final String getAppKey() {
    return appKey;
  }

  public final void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  public final int getChannelId() {
    return channelId;
  }

  public final void setChannelId(int channelId) {
    this.channelId = channelId;
  }

  public final int getScreenOrientation() {
    return screenOrientation;
  }

  public final void setScreenOrientation(int orientation) {
    screenOrientation = orientation;
  }

  public final boolean isFullScreen() {
    return fullScreen;
  }

  @Override
  public String toString() {
    return "Config{isDebugLog=" + debugLog +
        ", appId=" + appId +
        ", appKey=\'" + appKey + '\'' +
        ", channelId=" + channelId +
        ", screenOrientation=" + screenOrientation +
        ", isFullScreen=" + fullScreen +
        '}';
  }
}
