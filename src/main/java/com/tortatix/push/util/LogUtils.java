/*
 * Wraps android.util.Log behind two separate switches: overloads taking a Context check the flag
 * kept by IconResolver on every call, while the others check the in-memory sShowLog. setLOG is the
 * only method here that writes either flag, and it sets both together.
 */
package com.tortatix.push.util;

import android.content.Context;
import android.util.Log;

import com.tortatix.push.manager.IconResolver;

public class LogUtils {

  /**
   * Defaults to false, so the overloads without a Context stay silent in each new process until
   * setLOG(..., true) runs.
   */
  private static boolean sShowLog = false;

  public static void setLOG(Context context, boolean isOpen) {
    sShowLog = isOpen;
    IconResolver.getInstance().setLogEnabled(context, sShowLog);
  }

  /**
   * Because the flag is read from IconResolver, these overloads follow its stored setting even
   * when sShowLog was never set in this process.
   */
  public static void d(Context context, String optype, String msg) {
    if (IconResolver.getInstance().isLogEnabled(context)) {
      Log.d(optype, msg);
    }
  }

  public static void v(Context context, String optype, String msg) {
    if (IconResolver.getInstance().isLogEnabled(context)) {
      Log.v(optype, msg);
    }
  }
	
	public static void i(Context context, String optype, String msg) {
		if (IconResolver.getInstance().isLogEnabled(context)) {
			Log.i(optype, msg);
		}
	}
	
	public static void e(Context context, String optype, String msg) {
		if (IconResolver.getInstance().isLogEnabled(context)) {
			Log.e(optype, msg);
		}
	}

  public static void e(Context context, String optype, String msg, Throwable t) {
    if (IconResolver.getInstance().isLogEnabled(context)) {
      Log.e(optype, msg, t);
    }
  }

  /**
   * Only sShowLog is consulted here, not the IconResolver flag.
   */
  public static void d(String optype, String msg) {
    if (sShowLog) {
      Log.d(optype, msg);
    }
  }

  public static void e(String optype, String msg) {
    if (sShowLog) {
      Log.e(optype, msg);
    }
  }
	
	public static void i(String optype, String msg) {
		if (sShowLog) {
			Log.i(optype, msg);
		}
	}

	public static void e(String optype, String msg ,Throwable tr) {
		if (sShowLog) {
			Log.e(optype, msg ,tr);
		}
	}

}
