/*
 * Lets the user set a password and then continues the flow this screen was opened from. The
 * confirm button trims the input and checks that it is non-empty and 6 to 16 bytes in GBK. When
 * the network is available it starts SetPasswordTask. That task sets the password with the
 * temporary login info when the bind type is 3, and otherwise for the current account, marking it
 * as having a password when the code is 0. handleBackAction runs after success and on back press,
 * and routes by the "comeFrom" argument. The text and focus survive configuration changes through
 * the save and restore hooks.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.io.UnsupportedEncodingException;

public class InitPasswordFragment extends BaseFragment2 {
    @ViewId(name = "lib_confirm", type = "id")
    private Button confirmButton;

    private String account;
    @ViewId(name = "lib_password", type = "id")
    EditText passwordInput;
    /**
     * Only "setting" and "binding" are acted on in handleBackAction; with any other value,
     * including null, both success and back press do nothing.
     */
    private String comeFrom;
    private String savedPassword;
    private boolean passwordFocused;
    private short bindPhoneType;
    /**
     * Read from "is_verify_phone_state" and false when absent; in the binding flow it takes
     * priority over the bind type.
     */
    private boolean verifyPhoneState;

    /**
     * isBackPress is true from onBackPressed and false after the password was set. In the
     * temporary-login case it decides between logging in and plain going back.
     */
    private void handleBackAction(boolean isBackPress) {
        if ("setting".equals(comeFrom)) {
            goBack();
        } else if ("binding".equals(comeFrom)) {
            if (verifyPhoneState) {//验证手机流程：广播结果并关闭页面
                Intent intent = new Intent();
                intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                intent.putExtra("bind_or_verify_phone", EvdavanPlatform.BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_SUCCESS);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                finishActivity();
            } else {
                if (bindPhoneType == 3) {//用临时登录信息完成登录
                    // After success, the temporary info is read, cleared, and its user id and
                    // token are verified, and the activity closes in the callback. The hosting
                    // activity must implement LoginManager.Condition because it is cast to it
                    // here.
                    if (!isBackPress) {
                        LoginManager.LoginTempInfo tempInfo = LoginManager.getInstance().getLoginTempInfo(mContext);
                        // The info was already read into tempInfo, so clearing it first still
                        // leaves the user id and token available for the call.
                        LoginManager.getInstance().clearLoginTempInfo(mContext);
                        LoginManager.getInstance().verifyToken(
                                mContext,
                                tempInfo.getUserId(),
                                tempInfo.getToken(),
                                new LoginManager.LoginCallback() {
                                    @Override
                                    public void onComplete() {
                                        finishActivity();
                                    }
                                }, ((LoginManager.Condition) getActivity()).check());

                    } else {
                        goBack();
                    }
                } else {
                    // Other binding flows end on CancelBindFragment in its success state. No bind
                    // type is passed, so it defaults to 0 there, and that screen's back action
                    // returns to settings.
                    Bundle devicesAccountNameBundle = new Bundle();
                    devicesAccountNameBundle.putString("account", account);
                    devicesAccountNameBundle.putBoolean("bindEmailOrPhoneState", true);
                    switchFragment(CancelBindFragment.class, devicesAccountNameBundle);
                }
            }
        }
    }

    /**
     * Length counts GBK bytes, not characters. For example, "abcde" is 5 bytes and is rejected,
     * six Chinese characters are 12 bytes and pass, and nine are 18 bytes and are rejected.
     */
    private boolean validatePassword(String password) {
        if (StringUtils2.isEmpty(password)) {
            ToastUtil.show(mContext, getResString("FragmentInitPassword_pwd_can_not_null"));
            return false;
        } else {
            try {
                if (password.getBytes("GBK").length < 6
                        || password.getBytes("GBK").length > 16) {
                    ToastUtil.show(mContext, getResString("FragmentInitPassword_pwd_length_limit"));
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        handleBackAction(true);
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            account = getArguments().getString("account");
            comeFrom = getArguments().getString("comeFrom");
            verifyPhoneState = getArguments().getBoolean("is_verify_phone_state", false);
            bindPhoneType = getArguments().getShort("extra_bind_phone_type");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("FragmentInitPassword_title"));
    }

    @Override
    protected View onInitView(View view) {

        View contentView = mActivity.getLayoutInflater().inflate(getResId(
                "lib_fragment_init_pwd", "layout"), null);
        ViewInjector.inject(this, contentView);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before validation, so "  abc123  " is checked and
                // sent as "abc123".
                String password = passwordInput.getText().toString().trim();
                if (validatePassword(password)) {
                    if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                        new SetPasswordTask(password).execute();
                    }
                }
            }
        });

        return contentView;
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordInput.setText(savedPassword);
        }
        if (passwordFocused) {
            passwordInput.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // An empty field stores "", which overwrites any earlier value so that restore does not
        // bring back stale text.
        if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
            savedPassword = passwordInput.getText().toString();
        } else {
            savedPassword = "";
        }
        passwordFocused = passwordInput.isFocused();
    }

    final class SetPasswordTask extends HttpTask {

        private String password;

        public SetPasswordTask(String password) {
            super(InitPasswordFragment.this.mContext, getResString("FragmentInitPassword_pwd_setting_tips"));
            this.password = password;
        }

        @Override
        protected Object doInBackground(Object... params) {
            ApiClient apiClient = new ApiClient(mContext);
            // Type 3 sends the temporary login's user id and token rather than the current
            // account.
            if (bindPhoneType == 3) {
                LoginManager.LoginTempInfo tempInfo = LoginManager.getInstance().getLoginTempInfo(mContext);
                return apiClient.initPasswordWithToken(tempInfo.getUserId(), tempInfo.getToken(), password);
            } else {
                StandardBaseResult res = apiClient.initPassword(mCorePlatform.getCurrentAccount(mContext), password);
                Account account = mCorePlatform.getCurrentAccount(mContext);
                // Code 0 counts as success here. The account is re-read, flagged as having a
                // password and stored as current, so later screens see the change.
                if (res.getCode() == 0) {
                    if (account != null) {
                        account.setHasPwd(true);
                        AccountManager2.getInstance().setCurrentAccount(mContext, account);
                    }
                }
                return res;
            }
        }

        @Override
        protected void onSuccess2(StandardBaseResult res) {
            // Success continues the flow with isBackPress false, which is what triggers the
            // temporary-login verification for type 3.
            handleBackAction(false);
        }

    }

}
