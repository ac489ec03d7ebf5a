/*
 * Implements GameCooperate with two calls: one opens JumpWebFragment inside ActivityContainer
 * through startActivity, and the other passes its four strings unchanged to saveUnicomConfig on
 * this context's PayManager.
 */
package com.evdavan.sdk.core;

import android.content.Context;

import com.evdavan.pay.PayManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.web.JumpWebFragment;

public final class GameCooperateImpl
  implements GameCooperate
{
  @Override
  public final void chargeTrafficPacket(Context context)
  {
    context.startActivity(ActivityContainer.createIntent(context, JumpWebFragment.class));
  }

  @Override
  public final void initUnicomPayParams(Context context, String appId, String zzId, String appName, String ztName)
  {
    PayManager.getInstance(context).saveUnicomConfig(appId, zzId, appName, ztName);
  }
}
