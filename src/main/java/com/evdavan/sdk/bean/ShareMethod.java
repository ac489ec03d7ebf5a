/*
 * Describes one share option for a UI: an int icon, a description text, and a click listener that
 * callers attach after construction.
 */
package com.evdavan.sdk.bean;

import android.view.View;

public final class ShareMethod
{
  private String description;
  private int icon;
  private View.OnClickListener onClickListener;

  /**
   * Leaves icon at 0 and description and listener null; no setter exists for icon or description,
   * so this form keeps those values.
   */
  public ShareMethod()
  {
  }

  public ShareMethod(int icon, String description)
  {
    this.icon = icon;
    this.description = description;
  }

  public final String getDescription()
  {
    return this.description;
  }

  public final int getIcon()
  {
    return this.icon;
  }

  public final View.OnClickListener getOnClickListener()
  {
    return this.onClickListener;
  }

  public final void setOnClickListener(View.OnClickListener onClickListener)
  {
    this.onClickListener = onClickListener;
  }

  @Override
  public final String toString()
  {
    return "ShareMethod{icon=" + this.icon + ", description='" + this.description + '\'' + ", onClickListener=" + this.onClickListener + '}';
  }
}
