/*
 * Handles the verification step of password recovery. An account containing "@" gets its code by
 * email and is checked with checkEmailCaptcha; any other account gets it by SMS and is checked
 * with registerWithCellphone. Once verified, the account is handed on to ResetPasswordFragment.
 */
package com.evdavan.sdk.ui.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.VerificationFragment;

public class AccountVerificationFragment extends VerificationFragment{

    @Override
    protected void onInitTitle(boolean showLogo) {
        // Passes true whatever showLogo is, so this page always asks the base title setup for the
        // logo.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PasswordForgotVerificationFragment_1"));
    }

    @Override
    protected final StandardBaseResult verifyCode(String account, String verifyCode) {

        StandardBaseResult resetResult = null;
        ApiClient apiClient = new ApiClient(mContext);
        // Verification picks the channel by checking for "@", the same test that sending below
        // uses. Both tests must agree for a code to be verified on the channel it was
        // sent to.
        if(account.contains("@")) {
            resetResult = apiClient.checkEmailCaptcha(account, verifyCode);
        }else {
            resetResult = apiClient.registerWithCellphone(account, verifyCode);
        }
        return resetResult;
    }
    @Override
    protected final void onVerified(String account) {
        final Bundle bundle = new Bundle();
        bundle.putString("account", account);
        // ResetPasswordFragment reads the "account" key in its onInitData, so the key names on
        // both pages must match.
        switchFragment(ResetPasswordFragment.class, bundle);
    }

   @Override
    protected final StandardBaseResult<?> sendVerifyCode(String accountOrEmail) {
       StandardBaseResult baseResult = null;
       // A null or empty account returns null at once, without building an ApiClient or making any
       // request.
       if(TextUtils.isEmpty(accountOrEmail)) {
           return baseResult;
       }
       ApiClient apiClient = new ApiClient(mContext);
       if(accountOrEmail.contains("@")) {
           baseResult = apiClient.sendEmailCaptcha(accountOrEmail);
       }else {
           baseResult = apiClient.sendRegisterCode(accountOrEmail);
       }
       return baseResult;
    }
}
