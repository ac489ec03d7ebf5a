/*
 * Sends a code to an email or phone and checks it with verifyEmail or verifyCellphoneCode. On
 * success it moves on to BindEmailFragment or BindPhoneFragment to enter an address or number.
 * Only bindPhoneType is carried through, so the phone screen keeps the same binding type.
 */
package com.evdavan.sdk.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.VerificationFragment;
import com.evdavan.sdk.util.StringUtils2;

public class CancelBindAuthFragment extends VerificationFragment {
    private short bindPhoneType;

    /**
     * Chooses the check by form: an email goes to verifyEmail and anything else to
     * verifyCellphoneCode, both for the logged-in account.
     */
    @Override
    protected final StandardBaseResult<?> verifyCode(String account, String code) {
        ApiClient apiClient = new ApiClient(mContext);
        StandardBaseResult<?> result = null;
        if (StringUtils2.isEmail(account)) {
            result = apiClient.verifyEmail(mCorePlatform.getAccount(mContext), account, code);
        } else {
            result = apiClient.verifyCellphoneCode(mCorePlatform.getAccount(mContext), account, code);
        }
        return result;
    }

    /**
     * The email screen gets no arguments. The phone screen gets only the bind type, so its verify
     * state starts false.
     */
    @Override
    protected final void onVerified(String account) {
        if (StringUtils2.isEmail(account)) {
            switchFragment(BindEmailFragment.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putShort("extra_bind_phone_type", bindPhoneType);
            switchFragment(BindPhoneFragment.class, bundle);
        }
    }

    /**
     * Returns null for an empty account. An email uses bindEmail and anything else uses
     * sendCellphoneCode, both with the current account.
     */
    @Override
    protected final StandardBaseResult<?> sendVerifyCode(String account) {
        ApiClient apiClient = new ApiClient(mContext);
        StandardBaseResult<?> result = null;
        if (TextUtils.isEmpty(account)) {
            result = null;
        } else {
            if (StringUtils2.isEmail(account)) {
                result = apiClient.bindEmail(mCorePlatform.getAccount(mContext), account);
            } else {
                result = apiClient.sendCellphoneCode(mCorePlatform.getAccount(mContext), account);
            }
        }
        return result;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            bindPhoneType = getArguments().getShort("extra_bind_phone_type");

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
            mTitleLayout.setTitle(getResString("CancelBindAuthFragment_1"));
        } else {
            mTitleLayout.setTitle(getResString("CancelBindAuthFragment_2"));
        }
    }
}
