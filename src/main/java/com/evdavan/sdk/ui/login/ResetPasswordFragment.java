/*
 * Sets a new password for the account passed in the "account" argument. The input is checked
 * locally, and ResetPasswordTask resets the password by email or by phone, deciding with isEmail.
 * The task then fetches extra info for the returned account. Depending on that info's code it
 * stores the account as current or saves temporary login data, and it returns the reset result
 * carrying the info call's code. Field text and focus are saved before a configuration change and
 * restored afterwards.
 */
package com.evdavan.sdk.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ExtraInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class ResetPasswordFragment extends BaseFragment2 {
    /**
     * Set on the UI thread just before the task starts, then read in doInBackground.
     */
    String newPassword;
    @ViewId(name = "lib_new_pwd", type = "id")
    EditText newPasswordEditText;
    @ViewId(name = "lib_check_pwd", type = "id")
    EditText confirmPasswordEditText;
    @ViewId(name = "lib_confirm", type = "id")
    private Button confirmButton;
    private String account;
    /**
     * These four fields carry the password text and focus across a configuration change; see
     * saveDataBeforeConfigurationChanged.
     */
    private String savedNewPassword;
    private String savedConfirmPassword;
    private boolean newPasswordFocused;
    private boolean confirmPasswordFocused;

    @Override
    protected void onInitData() {
        if (getArguments() != null){
            account = getArguments().getString("account");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PasswordForgotResetPasswordFragment_1"));
    }

    @Override
    protected View onInitView(View container) {
        View v = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_reset_password", "layout"), null);
        ViewInjector.inject(this, v);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean pass = false;
                String mewpwd = newPasswordEditText.getText().toString().trim();
                String cfmpwd = confirmPasswordEditText.getText().toString().trim();

                // Only the trimmed confirm field's length is checked against 6 to 16, but the
                // equality test that follows extends the limit to both fields. Example: "abc12"
                // has length 5 and fails here before the equality test.
                if(TextUtils.isEmpty(mewpwd) || TextUtils.isEmpty(cfmpwd)) {
                    ToastUtil.show(mContext, getResString("PasswordForgotResetPasswordFragment_2"));
                }else if(cfmpwd.length()<6 || cfmpwd.length()>16) {
                    ToastUtil.show(mContext, getResString("PasswordForgotResetPasswordFragment_3"));
                }else if(!mewpwd.equals(cfmpwd)) {
                    ToastUtil.show(mContext, getResString("PasswordForgotResetPasswordFragment_4"));
                }else {
                    pass = true;
                }

                if (pass) {
                    newPassword = cfmpwd;
                    // With no network the task is simply not started, and this click handler shows
                    // no message.
                    if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                        ResetPasswordTask mResetPasswordTask = new ResetPasswordTask();
                        mResetPasswordTask.execute();
                    }
                }
            }
        });
        return v;
    }
    final class ResetPasswordTask extends HttpTask {
        public ResetPasswordTask() {
            super(mContext, getResString("PasswordForgotResetPasswordFragment_5"), true, true);
        }

        private void navigateAfterLogin() {
            // The hosting activity must implement LoginManager.Condition. When enforce is true the
            // account goes to activation handling; otherwise it is logged out.
            boolean enforce = ((LoginManager.Condition) getActivity()).check();
            if(enforce) {
                LoginManager.getInstance().handleAccountActivation(mContext);
            }else {
                LoginManager.getInstance().logoutAccount(mContext);
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            ApiClient apiClient = new ApiClient(mContext);

            StandardBaseResult<Account> baseResult = null;
            if(StringUtils2.isEmail(account)) {
                baseResult = apiClient.resetEmailPassword(account, newPassword);
            }else {
                baseResult = apiClient.resetPasswordByCellphone(account, newPassword);
            }

            // Only a reset with code 0 and a non-null account goes on to fetch extra info. Any
            // other result is returned with the server's own code.
            if(baseResult.getCode() == 0 && baseResult.getResult()!=null) {
                Account respAccount = baseResult.getResult();
                StandardBaseResult<ExtraInfo> realNameResult = apiClient.getPhoneInfo(respAccount);
                if(realNameResult.getCode() == 0) {
                    AccountManager2.getInstance().setCurrentAccount(mContext, respAccount);
                    // The info call succeeded, but the account has no identification, so the code
                    // becomes -9999 and is copied into the returned result below.
                    if(respAccount.getIdentification() == null) {
                        realNameResult.setCode(-9999);
                    }
                }else if(realNameResult.getCode() == 12004) {
                    LoginManager.getInstance().saveLoginTempInfo(mContext, respAccount.getUserId(), respAccount.getToken());
                    if(realNameResult.getResult() != null) {
                        LoginManager.getInstance().saveContactInfo(mContext, realNameResult.getResult());
                    }
                }else if(realNameResult.getCode() == 12002) {
                    LoginManager.getInstance().saveLoginTempInfo(mContext, respAccount.getUserId(), respAccount.getToken());
                    if(realNameResult.getResult() != null) {
                        LoginManager.getInstance().saveAccountPlatform(mContext, realNameResult.getResult().getAccountPlatform());
                    }
                }
                // The reset result now carries the info call's code. Example: reset 0 and info
                // 12004 return a result with code 12004 that still holds the account.
                baseResult.setCode(realNameResult.getCode());
            }
            return baseResult;
        }

        @Override
        protected final void onServerTimeout() {
            // Opens real-name auth with true and closes this activity. onUnauthorized below passes
            // false instead, after navigateAfterLogin.
            boolean enforce = ((LoginManager.Condition) getActivity()).check();
            LoginManager.getInstance().openRealNameAuth(mContext, true, enforce);
            finishActivity();
        }

        @Override
        protected final void onUnauthorized() {
            navigateAfterLogin();
            boolean enforce = ((LoginManager.Condition) getActivity()).check();
            LoginManager.getInstance().openRealNameAuth(mContext, false, enforce);
            finishActivity();
        }

        @Override
        protected final void onRetry() {
            boolean enforce = ((LoginManager.Condition) getActivity()).check();
            // Opens the bind-phone page using the activity's enforce flag, then closes this
            // activity.
            LoginManager.getInstance().openBindPhone(mContext, enforce);
            finishActivity();
        }

        @Override
        protected final void onSuccess2(StandardBaseResult baseResult) {
            navigateAfterLogin();
        }
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if(!TextUtils.isEmpty(savedNewPassword)){
            newPasswordEditText.setText(savedNewPassword);
        }
        if(newPasswordFocused) {
            newPasswordEditText.requestFocus();
        }
        if(!TextUtils.isEmpty(savedConfirmPassword)){
            confirmPasswordEditText.setText(savedConfirmPassword);
        }
        if(confirmPasswordFocused){
            confirmPasswordEditText.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // Empty text is stored as "", which restoreDataFromLastConfiguration treats as nothing to
        // restore.
        if(!TextUtils.isEmpty(newPasswordEditText.getText().toString())){
            savedNewPassword = newPasswordEditText.getText().toString();
        }else {
            savedNewPassword = "";
        }
        newPasswordFocused = newPasswordEditText.isFocused();

        if(!TextUtils.isEmpty(confirmPasswordEditText.getText().toString())) {
            savedConfirmPassword = confirmPasswordEditText.getText().toString();
        }else {
            savedConfirmPassword = "";
        }
        confirmPasswordFocused = confirmPasswordEditText.isFocused();
    }
}
