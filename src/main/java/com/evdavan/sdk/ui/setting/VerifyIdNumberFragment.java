/*
 * Asks for an ID card number and verifies it on the server before a pending action picked from the
 * fragment arguments. onInitData reads the target account name and the flags, and chooses the
 * title. The confirm button runs ApiClient.verifyIdCard through RequestExecutor, and
 * IdVerifyCallback handles the result. On success the callback opens ModifyPasswordFragment,
 * BindPhoneFragment or BindEmailFragment, or else runs AccountCheckTask. That task sends an email
 * bind or a phone code for the account name, then opens CancelBindAuthFragment.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class VerifyIdNumberFragment extends BaseFragment2 {
    @ViewId(name = "lib_ID_number_input_edit_text", type = "id")
    EditText idNumberInput;
    @ViewId(name = "lib_id_number_ensure_button", type = "id")
    private Button confirmButton;
    Account account;

    /**
     * Target account name from the arguments; it sets the title and, in the fallback branch,
     * whether AccountCheckTask binds an email or sends a phone code.
     */
    private  String accountName;
    private boolean modifyPassword;
    private boolean toBindPhone;
    private boolean toBindEmail;
    /**
     * Passed unchanged to the next fragment; not read here.
     */
    private short bindPhoneType;
    private boolean verifyPhoneState;
    private String title;

    @Override
    protected void onInitData() {
        super.onInitData();
        account = mCorePlatform.getAccount(mContext);
        // Without arguments every flag stays false and title stays null.
        if (getArguments() != null) {
            accountName = getArguments().getString("account");
            modifyPassword = getArguments().getBoolean("isModifyPassword");
            toBindPhone = getArguments().getBoolean("isToBindPhone");
            toBindEmail = getArguments().getBoolean("isToBindEmail");
            bindPhoneType = getArguments().getShort("extra_bind_phone_type");
            verifyPhoneState = getArguments().getBoolean("is_verify_phone_state",false);
            // Later assignments overwrite earlier ones, so the title comes from modifyPassword
            // first, then toBindEmail, then toBindPhone, then the account name's form. E.g. an
            // email account name with modifyPassword true gets the password title.
            if (!StringUtils2.isEmpty(accountName)) {
                if (StringUtils2.isPhoneNumber(accountName)) {
                    title = getResString("CancelBindAuthFragment_2");
                }
                if (StringUtils2.isEmail(accountName)) {
                    title = getResString("CancelBindAuthFragment_1");
                }
            }
            if (toBindPhone) {
                title = getResString("CancelBindAuthFragment_2");
            }
            if (toBindEmail){
                title = getResString("CancelBindAuthFragment_1");
            }
            if (modifyPassword) {
                title = getResString("lib_modify_password");
            }
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // showLogo is ignored; the title bar is always shown.
        super.onInitTitle(true);
        // title is null when no rule above matched.
        mTitleLayout.setTitle(title);
    }

    @Override
    protected View onInitView(View rootView) {
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_verify_id_number", "layout"),null);
        ViewInjector.inject(this,view);

        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the toast or request so neither is covered.
                hiddenInputKeyboard();
                // Only emptiness is checked; any non-empty text is sent untrimmed with no local
                // format check.
                if (StringUtils2.isEmpty(idNumberInput.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入身份证号码！");
                } else {
                    verifyIdNumber(mContext, account, idNumberInput.getText().toString());
                }
            }
        });

        return view;
    }

    // Checks the entered ID number on the server; the callback continues with the pending action
    private void verifyIdNumber(final Context context, final Account account, final String idNumber) {
        ImageRequest request = new ImageRequest.Builder()
                .setUrl("正在验证身份证号，请稍候...")
                .setResultListener(new IdVerifyCallback(context))
                .setNetworkListener(new RequestExecutor.NetworkRequest() {
                    @Override
                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                        // Runs inside RequestExecutor with the account captured at init and the
                        // raw input text.
                        return new ApiClient(context).verifyIdCard(account, idNumber);
                    }
                })
                .build();
        RequestExecutor.getInstance().execute(context, request, true);
    }


    private final class IdVerifyCallback extends RequestExecutor.DefaultCallback {

        private Context context;

        private IdVerifyCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(StandardBaseResult result) {
            // Default callback handling runs before routing to the next screen.
            super.onSuccess(result);
            ToastUtil.showToast(context, "验证身份证信息成功");
            // Flags are tested in order modifyPassword, toBindPhone, toBindEmail, and the first
            // true one wins. With none set, the account name is treated as a new account to bind.
            if (modifyPassword) {
                //进入重设密码页面
                switchFragment(ModifyPasswordFragment.class, null);
            } else if (toBindPhone) {
                //绑定手机
                Bundle data = new Bundle();
                // The bind type and phone-state flag from this fragment's arguments are passed on
                // to the phone binding screen.
                data.putShort("extra_bind_phone_type", bindPhoneType);
                data.putBoolean("is_verify_phone_state",verifyPhoneState);
                switchFragment(BindPhoneFragment.class, data);
            } else if (toBindEmail) {
                //绑定邮箱
                switchFragment(BindEmailFragment.class, null);
            } else {
                //绑定新账号跳转发验证码
                new AccountCheckTask(context, accountName).startTask();
            }
        }

    }

    final class AccountCheckTask extends HttpTask {
        /**
         * Shadows the fragment's accountName with the value passed to the constructor.
         */
        private String accountName;

        public AccountCheckTask(Context context, String accountName) {
            super(context, getResString("BindEmailFragment_3"));
            this.accountName = accountName;
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            Bundle data = new Bundle();
            data.putString("account", accountName);
            data.putShort("extra_bind_phone_type", bindPhoneType);
            // The next screen gets the account name and bind type.
            switchFragment(CancelBindAuthFragment.class, data);
        }

        @Override
        protected Object doInBackground(Object... params) {
            ApiClient mApiClient = new ApiClient(mContext);

            //账号存在，判断是绑定邮箱还是验证手机
            StandardBaseResult result;
            // Any name that fails isEmail, including malformed text, takes the phone-code path.
            if (StringUtils2.isEmail(accountName)) {
                result = mApiClient.bindEmail(account, accountName);
            } else {
                //发验证码到该手机号
                result = mApiClient.sendCellphoneCode(account, accountName);
            }
            return result;
        }
    }



}
