package com.evdavan.sdk.floatwindow;

import android.content.Context;

import com.evdavan.sdk.EvdavanPlatform;

/** The float menu's community entry: the game's forum. */
final class ServiceMenuItem extends MenuItemButton {
    ServiceMenuItem(Context context) {
        super(context, "lib_floatview_community_selector", "FloatView_Btn_Community", "pressCommunity");
    }

    @Override
    void open(Context context) {
        EvdavanPlatform.getInstance().startAccountForum(context);
    }
}
