/*
 * Declares the SDK's account, login, sharing, payment and web-page calls as one interface, each
 * taking a Context first except setLoginListener. Several calls come in overloads that differ only
 * in whether a listener or an autoLogin flag is passed.
 */
package com.evdavan.sdk.core;

import android.content.Context;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;

public abstract interface GameCommon
{
  public abstract void changeAccountHeadPhoto(Context context, String imgPath, EvdavanPlatform.OnAccountListener onAccountListener);

  public abstract void changeAccountNickname(Context context, String nickName, EvdavanPlatform.OnAccountListener onAccountListener);

  /**
   * Two overloads: with and without an OnLoginListener.
   */
  public abstract void doEvdavanLogin(Context context);

  public abstract void doEvdavanLogin(Context context, EvdavanPlatform.OnLoginListener loginListener);

  public abstract void doTortatixLogin(Context context);

  public abstract void doTortatixLogin(Context context, EvdavanPlatform.OnLoginListener loginListener);

  public abstract Account getCurrentAccount(Context context);

  public abstract String getExternalInviteUrl(Context context);

  public abstract int getLoginStatus(Context context);

  /**
   * Reports through an OnValidAccountListener instead of a return value.
   */
  public abstract void getValidAccount(Context context, EvdavanPlatform.OnValidAccountListener onValidAccountListener);

  public abstract void initWeixin(Context context, String appId);

  public abstract boolean isCurrentAccountTemporary(Context context);

  public abstract boolean isHasBindCellphone(Context context);

  public abstract boolean isHasBindEmail(Context context);

  public abstract boolean isHasIdentification(Context context);

  /**
   * Four overloads cover every combination of an optional OnLoginListener and an optional
   * autoLogin flag.
   */
  public abstract void loginForGame(Context context);

  public abstract void loginForGame(Context context, EvdavanPlatform.OnLoginListener onLoginListener);

  public abstract void loginForGame(Context context, EvdavanPlatform.OnLoginListener onLoginListener, boolean autoLogin);

  public abstract void loginForGame(Context context, boolean autoLogin);

  public abstract void logoutAccount(Context context);

  /**
   * Takes both an image URL and a local file path alongside the title, link and text, with the
   * listener last.
   */
  public abstract void openPickerToShare(Context context, String title, String url, String content, String imgUrl, String filePath, EvdavanPlatform.OnShareListener onShareListener);

  /**
   * Takes the orientation as an int and two booleans for the page's buttons, with the url last.
   */
  public abstract void openWebViewActivity(Context context, int screenOrientation, boolean showRefreshButton, boolean showNextPreviousButtons, String url);

  public abstract void payment(Context context, EvdavanOrder order, EvdavanPlatform.OnPayProcessListener onPayProcessListener);

  /**
   * The target is given as a long uid.
   */
  public abstract void sendFriendRequest(Context context, long targetUid);

  public abstract void setLoginListener(EvdavanPlatform.OnLoginListener loginListener);

  /**
   * The server id is an int while the role id is a String.
   */
  public abstract void setRoleAndServer(Context context, String roleId, String roleName, int serverId, String serverName);

  /**
   * The QQWeibo and SinaWeibo shares each come with and without a trailing OnShareListener; the
   * two Weixin shares have no listener form.
   */
  public abstract void shareToQQWeibo(Context context, String content, String imagePath);

  public abstract void shareToQQWeibo(Context context, String content, String imagePath, EvdavanPlatform.OnShareListener onShareListener);

  public abstract void shareToSinaWeibo(Context context, String content, String imagePath);

  public abstract void shareToSinaWeibo(Context context, String content, String imagePath, EvdavanPlatform.OnShareListener onShareListener);

  public abstract void shareToWeixinCommunity(Context context, String title, String url, String content, String pic);

  public abstract void shareToWeixinFriend(Context context, String title, String url, String content, String pic);

  public abstract void startAccountForum(Context context);

  public abstract void startAccountHome(Context context);

  public abstract void startBindOrChangeBindPhone(Context context);

  public abstract void startCustomerForum(Context context);

  public abstract void startScanCode(Context context);

  public abstract void verifyPhoneState(Context context);
}
