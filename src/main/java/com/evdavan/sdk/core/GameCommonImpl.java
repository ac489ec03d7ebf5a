/*
 * Implements the SDK's public game-facing API on top of the account and server info held by
 * CorePlatform. Each call either opens a screen through an ActivityContainer or login intent,
 * starts a background AsyncTask or HttpTask, or delegates to CorePlatform, LoginManager or
 * PayManager. Many entry points check in the same order: debounce with AppUtil.isFastDoubleClick,
 * require a logged-in account, require server info, then act, with a toast at the first failed
 * check. Three instance fields carry state from a call to its asynchronous completion: the
 * auto-login guard and the pay and valid-account listeners. Accounts returned to callers pass
 * through maskAccount first.
 */
package com.evdavan.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evdavan.pay.BasePayManager;
import com.evdavan.pay.PayManager;
import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.EvdavanPayUser;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ExtraInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.floatwindow.FloatView;
import com.evdavan.sdk.floatwindow.FloatWindowManager;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.center.AccountCenterFragment;
import com.evdavan.sdk.ui.center.PersonHomeFragment;
import com.evdavan.sdk.ui.center.ThemeListFragment;
import com.evdavan.sdk.ui.friend.SendFriendRequestFragment;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.ui.share.ShareMethodPickerFragment;
import com.evdavan.sdk.ui.share.ShareToWeiboFragment;
import com.evdavan.sdk.ui.share.SinaWeiboFragment;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityRegister;
import com.evdavan.sdk.ui.login.EvdavanLoginFragment;
import com.evdavan.sdk.ui.login.ThirdPartyLoginFragment;
import com.evdavan.sdk.ui.scanCode.ScanCodeActivity;
import com.evdavan.sdk.ui.setting.AuthBindPhoneFragment;
import com.evdavan.sdk.ui.setting.BindPhoneFragment;
import com.evdavan.sdk.ui.setting.CancelBindFragment;
import com.evdavan.sdk.ui.setting.VerifyIdNumberFragment;
import com.tortatix.sdk.scancode.ui.view.AlertDialog;
import com.evdavan.sdk.util.AppUtil;
import com.evdavan.sdk.util.DialogUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

/**
 * 平台对外接口的实现
 */
public final class GameCommonImpl implements GameCommon {

    /**
     * True from the moment an AutoLoginTask is constructed until it finishes or its loading dialog
     * is cancelled. While true, loginForGame ignores new requests, so a second auto-login cannot
     * start on top of the first.
     */
    private boolean loginInProgress;
    /**
     * Read by the pay result callback at the moment the result arrives, not when the callback was
     * created. A later payment call therefore replaces the listener that an earlier, still pending
     * payment will report to.
     */
    private EvdavanPlatform.OnPayProcessListener payListener;
    /**
     * Stored by getValidAccount and read by ValidAccountTask.onPostExecute through
     * notifyValidAccount. A second getValidAccount call before the first task finishes means both
     * results go to the newer listener.
     */
    private EvdavanPlatform.OnValidAccountListener validAccountListener;

    /**
     * Shared by startAccountForum and startCustomerForum, which differ only in the showType extra
     * passed to ThemeListFragment. The event is uploaded before the double-click check, so every
     * press is recorded even when it is debounced. The forum opens only when an account is logged
     * in and server info exists. After the screen starts, payment history is synced and user info
     * refreshed.
     */
    private static void openForum(Context context, String showType) {
        DfgaPlatform.getInstance().uploadEvent(context, 1, "pressForum", ResourceUtil.getEventParams(context));
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        if (CorePlatform.getInstance().getAccount(context) == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_no_user_login"), Toast.LENGTH_LONG).show();
        } else if (!CorePlatform.getInstance().hasServerInfo(context)) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_init_app_error"), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = ActivityContainer.newIntent(context, ThemeListFragment.class);
            intent.putExtra("forum_show_type", showType);
            context.startActivity(intent);
            CorePlatform.getInstance().syncPaymentHistory(context, null);
            CorePlatform.getInstance().refreshUserInfo(context);
        }
    }

    /**
     * A shareTarget of 0 passes true to the helper and 1 passes false; shareToWeixinFriend uses 0
     * and shareToWeixinCommunity uses 1. Any other value does nothing.
     */
    private static void shareToWeixin(Context context, short shareTarget, String title, String url, String content, String pic) {
        if (!CorePlatform.getInstance().getTencentHelper().isWeixinAvailable()) {
            Toast.makeText(context, ResourceUtil.getString(context, "EvdavanPlatform_1"), Toast.LENGTH_LONG).show();
            return;
        }

        NetworkUtil networkUtil = NetworkUtil.getInstance(context);
        // When the network is unavailable, the method returns without a toast or share.
        if (networkUtil.isNetworkAvailable()) {
            switch (shareTarget) {
                case 0:
                    CorePlatform.getInstance().getTencentHelper().shareToWeixin(title, url, content, pic, true);
                    break;
                case 1:
                    CorePlatform.getInstance().getTencentHelper().shareToWeixin(title, url, content, pic, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Central point for completing getValidAccount. It is reached both on the early server-info
     * failure and from ValidAccountTask. With no listener registered, the result is only logged.
     */
    private void notifyValidAccount(Account account) {
        if (validAccountListener != null) {
            validAccountListener.onValidAccount(account);
        } else {
            Logger.warn("GameCommonI", "OnValidAccountListener is null");
        }
    }

    /**
     * Changes the given account object in place and returns that same reference, so whatever else
     * holds it sees the masked values. Email and user identification become empty, identification
     * becomes null, and a phone longer than 4 characters keeps only its last 4: "13812345678"
     * becomes "5678". A phone of 4 or fewer characters is left as is, and a null account is
     * returned as null.
     */
    private static Account maskAccount(Account account) {
        if (account != null) {
            account.setEmail("");
            account.setIdentification(null);
            account.setUserIdentification("");
            if (!StringUtils2.isEmpty(account.getPhone())) {
                String phone = account.getPhone();
                if (phone.length() > 4) {
                    account.setPhone(phone.substring(phone.length() - 4));
                }
            }
        }
        return account;
    }

    @Override
    public final void changeAccountHeadPhoto(Context context, String imgPath, EvdavanPlatform.OnAccountListener onAccountListener) {
        // Head photo and nickname changes are only forwarded to CorePlatform; the listener
        // receives the outcome from there.
        CorePlatform.getInstance().requestAccountRecord(context, imgPath, onAccountListener);
    }

    @Override
    public final void changeAccountNickname(Context context, String nickName, EvdavanPlatform.OnAccountListener onAccountListener) {
        CorePlatform.getInstance().requestAccountInfo(context, nickName, onAccountListener);
    }

    @Override
    public final void doEvdavanLogin(Context context) {
    	// Overloads without a listener pass null, which CorePlatform stores as the login listener
    	// and so replaces any listener set earlier.
    	doEvdavanLogin(context, null);
    }

	@Override
	public final void doEvdavanLogin(Context context, EvdavanPlatform.OnLoginListener loginListener) {
        // Bind type 1 marks this login path; doTortatixLogin uses 2 and loginForGame uses 0.
        CorePlatform.getInstance().setBindType((short) 1);
        CorePlatform.getInstance().setLoginListener(loginListener);
        ActivityLogin.startEvdavanLoginNewTask(context, EvdavanLoginFragment.class);
	}

    @Override
    public final void doTortatixLogin(Context context) {
		doTortatixLogin(context, null);
    }

	@Override
	public final void doTortatixLogin(Context context, EvdavanPlatform.OnLoginListener loginListener) {
        // Uses the same three steps as doEvdavanLogin; only the bind type and the login fragment
        // differ.
        CorePlatform.getInstance().setBindType((short) 2);
        CorePlatform.getInstance().setLoginListener(loginListener);
        ActivityLogin.startAccountLoginNewTask(context, ThirdPartyLoginFragment.class);
    }

    @Override
    public final Account getCurrentAccount(Context context) {
        // Callers get the masked account, never the raw fields such as full phone or
        // identification.
        return maskAccount(CorePlatform.getInstance().getAccount(context));
    }

    @Override
    public final String getExternalInviteUrl(Context context) {
        String url;
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_toast_not_login"), Toast.LENGTH_LONG).show();
            url = null;
        } else {
            // The numbers are turned into strings with "" + so they fill %s slots; the last slot
            // is the literal 1. For example, server code 12 and user id 3456 give the sign value
            // 12:3456:1. Without a login, null is returned after a toast.
            url = String.format("http://user.platform.example/m/toApp?sign=%s:%s:%d", "" + CorePlatform.getInstance().getServerCode(context), "" + account.getUserId(), 1);
        }
        return url;
    }

    @Override
    public final int getLoginStatus(Context context) {
        // Result: 0 when no account is logged in or its platform is outside -1..3, 2 for platform
        // -1 (the value isCurrentAccountTemporary treats as temporary), and 1 for platforms 0 to
        // 3. startAccountHome, startBindOrChangeBindPhone and verifyPhoneState branch on these
        // values.
        int loginStatus = 0;
        Account account = getCurrentAccount(context);

        if (account != null) {
            switch (account.getPlatform()) {
                case -1:
                    loginStatus = 2;
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                    loginStatus = 1;
                    break;
            }
        }
        return loginStatus;
    }

    @Override
    public final void getValidAccount(Context context, EvdavanPlatform.OnValidAccountListener onValidAccountListener) {
        // The listener is stored before any check so that the early failure below can also reach
        // it through notifyValidAccount.
        validAccountListener = onValidAccountListener;

        if (!CorePlatform.getInstance().hasServerInfo(context)) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_init_app_error"), Toast.LENGTH_LONG).show();
            notifyValidAccount(null);
            return;
        }
        new ValidAccountTask(context).execute();
    }

    @Override
    public final void initWeixin(Context context, String appId) {
        CorePlatform.getInstance().initTencent(context, appId);
    }

    @Override
    public final boolean isCurrentAccountTemporary(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            // Unlike most methods here, a missing login is reported by throwing rather than by a
            // toast.
            throw new IllegalStateException("必须登录后才可调用isCurrentAccountTemporary方法！");
        } else {
            return account.getPlatform() == -1;
        }
    }

    @Override
    public final boolean isHasBindCellphone(Context context) {
        // Like isHasBindEmail and isHasIdentification, this dereferences the current account
        // directly, so it assumes a user is logged in.
        return !StringUtils2.isEmpty(CorePlatform.getInstance().getAccount(context).getPhone());
    }

    @Override
    public final boolean isHasBindEmail(Context context) {
        return !StringUtils2.isEmpty(CorePlatform.getInstance().getAccount(context).getEmail());
    }

    @Override
    public final boolean isHasIdentification(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        // Identification counts as present only when the object exists and its real name is
        // non-empty.
        return account.getIdentification() != null && !StringUtils2.isEmpty(account.getIdentification().getRealName());
    }

    @Override
    public final void loginForGame(Context context) {
        loginForGame(context, null);
    }

    @Override
    public final void loginForGame(Context context, EvdavanPlatform.OnLoginListener onLoginListener) {
        // Omitting autoLogin means true: a stored account is logged in again without showing the
        // login page.
        loginForGame(context, onLoginListener, true);
    }

    @Override
    public final void loginForGame(Context context, EvdavanPlatform.OnLoginListener onLoginListener, boolean autoLogin) {
        // The bind type is set even when the call is then ignored because an auto-login is already
        // running.
        CorePlatform.getInstance().setBindType((short) 0);
        if (!loginInProgress) {
            CorePlatform.getInstance().setLoginListener(onLoginListener);
            if (!CorePlatform.getInstance().hasServerInfo(context)) {
                Toast.makeText(context, ResourceUtil.getString(context, "lib_init_app_error"), Toast.LENGTH_LONG).show();
                // Login is reported to the listener as failed through CorePlatform with code 2, so
                // the game is not left waiting.
                CorePlatform.getInstance().handleLoginResponse(context, 2);
                return;
            }
            NetworkUtil networkUtil = NetworkUtil.getInstance(context);
            // With no network the request returns without a toast or listener callback.
            if (networkUtil.isNetworkAvailable()) {
                Account account = CorePlatform.getInstance().getAccount(context);
                // The login page is shown when nothing is stored or the caller asked to skip
                // auto-login; otherwise the stored account is refreshed in the background.
                if (account == null || !autoLogin) {
                    LoginManager.getInstance().openLoginPage(context, true);
                } else {
                    new AutoLoginTask(context, account).execute();
                }
            }
        }
    }

	@Override
	public final void loginForGame(Context context, boolean autoLogin) {
		loginForGame(context, null, autoLogin);
	}

    @Override
    public final void logoutAccount(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        // Logging out with no current account is a no-op; otherwise the account is cleared and
        // listeners are notified through handleLoginResponse with code 5.
        if (account != null) {
            CorePlatform.getInstance().clearAccount(context, account);
            CorePlatform.getInstance().handleLoginResponse(context, 5);
        }
    }

    @Override
    public final void openPickerToShare(Context context, String title, String url, String content, String imgUrl, String filePath, EvdavanPlatform.OnShareListener onShareListener) {
        // The share listener is kept in CorePlatform so the picker screen, started as a separate
        // activity, can report the outcome.
        CorePlatform.getInstance().setShareListener(onShareListener);
        Intent intent = ActivityContainer.newIntent(context, ShareMethodPickerFragment.class);
        intent.putExtra("share_title", title);
        intent.putExtra("share_url", url);
        intent.putExtra("share_content", content);
        intent.putExtra("share_pic_url", imgUrl);
        intent.putExtra("share_pic_path", filePath);
        // SINGLE_TOP stops a second picker stacking on top of one already in front.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public final void openWebViewActivity(Context context, int screenOrientation, boolean showRefreshButton, boolean showNextPreviousButtons, String url) {
        // All options reach GameSupportWebviewFragment as intent extras; the extra key names must
        // match the ones that fragment reads.
        Intent intent = ActivityContainer.newIntent(context, GameSupportWebviewFragment.class);
        intent.putExtra("extra_screen_orientation", screenOrientation);
        intent.putExtra("extra_url_to_load", url);
        intent.putExtra("extra_wether_show_refresh_button", showRefreshButton);
        intent.putExtra("extra_wether_show_next_previous_button", showNextPreviousButtons);
        context.startActivity(intent);
    }

    @Override
    public final void payment(final Context context, EvdavanOrder order, EvdavanPlatform.OnPayProcessListener onPayProcessListener) {
		if (AppUtil.isFastDoubleClick()) {
			return;
		}

		Account account = CorePlatform.getInstance().getAccount(context);
		// Payment needs a logged-in account, loaded server info and an order; only the
		// missing-login case shows a toast, the other two are only logged.
		if (account == null || CorePlatform.getInstance().loadServerInfo(context) == null || order == null) {
			if (account == null) {
				Toast.makeText(context, ResourceUtil.getString(context, "lib_no_user_login"), Toast.LENGTH_LONG).show();
			}
			Logger.warn("GameCommonI", "not login or no AppInfo or no EvdavanOrder");
			return;
		}
		// The floating window service is stopped before the pay flow starts.
		FloatWindowManager.getInstance().stopFloatService2(context);
		payListener = onPayProcessListener;
		EvdavanPayUser user = new EvdavanPayUser();
		user.setUserId(account.getUserId());
		user.setUserToken(account.getToken());
		user.setTempAccount(account.isTempAccount());
		PayManager manager = CorePlatform.getInstance().getPayManager(context);
		// The first callback lets the pay module log the user out of the platform; the second
		// forwards the pay result code unchanged to the game.
		manager.startPay(order, user, new BasePayManager.LogoutCallback() {
			@Override
			public void onLogout() {
				CorePlatform.getInstance().logout(context);
			}
		}, new BasePayManager.PayResultCallback() {
			@Override
			public void onResult(int result) {
				if (payListener != null) {
					payListener.finishPayProcess(result);
				} else {
					Logger.warn("GameCommonI", "OnPayProcessListener is null");
				}
			}
		});
		// Payment history is synced right after startPay returns.
		CorePlatform.getInstance().syncPaymentHistory(context, null);
    }

    @Override
    public final void sendFriendRequest(Context context, long targetUid) {
        // Checks run in order: login, not targeting oneself, a non-zero server code, then a
        // non-zero target uid. Only the first failure shows a toast.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }

        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_toast_not_login"), Toast.LENGTH_LONG).show();
        } else if (account.getUserId() == targetUid) {
            ToastUtil.show(context, "不能向自己发送加好友请求！");
        } else if (CorePlatform.getInstance().getServerCode(context) == 0) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_init_app_error"), Toast.LENGTH_LONG).show();
        } else if (context == null || targetUid == 0) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_toast_no_uid"), Toast.LENGTH_LONG).show();
        } else {
            // A temporary account cannot send requests; it gets a dialog whose confirm button
            // opens the account center, and cancel only closes the dialog.
            if (account.isTempAccount()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getIdentifier(context, "LibDialog", "style"));
                builder.setAlertMessage(ResourceUtil.getString(context, "lib_complete_dialog_tips"))
                        .setPositiveButton(ResourceUtil.getString(context, "lib_complete_dialog_confirm"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent accountIntent = ActivityContainer.newIntent(context, AccountCenterFragment.class);
                                context.startActivity(accountIntent);

                            }
                        })
                        .setNegativeButton(ResourceUtil.getString(context, "lib_complete_dialog_cancel"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                builder.create().show();
            } else {
                Intent intent = ActivityContainer.newIntent(context, SendFriendRequestFragment.class);
                intent.putExtra("targetUserId", targetUid);
                // The server code goes along as the friend source so the request screen knows
                // which game it came from.
                intent.putExtra("friendSource", CorePlatform.getInstance().getServerCode(context));
                intent.putExtra("isSettingActivityTransparent", true);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public final void setLoginListener(EvdavanPlatform.OnLoginListener loginListener) {
        CorePlatform.getInstance().setLoginListener(loginListener);
    }

	@Override
	public final void setRoleAndServer(Context context, String roleId, String roleName, int serverId, String serverName) {
		// Role and server are written to the static KEFUINFO shared with the floating window and
		// to the PayManager instance, so both use the same values after this call. Call it after
		// the player picks a server and before paying.
		FloatView.KEFUINFO.setRoleId(roleId);
		FloatView.KEFUINFO.setRoleName(roleName);
		FloatView.KEFUINFO.setServerId(serverId);
		FloatView.KEFUINFO.setServerName(serverName);

        PayManager manager = PayManager.getInstance(context);
        manager.setServerInfo(roleId, roleName, serverId, serverName);
	}

	@Override
    public final void shareToQQWeibo(Context context, String content, String imagePath) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_no_user_login"), Toast.LENGTH_LONG).show();
        } else if (account.getBindInfo() == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_not_get_bind_info"), Toast.LENGTH_LONG).show();
        } else if (!account.getBindInfo().isQQWeiboBound()) {
            Bundle bundle = new Bundle();
            bundle.putString("share_content", content);
            bundle.putString("share_pic_path", imagePath);

            // When the account is not yet bound, a login of type 0 is started with the share
            // content and image path in a Bundle instead of opening the share screen.
            CorePlatform.getInstance().startLogin(context, (short) 0, bundle);
        } else {
            Intent intent = ActivityContainer.newIntent(context, ShareToWeiboFragment.class);
            intent.putExtra("share_content", content);
            intent.putExtra("share_pic_path", imagePath);
            context.startActivity(intent);
        }
    }

    @Override
    public final void shareToQQWeibo(Context context, String content, String imagePath, EvdavanPlatform.OnShareListener onShareListener) {
        // The listener is stored before delegating so every branch of the three-argument overload
        // can report to it.
        CorePlatform.getInstance().setShareListener(onShareListener);
        shareToQQWeibo(context, content, imagePath);
    }

    @Override
    public final void shareToSinaWeibo(Context context, String content, String imagePath) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_no_user_login"), Toast.LENGTH_LONG).show();
        } else if (account.getBindInfo() == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_not_get_bind_info"), Toast.LENGTH_LONG).show();
        } else if (!account.getBindInfo().isSinaWeiboBound()) {
            Bundle bundle = new Bundle();
            bundle.putString("share_content", content);
            bundle.putString("share_pic_path", imagePath);
            // Same flow as shareToQQWeibo, but the unbound case starts a login of type 2.
            CorePlatform.getInstance().startLogin(context, (short) 2, bundle);
        } else {
            Intent intent = ActivityContainer.newIntent(context, SinaWeiboFragment.class);
            intent.putExtra("share_content", content);
            intent.putExtra("share_pic_path", imagePath);
            context.startActivity(intent);
        }
    }

    @Override
    public final void shareToSinaWeibo(Context context, String content, String imagePath, EvdavanPlatform.OnShareListener onShareListener) {
        CorePlatform.getInstance().setShareListener(onShareListener);
        shareToSinaWeibo(context, content, imagePath);
    }

    @Override
    public final void shareToWeixinCommunity(Context context, String title, String url, String content, String pic) {
        shareToWeixin(context, (short) 1, title, url, content, pic);
    }

    @Override
    public final void shareToWeixinFriend(Context context, String title, String url, String content, String pic) {
        shareToWeixin(context, (short) 0, title, url, content, pic);
    }

    @Override
    public final void startAccountForum(Context context) {
        openForum(context, "forum_show_normal");
    }

    @Override
    public final void startAccountHome(Context context) {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        final Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_no_user_login"), Toast.LENGTH_LONG).show();
        } else if (!CorePlatform.getInstance().hasServerInfo(context)) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_init_app_error"), Toast.LENGTH_LONG).show();
        } else {
            // Status 1 (a regular account) opens the personal home; any other value, in practice a
            // temporary account, opens the account center.
            int loginStatus = EvdavanPlatform.getInstance().getLoginStatus(context);
            Intent intent = ActivityContainer.newIntent(context, loginStatus == 1 ? PersonHomeFragment.class : AccountCenterFragment.class);
            context.startActivity(intent);
            CorePlatform.getInstance().syncPaymentHistory(context, null);
            CorePlatform.getInstance().refreshUserInfo(context);
            // The event is uploaded only after the screen has been opened, unlike openForum, which
            // records every press.
            DfgaPlatform.getInstance().uploadEvent(context, 1, "pressUser", ResourceUtil.getAccountEventParams(account));
        }

    }

    @Override
    public final void startBindOrChangeBindPhone(Context context) {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_no_user_login"), Toast.LENGTH_LONG).show();
        } else if (!CorePlatform.getInstance().hasServerInfo(context)) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_init_app_error"), Toast.LENGTH_LONG).show();
        } else {
            // A temporary account must first register; the cast means this path needs context to
            // be an Activity, and the result comes back with request code 5.
            if (getLoginStatus(context) == 2) {
                Intent intent = ActivityRegister.createRegisterIntent(context, 1);
                ((Activity) context).startActivityForResult(intent, 5);
            } else {
                // When the identification is flagged as needing a check, ID verification is shown
                // first with isToBindPhone set so it continues to phone binding.
                boolean isNeedboolean = false;
                if (account.getIdentification() != null) {
                    isNeedboolean = account.getIdentification().isNeedCheck();
                }
                if (StringUtils2.isEmpty(account.getPhone())) {
                    if (!isNeedboolean) {
                        Intent intent = ActivityContainer.newIntent(context, BindPhoneFragment.class);
                        intent.putExtra("extra_bind_phone_type", (short) 2);
                        context.startActivity(intent);
                    } else {
                        Intent intent = ActivityContainer.newIntent(context, VerifyIdNumberFragment.class);
                        intent.putExtra("extra_bind_phone_type", (short) 2);
                        intent.putExtra("isToBindPhone", true);
                        context.startActivity(intent);
                    }
                } else {
                    // An existing phone leads to the unbind screen, which receives the current
                    // number under "account".
                    Intent intent = ActivityContainer.newIntent(context, CancelBindFragment.class);
                    intent.putExtra("account", account.getPhone());
                    intent.putExtra("extra_bind_phone_type", (short) 2);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public final void startCustomerForum(Context context) {
        openForum(context, "forum_show_customer");
    }

    @Override
    public final void startScanCode(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        // The scan flow starts only for the account CorePlatform reports as the current login;
        // otherwise the call does nothing.
        if (account != null && account.isCurrentLoginAccount()) {
            new ScanCodeTask(context, account).execute();
        }
    }

    @Override
    public final void verifyPhoneState(final Context context) {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        final Account account = CorePlatform.getInstance().getAccount(context);
        if (account == null) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_no_user_login"), Toast.LENGTH_LONG).show();
        } else if (!CorePlatform.getInstance().hasServerInfo(context)) {
            Toast.makeText(context, ResourceUtil.getString(context, "lib_init_app_error"), Toast.LENGTH_LONG).show();
        } else {
            // Same branching as startBindOrChangeBindPhone, but every screen gets
            // is_verify_phone_state, the register screen is started without a result code, and an
            // existing phone triggers an SMS verification code instead of the unbind screen.
            if (getLoginStatus(context) == 2) {
                Intent intent = ActivityRegister.createRegisterIntent(context, 1);
                intent.putExtra("is_verify_phone_state", true);
                context.startActivity(intent);
            } else if (StringUtils2.isEmpty(account.getPhone())) {
                boolean isNeedReg = false;
                if (account.getIdentification() != null) {
                    isNeedReg = account.getIdentification().isNeedCheck();
                }
                if (!isNeedReg) {
                    Intent intent = ActivityContainer.newIntent(context, BindPhoneFragment.class);
                    intent.putExtra("is_verify_phone_state", true);
                    context.startActivity(intent);
                } else {
                    Intent intent = ActivityContainer.newIntent(context, VerifyIdNumberFragment.class);
                    intent.putExtra("extra_bind_phone_type", (short) 2);
                    intent.putExtra("isToBindPhone", true);
                    intent.putExtra("is_verify_phone_state", true);
                    context.startActivity(intent);
                }
            } else {
                // SendAuthCodeTask opens the verification screen only after the code has been sent
                // successfully.
                new SendAuthCodeTask(context, account).startTask();
            }
        }
    }

    /**
     * Inner, not static, because it sets and clears the outer loginInProgress flag. Its
     * constructor sets the flag, so create it only when execute follows at once.
     */
    private final class AutoLoginTask extends AsyncTask<Void, Void, Short> {

        private Context context;
        private Account account;
        private Dialog progressDialog;

        public AutoLoginTask(Context context, Account account) {
            this.context = context;
            this.account = account;
            loginInProgress = true;
        }

        @Override
        protected final Short doInBackground(Void[] params) {
            // Runs on the worker thread; the short status returned here is branched on in
            // onPostExecute.
            return LoginManager.getInstance().autoLogin(context, account);
        }

        @Override
        protected final void onPostExecute(Short status) {
            super.onPostExecute(status);

            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Status 1 is success and runs account activation. Status 6 means a phone must be
            // bound first. Status 5 runs activation and then opens real-name auth with false,
            // true. Status 4 opens real-name auth with true, true and no activation. Any other
            // value falls back to the login page.
            short result = status.shortValue();
            if (result == 1) {
                Logger.debug("GameCommonI", "Constant.LOGIN_SUCCESS");
                LoginManager.getInstance().handleAccountActivation(context);
            } else if (result == 6) {
                Logger.debug("GameCommonI", "auto login:need bind phone before you login success!");
                LoginManager.getInstance().openBindPhone(context, true);
            } else if (result == 5) {
                LoginManager.getInstance().handleAccountActivation(context);
                LoginManager.getInstance().openRealNameAuth(context, false, true);
            } else if (result == 4) {
                LoginManager.getInstance().openRealNameAuth(context, true, true);
            } else {
                LoginManager.getInstance().openLoginPage(context, true);
            }
            // Cleared last so that any new loginForGame call made during the handling above is
            // still ignored.
            loginInProgress = false;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                // Cancelling the dialog must clear loginInProgress and report code 3 itself: after
                // cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
                // cleanup there never runs.
                progressDialog = DialogUtil.createLoadingDialog(context, "正在自动登录...", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.dismiss();
                        cancel(true);
                        loginInProgress = false;
                        CorePlatform.getInstance().handleLoginResponse(context, 3);
                    }
                });
            }
            Dialog dialog = progressDialog;
            if (dialog != null && !dialog.isShowing()) {
                progressDialog.show();
            }

        }
    }

    /**
     * Static: it uses only its own context and account. It checks the session with getPhoneInfo
     * before opening the scanner.
     */
    private static final class ScanCodeTask extends AsyncTask<Void, Void, StandardBaseResult> {

        private Context context;
        private Account account;
        private Dialog progressDialog;

        public ScanCodeTask(Context context, Account account) {
            this.context = context;
            this.account = account;
        }

        @Override
        protected StandardBaseResult doInBackground(Void[] params) {
            ApiClient apiClient = new ApiClient(context);
            return apiClient.getPhoneInfo(account);
        }

        @Override
        protected void onPostExecute(StandardBaseResult result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Codes 0, 12002 and 12004 are the same set ValidAccountTask accepts as a usable
            // session, so the scanner opens. 10004 sends the user to the login page, and any other
            // code shows a retry toast.
            switch (result.getCode()) {
                case 0:
                case 12002:
                case 12004:
                    ScanCodeActivity.start(context);
                    break;
                case 10004:
                    LoginManager.getInstance().openLoginPage(context, true);
                    break;
                default:
                    ToastUtil.show(context, "验证登录失败，请重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling from the dialog stops the task, and the scanner is not opened because
            // onPostExecute is skipped after cancel.
            if (progressDialog == null) {
                progressDialog = DialogUtil.createLoadingDialog(context, ResourceUtil.getString(context, "lib_loading_wait_msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.dismiss();
                        cancel(true);
                    }
                });
            }
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }

        }
    }

    /**
     * Built on HttpTask, which shows the sending message while it runs and calls onSuccess2 when
     * the request succeeds; it is started through startTask.
     */
    private static final class SendAuthCodeTask extends HttpTask {

        private Context context;
        private Account account;

        public SendAuthCodeTask(Context context, Account account) {
            super(context, ResourceUtil.getString(context, "lib_sending_auth_code"), true);
            this.context = context;
            this.account = account;
        }

        @Override
        protected final void onSuccess2(StandardBaseResult<?> result) {
            super.onSuccess2(result);
            // The verification screen gets the phone the code was sent to, so the user enters the
            // code for that number.
            Intent intent2 = ActivityContainer.newIntent(context, AuthBindPhoneFragment.class);
            intent2.putExtra("account", account.getPhone());
            intent2.putExtra("is_verify_phone_state", true);
            context.startActivity(intent2);
        }

        @Override
        protected final StandardBaseResult doInBackground(Object[] params) {
            ApiClient client = new ApiClient(context);
            // Without a phone there is nothing to send, and null is returned to HttpTask.
            if (TextUtils.isEmpty(account.getPhone())) {
                return null;
            }
            return client.sendCellphoneVerification(account, account.getPhone());
        }
    }

    /**
     * Inner because it reports through the outer notifyValidAccount and so reaches
     * validAccountListener.
     */
    private final class ValidAccountTask extends AsyncTask<Void, Void, Short> {

        private Context context;

        public ValidAccountTask(Context context) {
            this.context = context;
        }

        @Override
        protected final Short doInBackground(Void[] params) {
            // Works from the last login account stored in AccountDao, not the one currently in
            // CorePlatform, so a valid session can be restored after restart. An account with no
            // token is treated as invalid without a network call.
            Account account = AccountDao.getInstance(context).getLastLoginAccount();
            ApiClient apiClient = new ApiClient(context);

            if (account != null && !StringUtils2.isEmpty(account.getToken())) {
                StandardBaseResult<ExtraInfo> result = apiClient.getPhoneInfo(account);
                // A valid result makes this stored account the current one in CorePlatform;
                // onPostExecute then reads it back from there.
                if (result.getCode() == 0 || result.getCode() == 12002 || result.getCode() == 12004) {
                    CorePlatform.getInstance().setAccount(account);
                    return (short) 1;
                } else if (result.getCode() == 10004) {
                    // Code 10004 invalidates the stored token, so the next check fails without a
                    // request; other error codes leave the account untouched.
                    AccountManager2.getInstance().invalidateAccountToken(context, account);
                }
            }
            return (short) 0;
        }

        @Override
        protected final void onPostExecute(Short result) {
            super.onPostExecute(result);
            switch (result) {
                case 1:
                    // Status 1 returns the masked current account; every other status reports null
                    // to the listener.
                    notifyValidAccount(maskAccount(CorePlatform.getInstance().getAccount(context)));
                    break;
                default:
                    notifyValidAccount(null);
                    break;
            }
        }
    }
}
