/*
 * Builds a compact transparent button with an icon above the game-info caption. A tap runs
 * openGameInfo, which opens FloatView.URL_CONTENT in the game web screen. If that URL is null or
 * empty it shows a toast instead. Either way it then reports a "pressGameinfo" event through
 * DfgaPlatform.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.util.ToastUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

/**
 * @描述 图标在上的资料按钮
 */
public final class DataButtonCompact extends Button {

  /**
   * Kept from the constructor for the analytics call; it is the context passed to super, which is
   * also what getContext() returns.
   */
  private Context context;

  public DataButtonCompact(final Context context) {
    super(context);
    this.context = context;
    setWidth(50);
    setHeight(-1);
    setPadding(0, 3, 0, 0);

    setCompoundDrawablesWithIntrinsicBounds(0, ResourceUtil.getResourceId(context,
        "lib_floatview_data_selector", "drawable"), 0, 0);
    setText(ResourceUtil.getString(context, "FloatView_Btn_Data"));
    setTextSize(10);
    setTextColor(context.getResources().getColorStateList(
        ResourceUtil.getResourceId(context, "lib_floatview_textcolor_selector", "color")));
    setBackgroundColor(ResourceUtil.getColor(context, "lib_transparent"));

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openGameInfo();
      }
    });
  }

  /**
   * The static URL is read at click time, not at construction, so a value assigned after the
   * button is built is still used.
   */
  public void openGameInfo() {
    // 打开游戏资料
    String url = FloatView.URL_CONTENT;
    if (!TextUtils.isEmpty(url)) {
      getContext().startActivity(ActivityContainer.createGameWebIntent(getContext(), url));
    } else {
      ToastUtil.showToast(getContext(), "游戏资料URL错误：Url = null or \" \"");
    }

    // The event upload runs after either branch, so a click is counted even when only the toast
    // appeared.
    DfgaPlatform instance = DfgaPlatform.getInstance();
    instance.uploadEvent(context, 1, "pressGameinfo",
        ResourceUtil.getEventData(context));

  }
}
