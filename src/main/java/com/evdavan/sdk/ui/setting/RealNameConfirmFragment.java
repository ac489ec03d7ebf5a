/*
 * Shows the name, ID number and contact passed in from RealNameAuthFragment for a final check,
 * then submits them after a confirmation dialog. On success it stores the returned identification
 * on the current account, sets its sex from the ID number, raises its secure score, saves and
 * announces the account, and returns to the settings screen.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserIdentification;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.evdavan.sdk.annotation.ViewId;

public class RealNameConfirmFragment extends BaseFragment2 {

    @ViewId(name = "lib_real_name_confirm_text_view", type = "id")
    private TextView realNameText;
    @ViewId(name = "lib_ID_number_confirm_text_view", type = "id")
    private TextView idNumberText;
    @ViewId(name = "lib_contact_confirm_text_view", type = "id")
    private TextView contactText;
    @ViewId(name = "lib_real_name_information_confirm_button", type = "id")
    private Button confirmButton;

    String realName;
    String idNumber;
    String contactAddress;
    Account account;
    boolean needCheckIdNumber = false;

    @Override
    protected void onInitData() {
        super.onInitData();
        account = mCorePlatform.getCurrentAccount(mContext);
        // Without arguments the three strings stay null and needCheckIdNumber stays false.
        if (getArguments() != null) {
            realName = getArguments().getString("realName");
            idNumber = getArguments().getString("idNumber");
            contactAddress = getArguments().getString("contact_address_phone_or_email");
            needCheckIdNumber = getArguments().getBoolean("need_check_idNumber");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_real_name"));
    }

    @Override
    protected View onInitView(View savedInstanceState) {
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_realname_authenticate_confirm_information", "layout"), null);

        ViewInjector.inject(this, view);
        realNameText.setText("姓名:" + realName);
        idNumberText.setText("身份证号:" + idNumber);
        // An email address gets email masking; any other value is treated and masked as a phone
        // number.
        if (StringUtils2.isEmail(contactAddress)) {
            contactText.setText(String.format(ResourceUtil.getString(mContext, "lib_contact_email_is"),
                    StringUtils2.maskEmail(contactAddress)));
        } else {
            contactText.setText(String.format(ResourceUtil.getString(mContext, "lib_contact_phone_is"),
                    StringUtils2.maskPhone(contactAddress)));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit request is built only inside the listener handed to
                // showConfirmDialog, so nothing is sent until the user confirms.
                showConfirmDialog("信息提交后将无法修改，请务必确认您填写的信息完全正确", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageRequest request = new ImageRequest.Builder().setUrl("正在提交身份证信息...")
                                .setResultListener(new SubmitIdentityCallback(mContext, account))
                                .setNetworkListener(new RequestExecutor.NetworkRequest() {
                                    @Override
                                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                        // Sends the values exactly as received in the arguments,
                                        // including the ID-check flag taken from the previous
                                        // screen's switch.
                                        return new ApiClient(mContext).verifyIdentity(account, idNumber,
                                                realName, contactAddress, needCheckIdNumber);
                                    }
                                }).build();
                        RequestExecutor.getInstance().execute(mContext, request, true);
                    }
                });
            }
        });
        return view;
    }

    /**
     * Applies the server's accepted identity to the account captured in onInitData; idNumber is
     * read from the enclosing fragment.
     */
    private final class SubmitIdentityCallback extends RequestExecutor.DefaultCallback {
        private Account account;
        private Context context;

        private SubmitIdentityCallback(Context context, Account account) {
            this.account = account;
            this.context = context;

        }

        @Override
        public void onSuccess(StandardBaseResult result) {
            super.onSuccess(result);
            ToastUtil.show(context, "实名信息提交成功");
            // The result payload is cast to UserIdentification and replaces the account's
            // identification.
            UserIdentification identification = (UserIdentification) result.getResult();
            account.setSex(StringUtils2.getGenderFromIdNumber(idNumber));

            account.setIdentification(identification);
            // The score is kept as a string, so it is parsed, raised by 30 and stored back, for
            // example "50" becomes "80"; a non-numeric score throws NumberFormatException.
            account.setSecureScore((Integer.valueOf(account.getSecureScore()) + 30) + "");
            AccountManager2.getInstance().setCurrentAccount(context, account);
            AccountManager2.getInstance().notifyAccountUpdated(account);
            switchFragment(FragmentSetting.class, null, 2);
        }
    }
}
