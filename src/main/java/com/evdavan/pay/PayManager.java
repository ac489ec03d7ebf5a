/*
 * A singleton pay manager that drives the pay, record and UI flows on top of BasePayManager.
 * startPay stores the order, the user and the result callback, then runs PayUrlTask, which creates
 * a pay order in the background and opens either UnicomPayActivity or a PaymentFragment page. That
 * page later reports back through savePayState, which forwards the result to the callback.
 * queryRecords keeps the first page of records in pendingPayment and reuses it unless forceReload
 * is set. UI events go to an optional PayUiCallback, and the Unicom parameters are kept as JSON in
 * the same "config" preferences file under their own key.
 */
package com.evdavan.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.EvdavanPayUser;
import com.evdavan.pay.bean.OrderResult;
import com.evdavan.pay.bean.PayRecord;
import com.evdavan.pay.bean.PayRecordList;
import com.evdavan.pay.bean.StandardBaseResult;
import com.evdavan.pay.bean.UnicomPayParams;
import com.evdavan.pay.network.PayApi;
import com.evdavan.pay.resource.ResourceUtil;
import com.evdavan.pay.ui.BaseResultTask;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.pay.ui.PayRecordFragment;
import com.evdavan.pay.ui.PayRecordPager;
import com.evdavan.pay.ui.PaymentFragment;
import com.evdavan.pay.ui.UnicomPayActivity;
import com.evdavan.pay.util.AppLogger;
import com.evdavan.pay.util.ToastUtil;
import com.evdavan.pay.core.WeChatPayManager;

import java.lang.reflect.Type;
import java.util.List;

public final class PayManager extends BasePayManager {
  /**
   * Pager over the last record query; it stays null until a query returns records, and
   * clearPaymentView resets it.
   */
  private PayRecordPager pendingPayment;
  private PayResultCallback orderCallback;
  private EvdavanOrder order;
  /**
   * When true, the next fetchOrderInfo asks the server again; CreateOrderTask turns it off after a
   * success.
   */
  private boolean useCached = false;
  /**
   * When true, the next queryRecords asks the server instead of reusing pendingPayment;
   * RecordQueryTask turns it off after any success, including one that returns no records.
   */
  private boolean forceReload = false;
  /**
   * Copied from the user's temp-account flag on every applyOrder and read by needsAccountSecurity.
   */
  private boolean needVerify;
  private PayUiCallback uiCallback;
  private UnicomPayParams unicomConfig;
  private Context context;
  private int serverId;
  private String roleId;
  private String roleName;
  private String serverName;
  /**
   * While this is -1, fetchOrderInfo starts a CreateOrderTask instead of answering from it.
   */
  private int cachedCode = -1;
  /**
   * When true, needsAccountSecurity reports false even for a temporary account.
   */
  private boolean chargeMode;
  private boolean paymentStarted;
  private static PayManager instance;

  private PayManager(Context context) {
    super(context);
  }

  /**
   * Creates the instance on the first call and rebinds it on every call, so the stored context is
   * whatever the latest caller passed; the method is synchronized so that two threads cannot both
   * create an instance.
   */
  public static synchronized PayManager getInstance(Context context) {
    if (instance == null) {
      instance = new PayManager(context);
    }
    instance.attachContext(context);
    return instance;
  }

  private void applyOrder(EvdavanPayUser user, LogoutCallback logoutCallback) {
    setUserInfo(user.getUserId(), user.getUserToken(), logoutCallback);
    this.needVerify = user.isTempAccount();
  }

  /**
   * Asks the UI callback to show the float window and does nothing when no callback is set; it
   * runs when a payment ends, fails or is cancelled, or when the network is unavailable.
   */
  public final void ensureConfig() {
    if (this.uiCallback != null) {
      this.uiCallback.onShowFloatWindow();
    }
  }

  public final void notifyShow() {
    if (this.uiCallback != null) {
      this.uiCallback.onAccountHome();
    }
  }

  public final void notifyRefresh() {
    if (this.uiCallback != null) {
      this.uiCallback.onAccountAction();
    }
  }

  public final void notifyResult(int result) {
    if (this.orderCallback != null) {
      this.orderCallback.onResult(result);
    }
  }

  @Override
  protected final void attachContext(Context context) {
    // Passes the context to the base for config storage and keeps its own copy for this class's
    // tasks and activities.
    super.attachContext(context);
    this.context = context;
  }

  public final void fetchOrderInfo(
      long userId,
      String userToken,
      LogoutCallback logoutCallback,
      CodeCallback callback) {
    setUserInfo(userId, userToken, logoutCallback);
    // The cached code is returned directly only when it is set and useCached is off; otherwise the
    // code arrives later through the callback, from the server.
    if (cachedCode == -1 || useCached) {
      new CreateOrderTask(this.context, getUserInfo(), callback).start();
    } else {
      callback.onResult(this.cachedCode);
    }
  }

  @Override
  public final void startPay(
      Order value,
      UserInfo info,
      LogoutCallback logoutCallback,
      PayResultCallback callback) {
    // value must be a EvdavanOrder and info a EvdavanPayUser, otherwise these casts throw
    // ClassCastException.
    order = (EvdavanOrder)value;
    applyOrder((EvdavanPayUser)info, logoutCallback);
    orderCallback = callback;
    // PayUrlTask creates the order and then opens the pay page; callback hears from it here only
    // on error, and otherwise later through savePayState.
    PayUrlTask task = new PayUrlTask(this.context);
    Integer index = 0;
    Integer[] parems = new Integer[1];
    parems[0] = index;
    task.execute(parems);
    // Runs right after the task is started, without waiting for the order.
    WeChatPayManager.getInstance().checkAndDownloadPlugin(this.context);
  }

  public final void showPayPage(EvdavanPayUser user, LogoutCallback logoutCallback) {
    applyOrder(user, logoutCallback);
    // The charge page gets a config URL built from the user that applyOrder has just set.
    Intent intent = PayActivity.createChargeIntent(this.context, PaymentFragment.class);
    PayApi api = new PayApi(this.context);
    intent.putExtra("url", api.getPayConfig(getUserInfo()));
    this.context.startActivity(intent);
  }

  public final void queryRecords(
      EvdavanPayUser user,
      LogoutCallback logoutCallback,
      RecordCallback callback) {
    // Records in memory are served only when a pager exists and no reload is due; that path skips
    // applyOrder, so the stored user is not updated.
    if (forceReload || pendingPayment == null) {
      applyOrder(user, logoutCallback);
      new RecordQueryTask(this.context, callback).start();
    } else {
      // Rewinds the pager to page 1 before reading its current records.
      pendingPayment.setCurrentPage(1);
      callback.onRecords(pendingPayment.getCurrentRecords());
    }
  }

  public final void setUiCallback(PayUiCallback callback) {
    this.uiCallback = callback;
  }

  public final void setServerInfo(String roleId, String roleName, int serverId, String serverName) {
    this.roleId = roleId;
    this.roleName = roleName;
    this.serverId = serverId;
    this.serverName = serverName;
  }

  public final void saveUnicomConfig(String softCode, String value, String company, String name) {
    // The params object is created once and all four fields are overwritten on each call; with no
    // context, the values stay in memory only.
    if (unicomConfig == null) {
      unicomConfig = new UnicomPayParams();
    }
    unicomConfig.setSoftCode(softCode);
    unicomConfig.setKeys(value);
    unicomConfig.setCompany(company);
    unicomConfig.setGameName(name);
    Context context = this.context;
    UnicomPayParams params = unicomConfig;
    if (context != null) {
      SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
          "config", Context.MODE_PRIVATE);
      String raw = new Gson().toJson(params);
      prefs.edit().putString("unicom_pay_config", raw).commit();
    }
  }

  public final void setUseCached(boolean useCached) {
    this.useCached = useCached;
  }

  public final void setForceReload(boolean forceReload) {
    this.forceReload = forceReload;
  }

  @Override
  public final void setDebugLog(boolean isDebug) {
    // Only switches AppLogger; unlike the base method, this one neither loads nor saves the stored
    // config.
    AppLogger.setDebugLog(isDebug);
  }

  public final void openRecordPage() {
    Intent intent = PayActivity.createIntent(this.context, PayRecordFragment.class);
    this.context.startActivity(intent);
  }

  public final UnicomPayParams getUnicomConfig() {
    // Loads from preferences while the field is null; if nothing is stored, the field stays null
    // and later calls try the load again.
    if (unicomConfig == null) {
      UnicomPayParams loaded = null;
      Context context = this.context;
      if (context != null) {
        String raw = context.getApplicationContext().getSharedPreferences(
            "config", Context.MODE_PRIVATE).getString("unicom_pay_config", "");
        if (!TextUtils.isEmpty(raw)) {
          Type type = new TypeToken<UnicomPayParams>() {}.getType();
          loaded = new Gson().fromJson(raw, type);
        }
      }
      unicomConfig = loaded;
    }
    return unicomConfig;
  }

  public final PayRecordPager getPaymentView() {
    return pendingPayment;
  }

  public final void clearPaymentView() {
    if (pendingPayment != null) {
      pendingPayment = null;
    }
  }

  public final String getOrderNo() {
    // Each getter reads the order into a local first; with no order yet, these getters return an
    // empty string or 0.
    EvdavanOrder evdavanOrder = order;
    return evdavanOrder == null ? "" : evdavanOrder.getOrderNo();
  }

  public final int getPrice() {
    EvdavanOrder evdavanOrder = order;
    return evdavanOrder == null ? 0 : evdavanOrder.getPrice();
  }

  public final String getDescription() {
    EvdavanOrder evdavanOrder = order;
    return evdavanOrder == null ? "" : evdavanOrder.getDescription();
  }

  public final int getServerId() {
    EvdavanOrder evdavanOrder = order;
    // A nonzero server id on the order wins over the one from setServerInfo: for example, order
    // server 0 and setServerInfo 12 gives 12, but with no order at all the result is 0.
    return evdavanOrder == null ? 0 :
        evdavanOrder.getServerId() != 0 ? order.getServerId() : serverId;
  }

  public final String getRoleId() {
    return roleId != null ? roleId : "";
  }

  public final String getRoleName() {
    return roleName != null ? roleName : "";
  }

  public final String getExt() {
    EvdavanOrder evdavanOrder = order;
    return evdavanOrder == null ? "" : evdavanOrder.getExt();
  }

  public final boolean isUseCached() {
    return useCached;
  }

  public final boolean isForceReload() {
    return forceReload;
  }

  public final boolean isNeedVerify() {
    return needVerify;
  }

  private final class CreateOrderTask extends BaseResultTask {
    private Context context;
    private UserInfo userInfo;
    private CodeCallback callback;

    public CreateOrderTask(Context context, UserInfo userInfo, CodeCallback callback) {
      super(context, "", false);
      this.context = context;
      this.userInfo = userInfo;
      this.callback = callback;
    }

    @Override
    protected final void onSuccess(StandardBaseResult<?> result) {
      if (this.callback != null) {
        // The result must be an Integer: Class.cast throws ClassCastException for any other type,
        // and a null result throws NullPointerException when it is unboxed.
        callback.onResult(Integer.class.cast(result.getResult()));
      }
      if (PayManager.this.isUseCached()) {
        PayManager.this.setUseCached(false);
      }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      PayApi api = new PayApi(this.context);
      return api.queryVersion(this.userInfo);
    }
  }

  private final class PayUrlTask extends BaseResultTask {
    private Context context;
    private PayApi payApi;

    public PayUrlTask(Context context) {
      super(context, ResourceUtil.getString(context, "PayManager_waiting"));
      this.context = context;
      this.payApi = new PayApi(this.context);
    }

    @Override
    protected final void onSuccess(StandardBaseResult<?> result) {
      // The cast assumes the pay-order call returns an OrderResult.
      OrderResult orderResult = (OrderResult)result.getResult();
      // channel 110 with a price up to 3000 is paid through UnicomPayActivity
      if (PayManager.this.getChannelId() == 110
          && PayManager.this.getPrice() <= 3000) {
        UnicomPayActivity.start(this.context, orderResult.getOrderId());
      } else {
        Intent intent = PayActivity.createIntent(this.context, PaymentFragment.class);
        String url = this.payApi.getOrderUrl(
            PayManager.this.getUserInfo(), orderResult.getOrderId());
        intent.putExtra("url", url);
        intent.putExtra("payType", 1);
        this.context.startActivity(intent);
      }
    }

    @Override
    protected final void onError(StandardBaseResult<?> result) {
      // Reports 1 to the pay callback and brings back the float window.
      PayManager.this.notifyResult(1);
      PayManager.this.ensureConfig();
    }

    @Override
    protected final boolean isNetworkUnavailable() {
      // When the base task finds no network, the float window is restored too, and the base's
      // answer is returned unchanged.
      boolean result = super.isNetworkUnavailable();
      if (result) {
        PayManager.this.ensureConfig();
      }
      return result;
    }

    @Override
    protected final void onCancelClick() {
      super.onCancelClick();
      PayManager.this.ensureConfig();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      return this.payApi.createPayOrder(PayManager.this.getUserInfo());
    }
  }

  private final class RecordQueryTask extends BaseResultTask {
    private Context context;
    private RecordCallback callback;

    public RecordQueryTask(Context context, RecordCallback callback) {
      super(context, "", false);
      this.context = context;
      this.callback = callback;
    }

    @Override
    protected final void onSuccess(StandardBaseResult<?> result) {
      // A null result, a null list and an empty list all count as no records.
      if (result.getResult() != null
          && ((PayRecordList)result.getResult()).getPayRecords() != null
          && !((PayRecordList)result.getResult()).getPayRecords().isEmpty()) {
        PayRecordList list = (PayRecordList)result.getResult();
        // A new pager replaces any earlier one and holds the server's total count with page 1
        // loaded.
        PayManager.this.pendingPayment = new PayRecordPager();
        PayManager.this.pendingPayment.setTotalCount(list.getCount());
        PayManager.this.pendingPayment.setCurrentPage(1);
        PayManager.this.pendingPayment.putPage(list.getPayRecords());
        if (this.callback != null) {
          this.callback.onRecords(PayManager.this.pendingPayment.getCurrentRecords());
        }
      } else if (this.callback != null) {
        this.callback.onNoRecords();
      }
      // Cleared after any success, so one forced reload covers exactly one query; after an error
      // the flag stays set.
      if (PayManager.this.isForceReload()) {
        PayManager.this.setForceReload(false);
      }
    }

    @Override
    protected final void onError(StandardBaseResult<?> result) {
      if (this.callback != null) {
        this.callback.onError();
      }
    }

    @Override
    protected final void showDefaultError() {
      if (this.callback != null) {
        this.callback.onError();
      }
    }

    @Override
    protected final void onFailed(StandardBaseResult<?> result) {
      // A failed query only shows a toast, and no RecordCallback method is called.
      ToastUtil.show(this.context, ResourceUtil.getString(this.context, "PayManager_record_fail"));
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      PayApi api = new PayApi(this.context);
      // Asks the server for page 1 only.
      return api.queryOrderPage(PayManager.this.getUserInfo(), 1);
    }
  }

  /**
   * A temporary account pays: the page then suggests completing the account.
   */
  public final boolean needsAccountSecurity() {
    return needVerify && !chargeMode;
  }

  /**
   * The pay page reported the token invalid: the user is logged out.
   */
  public final void onTokenInvalid() {
    logout();
  }

  public final void openAccountSettings() {
    notifyRefresh();
  }

  /**
   * A payment page opened: the records are read again next time.
   */
  public final void refresh() {
    setForceReload(true);
  }

  /**
   * The pay page closed: 2 paid, anything else (0 unknown, 3 failed) reports 3 (not paid). The
   * float window comes back.
   */
  public final void savePayState(int payState) {
    // Cleared before notifying, so a callback that checks isPaymentStarted sees false.
    paymentStarted = false;
    notifyResult(payState == 2 ? 2 : 3);
    ensureConfig();
  }

  public final void setChargeMode(boolean chargeMode) {
    this.chargeMode = chargeMode;
  }

  public final void setPaymentStarted(boolean paymentStarted) {
    this.paymentStarted = paymentStarted;
  }

  public final boolean isPaymentStarted() {
    return paymentStarted;
  }

  public interface CodeCallback {
    void onResult(int i);
  }

  public interface PayUiCallback {
    void onShowFloatWindow();
    void onAccountAction();
    void onAccountHome();
  }

  /**
   * onRecords receives a non-empty page, onNoRecords an empty result and onError an error; a
   * failed query calls none of them.
   */
  public interface RecordCallback {
    void onNoRecords();
    void onRecords(List<PayRecord> list);
    void onError();
  }
}
