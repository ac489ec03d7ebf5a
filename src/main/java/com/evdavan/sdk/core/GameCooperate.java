package com.evdavan.sdk.core;

import android.content.Context;

public abstract interface GameCooperate
{
  public abstract void chargeTrafficPacket(Context paramContext);

  public abstract void initUnicomPayParams(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4);
}
