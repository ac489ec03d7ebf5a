package com.evdavan.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 账号管理类
 *
 */
public final class AccountManager2
{
  private static final AccountManager2 instance = new AccountManager2();

  private List<AccountDataListener> dataListeners = new ArrayList();

  private List<RefreshListener> refreshListeners = new ArrayList();

  /** The user the game was last told of (a login or a change); 0 once the account is cleared. */
  private long reportedUserId;

  private AccountManager2()
  {
  }

  public static Account getCurrentAccount(Context context) {
    return AccountDao.getInstance(context).getCurrentAccount();
  }

  public static AccountManager2 getInstance()
  {
    return instance;
  }

  public static void invalidateAccountToken(Context paramContext, Account paramAccount)
  {
    if (paramAccount != null)
    {
      paramAccount.setToken("");
      Account localAccount = CorePlatform.getInstance().getAccount(paramContext);
      if ((localAccount != null) && (paramAccount.getUserId() == localAccount.getUserId())) {
        CorePlatform.getInstance().setAccount(paramAccount);
      }
      AccountDao.getInstance(paramContext).updateAccount(paramAccount);
    }
  }

  /**
   * The account logged in now.
   */
  public final Account getAccount(Context context) {
    return CorePlatform.getInstance().getAccount(context);
  }

  public final void setAccount(Account account) {
    CorePlatform.getInstance().setAccount(account);
  }

  /**
   * An active account's login is done: it becomes the current account and the game hears of it,
   * as a change when another account was logged in before.
   */
  public final void activateAccount(Context context, Account account) {
    setCurrentAccount(context, account);
    if (reportedUserId != 0 && reportedUserId != account.getUserId())
      CorePlatform.getInstance().reportAccountChange(context, account);
    else
      CorePlatform.getInstance().reportLogin(context, account);
    reportedUserId = account.getUserId();
  }

  /** The account is cleared (a logout): the next login is no change. */
  public final void clearReportedAccount() {
    reportedUserId = 0;
  }

  /**
   * 0: the account start page opens for a login.
   */
  public final int getLoginMode() {
    return 0;
  }

  public static void setCurrentAccount(Context paramContext, Account account) {
    account.setIsCurrentLoginAccount((short)1);
    CorePlatform.getInstance().setAccount(account);
    AccountDao.getInstance(paramContext).saveAccount(account);
  }

  public static boolean validateNickname(Context paramContext, String paramString1, String paramString2)
  {
    boolean bool = false;
    if (StringUtils2.isEmpty(paramString1)) {
      ToastUtil.show(paramContext, "昵称不能为空！");
    }
    else if (paramString1.equals(paramString2)) {
    	ToastUtil.show(paramContext, "请修改昵称！");
    }
    else {
      try {
        if ((paramString1.getBytes("GBK").length < 4) || (paramString1.getBytes("GBK").length > 16)) {
        	ToastUtil.show(paramContext, "昵称的长度必须为4-16个字符！");
        	return bool;
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        localUnsupportedEncodingException.printStackTrace();
      }
      bool = true;
    }
    return bool;
  }

  public static void updateAccount(Context paramContext, Account paramAccount)
  {
    AccountDao.getInstance(paramContext).saveAccount(paramAccount);
  }

  public final void addDataListener(AccountDataListener accountDataListener)
  {
    if ((accountDataListener != null) && (!this.dataListeners.contains(accountDataListener))) {
      this.dataListeners.add(accountDataListener);
    }
  }

  public final void addRefreshListener(RefreshListener refreshListener)
  {
    if ((refreshListener != null) && (!this.refreshListeners.contains(refreshListener))) {
      this.refreshListeners.add(refreshListener);
    }
  }

  public final void notifyAccountUpdated(Account account)
  {
    Iterator localIterator = this.dataListeners.iterator();
    while (localIterator.hasNext())
    {
      AccountDataListener l = (AccountDataListener)localIterator.next();
      l.onAccountDataUpdate(account);
    }
  }

  public final void refreshAll()
  {
    Iterator localIterator = this.refreshListeners.iterator();
    while (localIterator.hasNext())
    {
      RefreshListener refreshListener = (RefreshListener)localIterator.next();
      refreshListener.refresh();
    }
  }

  public final void removeDataListener(AccountDataListener accountDataListener)
  {
    if ((accountDataListener != null) && (this.dataListeners.contains(accountDataListener))) {
      this.dataListeners.remove(accountDataListener);
    }
  }

  public final void removeRefreshListener(RefreshListener refreshListener)
  {
    if ((refreshListener != null) && (this.refreshListeners.contains(refreshListener))) {
      this.refreshListeners.remove(refreshListener);
    }
  }

  public static final class AvatarUploadTask extends HttpTask
  {
    private String avatarPath;

    private Context context;

    private EvdavanPlatform.OnAccountListener listener;

    private Account account;

    public AvatarUploadTask(Context context, String avatarPath, Account account, EvdavanPlatform.OnAccountListener onAccountListener)
    {
      super(context, "正在上传头像...");
      this.context = context;
      this.account = account;
      this.avatarPath = avatarPath;
      this.listener = onAccountListener;

      if (this.account == null)
        cancel(true);
    }

    private void notifyResult(int paramInt)
    {
      if (this.listener != null)
        this.listener.onCallBack(paramInt);
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      ApiClient localApiClient = new ApiClient(this.context);
      return localApiClient.uploadAvatarImage(this.account, this.avatarPath);
    }

    @Override
    protected final void onError(StandardBaseResult<?> paramStandardBaseResult)
    {
      if ((paramStandardBaseResult != null) && (TextUtils.isEmpty(paramStandardBaseResult.getMessage())))
    	  ToastUtil.show(this.context, "头像上传失败，请稍后再试！");
      notifyResult(1);
    }

    @Override
    protected final void onInvalidToken()
    {
      notifyResult(2);
    }

    @Override
    protected final void onSuccess2(StandardBaseResult<?> paramStandardBaseResult)
    {
      String str = (String)paramStandardBaseResult.getResult();
      Account localAccount = CorePlatform.getInstance().getAccount(this.context);
      if ((!StringUtils2.isEmpty(str)) && (localAccount != null))
      {
        AccountDao.getInstance(this.context).updateAvatar(localAccount.getUserId(), str);
        localAccount.setAvatar(str);
        CorePlatform.getInstance().setAccount(localAccount);
        AccountManager2.getInstance().notifyAccountUpdated(localAccount);
        ToastUtil.show(this.context, "头像上传成功！");
        notifyResult(0);
      }
      else {
        ToastUtil.show(this.context, "头像上传失败！");
        notifyResult(1);
      }
    }
  }

  public static final class NickChangeTask extends HttpTask
  {
    private Account account;

    private Context context;

    private String nickname;

    private EvdavanPlatform.OnAccountListener listener;

    public NickChangeTask(Context paramContext, String paramString, Account paramAccount, EvdavanPlatform.OnAccountListener paramOnAccountListener)
    {
      super(paramContext, "正在修改昵称...");
      this.context = paramContext;
      this.nickname = paramString;
      this.account = paramAccount;
      this.listener = paramOnAccountListener;

      if (this.account == null)
        cancel(true);
    }

    private void notifyResult(int paramInt)
    {
      if (this.listener != null)
        this.listener.onCallBack(paramInt);
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      ApiClient localApiClient = new ApiClient(this.context);
      return localApiClient.updateNickname(this.account, this.nickname, this.account.getToken());
    }

    @Override
    protected final void onError(StandardBaseResult<?> paramStandardBaseResult)
    {
      notifyResult(1);
    }

    @Override
    protected final void onInvalidToken()
    {
      notifyResult(2);
    }

    @Override
    protected final void onSuccess2(StandardBaseResult<?> paramStandardBaseResult)
    {
      ToastUtil.show(this.context, "昵称修改成功！");

      AccountDao.getInstance(this.context).updateNick(this.account.getUserId(), this.nickname);

      if (this.account != null) {
        this.account.setNick(this.nickname);
        CorePlatform.getInstance().setAccount(this.account);
        AccountManager2.getInstance().notifyAccountUpdated(this.account);
        notifyResult(0);
      }
      else {
        notifyResult(1);
      }
    }
  }

  public static abstract interface RefreshListener
  {
    public abstract void refresh();
  }

  public static abstract interface AccountDataListener
  {
    public abstract void onAccountDataUpdate(Account account);
  }
}
