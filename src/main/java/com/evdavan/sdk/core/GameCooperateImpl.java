package com.evdavan.sdk.core;

import android.content.Context;

import com.evdavan.pay.PayManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.web.JumpWebFragment;

public final class GameCooperateImpl
  implements GameCooperate
{
  @Override
  public final void chargeTrafficPacket(Context paramContext)
  {
    paramContext.startActivity(ActivityContainer.createIntent(paramContext, JumpWebFragment.class));
  }

  @Override
  public final void initUnicomPayParams(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    PayManager.getInstance(paramContext).saveUnicomConfig(paramString1, paramString2, paramString3, paramString4);
  }
}
