/*
 * Verifies a phone number during registration or a temporary-account update. The code is sent with
 * sendRegisterCode and checked with registerWithCellphone. On success the account goes to
 * SetUserInfoFragment together with both mode values, so the next page runs in the same mode.
 */
package com.evdavan.sdk.ui.login;

import android.os.Bundle;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.VerificationFragment;

/**
 * Fragment for register.
 */
public class RegisterVerificationFragment extends VerificationFragment{

    /**
     * Both fields default to 0 when there are no arguments, which selects the plain registration
     * title.
     */
    private int fragmentType;

    private int tempAccountUpdateType;
    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("extra_fragment_type");
            tempAccountUpdateType = getArguments().getInt("update_temp_account_type");
        }
    }
    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        // Type 0 shows title _1. Type 2 shows _2 for update type 2 and _3 for update type 1; for
        // example, fragmentType 2 with update type 1 gives RegisterVerificationFragment_3. Any
        // other value keeps the base title.
        switch(fragmentType) {
            case 0:
                mTitleLayout.setTitle(getResString("RegisterVerificationFragment_1"));
                break;
            case 2:
                switch (tempAccountUpdateType){
                    case 2:
                        mTitleLayout.setTitle(getResString("RegisterVerificationFragment_2"));
                        break;
                    case 1:
                        mTitleLayout.setTitle(getResString("RegisterVerificationFragment_3"));
                        break;
                }
            break;
        }
    }
    @Override
    protected final StandardBaseResult verifyCode(String phone, String verifyCode) {
        final ApiClient apiClient = new ApiClient(mContext);
        return apiClient.registerWithCellphone(phone, verifyCode);
    }

    @Override
    protected final void onVerified(String results) {
        final Bundle bundle = new Bundle();
        bundle.putString("account", results);
        // Forwarded unchanged so SetUserInfoFragment sees the same mode values this page received.
        bundle.putInt("extra_fragment_type", fragmentType);
        bundle.putInt("update_temp_account_type", tempAccountUpdateType);
        switchFragment(SetUserInfoFragment.class, bundle);
    }
    @Override
    protected final StandardBaseResult sendVerifyCode(String email) {
        final ApiClient apiClient = new ApiClient(mContext);
        return apiClient.sendRegisterCode(email);
    }
}
