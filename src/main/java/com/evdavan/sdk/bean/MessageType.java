/*
 * Holds one message as mapped from the JSON fields content, interval, time, title and type, which
 * are read back through getters; getPriority ranks a type code on its own and needs no instance.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MessageType
{
  @Expose
  @SerializedName("content")
  private String mContent;
  @Expose
  @SerializedName("interval")
  private long mInterval;
  @Expose
  @SerializedName("time")
  private long mTime;
  @Expose
  @SerializedName("title")
  private String mTitle;
  @Expose
  @SerializedName("type")
  private int mType;

  /**
   * Only type 6 skips the shared return and reaches return 100; types 1 to 5 and any other value,
   * such as 0 or 7, give 1.
   */
  public static int getPriority(int type)
  {
    switch (type)
    {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    default:
      return 1;
    case 6:
    }
    return 100;
  }

  public final String getContent()
  {
    return this.mContent;
  }

  public final long getInterval()
  {
    return this.mInterval;
  }

  public final long getTime()
  {
    return this.mTime;
  }

  public final String getTitle()
  {
    return this.mTitle;
  }

  public final int getType()
  {
    return this.mType;
  }

  @Override
  public final String toString()
  {
    return "MessageType [mTitle=" + this.mTitle + ", mContent=" + this.mContent + ", mTime=" + this.mTime + ", mType=" + this.mType + ", interval=" + this.mInterval + "]";
  }
}
