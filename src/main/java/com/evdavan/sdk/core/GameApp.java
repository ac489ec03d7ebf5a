/*
 * Declares the two calls for reading a channel id and registering app credentials.
 */
package com.evdavan.sdk.core;

import android.content.Context;

public abstract interface GameApp
{
  public abstract int getChannelId(Context context);

  public abstract void initAppInfo(Context context, int appId, String appKey);
}
