package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.util.ToastUtil;

/** The float menu's game data entry: the game's data page (FloatView.URL_CONTENT). */
final class DataMenuItem extends MenuItemButton {
    DataMenuItem(Context context) {
        super(context, "lib_floatview_data_selector", "FloatView_Btn_Data", "pressGameinfo");
    }

    @Override
    void open(Context context) {
        String url = FloatView.URL_CONTENT;
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(ActivityContainer.createGameWebIntent(context, url));
        } else {
            ToastUtil.showToast(context, "游戏资料URL错误：Url = null or \" \"");
        }
    }
}
