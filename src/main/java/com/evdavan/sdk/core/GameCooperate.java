package com.evdavan.sdk.core;

import android.content.Context;

public abstract interface GameCooperate
{
  public abstract void chargeTrafficPacket(Context context);

  public abstract void initUnicomPayParams(Context context, String appId, String zzId, String appName, String ztName);
}
