/*
 * On click, logs a "sendMessage" event with "type" set to "1" in the shared statistics parameters.
 * It then passes the friend to the adapter's OnItemClickListener if one is set. It does no
 * messaging itself, so opening a conversation is left to that listener.
 */
package com.evdavan.sdk.ui.friend;

import android.view.View;

import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.common.ResourceUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;

final class SendMessageClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    final Friend friend;

    SendMessageClickListener(FriendListAdapter adapter, Friend friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> params = ResourceUtil.getStatParams(adapter.context);
        params.put("type", "1");
        DfgaPlatform.getInstance().uploadEvent(adapter.context, 1, "sendMessage", params);
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(friend);
        }
    }
}
