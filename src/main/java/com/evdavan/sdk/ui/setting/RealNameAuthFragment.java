/*
 * Runs the real-name identity screen for the current account, choosing one of two layouts by
 * whether the account already holds identification data. For an identified account it shows the
 * name and ID number, a masked contact address, and a switch for ID-number checking; flipping the
 * switch opens a dialog that verifies the typed ID number, then submits the identity with the
 * opposite check flag. For an unidentified account it validates the typed name, ID number and
 * contact, then passes them to RealNameConfirmFragment in a Bundle. The needCheck field is shared
 * state: each cancel, failure or completion sets the switch back to it, and only a successful
 * submit flips it.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.ui.BaseFragment2;
import com.tortatix.sdk.scancode.ui.view.AlertDialog;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.ui.view.SlipButton;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.evdavan.sdk.annotation.ViewId;

public class RealNameAuthFragment extends BaseFragment2 {
    @ViewId(name = "lib_real_name_input_edit_text", type = "id")
    EditTextWithClearButton realNameInput;

    @ViewId(name = "lib_ID_number_input_edit_text", type = "id")
    EditTextWithClearButton idNumberInput;

    @ViewId(name = "lib_real_name_authenticated_slip_button", type = "id")
    SlipButton realNameSlipButton;

    @ViewId(name = "lib_real_name_confirmed_text_view", type = "id")
    private TextView realNameConfirmedText;

    @ViewId(name = "lib_ID_number_confirmed_text_view", type = "id")
    private TextView idNumberConfirmedText;

    @ViewId(name = "lib_real_name_authenticate_slip_button", type = "id")
    SlipButton realNameAuthSlipButton;

    @ViewId(name = "lib_real_name_authenticate_confirm_button", type = "id")
    private Button realNameConfirmButton;

    @ViewId(name = "lib_contact_input_edit_text", type = "id")
    EditText contactInput;

    @ViewId(name = "lib_contact_textView", type = "id")
    private TextView contactText;

    @ViewId(name = "lib_contact_desc_textView", type = "id")
    private TextView contactDescText;

    private boolean authenticated;

    boolean needCheck = true;
    Account account;

    static String getContactAddress(Account account) {
        return StringUtils2.isEmpty(account.getPhone()) ? (StringUtils2.isEmpty(account.getEmail()) ? (account.getIdentification() == null) ?
                "" : account.getIdentification().getContactInfo() : account.getEmail()) : account.getPhone();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The switch field is only filled after onInitView injects the identified layout, so the
        // null check skips both the not-yet-built case and the other layout; otherwise the switch
        // is set back to the stored needCheck value.
        if (realNameSlipButton != null) {
            realNameSlipButton.setStatus(needCheck);
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // onInitView reads account and authenticated, which are set here. When the account has no
        // identification, needCheck keeps its default of true.
        account = mCorePlatform.getCurrentAccount(mContext);
        if (account.getIdentification() != null) {
            authenticated = true;
            needCheck = account.getIdentification().isNeedCheck();
        } else {
            authenticated = false;
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_real_name"));
    }

    @Override
    protected View onInitView(View savedInstanceState) {
        View view;
        if (authenticated) {
            // The layout chosen here decides which of the injected fields are used below: the
            // identified branch uses the confirmed text views and realNameSlipButton, the other
            // uses the inputs and realNameAuthSlipButton.
            view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_realname_authenticated", "layout"), null);
        } else {
            view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_realname_authenticate", "layout"), null);
        }

        // Fills every @ViewId field from the inflated view by resource name, so this must run
        // before any field is touched below.
        ViewInjector.inject(this, view);

        if (authenticated) {
            realNameSlipButton.setStatus(needCheck);
            // The identification is checked again on the same account object read in onInitData,
            // and a toast is shown if it is now missing.
            if (account.getIdentification() != null) {
                realNameConfirmedText.setText("姓名:" + account.getIdentification().getRealName());
                idNumberConfirmedText.setText("身份证号:" + account.getIdentification().getIdNumber());
                String contactInfo = getContactAddress(account);
                if (StringUtils2.isEmpty(contactInfo)) {
                    contactText.setVisibility(View.GONE);
                } else {
                    // Any contact that is not a phone number gets email masking, including contact
                    // info taken from the identification.
                    String maskContact = StringUtils2.isPhone(contactInfo) ? StringUtils2.maskPhone(contactInfo) :
                            StringUtils2.maskEmail(contactInfo);
                    contactText.setText(String.format(ResourceUtil.getString(mContext, "lib_contact_is"), maskContact));
                }

                realNameSlipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
                    @Override
                    public void onChanged(View v, boolean checkState) {
                        // Acts only when the switch differs from the stored needCheck, so a status
                        // equal to the stored value opens no dialog.
                        if (needCheck != realNameSlipButton.getStatus()) {
                            // mConfirmDialog is kept in a field because VerifyIdCallback dismisses
                            // it after a successful check.
                            mConfirmDialog = new AlertDialog.Builder(getActivity(), getResStyleId("LibDialog")).create();
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            int layoutId = getResLayoutId("lib_alert_dialog_input_id_number");
                            View dialogView = inflater.inflate(layoutId, null);
                            mConfirmDialog.setContentView(dialogView);
                            mConfirmDialog.setCanceledOnTouchOutside(false);

                            final EditText idNumberEdit = (EditText) dialogView.findViewById(getResId("lib_ID_number_input_edit_text", "id"));

                            View negativeButton = dialogView.findViewById(getResId("negativeButton", "id"));
                            negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mInputMethodManager.hideSoftInputFromWindow(mConfirmDialog.getWindow().getDecorView()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    // Cancelling puts the switch back to the stored value, so the
                                    // screen never shows a setting the server has not accepted.
                                    realNameSlipButton.setStatus(needCheck);
                                    mConfirmDialog.dismiss();
                                }
                            });


                            View positiveButton = dialogView.findViewById(getResId("positiveButton", "id"));
                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The ID number is trimmed; an empty value only shows a toast
                                    // and leaves the dialog open for another try.
                                    final String idNumber = idNumberEdit.getText().toString().trim();
                                    mInputMethodManager.hideSoftInputFromWindow(mConfirmDialog.getWindow().getDecorView()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                    if (StringUtils2.isEmpty(idNumber)) {
                                        ToastUtil.show(mContext, "请输入身份证号码！");
                                    } else {
                                        // The request's result goes to VerifyIdCallback, which
                                        // holds the typed number for the follow-up submit; the
                                        // network step calls verifyIdCard with the account and
                                        // that number.
                                        ImageRequest request = new ImageRequest.Builder().setUrl("正在验证身份证...")
                                                .setResultListener(new VerifyIdCallback(mContext, idNumber)).
                                                setNetworkListener(new RequestExecutor.NetworkRequest() {
                                                    @Override
                                                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                                        return new ApiClient(mContext).verifyIdCard(account, idNumber);
                                                    }
                                                }).build();
                                        RequestExecutor.getInstance().execute(mContext, request, true);
                                    }
                                }
                            });

                            mConfirmDialog.show();
                            // Made non-cancelable after showing, so the back key cannot close it
                            // and only the two buttons end the dialog.
                            mConfirmDialog.setCancelable(false);
                        }
                    }
                });
            } else {
                ToastUtil.show(mContext, "实名信息获取失败");
            }
        } else {
            // Here needCheck is still its default of true, because onInitData changes it only when
            // identification exists.
            realNameAuthSlipButton.setStatus(needCheck);
            String phoneNumber = account.getPhone();
            String email = account.getEmail();
            String contactAddress;
            final boolean phone;
            // With no phone and no email on the account, the contact input is shown and phone is
            // set to true, meaning the typed address must be used and checked on submit.
            if (StringUtils2.isEmpty(phoneNumber) && StringUtils2.isEmpty(email)) {
                contactInput.setVisibility(View.VISIBLE);
                phone = true;
                contactAddress = null;
            } else {
                if (!StringUtils2.isEmpty(phoneNumber)) {
                    contactAddress = phoneNumber;
                    // phoneNumber is reused to hold the display text, while contactAddress keeps
                    // the raw phone or email that is sent on.
                    phoneNumber = String.format(ResourceUtil.getString(mContext, "lib_contact_phone_is"),
                            StringUtils2.maskPhone(phoneNumber));
                } else {
                    contactAddress = email;
                    phoneNumber = String.format(ResourceUtil.getString(mContext, "lib_contact_email_is"),
                            StringUtils2.maskEmail(email));
                }
                contactText.setVisibility(View.VISIBLE);
                contactDescText.setVisibility(View.VISIBLE);
                contactText.setText(phoneNumber);
                phone = false;
            }

            realNameConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order and the first failure shows its toast and stops: empty
                    // name, name longer than 15 characters, name not all Chinese characters, then
                    // a bad ID number format.
                    if (realNameInput.getText().length() <= 0) {
                        ToastUtil.show(mContext, "请输入姓名！");
                    } else if (realNameInput.getText().length() > 15) {
                        ToastUtil.show(mContext, "姓名最长支持15位");
                    } else if (!StringUtils2.isChinese(realNameInput.getText().toString())) {
                        ToastUtil.show(mContext, "姓名只能使用汉字");
                    } else if (!StringUtils2.isIdCardNumber(idNumberInput.getText().toString())) {
                        ToastUtil.show(mContext, "身份证号码格式不正确");
                    } else {
                        String address = contactInput.getText().toString();
                        if (phone) {
                            // The typed contact may be either a phone number or an email; anything
                            // else stops here.
                            if (!(StringUtils2.isPhone(address) || StringUtils2.isEmail(address))) {
                                ToastUtil.show(mContext, "请输入正确的手机号或者邮箱");
                                return;
                            }
                        } else {
                            // When the account already has a phone or email, that raw value is
                            // sent, and the contact input is not read.
                            address = contactAddress;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("realName", realNameInput.getText().toString());
                        bundle.putString("idNumber", idNumberInput.getText().toString());
                        bundle.putString("contact_address_phone_or_email", address);
                        // The switch position is passed on as the ID-check flag the confirm screen
                        // will submit.
                        bundle.putBoolean("need_check_idNumber", realNameAuthSlipButton.getStatus());

                        // The Bundle keys must match the ones RealNameConfirmFragment reads in its
                        // onInitData.
                        switchFragment(RealNameConfirmFragment.class, bundle);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Handles the result of submitting the changed check flag after a successful ID verification.
     */
    private final class NeedCheckCallback extends RequestExecutor.DefaultCallback {

        @Override
        public void onEnd() {
            super.onEnd();
            // Sets the switch to the current needCheck whether or not onSuccess has flipped it, so
            // a failed submit shows the old value again.
            realNameSlipButton.setStatus(needCheck);
        }

        @Override
        public void onSuccess(StandardBaseResult result) {
            super.onSuccess(result);
            // The server accepted the opposite value, so the local flag flips, for example from
            // true to false. It is then stored on the identification, saved as the current
            // account, and announced to listeners.
            needCheck = !needCheck;
            if (account != null && account.getIdentification() != null) {
                account.getIdentification().setNeedCheck(needCheck);
                AccountManager2.getInstance().setCurrentAccount(mContext, account);
                AccountManager2.getInstance().notifyAccountUpdated(account);
            }
        }
    }

    /**
     * Handles the ID-number check started from the dialog; it keeps the typed number so the
     * identity can be submitted next.
     */
    private final class VerifyIdCallback extends RequestExecutor.DefaultCallback {

        private String idNumber;
        private Context context;

        private VerifyIdCallback(Context context, String idNumber) {
            this.context = context;
            this.idNumber = idNumber;
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            // On a network failure the switch goes back to the stored value while the dialog stays
            // open.
            realNameSlipButton.setStatus(needCheck);
        }


        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            realNameSlipButton.setStatus(needCheck);
        }

        @Override
        public void onSuccess(StandardBaseResult result) {
            super.onSuccess(result);
            ToastUtil.show(context, "验证身份证信息成功");
            // The dialog is closed only after the ID number is verified.
            mConfirmDialog.dismiss();
            //验证成功
            ImageRequest request = new ImageRequest.Builder().setUrl("提交身份证信息...")
                    .setResultListener(new NeedCheckCallback()).
                    setNetworkListener(new RequestExecutor.NetworkRequest() {
                        @Override
                        public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                            // Sends !needCheck, the value the user switched to. needCheck itself
                            // changes only when NeedCheckCallback succeeds: with needCheck true,
                            // this sends false, and needCheck becomes false on success. It relies
                            // on the identification being present, as it is in the identified
                            // branch.
                            return new ApiClient(context).verifyIdentity(account, idNumber,
                                    account.getIdentification().getRealName(), getContactAddress(account), !needCheck);
                        }
                    }).build();
            RequestExecutor.getInstance().execute(context, request, true);
        }
    }
}
