/*
 * Wraps a JSON reply made of code, message and result, where the caller chooses the type of result
 * through T.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class StandardBaseResult<T>
{

  /**
   * Starts at -1, so a reply lacking code, or an instance built and never filled, reads as -1
   * rather than 0.
   */
  @Expose
  @SerializedName("code")
  protected int code = -1;

  @Expose
  @SerializedName("message")
  protected String message;

  @Expose
  @SerializedName("result")
  protected T result;

  public final int getCode()
  {
    return this.code;
  }

  public final String getMessage()
  {
    return this.message;
  }

  public final T getResult()
  {
    return this.result;
  }

  public final void setCode(int code)
  {
    this.code = code;
  }

  public final void setMessage(String message)
  {
    this.message = message;
  }

  public final void setResult(T result)
  {
    this.result = result;
  }

  @Override
  public final String toString()
  {
    return "StandardBaseResult{code=" + this.code + ", message='" + this.message + '\'' + ", result=" + this.result + '}';
  }
}
