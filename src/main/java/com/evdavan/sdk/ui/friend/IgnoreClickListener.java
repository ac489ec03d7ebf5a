/*
 * On click, logs an "ignoreGameinvite" event and starts a GameInviteTask with accept set to false
 * for its invite. The installed flag is passed as skipCallback, but it only matters when
 * accepting, since an ignore never calls the invite listener.
 */
package com.evdavan.sdk.ui.friend;

import android.view.View;

import com.evdavan.sdk.bean.GameInvite;
import com.evdavan.sdk.common.ResourceUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

final class IgnoreClickListener
  implements View.OnClickListener
{
  final GameInviteAdapter adapter;
  final GameInvite invite;
  final boolean installed;

  IgnoreClickListener(GameInviteAdapter adapter, GameInvite invite, boolean installed)
  {
    this.adapter = adapter;
    this.invite = invite;
    this.installed = installed;
  }
  
  @Override
  public final void onClick(View view)
  {
      DfgaPlatform.getInstance().uploadEvent(adapter.context, 1, "ignoreGameinvite", ResourceUtil.getStatParams(adapter.context));
    adapter.new GameInviteTask(adapter.context, false, invite, installed, (byte)0).startTask();
  }
}
