/*
 * Builds the wide game-info button, with a left icon and a single-line centred caption. It is 75 x
 * 36 dp with 8 dp of left padding. A click calls openGameInfo, which launches the game web screen
 * for FloatView.URL_CONTENT when that URL is non-empty and otherwise shows an error toast. In both
 * cases it then uploads a "pressGameinfo" event through DfgaPlatform.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.ToastUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

/**
 * @描述 资料按钮
 */
public final class DataButtonWide extends Button {

  /**
   * Held for the DfgaPlatform call; it is the context passed to super, so it matches getContext().
   */
  private Context context;
  public DataButtonWide(final Context context) {
    super(context);
    this.context = context;
    setWidth(DensityUtil2.dpToPx(context, 75));
    setHeight(DensityUtil2.dpToPx(context, 36));

    setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getResourceId(context,
        "lib_floatview_data_selector", "drawable"), 0, 0, 0);
    setText(ResourceUtil.getString(context, "FloatView_Btn_Data"));
    setTextSize(10);
    setSingleLine();
    setGravity(Gravity.CENTER);
    setCompoundDrawablePadding(DensityUtil2.dpToPx(context, 2));
    setTextColor(context.getResources().getColorStateList(
        ResourceUtil.getResourceId(context, "lib_floatview_textcolor_selector", "color")));
    setBackgroundColor(ResourceUtil.getColor(context, "lib_transparent"));
    // This comes after the drawable and gravity calls and overwrites all padding, so only the left
    // side keeps space (8 dp) and the other sides are 0.
    setPadding(DensityUtil2.dpToPx(context, 8), 0, 0, 0);

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openGameInfo();
      }
    });
  }

  public void openGameInfo() {
    // 打开游戏资料
    String url = FloatView.URL_CONTENT;
    // TextUtils.isEmpty is true for both null and "", so both go to the toast. A string of spaces
    // is not empty, so it is opened as it is.
    if (!TextUtils.isEmpty(url)) {
      getContext().startActivity(ActivityContainer.createGameWebIntent(getContext(), url));
    } else {
      ToastUtil.showToast(getContext(), "游戏资料URL错误：Url = null or \" \"");
    }

    // This runs after either branch, so every click is reported whether or not a page opened.
    DfgaPlatform instance = DfgaPlatform.getInstance();
    instance.uploadEvent(context, 1, "pressGameinfo",
        ResourceUtil.getEventData(context));
  }
}
