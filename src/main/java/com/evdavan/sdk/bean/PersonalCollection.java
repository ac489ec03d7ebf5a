/*
 * Holds one collected thread read from JSON, exposing its author, favid, tid, its subject as the
 * title, and a time derived from dbdateline.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PersonalCollection
{

  @Expose
  @SerializedName("author")
  private String author;

  @Expose
  @SerializedName("dbdateline")
  private long date;

  @Expose
  @SerializedName("favid")
  private int favid;

  /**
   * Mapped from replies but read only by toString; no getter exposes it.
   */
  @Expose
  @SerializedName("replies")
  private long replies;

  @Expose
  @SerializedName("tid")
  private int tid;

  @Expose
  @SerializedName("subject")
  private String title;

  public final String getAuthor()
  {
    return this.author;
  }

  public final int getFavid()
  {
    return this.favid;
  }

  /**
   * Scales the stored dbdateline by 1000, so 1600000000 becomes 1600000000000; toString prints the
   * unscaled value.
   */
  public final long getTime()
  {
    return this.date * 1000L;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final int getTid()
  {
    return this.tid;
  }

  @Override
  public final String toString()
  {
    return "PersonalCollection{themeId=" + this.tid + ", favId=" + this.favid + ", title='" + this.title + '\'' + ", time=" + this.date + ", author='" + this.author + '\'' + ", replies=" + this.replies + '}';
  }
}
