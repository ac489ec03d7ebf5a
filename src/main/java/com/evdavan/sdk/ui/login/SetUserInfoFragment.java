/*
 * Collects a nickname and password for an account name passed in the arguments, checks them
 * locally, and then runs a background HttpTask whose request depends on fragmentType. Type 0
 * registers a new account and then verifies its token. Type 2 either upgrades the current
 * temporary account or, when binding during login, binds the info to the temporary login user and
 * refreshes the stored account. On success the task finishes the activity after broadcasting,
 * verifying a token or setting result 1. The text and focus of both fields are kept in instance
 * fields across configuration changes.
 */
package com.evdavan.sdk.ui.login;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.io.UnsupportedEncodingException;

/**
 * 注册用户的第二步，完成资料设置界面。
 */
public class SetUserInfoFragment extends BaseFragment2 {

    /**
     * Package-private and filled by ViewInjector.inject in onInitView.
     */
    @ViewId(value = "lib_name", attr = "id")
    EditText nameEdit;
    @ViewId(value = "lib_password", attr = "id")
    EditText passwordEdit;
    @ViewId(value = "lib_account", attr = "id")
    private TextView accountTip;
    @ViewId(value = "lib_confirm", attr = "id")
    private Button confirmButton;

    /**
     * 临时账号类型，用于选择标题
     */
    private int tempAccountType;
    /**
     * Shown highlighted in the tip and sent as the account name in every request.
     */
    private String accountName;
    /**
     * Only 0 and 2 are handled. Any other value leaves the title unchanged and actionText null,
     * and makes the task return a null result.
     */
    private int fragmentType; // 区分本Fragment的用途
    private String actionText; // HttpTask的提示语句
    /**
     * Snapshot of the field text and focus, taken before a configuration change and reapplied
     * afterwards.
     */
    private String savedName;
    private String savedPassword;
    private boolean nameFocused;
    private boolean passwordFocused;

    /** 是否是验证流程的操作 */
    private boolean verifyPhoneState;
    /**
     * Within type 2, selects binding to the temporary login user instead of upgrading the current
     * account.
     */
    private boolean bindPhoneWhenLogin;

    @Override
    protected void onInitData() {
        // Without arguments every field keeps its default, so fragmentType is 0, the registration
        // path.
        if (getArguments() != null) {
            accountName = getArguments().getString("account");
            fragmentType = getArguments().getInt("extra_fragment_type");
            tempAccountType = getArguments().getInt("update_temp_account_type");
            verifyPhoneState = getArguments().getBoolean("is_verify_phone_state", false);
            bindPhoneWhenLogin = getArguments().getBoolean("extra_type_info_bind_phone_when_login", false);
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // Always passes true, whatever showLogo holds.
        super.onInitTitle(true);
        switch (fragmentType) {
            case 0:
                mTitleLayout.setTitle(getResString("SetUserInfoFragment_1"));
                break;
            case 2:
                // tempAccountType 1 and 2 pick different titles. Any other value keeps the title
                // set by the base class.
                switch (tempAccountType) {
                    case 1:
                        mTitleLayout.setTitle(getResString("SetUserInfoFragment_3"));
                        break;
                    case 2:
                        mTitleLayout.setTitle(getResString("SetUserInfoFragment_2"));
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected View onInitView(View convertView) {
        convertView = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_set_user_info", "layout"), null);
        ViewInjector.inject(this, convertView);

        // The message is built as prefix, then an email or phone word if the name matches one,
        // then accountName, then a suffix.
        StringBuilder sb = new StringBuilder(getResString("SetUserInfoFragment_4"));
        if (StringUtils2.isEmail(accountName)) {
            sb.append(getResString("SetUserInfoFragment_5"));
        } else if (StringUtils2.isPhoneNumber(accountName)) {
            sb.append(getResString("SetUserInfoFragment_6"));
        }
        sb.append(accountName).append(getResString("SetUserInfoFragment_7"));

        int startIndex = sb.indexOf(accountName);
        int endIndex = startIndex + accountName.length();
        SpannableStringBuilder style = new SpannableStringBuilder(sb);
        // Opaque red ARGB. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not colored.
        style.setSpan(new ForegroundColorSpan(0xffff0000), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        accountTip.setText(style);

        // Set here so the prompt exists before any SetUserInfoTask is built on click.
        switch (fragmentType) {
            case 0:
                actionText = getResString("SetUserInfoFragment_9");
                break;
            case 2:
                actionText = getResString("SetUserInfoFragment_8");
                break;
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so leading and trailing spaces are neither checked nor sent.
                String name = nameEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();
                if (!validateInput(name, pwd)) {
                    return;
                }
                // With no network the click ends here and no task starts.
                if (!NetworkUtil.getInstance(mContext).checkNetwork()) {
                    return;
                }
                new SetUserInfoTask(name, pwd).execute();
            }
        });

        return convertView;
    }
    
    @Override
    protected void restoreDataFromLastConfiguration() {
    	super.restoreDataFromLastConfiguration();
    	// Empty saved values skip setText. If both focus flags are set, the password field,
    	// requested last, ends up focused.
    	if(!TextUtils.isEmpty(savedName)){
    		nameEdit.setText(savedName);
    	}
    	if(nameFocused){
    		nameEdit.requestFocus();
    	}
    	if(!TextUtils.isEmpty(savedPassword)){
    		passwordEdit.setText(savedPassword);
    	}
    	if(passwordFocused){
    		passwordEdit.requestFocus();
    	}
    }
    
    
    @Override
    protected void saveDataBeforeConfigurationChanged() {
    	super.saveDataBeforeConfigurationChanged();
    	
    	// Empty text is stored as "" so that restore skips it.
    	if(!TextUtils.isEmpty(nameEdit.getText().toString())){
    		savedName = nameEdit.getText().toString();
    	} else {
    		savedName = "";
    	}
    	nameFocused = nameEdit.isFocused();
    	
    	if(!TextUtils.isEmpty(passwordEdit.getText().toString())){
    		savedPassword = passwordEdit.getText().toString();
    	} else {
    		savedPassword = "";
    	}
    	passwordFocused = passwordEdit.isFocused();
    }

    /**
     * Lengths are counted in GBK bytes, with the nickname at 4 to 16 and the password at 6 to 16.
     * Two Chinese characters take 4 bytes and pass, while one Chinese character plus one letter
     * takes 3 bytes and fails.
     */
    final boolean validateInput(String name, String password) {
        boolean result = false;
        if (StringUtils2.isEmpty(name) || StringUtils2.isEmpty(password)) {
            ToastUtil.showToast(mContext, getResString("SetUserInfoFragment_10"));
        } else {
            try {
                if (name.getBytes("GBK").length < 4 || name.getBytes("GBK").length > 16) {
                    ToastUtil.showToast(mContext, getResString("SetUserInfoFragment_11"));
                } else if (password.getBytes("GBK").length < 6 || password.getBytes("GBK").length > 16) {
                    ToastUtil.showToast(mContext, getResString("SetUserInfoFragment_13"));
                } else {
                    result = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If the GBK charset is unavailable, the length checks are skipped and the input
                // is accepted.
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads the outer fields fragmentType, accountName, bindPhoneWhenLogin and actionText.
     */
    final class SetUserInfoTask extends HttpTask {
        private String nickname;
        private String password;

        public SetUserInfoTask(String nickname, String password) {
            super(mContext, actionText);
            this.nickname = nickname;
            this.password = password;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            ApiClient apiClient = new ApiClient(mContext);
            StandardBaseResult result = null;
            // result stays null for any fragmentType other than 0 or 2.
            switch (fragmentType) {
                case 0:
                    result = apiClient.registerWithUserInfo(accountName, nickname, password);
                    break;
                case 2:
                    if (!bindPhoneWhenLogin) {
                        // 1 修改账号信息，再调用设置昵称接口 2 然后即时保存，最后更新当前的账号
                        Account account = mCorePlatform.getCurrentAccount(mContext);

                        // Changes the current account object in memory. It is stored again only
                        // when the upgrade returns code 0.
                        account.setUserName(accountName);
                        account.setNick(nickname);
                        account.setPlatform((short) 0);

                        // Depending on the name, the account may get an email, a phone, or
                        // neither.
                        if (StringUtils2.isEmail(accountName)) {
                            account.setEmail(accountName);
                        }
                        if (StringUtils2.isPhoneNumber(accountName)) {
                            account.setPhone(accountName);
                        }

                        result = apiClient.upgradeTempAccount(account, password);
                        // Code 0 is the success value checked throughout this class.
                        if (result.getCode() == 0) {
                            account.setHasPwd(true);
                            // The score is kept as a string, so it is parsed, raised by 20 and
                            // written back; for example "40" becomes "60".
                            account.setSecureScore(String.valueOf(Integer.valueOf(account.getSecureScore()) + 20));
                            AccountManager2.getInstance();
							// Saved after hasPwd and the score are updated, so the stored account
							// reflects the upgrade.
							AccountManager2.setCurrentAccount(mContext, account);                            
                            // 发送广播 告诉需要后续的操作
                            if (StringUtils2.isPhoneNumber(accountName)) {
                                // Sent only when the account name is a phone number, through
                                // LocalBroadcastManager, so it stays within the app process.
                                Intent intent = new Intent();
                                intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                                intent.putExtra("bind_or_verify_phone", EvdavanPlatform.BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_BIND_SUCCESS);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }
                    } else {
                        LoginManager.getInstance();
						// The temporary login info supplies the user id and token for both the
						// bind and the fetch calls.
						LoginManager.LoginTempInfo user = LoginManager
								.getLoginTempInfo(mContext);
                        result = apiClient.bindAccountInfo(user.getUserId(), user.getToken(), accountName,
                                nickname, password);
                        if (result.getCode() == 0) {
                            // A fresh account is fetched only after a successful bind and stored
                            // only if that fetch returns code 0. The bind result is returned
                            // either way.
                            StandardBaseResult<Account> accountResult = apiClient.fetchAccount(user.getUserId(),
                                    user.getToken());
                            if (accountResult.getCode() == 0) {
                                AccountManager2.getInstance();
								AccountManager2.updateAccount(mContext, accountResult.getResult());
                            }
                        }
                    }
                    break;
            }
            return result;
        }

        @Override
        protected final void onSuccess2(StandardBaseResult result) {
            switch (fragmentType) {
                case 0:
                    // The host activity must implement LoginManager.Condition or this cast
                    // throws.
                    boolean isChecked = ((LoginManager.Condition) getActivity()).check();
                    Account account = (Account) result.getResult();
                    LoginManager.getInstance();
					// The numeric user id is turned into a string by concatenation. The activity
					// is finished from the verifyToken completion callback.
					LoginManager.verifyToken(mContext, account.getUserId() + "",
                            account.getToken(), new LoginManager.LoginCallback() {
                                @Override
                                public final void onComplete() {
                                    finishActivity();
                                }
                            }, isChecked);
                    break;
                case 2:
                    // The verify flow takes priority over binding during login.
                    if (verifyPhoneState) {
                        Intent intent = new Intent();
                        intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
                        intent.putExtra("bind_or_verify_phone", EvdavanPlatform.BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_SUCCESS);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        getActivity().finish();
                    } else if (bindPhoneWhenLogin) {
                        LoginManager.getInstance();
						LoginManager.LoginTempInfo user = LoginManager
								.getLoginTempInfo(mContext);
                        // Reuses the isChecked declared under case 0, because all cases of a
                        // switch share one scope.
                        isChecked = ((LoginManager.Condition) getActivity()).check();
                    	LoginManager.getInstance();
						// The info was read into user before clearing, so its id and token are
						// still available for verifyToken.
						LoginManager.clearLoginTempInfo(mContext);
                        LoginManager.getInstance();
						LoginManager.verifyToken(mContext, user.getUserId(), user.getToken(),
                                new LoginManager.LoginCallback() {
                                    @Override
                                    public final void onComplete() {
                                        finishActivity();
                                    }
                                }, isChecked);
                    } else {
                        // Sets result code 1 for the caller and then finishes.
                        getActivity().setResult(1);
                        getActivity().finish();
                    }
                    break;
            }
        }
    }
}
