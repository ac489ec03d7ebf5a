package com.evdavan.sdk.core;

import android.content.Context;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;

public abstract interface GameCommon
{
  public abstract void changeAccountHeadPhoto(Context paramContext, String paramString, EvdavanPlatform.OnAccountListener paramOnAccountListener);

  public abstract void changeAccountNickname(Context paramContext, String paramString, EvdavanPlatform.OnAccountListener paramOnAccountListener);

  public abstract void doEvdavanLogin(Context paramContext);

  public abstract void doEvdavanLogin(Context paramContext, EvdavanPlatform.OnLoginListener paramOnLoginListener);

  public abstract void doTortatixLogin(Context paramContext);

  public abstract void doTortatixLogin(Context paramContext, EvdavanPlatform.OnLoginListener paramOnLoginListener);

  public abstract Account getCurrentAccount(Context paramContext);

  public abstract String getExternalInviteUrl(Context paramContext);

  public abstract int getLoginStatus(Context paramContext);

  public abstract void getValidAccount(Context paramContext, EvdavanPlatform.OnValidAccountListener paramOnValidAccountListener);

  public abstract void initWeixin(Context paramContext, String paramString);

  public abstract boolean isCurrentAccountTemporary(Context paramContext);

  public abstract boolean isHasBindCellphone(Context paramContext);

  public abstract boolean isHasBindEmail(Context paramContext);

  public abstract boolean isHasIdentification(Context paramContext);

  public abstract void loginForGame(Context paramContext);

  public abstract void loginForGame(Context paramContext, EvdavanPlatform.OnLoginListener paramOnLoginListener);

  public abstract void loginForGame(Context paramContext, EvdavanPlatform.OnLoginListener paramOnLoginListener, boolean paramBoolean);

  public abstract void loginForGame(Context paramContext, boolean paramBoolean);

  public abstract void logoutAccount(Context paramContext);

  public abstract void openPickerToShare(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, EvdavanPlatform.OnShareListener paramOnShareListener);

  public abstract void openWebViewActivity(Context paramContext, int paramInt, boolean paramBoolean1, boolean paramBoolean2, String paramString);

  public abstract void payment(Context paramContext, EvdavanOrder paramEvdavanOrder, EvdavanPlatform.OnPayProcessListener paramOnPayProcessListener);

  public abstract void sendFriendRequest(Context paramContext, long paramLong);

  public abstract void setLoginListener(EvdavanPlatform.OnLoginListener paramOnLoginListener);

  public abstract void setRoleAndServer(Context paramContext, String paramString1, String paramString2, int paramInt, String paramString3);

  public abstract void shareToQQWeibo(Context paramContext, String paramString1, String paramString2);

  public abstract void shareToQQWeibo(Context paramContext, String paramString1, String paramString2, EvdavanPlatform.OnShareListener paramOnShareListener);

  public abstract void shareToSinaWeibo(Context paramContext, String paramString1, String paramString2);

  public abstract void shareToSinaWeibo(Context paramContext, String paramString1, String paramString2, EvdavanPlatform.OnShareListener paramOnShareListener);

  public abstract void shareToWeixinCommunity(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4);

  public abstract void shareToWeixinFriend(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4);

  public abstract void startAccountForum(Context paramContext);

  public abstract void startAccountHome(Context paramContext);

  public abstract void startBindOrChangeBindPhone(Context paramContext);

  public abstract void startCustomerForum(Context paramContext);

  public abstract void startScanCode(Context paramContext);

  public abstract void verifyPhoneState(Context paramContext);
}
