package com.evdavan.sdk.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 激活账号: an account that is not active yet enters the game's activation code (activeGame);
 * once the server takes it, the account is active and its login completes.
 */
public class ActivityActivateAccount extends BaseFragment2 {
    @ViewId(name = "lib_input_activation_num", type = "id")
    EditText codeEdit;
    @ViewId(name = "lib_confirm", type = "id")
    Button confirmButton;

    @Override
    protected View onInitView(View rootView) {
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_game_activate", "layout"), null);
        ViewInjector.inject(this, view);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                if (StringUtils2.isEmpty(code)) {
                    ToastUtil.show(mContext, getResString("GameActivateFragment_1"));
                } else {
                    new ActivateTask(code).startTask();
                }
            }
        });
        return view;
    }

    final class ActivateTask extends HttpTask {
        private final String code;
        private final Account account;

        ActivateTask(String code) {
            super(mContext, getResString("GameActivateFragment_2"));
            this.code = code;
            this.account = AccountManager2.getInstance().getAccount(mContext);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return new ApiClient(mContext).verifyCode(account, code);
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            ToastUtil.show(mContext, getResString("GameActivateFragment_3"));
            account.setActiveState(true);
            AccountManager2.getInstance().activateAccount(mContext, account);
            finishSelf();
        }
    }
}
