/*
 * Wraps one page of collected threads from JSON: the thread_list entries become PersonalCollection
 * objects, with total_count and tpp held beside them.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PersonCollectionList
{
  @Expose
  @SerializedName("thread_list")
  private List<PersonalCollection> personCollectionList;
  /**
   * Not mapped from JSON; it starts at 1, no shown method changes it, and toString prints it as
   * currentPage.
   */
  private int temp = 1;
  @Expose
  @SerializedName("total_count")
  private int totalCount;
  @Expose
  @SerializedName("tpp")
  private int perPageCount;

  public final List<PersonalCollection> getPersonCollectionList()
  {
    return this.personCollectionList;
  }

  public final int getTotalCount()
  {
    return this.totalCount;
  }

  @Override
  public final String toString()
  {
    return "PersonCollectionList{totalCount=" + this.totalCount + ", perPageCount=" + this.perPageCount + ", currentPage=" + this.temp + ", personCollectionList=" + this.personCollectionList + '}';
  }
}
