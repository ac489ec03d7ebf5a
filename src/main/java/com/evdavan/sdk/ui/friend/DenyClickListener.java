/*
 * Starts an AddFriendTask that declines the given friend request when its view is clicked, using
 * the owning FriendListAdapter's context. FriendListAdapter attaches one to each pending request's
 * deny button.
 */
package com.evdavan.sdk.ui.friend;

import android.view.View;

import com.evdavan.sdk.bean.FriendRequest;

final class DenyClickListener
  implements View.OnClickListener
{
  final FriendListAdapter adapter;
  final FriendRequest friendRequest;

  DenyClickListener(FriendListAdapter adapter, FriendRequest friendRequest)
  {
    this.adapter = adapter;
    this.friendRequest = friendRequest;
  }
  
  @Override
  public final void onClick(View view)
  {
    adapter.new AddFriendTask(adapter
      .context, false, friendRequest, (byte)0).execute(new Object[0]);
  }
}
