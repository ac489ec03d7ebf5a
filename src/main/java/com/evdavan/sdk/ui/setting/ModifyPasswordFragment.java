/*
 * Collects the old password and the new password twice, checks them locally, then submits the
 * change with ChangePasswordTask. The task's background step calls
 * ApiClient.changeAccountPassword. Its success step stores the returned token on the account,
 * saves the account as current and switches to FragmentSetting. saveDataBeforeConfigurationChanged
 * copies each field's text and focus into fields, and restoreDataFromLastConfiguration writes them
 * back, so input survives a configuration change. The account read in onInitData is shared by the
 * click handler and the task.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class ModifyPasswordFragment extends BaseFragment2 {
    @ViewId(name="lib_oldpwd", type="id")
    private EditText oldPasswordInput;
    @ViewId(name="lib_newpwd", type="id")
    private EditText newPasswordInput;
    @ViewId(name="lib_checknewpwd", type="id")
    private EditText checkNewPasswordInput;
    @ViewId(name="lib_confirm", type="id")
    private Button confirmButton;

    /**
     * Read once at init; used to gate submission, as the request's account, and to hold the new
     * token.
     */
    private Account account;

    /**
     * Copies of the field text between save and restore; a blank field is saved as "" rather than
     * null.
     */
    private String oldPassword;
    private String newPassword;
    private String checkNewPassword;
    /**
     * Only one view can hold focus, so at most one of these flags is true after a save.
     */
    private boolean oldPasswordFocused;
    private boolean newPasswordFocused;
    private boolean checkNewPasswordFocused;

    @Override
    protected void onInitData() {
        account = mCorePlatform.getAccount(mContext);
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("ModifyPasswordFragment_2"));
    }

    @Override
    protected View onInitView(View rootView) {
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_modifypwd","layout"),null);
        ViewInjector.inject(this, view);
        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so surrounding spaces are neither sent nor counted toward
                // the length limits.
                String oldPwd = oldPasswordInput.getText().toString().trim();
                String newPwd = newPasswordInput.getText().toString().trim();
                String checkPwd = checkNewPasswordInput.getText().toString().trim();

                // Validation runs first and shows its own toast; a missing account or no network
                // then makes the click silently do nothing.
                if(checkPasswords(oldPwd, newPwd, checkPwd) && account != null){
                    if(NetworkUtil.getInstance(mContext).isNetworkAvailable()){
                        new ChangePasswordTask(mContext, oldPwd, newPwd).execute();
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        // Only non-empty text is written back, so a blank saved value leaves the recreated field
        // as it is.
        if (!TextUtils.isEmpty(oldPassword)) {
            oldPasswordInput.setText(oldPassword);
        }
        if (oldPasswordFocused) {
            oldPasswordInput.requestFocus();
        }

        if (!TextUtils.isEmpty(newPassword)) {
            newPasswordInput.setText(newPassword);
        }
        if (newPasswordFocused) {
            newPasswordInput.requestFocus();
        }

        if (!TextUtils.isEmpty(checkNewPassword)) {
            checkNewPasswordInput.setText(checkNewPassword);
        }
        if (checkNewPasswordFocused) {
            checkNewPasswordInput.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        // Called before the change so the restore step has text to put back; each field is handled
        // the same way.
        if (!TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
            oldPassword = oldPasswordInput.getText().toString();
        } else {
            oldPassword = "";
        }
        oldPasswordFocused = oldPasswordInput.isFocused();
        if (!TextUtils.isEmpty(newPasswordInput.getText().toString())) {
            newPassword = newPasswordInput.getText().toString();
        } else {
            newPassword = "";
        }
        newPasswordFocused = newPasswordInput.isFocused();
        if (!TextUtils.isEmpty(checkNewPasswordInput.getText().toString())) {
            checkNewPassword = checkNewPasswordInput.getText().toString();
        } else {
            checkNewPassword = "";
        }
        checkNewPasswordFocused = checkNewPasswordInput.isFocused();
    }

    /**
     * Stops at the first failing rule and shows one toast for it, in this order: any field empty,
     * then length, then mismatch.
     */
    private boolean checkPasswords(String oldPwd, String newPwd, String checkPwd) {
        if(StringUtils2.isEmpty(oldPwd) || StringUtils2.isEmpty(newPwd) || StringUtils2.isEmpty(checkPwd)){
            ToastUtil.showToast(mContext, getResString("ModifyPasswordFragment_3"));
            return false;
        }

        // Old and new must each be 6 to 16 characters inclusive, e.g. "abc12" (5) fails and
        // "abc123" (6) passes. The repeat is not length-checked because it must equal the new
        // value.
        if (oldPwd.length() < 6 || oldPwd.length() > 16 ||
                newPwd.length() < 6 || newPwd.length() > 16){
            ToastUtil.showToast(mContext, getResString("ModifyPasswordFragment_4"));
            return false;
        }

        // Case-sensitive exact match, so "Abc123" and "abc123" fail here.
        if (!newPwd.equals(checkPwd)){
            ToastUtil.showToast(mContext, getResString("ModifyPasswordFragment_5"));
            return false;
        }

        return true;
    }

    final class ChangePasswordTask extends HttpTask {
        private String oldPwd;
        private String newPwd;

        public ChangePasswordTask(Context context, String oldPwd, String newPwd) {
            super(context, getResString("ModifyPasswordFragment_6"));
            this.oldPwd = oldPwd;
            this.newPwd = newPwd;
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            // The response payload is cast to String and taken as the new token.
            String token = (String) result.getResult();
            if(account != null){
                account.setToken(token);
                // Saving the account as current keeps the new token for later use.
                AccountManager2.getInstance().setCurrentAccount(mContext, account);
            }
            ToastUtil.showToast(mContext, getResString("ModifyPasswordFragment_7"));
            switchFragment(FragmentSetting.class, null, 2);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs in the task's background step and sends the account captured at init.
            ApiClient mApiClient = new ApiClient(mContext);
            return mApiClient.changeAccountPassword(account, oldPwd, newPwd);
        }
    }
}
