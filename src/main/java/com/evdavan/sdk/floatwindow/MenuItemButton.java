package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.DensityUtil2;
import com.tortatix.dfga.sdk.DfgaPlatform;

/**
 * One entry of the float menu: its icon above its label, and what a click opens (reported as an
 * analytics event first).
 */
abstract class MenuItemButton extends Button {

    MenuItemButton(final Context context, String iconName, String labelName, final String event) {
        super(context);
        setCompoundDrawablesWithIntrinsicBounds(0, ResourceUtil.getResourceId(context, iconName, "drawable"), 0, 0);
        setText(ResourceUtil.getString(context, labelName));
        setTextSize(10);
        setSingleLine();
        setGravity(Gravity.CENTER);
        setCompoundDrawablePadding(DensityUtil2.dpToPx(context, 2));
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, DensityUtil2.dpToPx(context, 4), 0, 0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DfgaPlatform.getInstance().uploadEvent(context, 1, event, ResourceUtil.getEventData(context));
                open(getContext());
            }
        });
    }

    abstract void open(Context context);
}
