package com.evdavan.sdk.floatwindow;

import android.content.Context;

/** The float menu's quit entry: hides the float window until the game shows it again. */
final class CloseMenuItem extends MenuItemButton {
    CloseMenuItem(Context context) {
        super(context, "lib_floatview_quit_selector", "FloatView_Btn_Quit", "pressQuit");
    }

    @Override
    void open(Context context) {
        FloatWindowManager.getInstance().stopFloatService2(context);
    }
}
