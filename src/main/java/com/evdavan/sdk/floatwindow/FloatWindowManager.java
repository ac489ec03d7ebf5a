/*
 * Keeps a single process-wide manager that stores float-window settings and owns at most one
 * FloatWindowController. applyConfig must come first: it copies a FloatConfig into fields and sets
 * registered. Only after that does startFloatService2 rebuild a config from those fields and show
 * a controller. stopFloatService2 releases the controller and clears registered, so a later start
 * needs another applyConfig.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;

import com.evdavan.sdk.util.Logger;

/**
 * @描述 浮标服务管理
 */
public final class FloatWindowManager {

  private float ratio;
  private static FloatWindowManager instance;
  private short type;
  private AbstractFloatView.Direction direction;
  private boolean snap;
  private FloatWindowController service;
  private boolean registered= false;

  /**
   * 获取FloatWindowManager的唯一实例。
   * 
   * @return FloatWindowManager的唯一实例。
   */
  public static synchronized FloatWindowManager getInstance() {
    if (instance == null) {
      instance = new FloatWindowManager();
    }
    return instance;
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  private FloatWindowManager() {
  }

  public void startFloatService2(Context context) {
    Logger.log("floatView", new StringBuilder("startFloatService()===").append(
        "context=").append(context).append("====").append(
        registered ? "regist Receiver" : " ---").toString());
    // A start is ignored while a controller already exists, and also before applyConfig has run.
    if (service == null && registered) {
      // The config is rebuilt from the current fields, so setRatio or setDirection calls made
      // after applyConfig take effect at the next start.
      FloatConfig config = new FloatConfig.Builder(type).setDirection(direction).setRatio(ratio).setSnap(snap).build(); 
      service = new FloatWindowController(context);
      service.show(config);
    }
  }

  public void setDirection(AbstractFloatView.Direction direction) {
    this.direction = direction;
  }

  public void applyConfig(FloatConfig config) {
    registered = true;
    direction  = config.getDirection();
    ratio      = config.getRatio();
    snap       = config.getSnap();
    type       = config.getType();
  }

  public float getRatio() {
    return ratio;
  }

  public void stopFloatService2(Context context) {
    Logger.log("floatView", new StringBuilder("stopFloatService()====").append(
        "context=").append(context).append("===").append(
        registered ? "UnRegist Receiver" : " ---").toString());
    // A controller exists only while registered is true, so a stop before applyConfig does
    // nothing, and a second stop does nothing either.
    if (registered) {
      if (service != null) {
        service.release();
        service = null;
      }
      registered = false;
    }
  }

  public AbstractFloatView.Direction getDirection() {
    return direction;
  }
}
