package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.util.DensityUtil2;

/**
 * The float menu's message entry: opens the private messages. Its new-message marker (getView)
 * is hidden until the menu pulses it.
 */
final class MessageItemView extends FrameLayout {
    private final ImageView marker;

    MessageItemView(Context context) {
        super(context);
        MenuItemButton button = new MenuItemButton(context, "lib_floatview_message_selector", "FloatView_Btn_Message", "pressMessage") {
            @Override
            void open(Context context) {
                context.startActivity(ActivityContainer.createDefaultIntent(context));
            }
        };
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        marker = new ImageView(context);
        marker.setImageResource(ResourceUtil.getResourceId(context, "lib_floatview_message_new", "drawable"));
        marker.setVisibility(View.GONE);
        int size = DensityUtil2.dpToPx(context, 10);
        addView(marker, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public View getView() {
        return marker;
    }
}
