/*
 * Builds a transparent button with its icon above a short caption; a tap asks the platform
 * singleton to open the account forum using the button's own context.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.common.ResourceUtil;

/**
 * @描述 图标在上的浮标论坛按钮
 */
public final class CommunityButtonCompact extends Button {

  public CommunityButtonCompact(final Context context) {
    super(context);

    // Width, height and padding are raw pixel values, unlike the wide variant, which converts from
    // dp.
    setWidth(50);
    setHeight(-1);
    setPadding(0, 3, 0, 0);
    // The second argument is the top drawable slot, which puts the icon above the caption; the
    // other slots are 0, so they stay empty.
    setCompoundDrawablesWithIntrinsicBounds(0, ResourceUtil.getResourceId(context,
        "lib_floatview_community_selector", "drawable"), 0, 0);
    setText(ResourceUtil.getString(context, "FloatView_Btn_Community"));
    setTextSize(10);
    // A colour state list lets the caption colour follow the view's state, the same way the icon
    // selector does.
    setTextColor(context.getResources().getColorStateList(
        ResourceUtil.getResourceId(context, "lib_floatview_textcolor_selector", "color")));
    setBackgroundColor(ResourceUtil.getColor(context, "lib_transparent"));

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        EvdavanPlatform.getInstance().startAccountForum(getContext());
      }
    });
  }
}
