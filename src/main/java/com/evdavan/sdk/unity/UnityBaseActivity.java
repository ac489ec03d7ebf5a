/*
 * An activity that game scripts call into. Each public method forwards to the platform singleton,
 * and many are posted through mHandler so that they run on the main thread and return at once.
 * Outcomes come back through three listeners that turn integer codes into messages for the scene
 * object. mHandler and mContext are set only in onCreate, so none of these methods may be called
 * before the activity has been created.
 */
package com.evdavan.sdk.unity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.bean.Account;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Bridge between Unity scripts and EvdavanPlatform. Each result goes back through UnitySendMessage
 * to the GameObject named RECEIVED_SCENE, calling the listed method with a fixed string.
 */
public class UnityBaseActivity extends UnityPlayerActivity implements Proguard {

	/**
	 * Static and not final: setScene changes the target for every later callback from any
	 * instance.
	 */
	private static String RECEIVED_SCENE = "Main Camera";

	private static final String TAG = UnityBaseActivity.class.getSimpleName();

	protected Context mContext;
	protected Handler mHandler;
	/**
	 * Handles codes 1 to 6; any other code throws IllegalArgumentException on the thread that
	 * delivered the callback.
	 */
	private EvdavanPlatform.OnLoginListener mLoginListener = new EvdavanPlatform.OnLoginListener() {
		@Override
		public final void finishLoginProgress(int code) {
			switch (code) {
			case 1:
			case 6: // an account switch is a login of the other account
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onLoginSuccess",
						"loginSuccess");
				break;
			case 2:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onLoginFail",
						"loginFail");
				break;
			case 3:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onLoginCancel",
						"loginCancel");
				break;
			case 4:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onLoginHidden",
						"loginHidden");
				break;
			case 5:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onLogout",
						"logout");
				break;
			default:
				throw new IllegalArgumentException(
						"LoginListener code is error!");
			}
		}
	};

	/**
	 * Maps codes 0 to 3 to four distinct messages; for example, code 2 sends onPaySuccess with
	 * "paySuccess". Any other code throws.
	 */
	private EvdavanPlatform.OnPayProcessListener mPayListener = new EvdavanPlatform.OnPayProcessListener() {
		@Override
		public final void finishPayProcess(int code) {
			switch (code) {
			case 0:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onOrderSuccess",
						"orderSuccess");
				break;
			case 1:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onOrderFail",
						"orderFail");
				break;
			case 2:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onPaySuccess",
						"paySuccess");
				break;
			case 3:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onPayFail",
						"payFail");
				break;
			default:
				throw new IllegalArgumentException(
						"PayListener code is error!");
			}
		}
	};

	/**
	 * Has no default branch, so codes other than 0 and 1 send nothing, unlike the other two
	 * listeners, which throw.
	 */
	private EvdavanPlatform.OnShareListener mShareListener = new EvdavanPlatform.OnShareListener() {
		@Override
		public final void onShareCallBack(int code) {
			switch (code) {
			case 0:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onShareSuccess",
						"shareSuccess");
				break;
			case 1:
				UnityPlayer.UnitySendMessage(RECEIVED_SCENE, "onShareFail",
						"shareFail");
				break;
			}
		}
	};


	public static void setScene(String scene) {
		RECEIVED_SCENE = scene;
	}

	
	public void chargeTrafficPacket() {
		EvdavanPlatform.getInstance().chargeTrafficPacket(mContext);
	}

	public void doEvdavanLogin() {
		EvdavanPlatform.getInstance().doEvdavanLogin(mContext, mLoginListener);
	}

	public void doTortatixLogin() {
		EvdavanPlatform.getInstance().doTortatixLogin(mContext, mLoginListener);
	}

	/**
	 * Returns null when the platform has no current account; the two methods below follow the same
	 * rule.
	 */
	public String getCurrentAccountNickname() {
		Account account = EvdavanPlatform.getInstance().getCurrentAccount(this);
		if (account == null) {
			return null;
		} else {
			return account.getNick();
		}
	}

	public String getCurrentAccountToken() {
		Account account = EvdavanPlatform.getInstance().getCurrentAccount(this);
		if (account == null) {
			return null;
		} else {
			return account.getToken();
		}
	}

	public String getCurrentAccountUserId() {
		Account account = EvdavanPlatform.getInstance().getCurrentAccount(this);
		if (account == null) {
			return null;
		} else {
			// String.valueOf turns the id into text for the caller, so an id of 42 becomes "42".
			return String.valueOf(account.getUserId());
		}
	}

	public int getLoginStatus() {
		return EvdavanPlatform.getInstance().getLoginStatus(this);
	}

	public void initAppInfo(int gameid, String appName, int channelId) {
		EvdavanPlatform.getInstance().initAppInfo(this, gameid, appName);
	}

	public void initUnicomPayParams(String unicomCpid, String unicomMcode,
			String unicomAppid, String unicomKey) {
		EvdavanPlatform.getInstance().initUnicomPayParams(mContext, unicomCpid,
				unicomMcode, unicomAppid, unicomKey);
	}

	public void initWeixin(final String appId) {
		EvdavanPlatform.getInstance().initWeixin(mContext, appId);
	}

	/**
	 * Posted to the main looper, so the call returns before login starts; the result arrives later
	 * through mLoginListener.
	 */
	public void loginForGame(final boolean method) {
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().loginForGame(mContext,
						mLoginListener, method);
			}
		});
	}

	public void logoutAccount() {
		EvdavanPlatform.getInstance().logoutAccount(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A Handler bound to the main looper, so posted runnables run on the UI thread whatever
		// thread posted them.
		mHandler = new Handler(Looper.getMainLooper());
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void openPickerToShare(String title, String content, String imageUrl,
			String NextActivity, String url) {
		EvdavanPlatform.getInstance().openPickerToShare(mContext, title, content,
				imageUrl, NextActivity, url, mShareListener);
	}

	public void payment(String userId, int customerPrice,
			String vendorPrice, int paySpecies, String orderId) {
		// Built and made final before posting so that the runnable captures a fully filled order.
		final EvdavanOrder evdavanOrder = new EvdavanOrder();
		evdavanOrder.setOrderNo(userId);
		evdavanOrder.setPrice(customerPrice);
		evdavanOrder.setDescription(vendorPrice);
		evdavanOrder.setServerId(paySpecies);
		evdavanOrder.setExt(orderId);
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().payment(mContext, evdavanOrder,
						mPayListener);
			}
		});
	}

	/**
	 * Unlike the posted calls, this method and the setters below run directly on the caller's
	 * thread.
	 */
	public void setDebugMode(boolean isDebug) {
		EvdavanPlatform.getInstance().setDebugMode(mContext, isDebug);
	}

	public void setFullScreen(boolean isFullScreen) {
		EvdavanPlatform.getInstance().setFullScreen(mContext, isFullScreen);
	}

	public void setOpenWifiPowerLock(boolean isLock) {
		EvdavanPlatform.getInstance().setOpenWifiPowerLock(this, isLock);
	}

	public void setScreenOrientation(int orientation) {
		EvdavanPlatform.getInstance().setScreenOrientation(mContext, orientation);
	}

	public void shareToQQWeibo(final String title, final String content) {
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().shareToQQWeibo(mContext, title,
						content, mShareListener);
			}
		});
	}

	public void shareToSinaWeibo(final String title, final String content) {
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().shareToSinaWeibo(mContext, title,
						content, mShareListener);
			}
		});
	}

	public void shareToWeixinCommunity(final String title,
			final String content, final String imageUrl,
			final String NextActivity) {
		// This share call, and the one below it, pass no listener, so Unity gets no share message
		// from them.
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().shareToWeixinCommunity(mContext,
						title, content, imageUrl, NextActivity);
			}
		});
	}

	public void shareToWeixinFriend(final String title, final String content,
			final String imageUrl, final String NextActivity) {
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().shareToWeixinFriend(mContext, title,
						content, imageUrl, NextActivity);
			}
		});
	}

	public void startAccountForum() {
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().startAccountForum(mContext);
			}
		});
	}

	public void startAccountHome() {
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().startAccountHome(mContext);
			}
		});
	}

	public void startCustomerForum() {
		mHandler.post(new Runnable() {
			public final void run() {
				EvdavanPlatform.getInstance().startCustomerForum(mContext);
			}
		});
	}

	public void startFloatView(boolean isOpen, float hover,
			boolean canscroll) {
	}

	/**
	 * Switching is a posted loginForGame(false); its outcome comes back through mLoginListener.
	 */
	public void switchAccount() {
		loginForGame(false);
	}

}
