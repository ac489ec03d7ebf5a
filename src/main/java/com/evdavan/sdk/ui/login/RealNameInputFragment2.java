/*
 * Collects a real name and an ID card number, then forwards them to RealNameTipsConfirmFragment in
 * a Bundle. The stored phone or email is shown masked; if neither is stored, the user must type
 * one. forceRealName comes from the arguments and decides where the contact is read from:
 * LoginManager's saved contact info when forced, otherwise the current account. onInitData must
 * run before onInitView, because the layout to inflate depends on hasContactInfo.
 */
package com.evdavan.sdk.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 输入实名信息以供确认的页面
 */
public class RealNameInputFragment2 extends BaseFragment2{
    @ViewId(name = "realNameEditText", type = "id")
    EditText realNameEditText;
    @ViewId(name = "idCardNumberEditText", type = "id")
    EditText idCardNumberEditText;
    @ViewId(name = "contactInfoEditText", type = "id")
    EditText contactInfoEditText;
    @ViewId(name = "contactShowTextView", type = "id")
    private TextView contactShowTextView;
    @ViewId(name = "confirmBtn", type = "id")
    private Button confirmButton;
    /**
     * Read from "extra_wether_force_realname" and defaults to false when there are no arguments.
     * It selects the contact source, the back-navigation tips and the flag passed to the confirm
     * page.
     */
    boolean forceRealName;
    /**
     * Set in onInitData: false only when both phone and email are empty. contactIsPhone is then
     * true whenever a phone exists, so a phone is preferred over an email when both are present.
     */
    boolean hasContactInfo;
    boolean contactIsPhone;

    /**
     * Returns "" for an empty phone. A value already containing "*" is treated as masked and
     * returned unchanged, so it is never masked twice.
     */
    final String getMaskedPhone(){
        String phone = "";
        String originPhone = getPhone();
        if(!StringUtils2.isEmpty(originPhone)) {
            if(originPhone.contains("*")) {
                phone = originPhone;
            }else {
                phone = StringUtils2.maskPhone(originPhone);
            }
        }
        return phone;
    }
    final String getMaskedEmail(){
        String email = "";
        String originEmail = getEmail();
        if(!StringUtils2.isEmpty(originEmail)) {
            if(originEmail.contains("*")) {
                email = originEmail;
            }else {
                email = StringUtils2.maskEmail(originEmail);
            }
        }
        return email;
    }
    /**
     * Re-reads the source on every call. Nothing is cached, so the masked getters and onInitData
     * each query LoginManager or CorePlatform again.
     */
    private String getPhone() {
        String phone;
        if(forceRealName) {
            phone = LoginManager.getInstance().getContactInfo(mContext).getShowPhone();
        }else {
            Account currentAccount = CorePlatform.getInstance().getAccount(mContext);
            phone = currentAccount.getPhone();
        }
        return phone;
    }
    private String getEmail() {
        String email;
        if(forceRealName) {
            email = LoginManager.getInstance().getContactInfo(mContext).getShowEmail();
        }else {
            Account currentAccount = CorePlatform.getInstance().getAccount(mContext);
            email = currentAccount.getEmail();
        }
        return email;
    }
    @Override
    protected void goBack() {
        final Bundle bundle = new Bundle();
        // Forced mode goes back to an exit-type tips page with the fixed "before login" text.
        // Otherwise it goes to a later-type page with the tips text supplied by LoginManager.
        bundle.putShort(RealNameTipsFragment.EXTRA_TIPS_TYPE, forceRealName ? RealNameTipsFragment.TYPE_EXIT : RealNameTipsFragment.TYPE_LATER);
        bundle.putString(RealNameTipsFragment.EXTRA_TIPS_CONTENT, forceRealName ? getResString("lib_enforce_realname_tips_before_login") : LoginManager.getInstance().getRealNameTips(mContext));
        switchFragment(RealNameTipsFragment.class, bundle);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setIsSameLayoutBetweenLandAndPort(true);
        if (getArguments() != null) {
            forceRealName = getArguments().getBoolean("extra_wether_force_realname");
        }
        String phone = getPhone();
        hasContactInfo = !(StringUtils2.isEmpty(phone) && StringUtils2.isEmpty(getEmail()));
        if(hasContactInfo) {
            contactIsPhone = !StringUtils2.isEmpty(getPhone());
        }
    }
    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_real_name"));
    }

    @Override
    protected View onInitView(View container) {
        // When a contact is stored, contactInfoEditText is only read on the path where
        // hasContactInfo is false, so the layout chosen here need not contain it.
        String layoutStr = hasContactInfo ? "lib_fragment_realname_tips_nameid_input_submit" : "lib_fragment_realname_tips_all_input_submit";
        View v = LayoutInflater.from(mContext).inflate(ResourceUtil.getId(mContext, layoutStr, "layout"), null);
        // Injection fills the @ViewId fields from the inflated view. It must happen before
        // contactShowTextView and confirmButton are touched below.
        ViewInjector.inject(this, v);
        if(hasContactInfo) {
            String formatStr = contactIsPhone ? getResString("lib_contact_phone_is") : getResString("lib_contact_email_is");
            String showStr = contactIsPhone ? getMaskedPhone() : getMaskedEmail();
            contactShowTextView.setText(String.format(formatStr, showStr));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = false;
                // Checks run in order: name non-empty, name all Chinese characters, ID number
                // format, and the contact only when none is stored. Only the first failure shows
                // its toast.
                boolean needSubmitContactInfo = !hasContactInfo;
                if(realNameEditText.getText().length() <= 0){
                    ToastUtil.show(mContext, "请输入姓名！");
                }else if(!StringUtils2.isChinese(realNameEditText.getText().toString())){
                    ToastUtil.show(mContext, "姓名只能使用汉字");
                }else if(!StringUtils2.isIdCardNumber(idCardNumberEditText.getText().toString())){
                    ToastUtil.show(mContext, "身份证号码格式不正确");
                }else {
                    success = true;
                    if(needSubmitContactInfo) {
                        String contact = contactInfoEditText.getText().toString();
                        if(!(StringUtils2.isPhone(contact) || StringUtils2.isEmail(contact))) {
                            ToastUtil.show(mContext, "请输入正确的手机号或者邮箱");
                            success = false;
                        }
                    }
                }
                if(success) {
                    final String contactEdited;
                    // A stored contact is forwarded in its masked form, purely for display. A
                    // typed contact is forwarded as typed, and anything that passed isEmail but
                    // not isPhone is marked as an email.
                    if(hasContactInfo){
                        contactEdited = contactIsPhone ? getMaskedPhone() : getMaskedEmail();
                    }else {
                        contactEdited = contactInfoEditText.getText().toString();
                        contactIsPhone = StringUtils2.isPhone(contactEdited);
                    }
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("extra_wether_force_realname", forceRealName);
                    bundle.putString("realName", realNameEditText.getText().toString());
                    bundle.putString("idNumber", idCardNumberEditText.getText().toString());
                    // Tells the confirm page whether contactAddress is real user input to send to
                    // the server, as opposed to a masked display value.
                    bundle.putBoolean("extra_need_submit_contact_info", !hasContactInfo);
                    bundle.putBoolean("extra_wether_contact_is_phone", contactIsPhone);
                    bundle.putString("contact_address_phone_or_email", contactEdited);
                    switchFragment(RealNameTipsConfirmFragment.class, bundle);
                }
            }
        });
        return v;
    }
}
