/*
 * Keeps SDK-wide state in one eagerly created CorePlatform: the cached login account, the app and
 * server info loaded from preferences, an app key string, the login and share listeners, and a
 * locally tracked balance with a changed flag. Login lifecycle events arrive through
 * handleLoginResponse with codes 1, 4, 5 or 6. Each code resets local state and starts background
 * HttpTask subclasses: one syncs payment sessions into the database, one checks for new messages,
 * and, when an app key is set, a request sends an invite. The login listener hears the code after
 * those tasks start. Account and server info are filled lazily from AccountDao and
 * PreferenceManager on first read.
 */
package com.evdavan.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evdavan.pay.BasePayManager;
import com.evdavan.pay.PayConfig;
import com.evdavan.pay.PayManager;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AppInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.WebViewUrl;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.db.DatabaseHelper;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.floatwindow.FloatWindowManager;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.manager.FriendManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.tencent.TencentHelper;
import com.evdavan.sdk.tencent.WeixinHandler;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.ActivityStack;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.setting.WebViewBindThirdPartyFragment;
import com.evdavan.sdk.ui.web.SessionChecker;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.math.BigDecimal;
import java.util.List;

public final class CorePlatform {
	
	/**
	 * Built at class load, so getInstance needs no locking and every caller shares the same
	 * fields.
	 */
	private static final CorePlatform instance = new CorePlatform();
	
	/**
	 * A null value means the account has not been read yet, so getAccount queries AccountDao
	 * again; writes and lazy reads go through the two synchronized methods.
	 */
	private Account account;
	/**
	 * Filled lazily from preferences by hasServerInfo, or created and persisted by saveServerInfo.
	 */
	private AppInfo serverInfo;
	/**
	 * Holds whatever setAppKey or setUid stored last, because both write this field;
	 * loadThirdPartyInfo sends it with the invite request and skips the request when it is empty.
	 */
	private String appKey;
	private TencentHelper tencentHelper;
	private EvdavanPlatform.OnLoginListener loginListener;
	private EvdavanPlatform.OnShareListener shareListener;
	/**
	 * Volatile so writes from one thread are seen by others; clearLoginState resets both this flag
	 * and the balance to false and 0.
	 */
	private volatile boolean balanceChanged;
	private volatile float balance;
	private short bindType = 0;
	
	private CorePlatform(){
		// No external constructor
	}
	
	public static CorePlatform getInstance(){
		return instance;
	}
	
	/**
	 * A null listener is ignored, so the earlier listener stays registered; setShareListener, by
	 * contrast, accepts null.
	 */
	public void setLoginListener(EvdavanPlatform.OnLoginListener listener){
		if(listener != null) {
			loginListener = listener;
		}
	}
	
	public void setShareListener(EvdavanPlatform.OnShareListener listener) {
		shareListener = listener;
	}
	
	public synchronized void setAccount(Account account) {
		this.account = account;
	}
	
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public void setBindType(short bindType){
		this.bindType = bindType;
	}
	
	/**
	 * Returns 0 when context is null or when neither memory nor preferences hold server info.
	 */
	public int getServerCode(Context context){
		return hasServerInfo(context) ? serverInfo.getAppId() : 0;
	}
	
	/**
	 * Only the first call creates the helper; a later call with another app id keeps the first
	 * helper.
	 */
	public void initTencent(Context context, String appId){
		if(tencentHelper == null){
			tencentHelper = new TencentHelper(context, appId);
		}
	}
	
	public TencentHelper getTencentHelper(){
		return tencentHelper;
	}
	
	public String getAppKey(){
		return appKey;
	}
	
	/**
	 * A manifest without any meta-data gives 0, and a missing key also yields 0 through
	 * Bundle.getInt's default.
	 */
	public static int getChannelId(Context context){
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData == null ? 0 : appInfo.metaData.getInt("evdavan_channelId");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public AppInfo loadServerInfo(Context context){
		// Called only for its side effect of loading from preferences; the returned value can
		// still be null.
		hasServerInfo(context);
		return serverInfo;
	}
	
	/**
	 * Local caches and balance are cleared first, then the stored row is removed, then the
	 * in-memory account is nulled so the next getAccount asks AccountDao again.
	 */
	public void clearAccount(Context context, Account account){
		clearLoginState(context);
		AccountDao.getInstance(context).removeAccount(account);
		setAccount(null);
		AccountManager2.getInstance().clearReportedAccount();
	}
	
	/**
	 * Returns the cached config at once; when none is cached it returns null and starts a fetch
	 * whose result reaches the callback later, if one was given.
	 */
	public WebViewUrl getWebViewUrl(Context context,  WebViewUrlCallback callback){
		WebViewUrl webViewUrl = PreferenceManager.getInstance().getWebViewConfig(context);
		if(webViewUrl == null){
			new WebViewUrlTask(context, callback).execute();
		}
		return webViewUrl;
	}
	
	public void clearWebViewCache(Context context){
		SharedPreferences pfs = PreferenceManager.getPreferences(context, "evdavan_preference_app_info");
		SharedPreferences.Editor editor = pfs.edit();
		editor.remove("preference_webview_url");
		editor.commit();
		// The refetch passes a null callback, so no progress message is shown and the result only
		// refills the cache that the lines above emptied.
		new WebViewUrlTask(context.getApplicationContext(), null).startTask();
	}
	
	public interface WebViewUrlCallback {
		void onResult(WebViewUrl webViewUrl);
	}
	
	/**
	 * Fetches SDK info through ApiClient and stores it as JSON under the same preference key that
	 * clearWebViewCache removes; onError and showGenericError are empty, so failures stay silent.
	 */
	private class WebViewUrlTask extends HttpTask {
		private Context appContext;
		private WebViewUrlCallback callback;
		
		public WebViewUrlTask(Context context, WebViewUrlCallback callback){
			// The third argument shows the progress message only when a caller waits on a
			// callback.
			super(context, "正在获取第三方地址...", callback != null);
			this.appContext = context;
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return new ApiClient(appContext).getSdkInfo();
		}
		
		@Override
		protected void onSuccess2(StandardBaseResult<?> result){
			WebViewUrl webViewUrl = (WebViewUrl)result.getResult();
			// 缓存获取到的第三方地址
			if(webViewUrl != null){
				SharedPreferences.Editor editor = PreferenceManager.getPreferences(appContext, "evdavan_preference_app_info").edit();
				editor.putString("preference_webview_url", new Gson().toJson(webViewUrl));
				editor.commit();
			}
			// The callback receives the result even when it is null, in which case nothing was
			// cached.
			if(callback != null){
				callback.onResult((WebViewUrl)result.getResult());
			}
		}
		
		@Override
		protected void onError(StandardBaseResult<?> result) {
			
		}

		@Override
		protected void showGenericError() {
			
		}
	}
	
	public void setBalance(float balance){
		this.balance = balance;
	}

	/**
	 * The game's app id, key and channel (initAppInfo).
	 */
	public void saveAppInfo(Context context, int appId, String appKey, int channelId){
		saveServerInfo(context, appId, appKey, channelId);
	}

	/**
	 * The inviter this game was opened from (a VIEW intent's uid); its game invite is accepted
	 * after login.
	 */
	public void setUid(String uid){
		setAppKey(uid);
	}

	/**
	 * The payment page asked to complete the account: the settings page opens.
	 */
	public void handleAccountAction(Context context){
		context.startActivity(ActivityContainer.createSettingIntent(context, false));
	}

	public WeixinHandler getWeixinHandler(){
		return tencentHelper == null ? null : tencentHelper.getWeixinHandler();
	}

	/**
	 * Both getters go through getAccount, so they load the stored login account on first use just
	 * as getAccount does.
	 */
	public Account getCurrentAccount(Context context){
		return getAccount(context);
	}

	public Account getLoginAccount(Context context){
		return getAccount(context);
	}

	public void updateCurrentAccount(Account account){
		setAccount(account);
	}

	public void onShareResult(int state){
		nofityShareComplete(state);
	}

	public void uploadAvatar(Context context, String avatar, EvdavanPlatform.OnAccountListener listener){
		requestAccountRecord(context, avatar, listener);
	}

	/**
	 * The red envelopes (the balance the gift pages show).
	 */
	public void setRedPacketCount(float count){
		setBalance(count);
	}

	public float getRedEnvelopeCount(){
		return getBalance();
	}

	public boolean isRedEnvelopeChanged(){
		return isBalanceChanged();
	}

	public void clearRedEnvelopeChanged(){
		resetBalanceChanged();
	}

	/**
	 * Reuses the existing AppInfo when present, overwrites its three fields and persists the whole
	 * object; getServerCode, getServerId and getServerName then read appId, channelId and appKey
	 * from it.
	 */
	public void saveServerInfo(Context context, int appId, String appKey, int channelId){
		if(serverInfo == null){
			serverInfo = new AppInfo();
		}
		serverInfo.setAppId(appId);
		serverInfo.setAppKey(appKey);
		serverInfo.setChannelId(channelId);
		PreferenceManager.getInstance().saveAppInfo(context, serverInfo);
	}
	
	public void requestAccountInfo(Context context, String nickName, EvdavanPlatform.OnAccountListener listener){
		Account account = getAccount(context);
		// Does nothing, and never calls the listener, when there is no account, the nickname fails
		// validation against the current nick, or the network is down.
		if(account != null && AccountManager2.getInstance().validateNickname(context, nickName, account.getNick()) && NetworkUtil.getInstance(context).isConnected()){
			new AccountManager2.NickChangeTask(context, nickName, account, listener).execute();
		}
	}
	
	public void requestAccountRecord(Context context, String avatar, EvdavanPlatform.OnAccountListener listener){
		Account account = getAccount(context);
		// Like requestAccountInfo, the listener is never called when there is no account or no
		// connection.
		if(account != null && NetworkUtil.getInstance(context).isConnected()){
			new AccountManager2.AvatarUploadTask(context, avatar, account,listener).execute();
		}
	}
	
	public boolean hasServerInfo(Context context){
		if(context == null){
			Logger.warn("CorePlatform", "context is null");
			return false;
		}
		// Preferences are read only while the field is null; after the first load, later
		// preference changes are seen only through saveServerInfo.
		if(serverInfo == null) {
			serverInfo = PreferenceManager.getInstance().getAppInfo(context);
		}
		return serverInfo != null;
	}
	
	public int getServerId(Context context){
		return hasServerInfo(context) ? serverInfo.getChannelId() : 0;
	}
	
	public String getServerName(Context context){
		return hasServerInfo(context) ? serverInfo.getAppKey() : "";
	}
	
	/**
	 * Synchronized together with setAccount so a lazy load and a replacement cannot interleave.
	 * When AccountDao has no login account the field stays null, and every call queries again.
	 */
	public synchronized Account getAccount(Context context) {
		if(account == null){
			account = AccountDao.getInstance(context).getLoginAccount();
		}
		return Account.newAccount(account);
	}
	
	public float getBalance(){
		return balance;
	}
	
	/**
	 * 把SDK里面保存的麦币值减去对应的麦币数
	 * @param price 价格
	 */
	public void deductBalance(float price) {
		// Balance and flag change only when the balance is at least the price. Going
		// through String keeps float noise out of the subtraction, e.g. 10.3 - 0.1 gives 10.2
		// instead of a value like 10.199999.
		if(balance >= price) {
			BigDecimal decimal1 = new BigDecimal(String.valueOf(balance));
			balance = decimal1.subtract(new BigDecimal(String.valueOf(price))).floatValue();
			balanceChanged = true;
		}
	}
	
	public boolean isBalanceChanged(){
		return balanceChanged;
	}
	
	public void resetBalanceChanged(){
		balanceChanged = false;
	}
	
	public short getBindType(){
		return bindType;
	}
	
	/**
	 * 登录状态
	 */
	public static boolean isLoggedIn(Context context){
		// Reads the message store's new-message flag, the same flag updateLoginState writes and
		// AccountRefreshTask refreshes from the server.
		return PreferenceManager.getInstance().getMessageStore().hasNewMessage(context);
	}
	
	/**
	 * 设置是否隐藏站内信红点
	 * @param context 上下文
	 * @param isShow true表示有未读站内信
	 */
	public static void updateLoginState(Context context, boolean isShow){
		// The flag is stored before AccountManager2.refreshAll runs.
		PreferenceManager.getInstance().getMessageStore().setNewMessageState(context, isShow);
		AccountManager2.getInstance().refreshAll();
	}
	
	public static PayManager getPayManager(Context context){
		PayConfig payConfig = new PayConfig();
		return PayManager.getInstance(context); 
	}
	
	public void syncPaymentHistory(Context context, OnCompleteCallback callback){
		Account currentAccount = getAccount(context);
		// The task starts only with an account and a network; otherwise the callback is never
		// called.
		if(currentAccount != null && NetworkUtil.getInstance(context).isAvailable(false)){
			new PaymentHistoryTask(context, currentAccount, callback).startTask();
		}
	}
	
	public void nofityShareComplete(int state){
		if(shareListener != null){
			shareListener.onShareCallBack(state);
		}
	}
	/**
	 * 登录类型变更: 
	 * 	1-登录成功
	 *<p> 4-隐藏sdk登录面板
	 *<p> 5-注销
	 *<p> 6-切换账号
	 */
	public void handleLoginResponse(Context context, int response){
		// Codes 1 and 6 run the same setup, and code 6 also finishes the login activities; code 4
		// only resyncs and refreshes, and code 5 stops the float service. Any other code is just
		// logged but still reaches the listener below.
		switch (response) {
		case 1:
			Logger.debug("CorePlatform", "ResponseCode.PLATFORM_LOGIN_SUCCES");
			NetworkUtil.getInstance(context).onLogin();
			clearLoginState(context);
			syncPaymentHistory(context, null);
			refreshUserInfo(context);
			loadThirdPartyInfo(context);
			break;
		case 4:
			syncPaymentHistory(context, null);
			refreshUserInfo(context);
			Logger.debug("CorePlatform", "ResponseCode.PLATFORM_HIDDEN");
			break;
		case 5:
			Logger.debug("CorePlatform", "ResponseCode.PLATFORM_LOGOUT");
			NetworkUtil.getInstance(context).onLogout();
			FloatWindowManager.getInstance().stopFloatService2(context);
			break;
		case 6:
			Logger.debug("CorePlatform", "ResponseCode.PLATFORM_CHANGE_ACCOUNT");
			NetworkUtil.getInstance(context).onLogin();
			clearLoginState(context);
			syncPaymentHistory(context, null);
			refreshUserInfo(context);
			loadThirdPartyInfo(context);
			ActivityStack.getInstance().finishLoginActivities();
			break;

		default:
			Logger.debug("CorePlatform", "Default");
			break;
		}
		
		// The listener is told once the steps above have started; the HTTP tasks they launched may
		// still be running.
		if(loginListener != null){
			loginListener.finishLoginProgress(response);
		}else{
			Logger.warn("CorePlatform", "OnLoginListener is null");
		}
		
		// The session check and welcome toast run for code 1 only, after the listener call; an
		// account switch (6) gets neither.
		switch(response) {
			case 1:
				SessionChecker.getInstance().checkAccountStatus(context);
				LoginManager.getInstance().showWelcomeToast(context);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Empties the forum cache and friends and zeroes the balance and its flag so values from the
	 * previous account do not carry over; the cached account itself is left as is.
	 */
	private void clearLoginState(Context context){
		ForumManager.getInstance().clearForumCache(context);
		FriendManager.getInstance().clear();
		balance = 0;
		balanceChanged = false;
	}

	public interface OnCompleteCallback {
		void onComplete();
	}
	
	/**
	 * Reads the highest stored id of each type (2, 1, 3) for this account and sends all three to
	 * getSystemSessions; a non-null result list is saved through saveSessions before the callback
	 * runs.
	 */
	private class PaymentHistoryTask extends HttpTask {
		private Context appContext;
		private Account account;
		private OnCompleteCallback callback;
		
		private PaymentHistoryTask(Context context, Account account, OnCompleteCallback callback){
			// Keeps only the application context; the empty message and false mean no progress UI
			// is shown.
			super(context.getApplicationContext(), "", false);
			this.appContext = context.getApplicationContext();
			this.account = account;
			this.callback = callback;
		}
		@Override
		protected Object doInBackground(Object[] params) {
			ApiClient apiClient = new ApiClient(appContext);
			long maxPayId = DatabaseHelper.getInstance(appContext).getMaxId(account, 2);
			long maxNoticeId = DatabaseHelper.getInstance(appContext).getMaxId(account, 1);
			long maxActiveId = DatabaseHelper.getInstance(appContext).getMaxId(account, 3); 
			return apiClient.getSystemSessions(account, maxPayId, maxNoticeId, maxActiveId);
		}
		
		@Override
		protected void onSuccess2(StandardBaseResult<?> result){
			// A null result skips both saving and the callback, so a caller waiting on onComplete
			// is not notified.
			if(result.getResult() != null) {
				List payList = (List)result.getResult();
				DatabaseHelper.getInstance(appContext).saveSessions(account, payList);
				if(callback != null){
					callback.onComplete();
				}
			}
		}
	
	}
	
	public void refreshUserInfo(Context context){
		if(getAccount(context) != null){
			// Skips the task entirely when no login account can be loaded.
			new AccountRefreshTask(context).startTask();
		}
	}
	
	private class AccountRefreshTask extends HttpTask {
		private Context appContext;
		private AccountRefreshTask(Context context){
			super(context.getApplicationContext(), "", false);
			this.appContext = context.getApplicationContext();
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			ApiClient apiClient = new ApiClient(appContext);
			// Reads the account when the request runs, not when the task was created, so an
			// account switch in between changes which account is checked.
			return apiClient.checkNewMessages(getAccount(appContext));
		}
		
		@java.lang.SuppressWarnings("unchecked")
		@Override
		protected void onSuccess2(StandardBaseResult<?> result){
			Boolean hasNewMessage = (Boolean)result.getResult();
			updateLoginState(appContext, hasNewMessage.booleanValue());
		}
	}
	
	/**
	 * Uploads the "loginSDK" event, closes every activity in ActivityStack, then runs the code 1
	 * steps; reportAccountChange below sends the same event but runs code 6 without finishing all
	 * activities.
	 */
	public void reportLogin(Context context, Account account){
		DfgaPlatform.getInstance().uploadEvent(context, 1, "loginSDK", ResourceUtil.buildEventData(account));
		ActivityStack.getInstance().finishAll();
		handleLoginResponse(context, 1);
	}
	
	public void reportAccountChange(Context context, Account account){
		DfgaPlatform.getInstance().uploadEvent(context, 1, "loginSDK", ResourceUtil.buildEventData(account));
		handleLoginResponse(context, 6);
	}
	
	public void logout(Context context){
		Account account = getAccount(context);
		// Acts only for an account with a positive user id; the account is cleared before the
		// login page opens and before code 5, so the listener sees the logout with the account
		// already gone.
		if(account != null && account.getUserId() > 0){
			clearAccount(context, account);
			LoginManager.getInstance().openLoginPage(context, true);
			handleLoginResponse(context, 5);
		}
	}
	
	public void hideLoginPanel(Context context){
		handleLoginResponse(context, 4);
	}
	
	/**
	 * Passes the bind type and share bundle as extras to ActivityLogin, which hosts
	 * WebViewBindThirdPartyFragment; the instance's bindType field is not changed here.
	 */
	public static void startLogin(Context context, short bindType, Bundle shareBundle){
		Intent intent = new Intent(context, ActivityLogin.class);
		intent.putExtra("fragmentClazz", WebViewBindThirdPartyFragment.class);
		intent.putExtra("extra_bind_type", bindType);
		intent.putExtra("extra_share_info", shareBundle);
		context.startActivity(intent);
	}

	private void loadThirdPartyInfo(final Context context){
		// The invite runs only when a key was set through setAppKey or setUid; the account and key
		// are read when the network call executes, and the result is reported only as a toast.
		if(!TextUtils.isEmpty(appKey)){
			ImageRequest.Builder builder = new ImageRequest.Builder();
			ImageRequest imageRequest = builder.setResultListener(new RequestExecutor.DefaultCallback() {

				@Override
				public void onSuccess(StandardBaseResult result) {
					ToastUtil.show(context, "添加成功");
				}

				@Override
				public void onFail(StandardBaseResult result) {
					ToastUtil.show(context, "添加失败");
				}
			}).setNetworkListener(new RequestExecutor.NetworkRequest() {

				@Override
				public StandardBaseResult onExecuteEvdavanNetworkInterface() {
					ApiClient apiClient = new ApiClient(context);
					return apiClient.inviteUser(getAccount(context), getAppKey());
				}
			}).build();
			RequestExecutor.getInstance().execute(context, imageRequest, true);
		}
	}

}
