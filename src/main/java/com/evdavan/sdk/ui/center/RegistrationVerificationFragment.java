/*
 * Specializes the shared verification screen for binding or confirming an email address or phone
 * number. Whether the target passes the phone-number check picks the API call, and the flags read
 * from arguments choose which identity is sent: the stored account, or the user id and token from
 * the temporary login info when a phone is bound during login. Once verified, the target and the
 * same flags are forwarded to SetUserInfoFragment.
 */
package com.evdavan.sdk.ui.center;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.manager.LoginManager.LoginTempInfo;
import com.evdavan.sdk.ui.VerificationFragment;
import com.evdavan.sdk.ui.login.SetUserInfoFragment;
import com.evdavan.sdk.util.StringUtils2;

public class RegistrationVerificationFragment extends VerificationFragment {

    /**
     * Read from arguments and only passed on in onVerified; this class never branches on it.
     */
    private int fragmentType;

    /**
     * Besides being forwarded, it picks the title: 1 and 2 select different strings, and any other
     * value keeps the title the base class set.
     */
    private int updateTempAccountType;

    private boolean verifyPhoneState;

    private boolean bindPhoneWhenLogin;

    @Override
    protected final StandardBaseResult<?> verifyCode(String target, String code) {
        ApiClient apiClient = new ApiClient(mContext);
        StandardBaseResult<?> standardBaseResult;
        // Anything that fails the phone check, including a malformed number, is treated as an
        // email address.
        if (!StringUtils2.isPhoneNumber(target)) {
            Account account = mCorePlatform.getAccount(mContext);
            standardBaseResult = apiClient.verifyEmail(account, target, code);
        } else {
            // When binding during login, the temporary login info's user id and token identify the
            // user instead of the stored account.
            if (bindPhoneWhenLogin) {
                LoginTempInfo loginTempInfo = LoginManager.getInstance().getLoginTempInfo(mContext);
                standardBaseResult = apiClient.verifyCellphone(loginTempInfo.getUserId(), loginTempInfo.getToken(),
                        target, code);
            } else {
                Account account = mCorePlatform.getAccount(mContext);
                standardBaseResult = apiClient.verifyCellphoneCode(account, target, code);
            }
        }
        return standardBaseResult;
    }

    @Override
    protected final void onVerified(String target) {
        Bundle bundle = new Bundle();
        bundle.putString("account", target);
        bundle.putInt("extra_fragment_type", fragmentType);
        bundle.putInt("update_temp_account_type", updateTempAccountType);
        bundle.putBoolean("is_verify_phone_state", verifyPhoneState);
        bundle.putBoolean("extra_type_info_bind_phone_when_login", bindPhoneWhenLogin);
        // The forwarded flags use the same keys that onInitData reads.
        switchFragment(SetUserInfoFragment.class, bundle);
    }

    @Override
    protected final StandardBaseResult<?> sendVerifyCode(String target) {
        StandardBaseResult<?> standardBaseResult;
        ApiClient apiClient = new ApiClient(mContext);
        // An empty or null target returns null without calling the API.
        if (TextUtils.isEmpty(target)) {
            standardBaseResult = null;
        } else if (!StringUtils2.isPhoneNumber(target)) {
            Account account = mCorePlatform.getAccount(mContext);
            standardBaseResult = apiClient.bindEmail(account, target);
        } else if (verifyPhoneState) {
            Account account = mCorePlatform.getAccount(mContext);
            standardBaseResult = apiClient.sendCellphoneVerification(account, target);
        } else if (bindPhoneWhenLogin) {
            LoginTempInfo loginTempInfo = LoginManager.getInstance().getLoginTempInfo(mContext);
            standardBaseResult = apiClient.bindCellphone(loginTempInfo.getUserId(), loginTempInfo.getToken(), target);
        } else {
            Account account = mCorePlatform.getAccount(mContext);
            standardBaseResult = apiClient.sendCellphoneCode(account, target);
        }
        return standardBaseResult;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("extra_fragment_type");
            updateTempAccountType = getArguments().getInt("update_temp_account_type");
            // Both booleans default to false when absent and the ints to 0 from getInt; without
            // any arguments all four keep their field defaults.
            verifyPhoneState = getArguments().getBoolean("is_verify_phone_state", false);
            bindPhoneWhenLogin = getArguments().getBoolean(
                    "extra_type_info_bind_phone_when_login", false);
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        switch (updateTempAccountType) {
            case 1:
                mTitleLayout.setTitle(getResString("RegisterVerificationFragment_3"));
                break;
            case 2:
                mTitleLayout.setTitle(getResString("RegisterVerificationFragment_2"));
                break;
            default:
                break;
        }
    }
}
