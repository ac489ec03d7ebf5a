/*
 * Builds the wide form of the forum button, with the icon to the left of a single-line caption.
 * Sizes go through DensityUtil2, so 75 x 36 dp scales with screen density. A tap opens the account
 * forum through the platform singleton, which is the same action as the compact button.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.DensityUtil2;

/**
 * @描述 论坛按钮
 */
public final class CommunityButtonWide extends Button {

  public CommunityButtonWide(final Context context) {
    super(context);

    setWidth(DensityUtil2.dpToPx(context, 75));
    setHeight(DensityUtil2.dpToPx(context, 36));
    // The first argument is the left drawable slot, so the icon sits beside the text rather than
    // above it.
    setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getResourceId(context,
        "lib_floatview_community_selector", "drawable"), 0, 0, 0);
    setGravity(Gravity.CENTER);
    setCompoundDrawablePadding(DensityUtil2.dpToPx(context, 2));
    setText(ResourceUtil.getString(context, "FloatView_Btn_Community"));
    setTextSize(10);
    setSingleLine();
    setTextColor(context.getResources().getColorStateList(
        ResourceUtil.getResourceId(context, "lib_floatview_textcolor_selector", "color")));
    setBackgroundColor(ResourceUtil.getColor(context, "lib_transparent"));
    // Set last, this replaces all four padding values: only the left side gets 8 dp, and top,
    // right and bottom become 0.
    setPadding(DensityUtil2.dpToPx(context, 8), 0, 0, 0);

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        EvdavanPlatform.getInstance().startAccountForum(getContext());
      }
    });
  }
}
