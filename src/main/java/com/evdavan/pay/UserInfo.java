/*
 * A mutable pair of user id and token; BasePayManager keeps one instance and overwrites both
 * fields on each setUserInfo call.
 */
package com.evdavan.pay;

public class UserInfo {
  private long userId;
  private String userToken;

  public final long getUserId() {
    return userId;
  }

  public final void setUserId(long id) {
    this.userId = id;
  }

  public final void setUserToken(String token) {
    this.userToken = token;
  }

  public final String getUserToken() {
    return userToken;
  }

  @Override
  public String toString() {
    return "UserInfo{userId=" + userId
        + ", userToken=\'" + userToken + '\''
        + '}';
  }
}
