/*
 * Creates a horizontal divider 60 dp wide and 1 dp tall, drawn with a drawable looked up by name
 * and given LinearLayout parameters for use in a LinearLayout parent.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.DensityUtil2;

/**
 * @描述 横向分割条
 **/
public final class DividerView extends View {

  public DividerView(final Context context) {
    super(context);
    // Going through dpToPx keeps the line at the same physical size on every screen density.
    setLayoutParams(new LinearLayout.LayoutParams(DensityUtil2.dpToPx(context, 60),
        DensityUtil2.dpToPx(context, 1)));
    setBackgroundResource(ResourceUtil.getResourceId(context,
        "lib_windows_divider", "drawable"));
    setVisibility(View.VISIBLE);
  }
}
