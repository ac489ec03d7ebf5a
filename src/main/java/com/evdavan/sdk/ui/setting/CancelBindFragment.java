/*
 * Shows the email or phone number currently bound to the account, and either confirms a binding
 * that has just finished or lets the user start changing it. onInitData reads the account name, a
 * bind-state flag and a bind type from the arguments. onInitTitle and onInitView then choose
 * titles, texts and images by whether that name is an email and by screen orientation. When
 * changing, the button first goes to identity verification if the account asks for it; otherwise
 * UnbindAccountTask unbinds on the server and then opens CancelBindAuthFragment with the same name
 * and bind type. The bind type also decides whether going back closes the activity or returns to
 * settings.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

public class CancelBindFragment extends BaseFragment2 {
    @ViewId(name = "lib_nickname", type = "id")
    private TextView nicknameText;
    @ViewId(name = "lib_bind_account", type = "id")
    private TextView bindAccountText;
    @ViewId(name = "lib_bind_tips", type = "id")
    private TextView bindTipsText;
    @ViewId(name = "lib_cancle_bind_imageview", type = "id")
    private ImageView cancelBindImageView;
    @ViewId(name = "lib_change_bind", type = "id")
    private Button changeBindButton;
    @ViewId(name = "bind_remind_info_layout", type = "id")
    private View bindRemindInfoLayout;

    /**
     * The bound email or phone number from the "account" argument. Every email-versus-phone branch
     * in this class is decided by running isEmail on it.
     */
    String accountName;
    Account account;
    /**
     * Read from "extra_bind_phone_type" and passed on unchanged to the next fragments. It defaults
     * to 0 when the arguments carry no such entry.
     */
    short bindPhoneType;
    /**
     * True shows the success variant of the screen; InitPasswordFragment passes true once a
     * password has been set during binding.
     */
    private boolean bindEmailOrPhoneState;

    @Override
    protected void goBack() {
        // Type 2 closes the whole activity. Any other value returns to FragmentSetting, including
        // the 0 default, which is what InitPasswordFragment produces because it sends no bind
        // type.
        if (bindPhoneType == 2) {
            finishActivity();
        } else {
            switchFragment(FragmentSetting.class, null, 2);
        }
    }

    @Override
    protected void onInitData() {
        // Declares that landscape and portrait differ, which matches the separate land and port
        // images chosen in onInitView.
        this.setIsSameLayoutBetweenLandAndPort(false);
        // The account is read before the arguments and can be null; onInitView checks it before
        // showing the nickname.
        account = mCorePlatform.getCurrentAccount(mContext);
        // Without arguments the fields keep their defaults: a null name, the change variant
        // (false) and bind type 0.
        if (getArguments() != null) {
            accountName = getArguments().getString("account");
            bindEmailOrPhoneState = getArguments().getBoolean("bindEmailOrPhoneState");
            bindPhoneType = getArguments().getShort("extra_bind_phone_type");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);

        // An email name gets the first title key; anything else, including phone numbers, gets the
        // second.
        if (StringUtils2.isEmail(accountName)) {
            mTitleLayout.setTitle(getResString("BindAuthFragment_1"));
        } else {
            mTitleLayout.setTitle(getResString("BindAuthFragment_2"));
        }
    }

    @Override
    protected View onInitView(View view) {
        View contentView = mActivity.getLayoutInflater().inflate(getResId(
                "lib_fragment_cancel_bind", "layout"), null);
        ViewInjector.inject(this, contentView);
        // Success variant: the reminder layout is shown, and a red confirm button only returns to
        // settings.
        if (bindEmailOrPhoneState) {
            bindRemindInfoLayout.setVisibility(View.VISIBLE);
            changeBindButton.setBackgroundResource(getResDrawableId("lib_button_red_background"));
            changeBindButton.setText(getResString("lib_confirm"));
            changeBindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(FragmentSetting.class, null, 2);
                }
            });
        } else {
            // Change variant: the button text names email or phone, and clicking it begins the
            // change flow.
            if (StringUtils2.isEmail(accountName)) {
                changeBindButton.setText(getResString("lib_change_email"));
            } else {
                changeBindButton.setText(getResString("lib_change_phone"));
            }
            bindRemindInfoLayout.setVisibility(View.GONE);
            changeBindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils2.isEmail(accountName)) {
                        DfgaPlatform.getInstance().uploadEvent(mContext, 1, "changeMailbox", ResourceUtil.getChannelId(mContext));
                    } else {
                        DfgaPlatform.getInstance().uploadEvent(mContext, 1, "changeCellphone", ResourceUtil.getChannelId(mContext));
                    }
                    // The change request is started only when the network check passes.
                    if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                        // If the account's identification asks for a check, the user first goes to
                        // VerifyIdNumberFragment with the name and bind type; otherwise the unbind
                        // request is sent directly.
                        if (account.getIdentification() != null
                                && account.getIdentification().isNeedCheck()) {
                            Bundle devicesAccountNameBundle = new Bundle();
                            devicesAccountNameBundle.putString("account", accountName);
                            devicesAccountNameBundle.putShort("extra_bind_phone_type", bindPhoneType);
                            switchFragment(VerifyIdNumberFragment.class,
                                    devicesAccountNameBundle);
                        } else {
                            new UnbindAccountTask(mContext).startTask();
                        }
                    }
                }
            });
        }
        if (account != null) {
            // The localized label is followed by the nickname, wrapped in a font tag that sets its
            // colour. %s takes the nick, and Html.fromHtml renders the colour.
            nicknameText.setText(Html.fromHtml(String.format(
                    getResString("lib_bind_account") + "<font color = '#d45c51'>%s</font>",
                    account.getNick())));
        }
        if (StringUtils2.isEmail(accountName)) {
            bindAccountText.setText(StringUtils2.formatEmail(accountName));
            // The image is picked from orientation times state. In the success state, email and
            // phone use the same phone success image.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (bindEmailOrPhoneState) {
                    cancelBindImageView.setBackgroundResource(getResDrawableId("lib_phone_success_bind_land"));
                } else {
                    cancelBindImageView.setBackgroundResource(getResDrawableId("lib_mail_change_bind_land"));
                }
            } else {
                if (bindEmailOrPhoneState) {
                    cancelBindImageView.setBackgroundResource(getResDrawableId("lib_phone_success_bind_port"));
                } else {
                    cancelBindImageView.setBackgroundResource(getResDrawableId("lib_mail_change_bind_port"));
                }
            }
            bindTipsText.setText(getResString("lib_bind_email_tips"));
        } else {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (bindEmailOrPhoneState) {
                    cancelBindImageView.setBackgroundResource(getResDrawableId("lib_phone_success_bind_land"));
                } else {
                    cancelBindImageView.setBackgroundResource(getResDrawableId("lib_phone_change_bind_land"));
                }
            } else {
                if (bindEmailOrPhoneState) {
                    cancelBindImageView.setBackgroundResource(getResDrawableId("lib_phone_success_bind_port"));
                } else {
                    cancelBindImageView.setBackgroundResource(getResDrawableId("lib_phone_change_bind_port"));
                }
            }
            // Phone numbers are shown through formatPhone, just as emails go through formatEmail
            // above.
            bindAccountText.setText(StringUtils2.formatPhone(accountName));
            bindTipsText.setText(getResString("lib_bind_phone_tips"));
        }
        return contentView;
    }

    /**
     * Sends the unbind request in the background while showing the progress text from the
     * BindEmailFragment_3 resource.
     */
    final class UnbindAccountTask extends HttpTask {

        public UnbindAccountTask(Context context) {
            super(context, getResString("BindEmailFragment_3"));
        }

        @Override
        protected Object doInBackground(Object... params) {
            ApiClient apiClient = new ApiClient(mContext);
            StandardBaseResult res = null;
            // Emails and phone numbers use separate endpoints, and both send the current account
            // with the bound name.
            if (StringUtils2.isEmail(accountName)) {
                res = apiClient.unbindEmail(account, accountName);
            } else {
                res = apiClient.unbindPhone(account, accountName);
            }
            return res;
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> res) {
            // Once unbinding succeeds, the name and bind type are carried to
            // CancelBindAuthFragment so that the flow keeps its context.
            Bundle devicesAccountNameBundle = new Bundle();
            devicesAccountNameBundle.putString("account", accountName);
            devicesAccountNameBundle.putShort("extra_bind_phone_type", bindPhoneType);
            switchFragment(CancelBindAuthFragment.class, devicesAccountNameBundle);
        }
    }
}
