package com.evdavan.sdk.platform;

import android.content.Context;

public abstract interface ChannelInitializer
{
  public abstract int getChannelId(Context paramContext);

  public abstract void initAppInfo(Context paramContext, int paramInt, String paramString);
}
