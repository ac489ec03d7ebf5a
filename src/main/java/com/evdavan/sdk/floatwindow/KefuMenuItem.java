package com.evdavan.sdk.floatwindow;

import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.kefu.KefuInfo;
import com.evdavan.sdk.ui.ActivityContainer;

/** The float menu's customer service entry: the service page for the player's role and server. */
final class KefuMenuItem extends MenuItemButton {
    KefuMenuItem(Context context) {
        super(context, "lib_floatview_kefu_selector", "FloatView_Btn_Kefu", "pressKefu");
    }

    @Override
    void open(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        KefuInfo info = FloatView.KEFUINFO;
        String url = new ApiClient(context).buildServerUrl(
                account == null ? null : String.valueOf(account.getUserId()),
                account == null ? null : account.getToken(),
                info.getRoleId(), info.getRoleName(), info.getServerId(), info.getServerName());
        context.startActivity(ActivityContainer.createWebIntent(context, url));
    }
}
