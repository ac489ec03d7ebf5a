/*
 * Lets the user submit a promotion code for the current account. The confirm button trims the
 * input and rejects an empty code with a toast. When the network is available it runs
 * SubmitPromotionCodeTask, which toasts any server message on success and then goes back. The
 * promotionCode field holds both the last submitted code and the text saved across configuration
 * changes.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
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

public class PromotionCodeFragment extends BaseFragment2 {

    /**
     * Set, trimmed, on each confirm click. The save hook overwrites it with the untrimmed field
     * text or "", and the restore hook writes it back into the field.
     */
    private String promotionCode;

    @ViewId(name = "lib_promotion_code", type = "id")
    private EditText promotionCodeInput;
    @ViewId(name = "lib_confirm", type = "id")
    private Button confirmButton;
    /**
     * Remembers whether the input had focus before a configuration change, so restore can focus it
     * again.
     */
    private boolean codeFocused;

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("FragmentPromotionCodeSetting_title"));
    }

    @Override
    protected View onInitView(View view) {
        View contentView = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_set_promotion_code", "layout"), null);
        ViewInjector.inject(this, contentView);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promotionCode = promotionCodeInput.getText().toString().trim();
                if (validatePromotionCode(promotionCode)) {
                    if (NetworkUtil.getInstance(mContext)
                            .isNetworkAvailable()) {
                        new SubmitPromotionCodeTask(mContext, promotionCode).execute();
                    }
                }
            }
        });

        return contentView;
    }

    /**
     * Only emptiness is checked; any non-empty trimmed string is sent to the server.
     */
    private boolean validatePromotionCode(String promotionCode) {
        if (StringUtils2.isEmpty(promotionCode)) {
            ToastUtil.show(mContext, getResString("FragmentPromotionCodeSetting_input_limit"));
            return false;
        }
        return true;
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if (!TextUtils.isEmpty(promotionCode)) {
            promotionCodeInput.setText(promotionCode);
        }
        if (codeFocused) {
            promotionCodeInput.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        if (!TextUtils.isEmpty(promotionCodeInput.getText().toString())) {
            promotionCode = promotionCodeInput.getText().toString();
        } else {
            promotionCode = "";
        }
        codeFocused = promotionCodeInput.isFocused();
    }

    final class SubmitPromotionCodeTask extends HttpTask {

        private String promotionCode;

        /**
         * The code is copied into the task, so later edits to the field or to the outer field do
         * not change what is sent.
         */
        public SubmitPromotionCodeTask(Context context, String promotionCode) {
            super(context, getResString("FragmentPromotionCodeSetting_in_progress"));
            this.promotionCode = promotionCode;
        }

        @Override
        protected Object doInBackground(Object... params) {
            ApiClient apiClient = new ApiClient(mContext);
            // The current account is read when the background work runs, not when the task is
            // created.
            return apiClient.submitPromotionCode(mCorePlatform.getCurrentAccount(mContext), promotionCode);
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> res) {
            // The server message is shown only when it is non-empty, and goBack runs in either
            // case.
            if (!TextUtils.isEmpty(res.getMessage())) {
                ToastUtil.show(mContext, res.getMessage() + "");
            }
            goBack();
        }

    }

}
