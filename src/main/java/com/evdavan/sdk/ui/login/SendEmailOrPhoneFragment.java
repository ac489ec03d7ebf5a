/*
 * Collects a phone number or email and, depending on fragmentType, checks the account with the
 * server, sends a verification code or binds an email, then switches to the fragment for the next
 * step. onInitData reads the arguments, and onInitTitle and onInitView choose the title, hint,
 * input type and terms checkbox from fragmentType and updateTempAccountType. The confirm button
 * validates the input before starting CheckAccountTask or SendCodeTask. Each task makes its API
 * calls in doInBackground and passes the account onward in a Bundle from onSuccess2. Typed text
 * and focus survive configuration changes through savedAccount and savedFocus.
 */
package com.evdavan.sdk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.center.RegistrationVerificationFragment;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 当 fragmentType 为 0 时：输入手机号码，点击下一步，检查账号后跳转至 {@link RegisterVerificationFragment}（邮箱则跳转至 {@link SetUserInfoFragment}）
 * 当 fragmentType 为 1 时：输入邮箱或者手机，点击发送，获取验证码，跳转至 {@link AccountVerificationFragment}
 * 当 fragmentType 为 2 时：按 updateTempAccountType 校验手机或邮箱，检查账号后发送手机验证码或绑定邮箱，跳转至 {@link RegistrationVerificationFragment}
 */
public class SendEmailOrPhoneFragment extends BaseFragment2 {
	/**
	 * Selects the flow: 0, 1 or 2, and 0 when no arguments are given.
	 */
	int fragmentType;
	/**
	 * Consulted only when fragmentType is 2: 1 means phone and 2 means email.
	 */
	int updateTempAccountType;
	@ViewId(name = "lib_account", type = "id")
	EditText accountInput;
	@ViewId(name = "lib_confirm", type = "id")
	Button confirmButton;

	@ViewId(name="termsLayout", type="id")
	private LinearLayout termsLayout;
	@ViewId(name="agreeCheckBox", type="id")
	private CheckBox agreeCheckBox;
	@ViewId(name="privateTermsTextView", type="id")
	private TextView privateTermsView;
	@ViewId(name="userTermsTextView", type="id")
	private TextView userTermsView;

	/**
	 * verifyPhoneState makes CheckAccountTask send a phone code for the logged-in account;
	 * bindPhoneWhenLogin changes goBack and is forwarded to the next step.
	 */
	private boolean verifyPhoneState, bindPhoneWhenLogin;

	/**
	 * Filled by saveDataBeforeConfigurationChanged and reapplied by
	 * restoreDataFromLastConfiguration; an empty value means there is nothing to restore.
	 */
	private String savedAccount = "";
	private boolean savedFocus;

	@Override
	protected void onInitData() {
		if (getArguments() != null) {
			fragmentType = getArguments().getInt("extra_fragment_type");
            updateTempAccountType = getArguments().getInt("update_temp_account_type");
			verifyPhoneState = getArguments().getBoolean("is_verify_phone_state", false);
			bindPhoneWhenLogin = getArguments().getBoolean("extra_type_info_bind_phone_when_login", false);
		}
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		// Always passes true, whatever showLogo the caller gave.
		super.onInitTitle(true);
		switch (fragmentType) {
		case 0:
			mTitleLayout.setTitle(getResString("SendEmailOrPhoneFragment_1"));
			break;
		case 1:
			mTitleLayout.setTitle(getResString("SendEmailOrPhoneFragment_2"));
			break;
		case 2:
			// Any other updateTempAccountType leaves the title unset.
			switch(updateTempAccountType) {
            case 1:
                mTitleLayout.setTitle(getResString("SendEmailOrPhoneFragment_4"));
				break;
            case 2:
                mTitleLayout.setTitle(getResString("SendEmailOrPhoneFragment_3"));
				break;
			}
			break;
		}
	}

	@Override
	protected void goBack() {
		// During phone binding at login, back does not simply pop; it shows RealNameTipsFragment
		// in its logout mode with the bind-before-login text.
		if (!bindPhoneWhenLogin) {
			super.goBack();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putShort(RealNameTipsFragment.EXTRA_TIPS_TYPE, RealNameTipsFragment.TYPE_LOGOUT);
		bundle.putString(RealNameTipsFragment.EXTRA_TIPS_CONTENT, getResString("lib_bind_phone_tips_before_login"));
		switchFragment(RealNameTipsFragment.class, bundle);
	}

	@Override
	protected View onInitView(View rootView) {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(getResId("lib_fragment_send_email_or_phone", "layout"), null);
		ViewInjector.injectViews(this, view);
		switch (fragmentType) {
		case 0:
			// Prefilled with whatever DeviceUtil.getPhoneNumber returns, and the phone keypad is
			// used.
			accountInput.setText(DeviceUtil.getPhoneNumber(mContext));
			accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
			termsLayout.setVisibility(View.VISIBLE);
			privateTermsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 隐私条款
					Intent intent = ActivityContainer.createIntent(mContext, GameSupportWebviewFragment.class);
					intent.putExtra("extra_url_to_load", "https://static.example/www/privacy.html");
					intent.putExtra("extra_wether_show_refresh_button", false);
					intent.putExtra("extra_wether_show_next_previous_button", false);
					getActivity().startActivity(intent);
				}
			});
			userTermsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 用户服务协议
					Intent intent = ActivityContainer.createIntent(mContext, GameSupportWebviewFragment.class);
					intent.putExtra("extra_url_to_load", "https://static.example/www/contract.html");
					intent.putExtra("extra_wether_show_refresh_button", false);
					intent.putExtra("extra_wether_show_next_previous_button", false);
					getActivity().startActivity(intent);
				}
			});
			// The confirm button's enabled state follows the agreement checkbox, so flow 0
			// proceeds only while the terms are ticked.
			agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					confirmButton.setEnabled(b);
				}
			});
			confirmButton.setText("下一步");
			break;
		case 1:
			accountInput.setHint(getResString("SendEmailOrPhoneFragment_forget_pwd_hint"));
			break;
		case 2:
			switch(updateTempAccountType) {
                case 1:
                    accountInput.setText(DeviceUtil.getPhoneNumber(mContext));
                    accountInput.setHint(getResString("SendEmailOrPhoneFragment_6"));
                    break;
                case 2:
                    accountInput.setHint(getResString("SendEmailOrPhoneFragment_5"));
                    break;
			}
			break;
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The input is trimmed first; without a network the click is silently ignored
				// here.
				String account = accountInput.getText().toString().trim();
				if(!NetworkUtil.getInstance(mContext).isNetworkAvailable())
					return;
				switch (fragmentType) {
				case 0:
					if(!StringUtils2.isPhoneNumber(account)){
						ToastUtil.show(mContext, getResString("BindPhoneFragment_2"));
						return;
					}
					// 验证手机
					new CheckAccountTask(account).execute(0);
					break;
				case 1:
					// Empty input and input that is neither an email nor a phone number get
					// different toasts; email is tested first, so an email gets codeType 0 and a
					// phone number gets 1.
					boolean valid = false;
					if(TextUtils.isEmpty(account)){
						ToastUtil.show(mContext, getResString("SendEmailOrPhoneFragment_7"));
					}else{
						if(!StringUtils2.isEmail(account) && !StringUtils2.isPhoneNumber(account)){
							ToastUtil.show(mContext, getResString("SendEmailOrPhoneFragment_8"));
						}else{
							valid = true;
						}
					}
					if(valid){
						if (StringUtils2.isEmail(account)) {
							new SendCodeTask(account, 0).execute(0);
						} else if (StringUtils2.isPhoneNumber(account)) {
							new SendCodeTask(account, 1).execute(0);
						}
					}
					break;
				case 2:
					// The check matches updateTempAccountType; any other value skips validation
					// and still starts CheckAccountTask.
					switch(updateTempAccountType) {
                        case 1:
                            if(!StringUtils2.isPhoneNumber(account)){
                                ToastUtil.show(mContext, getResString("BindPhoneFragment_2"));
                                return;
                            }
                            break;
                        case 2:
                            if(!StringUtils2.isEmail(account)){
                                ToastUtil.show(mContext, getResString("BindEmailFragment_2"));
                                return;
                            }
                            break;
					}
					new CheckAccountTask(account).execute(0);
					break;
				}
			}
		});
		return view;
	}

	@Override
	protected void restoreDataFromLastConfiguration() {
		super.restoreDataFromLastConfiguration();
		if (!TextUtils.isEmpty(savedAccount)) {
			accountInput.setText(savedAccount);
		}
		if (savedFocus) {
			accountInput.requestFocus();
		}
	}

	@Override
	protected void saveDataBeforeConfigurationChanged() {
		super.saveDataBeforeConfigurationChanged();
		if(!TextUtils.isEmpty(accountInput.getText().toString()))
			savedAccount = accountInput.getText().toString();
		else
			savedAccount = "";
		// Focus is stored so that restoreDataFromLastConfiguration can return it to the field
		// after the view is rebuilt.
		savedFocus = accountInput.isFocused();
	}

	/**
	 * 检查账号
	 */
	final class CheckAccountTask extends HttpTask {
		private String account;

		public CheckAccountTask(String account) {
			super(SendEmailOrPhoneFragment.this.mContext, SendEmailOrPhoneFragment.this.getResString("SendEmailOrPhoneFragment_9"));
			this.account = account;
		}

		@Override
		protected StandardBaseResult doInBackground(Object... params) {
			ApiClient apiClient = new ApiClient(mContext);
			// requestPasswordReset serves as the account check. With code 0 and a phone number, a
			// code is then sent: a verification for the logged-in account when verifyPhoneState is
			// set, otherwise a registration code. In flow 2, code 0 with an email binds that email
			// to the logged-in account. Otherwise the check result is returned as it is.
			StandardBaseResult stdResult = apiClient.requestPasswordReset(account);
			if(stdResult.getCode() == 0 && StringUtils2.isPhoneNumber(account)){
				if(verifyPhoneState){
					stdResult = apiClient.sendCellphoneVerification(mCorePlatform.getLoginAccount(mContext), account);
				}else{
					stdResult = apiClient.sendRegisterCode(account);
				}
			}
			else if(fragmentType==2){
				if(StringUtils2.isEmail(account) && stdResult.getCode() == 0){
					stdResult = apiClient.bindEmail(mCorePlatform.getLoginAccount(mContext), account);
				}
			}
			return stdResult;
		}

		@Override
		protected void onSuccess2(StandardBaseResult result) {
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			bundle.putInt("extra_fragment_type", fragmentType);
            bundle.putInt("update_temp_account_type", updateTempAccountType);
			// Only flows 0 and 2 start this task; flow 2 also forwards both state flags to the
			// verification step.
			switch (fragmentType) {
			case 0:
				if (StringUtils2.isEmail(account)) {
					switchFragment(SetUserInfoFragment.class, bundle);
				} else {
					switchFragment(RegisterVerificationFragment.class, bundle);
				}
				break;
			case 2:
				bundle.putBoolean("is_verify_phone_state", verifyPhoneState);
				bundle.putBoolean("extra_type_info_bind_phone_when_login", bindPhoneWhenLogin);
				switchFragment(RegistrationVerificationFragment.class, bundle);
				break;
			}
		}
	}

	final class SendCodeTask extends HttpTask {

		@Override
		protected StandardBaseResult doInBackground(Object... params) {
			ApiClient apiClient = new ApiClient(mContext);
			StandardBaseResult stdResult = apiClient.requestPasswordReset(account);
			// The check result is read the other way here. Code 10008 leads to sending an email
			// captcha for codeType 0 or a registration code for 1. Code 0 is rewritten to 1 with a
			// message for the type; for example, an email that returns 0 ends with code 1 and the
			// SendEmailOrPhoneFragment_11 text.
			if(stdResult.getCode() == 10008){
				switch (codeType) {
				case 0:
					stdResult = apiClient.sendEmailCaptcha(account);
					break;
				case 1:
					stdResult = apiClient.sendRegisterCode(account);
					break;
				}
			}else if(stdResult.getCode() == 0){
				stdResult.setCode(1);
				switch (codeType) {
				case 0:
					stdResult.setMessage(getResString("SendEmailOrPhoneFragment_11"));
					break;
				case 1:
					stdResult.setMessage(getResString("SendEmailOrPhoneFragment_12"));
					break;
				}
			}
			return stdResult;
		}

		private String account;
		private int codeType;

		public SendCodeTask(String account, int codeType) {
			super(SendEmailOrPhoneFragment.this.mContext, SendEmailOrPhoneFragment.this.getResString("SendEmailOrPhoneFragment_10"));
			this.account = account;
			this.codeType = codeType;
		}

		@Override
		protected void onSuccess2(StandardBaseResult result) {
			Bundle bundle = new Bundle();
			// Only the account is forwarded; AccountVerificationFragment receives no type flags.
			bundle.putString("account", account);
			switchFragment(AccountVerificationFragment.class, bundle);
		}
	}

}
