/*
 * Handles the logged-in account for the SDK. A single shared instance keeps two listener lists and
 * the id of the user last reported to the game, while static helpers write accounts into both
 * CorePlatform's in-memory slot and the AccountDao store. A login goes through activateAccount,
 * which saves the account as current and then reports either a login or an account change by
 * comparing against reportedUserId; clearReportedAccount resets that id. The two nested HttpTask
 * subclasses upload an avatar or change a nickname, update the stored and in-memory account on
 * success, notify data listeners, and answer the caller with 0 (success), 1 (failure) or 2
 * (invalid token).
 */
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
  /**
   * Created eagerly when the class loads; getInstance hands out this one object, so the listener
   * lists and reportedUserId are shared process-wide.
   */
  private static final AccountManager2 instance = new AccountManager2();

  /**
   * The add methods keep each listener at most once and ignore null; notification walks the list
   * in registration order.
   */
  private List<AccountDataListener> dataListeners = new ArrayList();

  private List<RefreshListener> refreshListeners = new ArrayList();

  /** The user the game was last told of (a login or a change); 0 once the account is cleared. */
  private long reportedUserId;

  private AccountManager2()
  {
  }

  /**
   * Reads the current account from the database, whereas the instance getAccount asks
   * CorePlatform.
   */
  public static Account getCurrentAccount(Context context) {
    return AccountDao.getInstance(context).getCurrentAccount();
  }

  public static AccountManager2 getInstance()
  {
    return instance;
  }

  /**
   * A null account is ignored. The token is blanked on the given object, copied into CorePlatform
   * only when it has the same userId as the account held there, so clearing another stored
   * account's token never replaces the logged-in one, and is persisted in every non-null case.
   */
  public static void invalidateAccountToken(Context context, Account account)
  {
    if (account != null)
    {
      account.setToken("");
      Account currentAccount = CorePlatform.getInstance().getAccount(context);
      if ((currentAccount != null) && (account.getUserId() == currentAccount.getUserId())) {
        CorePlatform.getInstance().setAccount(account);
      }
      AccountDao.getInstance(context).updateAccount(account);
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
    // The account must be non-null, since setCurrentAccount dereferences it, and it is saved as
    // current before either report goes out.
    setCurrentAccount(context, account);
    // Example: reportedUserId 0 (first login, or after clearReportedAccount) gives reportLogin; 42
    // then 42 again gives reportLogin; 42 then 77 gives reportAccountChange.
    if (reportedUserId != 0 && reportedUserId != account.getUserId())
      CorePlatform.getInstance().reportAccountChange(context, account);
    else
      CorePlatform.getInstance().reportLogin(context, account);
    // Recorded only after the report, so the comparison above always sees the previously reported
    // user.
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

  /**
   * Sets the current-login flag to 1, places the account in CorePlatform and persists it; none of
   * these steps reports anything to the game.
   */
  public static void setCurrentAccount(Context context, Account account) {
    account.setIsCurrentLoginAccount((short)1);
    CorePlatform.getInstance().setAccount(account);
    AccountDao.getInstance(context).saveAccount(account);
  }

  /**
   * Returns true only for a non-empty nickname that differs from oldNickname and is 4 to 16 bytes
   * long in GBK; each failed check shows its own toast and returns false.
   */
  public static boolean validateNickname(Context context, String nickname, String oldNickname)
  {
    boolean valid = false;
    if (StringUtils2.isEmpty(nickname)) {
      ToastUtil.show(context, "昵称不能为空！");
    }
    else if (nickname.equals(oldNickname)) {
    	ToastUtil.show(context, "请修改昵称！");
    }
    else {
      try {
        // GBK takes one byte for an ASCII character and two for a Chinese one, so "abc" (3 bytes)
        // fails, while two Chinese characters (4 bytes) or "abcd" pass.
        if ((nickname.getBytes("GBK").length < 4) || (nickname.getBytes("GBK").length > 16)) {
        	ToastUtil.show(context, "昵称的长度必须为4-16个字符！");
        	return valid;
        }
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      // Also reached after the encoding exception, in which case the nickname is accepted without
      // any length check.
      valid = true;
    }
    return valid;
  }

  /**
   * Persists only; unlike setCurrentAccount it neither sets the current flag nor touches
   * CorePlatform.
   */
  public static void updateAccount(Context context, Account account)
  {
    AccountDao.getInstance(context).saveAccount(account);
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
    // Listeners run synchronously on the caller's thread; one that adds or removes a data listener
    // inside its callback would make the ArrayList iterator throw ConcurrentModificationException.
    Iterator iterator = this.dataListeners.iterator();
    while (iterator.hasNext())
    {
      AccountDataListener l = (AccountDataListener)iterator.next();
      l.onAccountDataUpdate(account);
    }
  }

  public final void refreshAll()
  {
    Iterator iterator = this.refreshListeners.iterator();
    while (iterator.hasNext())
    {
      RefreshListener refreshListener = (RefreshListener)iterator.next();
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

  /**
   * Uploads the image at avatarPath for the given account and reports the outcome through the
   * optional OnAccountListener.
   */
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

      // With no account there is nothing to upload for, so the task is cancelled from the start.
      if (this.account == null)
        cancel(true);
    }

    /**
     * A null listener simply gets no callback.
     */
    private void notifyResult(int code)
    {
      if (this.listener != null)
        this.listener.onCallBack(code);
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      ApiClient apiClient = new ApiClient(this.context);
      return apiClient.uploadAvatarImage(this.account, this.avatarPath);
    }

    @Override
    protected final void onError(StandardBaseResult<?> result)
    {
      // The generic toast appears only when a result exists without a message of its own; code 1
      // is sent in every case.
      if ((result != null) && (TextUtils.isEmpty(result.getMessage())))
    	  ToastUtil.show(this.context, "头像上传失败，请稍后再试！");
      notifyResult(1);
    }

    @Override
    protected final void onInvalidToken()
    {
      notifyResult(2);
    }

    @Override
    protected final void onSuccess2(StandardBaseResult<?> result)
    {
      // The payload is taken as the new avatar URL. It is applied to whichever account
      // CorePlatform holds now, not to the task's account field; an empty URL or no current
      // account counts as failure.
      String avatarUrl = (String)result.getResult();
      Account currentAccount = CorePlatform.getInstance().getAccount(this.context);
      if ((!StringUtils2.isEmpty(avatarUrl)) && (currentAccount != null))
      {
        // Order: database row by userId, then the in-memory object, CorePlatform, data listeners,
        // toast, and finally the caller's callback.
        AccountDao.getInstance(this.context).updateAvatar(currentAccount.getUserId(), avatarUrl);
        currentAccount.setAvatar(avatarUrl);
        CorePlatform.getInstance().setAccount(currentAccount);
        AccountManager2.getInstance().notifyAccountUpdated(currentAccount);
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

    public NickChangeTask(Context context, String nickname, Account account, EvdavanPlatform.OnAccountListener onAccountListener)
    {
      super(context, "正在修改昵称...");
      this.context = context;
      this.nickname = nickname;
      this.account = account;
      this.listener = onAccountListener;

      // Cancelled at once with no account, since doInBackground reads its token.
      if (this.account == null)
        cancel(true);
    }

    private void notifyResult(int code)
    {
      if (this.listener != null)
        this.listener.onCallBack(code);
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      ApiClient apiClient = new ApiClient(this.context);
      return apiClient.updateNickname(this.account, this.nickname, this.account.getToken());
    }

    @Override
    protected final void onError(StandardBaseResult<?> result)
    {
      // No toast here, unlike the avatar task; only code 1 goes back.
      notifyResult(1);
    }

    @Override
    protected final void onInvalidToken()
    {
      notifyResult(2);
    }

    @Override
    protected final void onSuccess2(StandardBaseResult<?> result)
    {
      ToastUtil.show(this.context, "昵称修改成功！");

      // The database row, keyed by the task's account id, is updated before the in-memory account,
      // CorePlatform and data listeners receive the new nickname.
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

  /**
   * Invoked by refreshAll with no data, for views that reload themselves.
   */
  public static abstract interface RefreshListener
  {
    public abstract void refresh();
  }

  /**
   * Receives the updated account after a successful avatar upload or nickname change.
   */
  public static abstract interface AccountDataListener
  {
    public abstract void onAccountDataUpdate(Account account);
  }
}
