/*
 * Binds or verifies an email address or phone number once a code has been sent to it. It picks the
 * request that sends the code and the request that checks it, then decides which screen or local
 * broadcast comes next. sendVerifyCode, verifyCode and onVerified are the hooks this class fills
 * in for the VerificationFragment base. Two values read from the arguments in onInitData steer the
 * phone branches: bindPhoneType, where 3 means binding before login with the temporary login info,
 * and isVerifyPhoneState, which only checks that the number receives messages.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.VerificationFragment;
import com.evdavan.sdk.util.StringUtils2;

public class BindAuthFragment extends VerificationFragment {
    /** 绑定类型 【3：登录之前绑定】 */
    private short bindPhoneType = 0;

    /** 是否是 验证是否接收信息的 */
    private boolean isVerifyPhoneState;

    /**
     * Picks the check request by the form of the account. An email always uses changeEmail for the
     * logged-in account, whatever bindPhoneType is. A phone before login (type 3) uses the user id
     * and token from the temporary login info. Any other phone uses changeCellphoneCode with the
     * current account.
     */
    @Override
    protected final StandardBaseResult<?> verifyCode(String account, String code) {
        ApiClient apiClient = new ApiClient(mContext);
        StandardBaseResult<?> result;
        if (StringUtils2.isEmail(account)) {
            result = apiClient.changeEmail(mCorePlatform.getAccount(mContext), account, code);
        } else if (bindPhoneType == 3) {
            LoginManager.getInstance();
            LoginManager.LoginTempInfo info = LoginManager.getLoginTempInfo(mContext);
            result = apiClient.changeCellphone(info.getUserId(), info.getToken(), account, code);
        } else {
            result = apiClient.changeCellphoneCode(mCorePlatform.getAccount(mContext), account, code);
        }
        return result;
    }

    /**
     * Type 3 skips the local account changes: platform types 1, 2 and 3 go to
     * InitPasswordFragment, type 0 completes login through verifyToken, and any other type does
     * nothing. Otherwise the current account is updated, saved and re-scored, and the next step
     * depends on bindPhoneType, hasPwd and isVerifyPhoneState. A null current account stops
     * everything.
     */
    @Override
    protected final void onVerified(String account) {
        if (bindPhoneType == 3) {// 登录之前 绑定手机号 时不用保存当前登录的账号
            int type = LoginManager.getAccountPlatform(mContext);
            if (type == 1 || type == 2 || type == 3) {// 这些登录类型还需要初始化密码
                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                bundle.putString("comeFrom", "binding");
                bundle.putShort("extra_bind_phone_type", bindPhoneType);
                switchFragment(InitPasswordFragment.class, bundle);
            } else if (type == 0) {
                LoginManager.getInstance();
                // The temporary info is read into info before it is cleared, so the user id and
                // token passed to verifyToken are still available.
                LoginManager.LoginTempInfo info = LoginManager.getLoginTempInfo(mContext);
                LoginManager.getInstance();
                LoginManager.clearLoginTempInfo(mContext);
                LoginManager.getInstance();
                // The host activity must implement LoginManager.Condition or the cast throws
                // ClassCastException. The activity finishes only from the onComplete callback.
                LoginManager.verifyToken(mContext, info.getUserId(), info.getToken(), new LoginManager.LoginCallback() {
                    @Override
                    public void onComplete() {
                        finishActivity();
                    }
                }, ((LoginManager.Condition) getActivity()).check());
            }
        } else {// 其他 保存当前登录的账号
            Account currentAccount = mCorePlatform.getAccount(mContext);
            if (currentAccount != null) {
                // The new value is written to both the platform's account and AccountDao, as email
                // or as phone depending on its form.
                if (StringUtils2.isEmail(account)) {
                    currentAccount.setEmail(account);
                    mCorePlatform.setAccount(currentAccount);
                    AccountDao.getInstance(mContext).updateEmail(currentAccount);
                } else {
                    currentAccount.setPhone(account);
                    mCorePlatform.setAccount(currentAccount);
                    AccountDao.getInstance(mContext).updatePhone(currentAccount);
                }

                // 绑定，验证邮箱或者验证手机，都增加完善度
                currentAccount.setSecureScore("" + (Integer.valueOf(currentAccount.getSecureScore()) + 20));
                // The score raised just above is parsed with Integer.valueOf, so it must be a
                // decimal string: "40" becomes "60". The account is then set as current and
                // listeners are notified with it.
                AccountManager2.getInstance();
                AccountManager2.setCurrentAccount(mContext, currentAccount);
                AccountManager2.getInstance().notifyAccountUpdated(currentAccount);

                // 手机号验证成功后，发送广播
                if (StringUtils2.isPhone(account)) {
                    // Every successful phone bind outside type 3 sends BIND_SUCCESS locally. The
                    // verify-only flow may send a second broadcast with VERIFY_SUCCESS below.
                    Intent intent = new Intent();
                    intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                    intent.putExtra("bind_or_verify_phone", EvdavanPlatform.BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_BIND_SUCCESS);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }

                // Type 2 ends the flow here and never asks for a password.
                if (bindPhoneType == 2) {
                    // 是否是单独验证是否接收短信 的状态
                    if (isVerifyPhoneState) {
                        Intent intent = new Intent();
                        intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                        intent.putExtra("bind_or_verify_phone", EvdavanPlatform.BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_SUCCESS);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                    finishActivity();
                } else {
                    // 绑定
                    Bundle bundle = new Bundle();
                    // Every next screen gets the bound account. Only the password branch also gets
                    // comeFrom, the verify flag and the bind type.
                    bundle.putString("account", account);
                    if (!currentAccount.isHasPwd()) {// 没有设置密码的帐号，需要初始化密码
                        bundle.putString("comeFrom", "binding");

                        // 是否是单独验证是否接收短信 的状态
                        bundle.putBoolean("is_verify_phone_state", isVerifyPhoneState);

                        bundle.putShort("extra_bind_phone_type", bindPhoneType);
                        switchFragment(InitPasswordFragment.class, bundle);
                    } else {// 不需要设置密码
                            // 是否是单独验证是否接收短信 的状态
                        if (isVerifyPhoneState) {
                            // A verify-only check on an account that already has a password
                            // broadcasts VERIFY_SUCCESS and closes without showing
                            // CancelBindFragment.
                            Intent intent = new Intent();
                            intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                            intent.putExtra("bind_or_verify_phone", EvdavanPlatform.BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_SUCCESS);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            finishActivity();
                        } else {
                            // Tells CancelBindFragment that a binding has just succeeded.
                            bundle.putBoolean("bindEmailOrPhoneState", true);

                            switchFragment(CancelBindFragment.class, bundle);
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns null for an empty account without sending anything. An email uses bindEmail. A phone
     * in the verify-only state uses sendCellphoneVerification whatever the bind type. Otherwise
     * type 3 uses bindCellphone with the temporary login info and other types use
     * sendCellphoneCode.
     */
    @Override
    protected final StandardBaseResult<?> sendVerifyCode(String account) {
        ApiClient apiClient = new ApiClient(mContext);
        StandardBaseResult<?> result;
        if (TextUtils.isEmpty(account)) {
            result = null;
        } else {
            if (StringUtils2.isEmail(account)) {
                result = apiClient.bindEmail(mCorePlatform.getAccount(mContext), account);
            } else {
                // 单独验证是否接收短信 的状态下不绑定手机
                if (isVerifyPhoneState) {
                    result = apiClient.sendCellphoneVerification(mCorePlatform.getAccount(mContext), account);
                } else {

                    if (bindPhoneType == 3) {
                        LoginManager.getInstance();
                        LoginManager.LoginTempInfo info = LoginManager.getLoginTempInfo(mContext);
                        result = apiClient.bindCellphone(info.getUserId(), info.getToken(), account);
                    } else {
                        result = apiClient.sendCellphoneCode(mCorePlatform.getAccount(mContext), account);
                    }

                }
            }
        }
        return result;
    }

    /**
     * super runs first, then both values are read. Without arguments they keep their defaults of 0
     * and false.
     */
    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            bindPhoneType = getArguments().getShort("extra_bind_phone_type");
            isVerifyPhoneState = getArguments().getBoolean("is_verify_phone_state", false);
        }
    }

    /**
     * The title is always shown, and the email or phone text is chosen from the inherited account
     * field.
     */
    @Override
    protected void onInitTitle(boolean needTitle) {
        super.onInitTitle(true);
        if (StringUtils2.isEmail(account)) {
            mTitleLayout.setTitle(getResString("BindAuthFragment_1"));
        } else {
            mTitleLayout.setTitle(getResString("BindAuthFragment_2"));
        }
    }

}
