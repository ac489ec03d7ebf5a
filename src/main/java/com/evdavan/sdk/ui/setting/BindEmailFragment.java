/*
 * Shows an email input, checks the address and, when the network is available, runs a background
 * request that starts email binding, then opens BindAuthFragment to enter the code. The typed text
 * and focus survive configuration changes through the email and emailFocused fields.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class BindEmailFragment extends BaseFragment2 {
    @ViewId(name = "lib_bind_account", type = "id")
    private EditText emailInput;
    @ViewId(name = "lib_confirm", type = "id")
    private Button confirmButton;

    private String email;
    private boolean emailFocused;

    /**
     * Shows a toast and returns false for an empty or malformed address. It returns true only when
     * isEmail accepts it.
     */
    private boolean validateEmail(String email) {
        boolean result = false;
        if (StringUtils2.isEmpty(email)) {
            ToastUtil.showToast(mContext, getResString("BindEmailFragment_1"));
        } else if (!StringUtils2.isEmail(email)) {
            ToastUtil.showToast(mContext, getResString("BindEmailFragment_2"));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onInitTitle(boolean needTitle) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("BindAuthFragment_1"));
    }

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_bind", "layout"), null);
        ViewInjector.inject(this, v);
        emailInput.setHint(getResString("lib_input_email"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is what gets validated and sent, so surrounding spaces never
                // reach the request.
                email = emailInput.getText().toString().trim();
                if (validateEmail(email)) {
                    // When offline, nothing happens in this handler.
                    if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                        new BindEmailTask(mContext, email).execute();
                    }
                }
            }
        });
        return v;
    }

    /**
     * Refills the input only with a non-empty saved value and gives focus back if the field had
     * it.
     */
    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
        if (emailFocused) {
            emailInput.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // Stores the untrimmed text, or "" when the field is empty, so restore leaves the field
        // untouched.
        if (!TextUtils.isEmpty(emailInput.getText().toString())) {
            email = emailInput.getText().toString();
        } else {
            email = "";
        }
        emailFocused = emailInput.isFocused();
    }

    /**
     * The background request plus its success handler. The progress text comes from
     * BindEmailFragment_3.
     */
    final class BindEmailTask extends HttpTask {
        private String email;

        public BindEmailTask(Context context, String email) {
            super(context, getResString("BindEmailFragment_3"));
            this.email = email;
        }

        @Override
        protected Object doInBackground(Object... voids) {
            ApiClient apiClient = new ApiClient(BindEmailFragment.this.mContext);
            StandardBaseResult<?> result = apiClient.requestPasswordReset(email);
            // bindEmail runs only if requestPasswordReset returns code 0. Otherwise that first
            // result is what the task returns.
            if (result.getCode() == 0) {
                result = apiClient.bindEmail(mCorePlatform.getAccount(BindEmailFragment.this.mContext), email);
            }
            return result;
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            Bundle bundle = new Bundle();
            bundle.putString("account", email);
            switchFragment(BindAuthFragment.class, bundle);
        }
    }
}
