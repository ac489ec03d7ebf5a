/*
 * Holds minimum and maximum post sizes with no JSON mapping; both read 0 until the reset methods
 * set them to 10 and 10000.
 */
package com.evdavan.sdk.bean;

public final class ReplyLimit2
{
  private int maxpostsize;
  private int minpostsize;

  public final int getMaxPostSize()
  {
    return this.maxpostsize;
  }

  public final int getMinPostSize()
  {
    return this.minpostsize;
  }

  public final void resetMaxPostSize()
  {
    this.maxpostsize = 10000;
  }

  public final void resetMinPostSize()
  {
    this.minpostsize = 10;
  }

  @Override
  public final String toString()
  {
    return "ReplyLimit{minpostsize=" + this.minpostsize + ", maxpostsize=" + this.maxpostsize + '}';
  }
}
