/*
 * Creates a vertical divider 1 pixel wide that fills its LinearLayout parent's height, with
 * 2-pixel top and bottom margins, drawn with a drawable looked up by name.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evdavan.sdk.common.ResourceUtil;

/**
 * @描述 竖向分割线
 */
public final class PortraitDividerView extends View {

  public PortraitDividerView(final Context context) {
    super(context);

    // The width is a raw pixel, not dp, so the line is one pixel on every density; FILL_PARENT is
    // the older name for MATCH_PARENT.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,
        LinearLayout.LayoutParams.FILL_PARENT);
    params.topMargin = 2;
    params.bottomMargin = 2;
    setLayoutParams(params);

    setBackgroundResource(ResourceUtil.getResourceId(context,
        "lib_seperate_line_port_dot", "drawable"));
    setVisibility(View.VISIBLE);
  }
}
