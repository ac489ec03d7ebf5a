package com.evdavan.sdk.core;

import android.content.Context;

public abstract interface GameApp
{
  public abstract int getChannelId(Context paramContext);

  public abstract void initAppInfo(Context paramContext, int paramInt, String paramString);
}
