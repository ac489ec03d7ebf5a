package com.evdavan.sdk.floatwindow;

import android.content.Context;

import com.evdavan.sdk.EvdavanPlatform;

/** The float menu's account entry: the account home. */
final class HomeMenuItem extends MenuItemButton {
    HomeMenuItem(Context context) {
        super(context, "lib_floatview_personage_selector", "FloatView_Btn_Account", "pressAccount");
    }

    @Override
    void open(Context context) {
        EvdavanPlatform.getInstance().startAccountHome(context);
    }
}
