package com.evdavan.sdk.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 账号密码登录: the user name (or phone or e-mail) and password go to secureLogin; the account it
 * returns then logs in as a saved account does (sdkValidate), and the next page follows from the
 * outcome: done, bind a phone, real name.
 */
public class EvdavanLoginFragment extends BaseFragment2 {
    @ViewId(name = "lib_login_username", type = "id")
    EditText usernameEdit;
    @ViewId(name = "lib_password", type = "id")
    EditText passwordEdit;
    @ViewId(name = "lib_login_button", type = "id")
    Button loginButton;
    @ViewId(name = "lib_forget_password", type = "id")
    TextView forgetPasswordText;

    private String account;

    @Override
    protected void onInitData() {
        Bundle args = getArguments();
        if (args != null) {
            account = args.getString("account");
        }
    }

    @Override
    protected View onInitView(View rootView) {
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_local_login", "layout"), null);
        ViewInjector.inject(this, view);
        if (account != null) {
            usernameEdit.setText(account);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRegister.startRegister(mContext, 1, isNormalLogin());
            }
        });
        return view;
    }

    private boolean isNormalLogin() {
        return !(getActivity() instanceof LoginManager.Condition) || ((LoginManager.Condition) getActivity()).check();
    }

    private void login() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (StringUtils2.isEmpty(username)) {
            ToastUtil.show(mContext, getResString("LocalLoginFragment_1"));
        } else if (StringUtils2.isEmpty(password)) {
            ToastUtil.show(mContext, getResString("LocalLoginFragment_2"));
        } else if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
            new PasswordLoginTask(username, password).startTask();
        }
    }

    /**
     * secureLogin, then the saved-account login; a wrong password ends with the server's message.
     */
    final class PasswordLoginTask extends HttpTask {
        private final String username;
        private final String password;
        private Short loginResult;

        PasswordLoginTask(String username, String password) {
            super(mContext, getResString("LocalLoginFragment_3"));
            this.username = username;
            this.password = password;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            StandardBaseResult<Account> result = new ApiClient(mContext).login(username, password);
            if (result.getCode() == 0 && result.getResult() != null) {
                loginResult = LoginManager.getInstance().autoLogin(mContext, result.getResult());
            }
            return result;
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            boolean normalLogin = isNormalLogin();
            short code = loginResult == null ? 0 : loginResult;
            if (code == 1) {
                finishLogin(normalLogin);
            } else if (code == 6) {
                LoginManager.getInstance().openBindPhone(mContext, normalLogin);
            } else if (code == 5) {
                finishLogin(normalLogin);
                LoginManager.getInstance().openRealNameAuth(mContext, false, normalLogin);
            } else if (code == 4) {
                LoginManager.getInstance().openRealNameAuth(mContext, true, normalLogin);
            } else {
                ToastUtil.show(mContext, "登录失败，请重试！");
            }
        }

        private void finishLogin(boolean normalLogin) {
            if (normalLogin) {
                LoginManager.getInstance().handleAccountActivation(mContext);
            } else {
                LoginManager.getInstance().logoutAccount(mContext);
            }
        }
    }
}
