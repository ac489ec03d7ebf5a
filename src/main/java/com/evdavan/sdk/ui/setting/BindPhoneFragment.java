/*
 * Phone counterpart of the email screen: it validates the number, sends the code request in the
 * background and opens BindAuthFragment. It passes bindPhoneType and isVerifyPhoneState on
 * unchanged so the code screen follows the same flow. Type 3 (binding before login) changes back
 * navigation to a tips screen with a logout type. Type 0 pre-fills the number read from the
 * device.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.login.RealNameTipsFragment;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class BindPhoneFragment extends BaseFragment2 {
    @ViewId(name = "lib_bind_account", type = "id")
    private EditText phoneInput;
    @ViewId(name = "lib_confirm", type = "id")
    private Button confirmButton;

    private String phone;
    private boolean phoneFocused;

    /** 绑定类型 【3：登录之前绑定】 */
    private short bindPhoneType;

    /** 是否是 验证是否接收信息的 */
    private boolean isVerifyPhoneState;

    /**
     * Shows a toast and returns false for an empty number or one StringUtils2.isPhone rejects.
     */
    private boolean validatePhone(String phone) {
        boolean result = false;
        if (StringUtils2.isEmpty(phone)) {
            ToastUtil.showToast(mContext, getResString("BindPhoneFragment_1"));
        } else if (!StringUtils2.isPhone(phone)) {
            ToastUtil.showToast(mContext, getResString("BindPhoneFragment_2"));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Before login (type 3), back does not return to the previous screen. It opens
     * RealNameTipsFragment with TYPE_LOGOUT and the before-login binding text.
     */
    @Override
    protected void goBack() {
        if (bindPhoneType == 3) {
            Bundle bundle = new Bundle();
            bundle.putShort(RealNameTipsFragment.EXTRA_TIPS_TYPE, RealNameTipsFragment.TYPE_LOGOUT);
            bundle.putString(RealNameTipsFragment.EXTRA_TIPS_CONTENT, getResString("lib_bind_phone_tips_before_login"));
            switchFragment(RealNameTipsFragment.class, bundle);
        } else {
            super.goBack();
        }
    }

    /**
     * super.onInitData is not called here. Missing arguments leave bindPhoneType at 0 and
     * isVerifyPhoneState false.
     */
    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            bindPhoneType = getArguments().getShort("extra_bind_phone_type");
            isVerifyPhoneState = getArguments().getBoolean("is_verify_phone_state", false);
        }
    }

    @Override
    protected void onInitTitle(boolean needTitle) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("BindAuthFragment_2"));
    }

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_bind", "layout"), null);
        ViewInjector.inject(this, v);
        phoneInput.setHint(getResString("lib_input_phone"));
        // Only type 0 pre-fills the field with the number DeviceUtil reads.
        if (bindPhoneType == 0) {
            String num = DeviceUtil.getPhoneNumber(mContext);
            phoneInput.setText(num);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is validated and sent, and saved in phone for the task.
                phone = phoneInput.getText().toString().trim();
                if (validatePhone(phone)) {
                    if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                        new BindPhoneTask(mContext, phone).execute();
                    }
                }
            }
        });
        return v;
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        if (phoneFocused) {
            phoneInput.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // Stores the untrimmed text, or "" when the field is empty, so restore leaves the field
        // untouched.
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
            phone = phoneInput.getText().toString();
        } else {
            phone = "";
        }
        phoneFocused = phoneInput.isFocused();
    }

    /**
     * Starts binding or verification of the number. Its branch choice matches
     * BindAuthFragment.sendVerifyCode for phones.
     */
    final class BindPhoneTask extends HttpTask {
        private String phone;

        public BindPhoneTask(Context context, String phone) {
            super(context, getResString("BindPhoneFragment_3"));
            this.phone = phone;
        }

        @Override
        protected Object doInBackground(Object... voids) {
            ApiClient apiClient = new ApiClient(BindPhoneFragment.this.mContext);

            // Every flow first calls requestPasswordReset with the number. Only code 0 goes on,
            // otherwise that result is returned.
            StandardBaseResult<?> result = apiClient.requestPasswordReset(phone);

            if (result.getCode() == 0) {
                // 单独验证是否接收短信 的状态下不绑定手机
                if (isVerifyPhoneState) {
                    // The verify-only state uses sendCellphoneVerification for the logged-in
                    // account, even when bindPhoneType is 3.
                    result = apiClient.sendCellphoneVerification(mCorePlatform.getAccount(BindPhoneFragment.this.mContext), phone);
                } else {

                    // Before login, the user id and token come from the temporary login info
                    // instead of the platform account.
                    if (bindPhoneType == 3) {
                        LoginManager.getInstance();
                        LoginManager.LoginTempInfo info = LoginManager.getLoginTempInfo(BindPhoneFragment.this.mContext);
                        result = apiClient.bindCellphone(info.getUserId(), info.getToken(), phone);
                    } else {
                        result = apiClient.sendCellphoneCode(mCorePlatform.getAccount(BindPhoneFragment.this.mContext), phone);
                    }

                }

            }

            return result;
        }

        /**
         * Forwards both flow values so the code screen keeps the same branch. For example, type 3
         * with false reaches its pre-login checks.
         */
        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            Bundle bundle = new Bundle();
            bundle.putString("account", phone);
            bundle.putShort("extra_bind_phone_type", bindPhoneType);
            bundle.putBoolean("is_verify_phone_state", isVerifyPhoneState);
            switchFragment(BindAuthFragment.class, bundle);
        }
    }
}
