/*
 * Verifies a saved user id and token with the server, stores the account or partial login state,
 * and opens the next screen. verifyToken starts LoginTask, which calls loginWithUserToken off the
 * UI thread; that method queries bind info first, then the account, and reduces the outcome to a
 * short status code. handleResult maps that code to resuming or refreshing the account, real-name
 * verification, register or bind phone, or a failure toast. The "lib_loginTempInfo" preferences
 * file holds the pending user id, token, account platform and contact info between those screens.
 * The "lib_tips" file holds the cached real-name tips.
 */
package com.evdavan.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ExtraInfo;
import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.bean.RealNameConfig;
import com.evdavan.sdk.common.DeviceInfoUtil;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.ProgressAsyncTask;
import com.evdavan.sdk.ui.login.ActivityActivateAccount;
import com.evdavan.sdk.ui.login.EvdavanLoginFragment;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityRealName;
import com.evdavan.sdk.ui.login.ActivityRegister;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.setting.BindPhoneFragment;
import com.evdavan.sdk.util.LogUtil;
import com.evdavan.sdk.util.StringUtil;
import com.evdavan.sdk.util.ToastUtil;

/**
 * 登录管理资源
 */
public final class LoginManager {

	/**
	 * Created eagerly; every method is static, so calls made through getInstance() reach the same
	 * static code.
	 */
	private static final LoginManager instance = new LoginManager();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return instance;
	}
	
	/**
	 * User id and token kept while a login is incomplete; Parcelable so it can travel inside an
	 * Intent.
	 */
	public static class LoginTempInfo implements Parcelable {

		private String userId;
		private String token;

		public LoginTempInfo() {

		}

		public LoginTempInfo(String id, String token) {
			this.userId = id;
			this.token = token;
		}

		/**
		 * Must read in the same order writeToParcel writes: userId first, then token.
		 */
		public LoginTempInfo(Parcel source) {
			userId = source.readString();
			token = source.readString();
		}

		public final String getUserId() {
			return userId;
		}

		public final String getToken() {
			return token;
		}

		@Override
		public String toString() {
			return "LoginTempInfo [ userId=" + userId + ", token=" + token + "]";
		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(userId);
			dest.writeString(token);
		}

		/**
		 * A raw Creator, so createFromParcel and newArray are typed as Object while still building
		 * LoginTempInfo values.
		 */
		public static final Parcelable.Creator<LoginTempInfo> CREATOR = new Parcelable.Creator() {
			@Override
			public final Object createFromParcel(final Parcel source) {
				return new LoginTempInfo(source);
			}

			@Override
			public final Object[] newArray(final int size) {
				return new LoginTempInfo[size];
			}
		};

	}

	/**
	 * A null account or an empty token gives 0 without any network call; otherwise the result
	 * comes from loginWithUserToken.
	 */
	public static Short loginWithAccount(final Context context, final Account account) {
		if (account == null || TextUtils.isEmpty(account.getToken())) {
			return (short) 0;
		}
		return loginWithUserToken(context, account.getUserId(), account.getToken());
	}

	// 返回 1: 成功; 5: 成功但未实名认证; 4: 需实名认证; 6: 需注册或绑定手机; 0: 失败.
	private static short loginWithUserToken(final Context context, final long userId, final String userToken) {
		// The account is queried only after queryBindInfo returns code 0; every other bind code is
		// handled without that second call.
		ApiClient apiClient = new ApiClient(context);
		ApiResult<ExtraInfo> result = apiClient.queryBindInfo(String.valueOf(userId), userToken);
		if (result.getCode() == 0) {
			ApiResult<Account> accountResult = apiClient.queryAccount(String.valueOf(userId), userToken);
			if (accountResult.getCode() == 0 && accountResult.getData() != null) {

				// The account is stored through both AccountManager and the AccountManager2
				// singleton, so readers of either see it.
				AccountManager.init();
				AccountManager.saveAccount(context, accountResult.getData());
				AccountManager2.getInstance().setAccount(accountResult.getData());
				// A missing identification also fetches real-name tips over the network; when
				// reached from LoginTask this runs on the background thread.
				if (accountResult.getData().getIdentification() == null) {
					cacheRealNameTips(context, apiClient);
					return 5;
				}
				return 1;
			}
		}
		// 清除本地保存的账号.
		else if (result.getCode() == 10004) {
			// Code 10004 clears the saved account and then falls through to return 0.
			AccountManager.init();
			AccountManager.clearAccount(context, null);
		}
		else {
			// Codes 12002 and 12004 both save the user id and token, so later screens can read
			// them back with getLoginTempInfo.
			if (result.getCode() == 12002) {
				saveLoginTempInfo(context, userId, userToken);
				if (result.getData() != null) {
					saveAccountPlatform(context, result.getData().getAccountPlatform());
				}
				return 6;
			} else if (result.getCode() == 12004) {
				saveLoginTempInfo(context, userId, userToken);
				ExtraInfo info = result.getData();
				if (info != null) {
					saveShowInfo(context, info);
				}
				return 4;
			}
		}
		// Also reached when bind info succeeds but the account query fails or returns no data.
		return 0;
	}

	public static interface Condition {
		boolean check();
	}

	/**
	 * Throws if either context or token is null; the user id is stored as a string, and commit()
	 * writes synchronously and reports success.
	 */
	public static boolean saveLoginTempInfo(final Context context, final long userId, final String token) {
		if (context == null || token == null) {
			throw new IllegalArgumentException("context can't be null!");
		}

		final SharedPreferences pref = context.getSharedPreferences("lib_loginTempInfo",
				Context.MODE_PRIVATE);
		return pref.edit().putString("userId", String.valueOf(userId))
				.putString("token", token).commit();
	}

	public static LoginTempInfo getLoginTempInfo(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null!");
		}
		SharedPreferences prefs = context.getSharedPreferences("lib_loginTempInfo", Context.MODE_PRIVATE);
		// Missing keys come back as empty strings, so an object is returned even when nothing was
		// saved.
		String tempId = prefs.getString("userId", "");
		String tempToken = prefs.getString("token", "");
		return new LoginTempInfo(tempId, tempToken);
	}

	/*
	 * 清除临时保存的用户Token等登录信息.
	 */
	public static void clearLoginTempInfo(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null !");
		}
		// clear() removes every key in the file, including showEmail, showPhone and
		// accountPlatform, not just userId and token.
		context.getSharedPreferences("lib_loginTempInfo", Context.MODE_PRIVATE).edit().clear().commit();
	}


	public static void saveShowInfo(Context context, ExtraInfo info) {
		// Writes to the same file as the temp login info, so clearLoginTempInfo erases these
		// values too.
		SharedPreferences prefs = context.getSharedPreferences("lib_loginTempInfo", Context.MODE_PRIVATE);
		prefs.edit()
				.putString("showEmail", info.getShowEmail())
				.putString("showPhone", info.getShowPhone()).commit();
	}

	public static void saveAccountPlatform(Context ctx, int platformType) {
		if (ctx == null) {
			throw new IllegalArgumentException("context can't be null!");
		}
		ctx.getSharedPreferences("lib_loginTempInfo", Context.MODE_PRIVATE).edit()
				.putInt("accountPlatform", platformType).commit();
	}

	public static int getAccountPlatform(Context ctx) {
		if (ctx == null) {
			throw new IllegalArgumentException("context can't be null!");
		}
		// Gives -10 when no platform was saved; startRegisterOrBindPhone only checks for -1, so
		// the default leads to the bind-phone screen.
		return ctx.getSharedPreferences("lib_loginTempInfo", Context.MODE_PRIVATE).getInt(
				"accountPlatform", -10);
	}

	public static ExtraInfo getShowInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("lib_loginTempInfo", Context.MODE_PRIVATE);
		ExtraInfo info = new ExtraInfo();
		info.setShowEmail(prefs.getString("showEmail", ""));
		// Missing values come back as empty strings, not null.
		info.setShowPhone(prefs.getString("showPhone", ""));
		return info;
	}

	/**
	 * Does nothing when AccountManager2 has no account for this context.
	 */
	public static void refreshAccount(final Context context) {
		Account account = AccountManager2.getInstance().getAccount(context);
		if (account != null) {
			AccountManager2.getInstance().updateAccount(context, account);
		}
	}

	/**
	 * Same request sequence and status codes as loginWithUserToken, but it queries with the
	 * Account object and stores the result only through AccountManager. On code 10004 it clears
	 * this account specifically. currentAccount must be non-null, and an empty token gives 0.
	 */
	public static Short refreshAccountLogin(final Context context, Account currentAccount) {
		ApiClient apiClient = new ApiClient(context);
		if (!TextUtils.isEmpty(currentAccount.getToken())) {
			ApiResult<ExtraInfo> result = apiClient.queryBindInfo(currentAccount);
			if (result.getCode() == 0) {
				ApiResult<Account> accountResult = apiClient.queryAccount(currentAccount);
				if (accountResult.getCode() == 0 && accountResult.getData() != null) {
					AccountManager.init();
					AccountManager.saveAccount(context, accountResult.getData());
					if (accountResult.getData().getIdentification() == null) {
						cacheRealNameTips(context, apiClient);
						return (short) 5;
					}
					return (short) 1;
				}
			}
			// 清除本地保存的账号.
			else if (result.getCode() == 10004) {
				AccountManager.init();
				AccountManager.clearAccount(context, currentAccount);
			}
			else {
				if (result.getCode() == 12002) {
					saveLoginTempInfo(context, currentAccount.getUserId(), currentAccount.getToken());
					ExtraInfo info = result.getData();
					if (info != null) {
						saveAccountPlatform(context, info.getAccountPlatform());
					}
					return (short) 6;
				} else if (result.getCode() == 12004) {
					saveLoginTempInfo(context, currentAccount.getUserId(), currentAccount.getToken());
					ExtraInfo info = result.getData();
					if (info != null) {
						saveShowInfo(context, info);
					}
					return (short) 4;
				}
			}
		}
		return 0;
	}

	public static void resumeAccount(final Context context) {
		Account account = AccountManager2.getInstance().getAccount(context);
		if (account != null) {
			// An inactive account opens the activation screen; an active one is activated
			// directly.
			if (!account.getActiveState()) {
				Intent intent = ActivityContainer.createFragmentIntent(context, ActivityActivateAccount.class);
				context.startActivity(intent);
			} else {
				AccountManager2.getInstance().activateAccount(context, account);
			}
		}
	}

	/*
	 * 需要注册或绑定手机号码时打开对应页面.
	 */
	public static void startRegisterOrBindPhone(Context context, boolean isNormalLogin) {
		// Platform -1 opens registration. Any other value, including the -10 default, opens the
		// bind-phone fragment with type 3. The first branch casts context to Activity, so it needs
		// an Activity there.
		if (getAccountPlatform(context) == -1) {
			Intent intent = ActivityRegister.createRegisterIntentWithOptions(context, 1, true, isNormalLogin);
			((Activity)context).startActivity(intent);
		} else {
			Intent intent = ActivityContainer.createFragmentIntent(context, BindPhoneFragment.class);
			intent.putExtra("extra_bind_phone_type", (short) 3);
			intent.putExtra("is_normal_login", isNormalLogin);
			context.startActivity(intent);
		}

	}

	public static void startAccountActivity(final Context context) {
		ActivityStartAccount.start(context, false);
	}

	private static void cacheRealNameTips(final Context context, final ApiClient apiClient) {
		// Network call that must run off the UI thread. The "tips" key is written only for code 0,
		// so other codes keep the previous tips.
		ApiResult<RealNameConfig> result = apiClient.fetchRealNameConfig();

		if (result.getCode() == 0) {
			RealNameConfig realNameCOnfig = result.getData();

			LogUtil.debug("cacheTips", "thread:" + Thread.currentThread().getName() + "; realNameCOnfig="
					+ realNameCOnfig);
			SharedPreferences prefs = context.getSharedPreferences("lib_tips", Context.MODE_PRIVATE);
			prefs.edit().putString("tips", realNameCOnfig.getTips()).commit();
		}
	}

	public static String getRealNameTips(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("lib_tips", Context.MODE_PRIVATE);
		// Falls back to the string resource found by name when no tips have been cached.
		return prefs.getString("tips",
				DeviceInfoUtil.getString(context, "lib_un_enforce_realname_default_tips"));
	}

	/**
	 * Runs loginWithUserToken in the background behind a progress message, then turns the status
	 * code into navigation on completion.
	 */
	private static final class LoginTask extends ProgressAsyncTask {
		private LoginCallback callback;
		private String userId;
		private String token;
		private Context context;
		private final boolean isNormalLogin;

		public LoginTask(Context context, boolean isNormalLogin, String message, String userId, String token,
				LoginCallback callback) {
			super(context, message);
			this.userId = userId;
			this.token = token;
			this.context = context;
			this.callback = callback;
			this.isNormalLogin = isNormalLogin;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// The status is carried in data; code is always set to 0 here.
			ApiResult<Short> result = new ApiResult<Short>();
			result.setCode(0);
			// userId must parse as a long; a non-numeric value throws NumberFormatException here,
			// since verifyToken only checks for emptiness.
			result.setData(LoginManager.getInstance().loginWithUserToken(context, Long.parseLong(userId), token));
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResult<?>) result);
		}

		/**
		 * Normal login goes through the activation check in resumeAccount; otherwise
		 * refreshAccount updates the already stored account.
		 */
		private void resumeOrRefreshAccount() {
			if (isNormalLogin) {
				LoginManager.getInstance().resumeAccount(context);
			} else {
				LoginManager.getInstance().refreshAccount(context);
			}
		}

		@Override
		protected void handleResult(ApiResult<?> result) {
			super.handleResult(result);
			// The callback runs before any navigation, for every status. Status 4 opens real-name
			// verification with resetPassword true. Status 5 first resumes or refreshes, then
			// opens it with false. Values not listed do nothing.
			Short resultCode = (Short) result.getData();
			if (callback != null) {
				callback.onComplete();
			}
			if (resultCode == 1) {
				resumeOrRefreshAccount();
			} else if (resultCode == 4) {
				LoginManager.getInstance().startRealNameVerification(context, true, isNormalLogin);
			} else if (resultCode == 5) {
				resumeOrRefreshAccount();
				LoginManager.getInstance().startRealNameVerification(context, false, isNormalLogin);
			} else if (resultCode == 6) {
				LoginManager.getInstance().startRegisterOrBindPhone(context, isNormalLogin);
			} else if (resultCode == 0) {
				ToastUtil.show(context, "登录失败，请重试！");
			}
		}
	}

	public static interface LoginCallback {
		void onComplete();
	}

	public static void showWelcomeToast(final Context context) {
		if (context == null) {
			return;
		}
		// Without a stored account no toast is shown.
		final Account account = AccountManager2.getInstance().getAccount(context);
		if (account != null) {
			String nick = account.getNick();
			try {
				final Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_LONG);
				final LayoutInflater inflater = LayoutInflater.from(context);
				// The layout and view id are looked up by name at runtime; any exception here is
				// caught and printed, so a missing resource only skips the toast.
				final View v = inflater.inflate(
						DeviceInfoUtil.getResourceId(context, "lib_welcome_toast", "layout"), null);
				final TextView tv = (TextView) v.findViewById(context.getResources().getIdentifier("lib_welcome", "id",
						context.getPackageName()));
				tv.setText(nick);
				toast.setView(v);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startRealNameVerification(Context context, boolean resetPassword, boolean isNormalLogin) {
		ActivityRealName.startRealName(context, resetPassword, isNormalLogin);
	}

	public static void verifyToken(Context context, String userId, String userToken, LoginCallback callback,
			boolean isNormalLogin) {
		// Empty strings are rejected as well as null, although the message only mentions null.
		if (context == null || StringUtil.isEmpty(userId) || StringUtil.isEmpty(userToken)) {
			throw new IllegalArgumentException("context / userId /userToken can't be null!");
		}
		new LoginTask(context, isNormalLogin, "验证token...", userId, userToken, callback).executeTask();
	}

	public static void startLogin(Context context, boolean isNormalLogin) {
		// Modes 0, 1 and 2 open different login screens; any other mode opens nothing.
		switch (AccountManager2.getInstance().getLoginMode()) {
		case 0:
			ActivityStartAccount.start(context, isNormalLogin);
			break;
		case 1:
			ActivityLogin.startAccountLoginNewTask(context, EvdavanLoginFragment.class);
			break;
		case 2:
			ActivityLogin.startEvdavanLoginNewTask(context, EvdavanLoginFragment.class);
			break;
		}
	}

	/**
	 * This and the following public methods are one-line aliases that forward unchanged to the
	 * methods above.
	 */
	public static Short autoLogin(Context context, Account account) {
		return loginWithAccount(context, account);
	}

	public static Short refreshLogin(Context context, Account account) {
		return refreshAccountLogin(context, account);
	}

	public static void openLoginPage(Context context, boolean isNormalLogin) {
		startLogin(context, isNormalLogin);
	}

	public static void openBindPhone(Context context, boolean isNormalLogin) {
		startRegisterOrBindPhone(context, isNormalLogin);
	}

	public static void openRealNameAuth(Context context, boolean resetPassword, boolean isNormalLogin) {
		startRealNameVerification(context, resetPassword, isNormalLogin);
	}

	public static void openAccountPage(Context context) {
		startAccountActivity(context);
	}

	public static void handleAccountActivation(Context context) {
		resumeAccount(context);
	}

	public static void logoutAccount(Context context) {
		refreshAccount(context);
	}

	public static ExtraInfo getContactInfo(Context context) {
		return getShowInfo(context);
	}

	public static void saveContactInfo(Context context, ExtraInfo info) {
		saveShowInfo(context, info);
	}
}
