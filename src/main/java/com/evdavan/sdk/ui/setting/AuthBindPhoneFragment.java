/*
 * Sends a verification code to a phone number and checks it for the currently signed-in account by
 * filling in the send, verify and success hooks of VerificationFragment. Both requests go through
 * ApiClient with the account from mCorePlatform. The fragment reports its outcome with the same
 * local broadcast action: the success value when verification passes, or the fail value when the
 * user backs out. In both cases it then closes its activity.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.VerificationFragment;

/**
 * 手机号验证界面
 */
public class AuthBindPhoneFragment extends VerificationFragment {

    /**
     * Set in onInitData from the "account" argument, or an empty string when that key is absent;
     * it stays null if the fragment has no arguments bundle.
     */
    private String account2;

    @Override
    protected final StandardBaseResult<?> verifyCode(String account, String code) {


        return new ApiClient(mContext).verifyCellphoneCode(mCorePlatform.getCurrentAccount(mContext), account, code);
    }

    @Override
    protected final void onVerified(String verifyCode) {
        Intent intent = new Intent();
        // Receivers match on this action and the "bind_or_verify_phone" extra, so onBackPressed
        // must keep using the same pair with the fail value.
        intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
        intent.putExtra("bind_or_verify_phone", EvdavanPlatform.BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_SUCCESS);//验证成功
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        //关闭当前页面
        finishActivity();
    }

    @Override
    protected final StandardBaseResult<?> sendVerifyCode(String mAccount) {
        ApiClient api = new ApiClient(mContext);
        // An empty number returns null without any network call.
        if (TextUtils.isEmpty(mAccount)) {
            return null;
        } else {
            return api.sendCellphoneVerification(mCorePlatform.getCurrentAccount(mContext), mAccount);
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the fail result is broadcast, so listeners learn that
        // verification was abandoned.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
        intent.putExtra("bind_or_verify_phone", EvdavanPlatform.BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_FAIL);//用户返回，未完成验证
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        //关闭当前页面
        finishActivity();
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            account2 = getArguments().getString("account", "");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // The title is always shown, whatever showLogo is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("AuthBindPhoneFragment_1"));
    }
}
