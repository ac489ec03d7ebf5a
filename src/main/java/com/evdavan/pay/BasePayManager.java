/*
 * Holds the shared state behind a pay manager: a config that is loaded lazily and persisted
 * through ConfigStore, the current UserInfo and a logout callback. Each config setter first makes
 * sure a config exists, loading it from storage if the field is null, and then writes the changed
 * config straight back, so the stored copy follows every change. When no config can be loaded, the
 * getters return defaults: 0, an empty string, or true for full screen. The context must be
 * attached first, because loading and saving both go through it.
 */
package com.evdavan.pay;

import com.evdavan.pay.bean.PayAppInfo;

import android.content.Context;

public abstract class BasePayManager {
  private SdkConfig config;
  private UserInfo userInfo;
  private LogoutCallback logoutCallback;
  private Context context;

  public BasePayManager(Context context) {
    attachContext(context);
  }

  /**
   * Returns true when a config is available, loading it from ConfigStore only while the field is
   * null; a failed load leaves the field null, so the next call tries again.
   */
  private boolean ensureConfig() {
    if (config == null) {
      config = ConfigStore.loadConfig(context);
      return config != null;
    }
    return true;
  }

  /**
   * Reuses the existing UserInfo object, so anyone holding the result of getUserInfo sees the new
   * id and token; a null callback keeps the one registered earlier.
   */
  public final void setUserInfo(long accountId, String session, LogoutCallback logoutCallback) {
    if (userInfo == null) {
      userInfo = new UserInfo();
    }
    this.userInfo.setUserId(accountId);
    this.userInfo.setUserToken(session);
    if (logoutCallback != null) {
      this.logoutCallback = logoutCallback;
    }
  }

  public void startPay(
      Order order,
      UserInfo userInfo,
      LogoutCallback logoutCallback,
      PayResultCallback callback) {
  }

  /**
   * The stored screen settings override those in the argument, so a new app id or key does not
   * reset orientation or full screen; the passed object is changed and then saved.
   */
  public final void setConfig(SdkConfig config) {
    this.config = config;
    SdkConfig cachedConfig = ConfigStore.loadConfig(context);
    if (cachedConfig != null) {
      this.config.setFullScreen(cachedConfig.isFullScreen());
      this.config.setScreenOrientation(cachedConfig.getScreenOrientation());
    }
    ConfigStore.saveConfig(context, this.config);
  }

  /**
   * Stores the game's app id, key and channel as the config.
   */
  public final void setAppInfo(PayAppInfo appInfo) {
    // Full screen true is only a default here: setConfig replaces it with the stored value when
    // one exists.
    SdkConfig newConfig = new PayConfig();
    newConfig.setAppId(appInfo.getAppId());
    newConfig.setAppKey(appInfo.getAppKey());
    newConfig.setChannelId(appInfo.getChannelId());
    newConfig.setFullScreen(true);
    setConfig(newConfig);
  }

  public void setDebugLog(boolean isDebug) {
    if (ensureConfig()) {
      this.config.setDebugLog(isDebug);
      ConfigStore.saveConfig(context, config);
    }
  }

  public final void setScreenOrientation(int orientation) {
    if (ensureConfig()) {
      this.config.setScreenOrientation(orientation);
      ConfigStore.saveConfig(context, config);
    }
  }

  /**
   * Called from the constructor, so an override runs before the subclass's field initializers.
   */
  protected void attachContext(Context context) {
    this.context = context;
  }

  public final void setFullScreen(boolean fullScreen) {
    if (ensureConfig()) {
      this.config.setFullScreen(fullScreen);
      ConfigStore.saveConfig(context, config);
    }
  }

  public final int getScreenOrientation() {
    return ensureConfig() ? config.getScreenOrientation() : 0;
  }

  public final boolean isFullScreen() {
    return ensureConfig() ? config.isFullScreen() : true;
  }

  public final int getAppId() {
    return ensureConfig() ? config.getAppId() : 0;
  }

  public final String getAppKey() {
    return ensureConfig() ? config.getAppKey() : "";
  }

  public final int getChannelId() {
    return ensureConfig() ? config.getChannelId() : 0;
  }

  public final UserInfo getUserInfo() {
    return userInfo;
  }

  public final long getUserId() {
    return userInfo == null ? 0L : userInfo.getUserId();
  }

  /**
   * The user is dropped before the callback runs, so inside the callback getUserId returns 0.
   */
  public final void logout() {
    userInfo = null;
    SessionManager.getInstance().clear();
    if (logoutCallback != null) {
      logoutCallback.onLogout();
    }
  }

  /**
   * What a game sells: EvdavanOrder.
   */
  public interface Order {
  }

  public interface LogoutCallback {
    void onLogout();
  }

  public interface PayResultCallback {
    void onResult(int result);
  }
}
