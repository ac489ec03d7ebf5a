/*
 * Lets a user change their password. The confirm button checks the three fields in order and, if
 * they pass, starts a background task that sends the old and new password through DeviceApi. On a
 * valid result the account is logged out, a LOGIN_OUT event is posted and the screen closes;
 * otherwise a network tip or the server message is shown. The button is unclickable while the task
 * runs and becomes clickable again when it ends.
 */
package com.tortatix.tiger.module.person.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.net.NetworkStatus;
import com.syvetro.os.BackgroundTask;
import com.syvetro.ui.ToastHelper;
import com.syvetro.util.StringUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.EventMessage;
import com.tortatix.tiger.common.EventType;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.person.api.DeviceApi;
import com.tortatix.tiger.util.ViewInjector;

import de.greenrobot.event.EventBus;

/**
 * 修改密码页面
 */
@ViewInject(R.layout.change_passport_layout)
public class ChangePassportActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.old_passport)
    private EditText oldPassword;

    @ViewInject(R.id.new_passport)
    private EditText newPassword;

    @ViewInject(R.id.confirm_new_passport)
    private EditText confirmPassword;

    @ViewInject(R.id.confirm)
    private TextView confirmButton;

    @ViewInject(R.id.top_title)
    private TextView titleView;

    @ViewInject(R.id.top_return)
    private TextView returnView;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChangePassportActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this, this);
        initTitle();
        setListeners();
    }

    private void setListeners() {
        returnView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    private void initTitle() {
        titleView.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_return: {
                finish();
                break;
            }

            case R.id.confirm: {
                // Checks stop at the first failure, so one tap shows at most one toast; the new
                // and confirm values must match exactly, without trimming.
                if (StringUtil.isEmpty(oldPassword.getText().toString())) {
                    ToastHelper.getInstance(this).show("原密码不能为空", false);
                } else if (StringUtil.isEmpty(newPassword.getText().toString())) {
                    ToastHelper.getInstance(this).show("请输入新密码", false);
                } else if (StringUtil.isEmpty(confirmPassword.getText().toString())) {
                    ToastHelper.getInstance(this).show("请输入确认密码", false);
                } else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                    ToastHelper.getInstance(this).show("两次密码输入不一致，请重新输入", false);
                } else {
                    // Disabled before the task starts, so repeated taps cannot send several
                    // requests at once.
                    confirmButton.setClickable(false);
                    new ChangePasswordTask().execute();
                }
                break;
            }
        }
    }

    public class ChangePasswordTask extends BackgroundTask<Integer, Void, UserResult<String>> {

        @Override
        protected UserResult<String> doInBackground(Integer... params) {
            DeviceApi deviceApi = new DeviceApi(ChangePassportActivity.this);
            Log.d("TigerDev", "changePassword doInBackground");
            return deviceApi.changePassword(oldPassword.getText().toString(), newPassword.getText().toString());
        }

        @Override
        protected void onPostExecute(UserResult<String> result) {
            super.onPostExecute(result);
            // Re-enabled before the finishing check, so the button recovers whatever the result.
            confirmButton.setClickable(true);
            // UI work is skipped once the activity is finishing.
            if (!isFinishing()) {
                // A valid code means success: AccountManager.logout drops the local login, and the
                // LOGIN_OUT event informs other subscribers.
                if (result.isHasReturnValidCode()) {
                    ToastHelper.getInstance(ChangePassportActivity.this).show("密码重置成功", false);
                    AccountManager accountManager = AccountManager.getInstance();
                    accountManager.logout(ChangePassportActivity.this);
                    EventBus.getDefault().post(new EventMessage<String>(EventType.LOGIN_OUT));
                    finish();

                } else if (!NetworkStatus.getInstance(ChangePassportActivity.this).isConnected()) {
                    // A failure with no connection shows the generic network tip instead of the
                    // server message.
                    ToastHelper.getInstance(ChangePassportActivity.this).show(getString(R.string.net_error_retry_tips), false);

                } else {
                    // Concatenation with an empty string turns the message into text, which shows
                    // as null when there is none.
                    ToastHelper.getInstance(ChangePassportActivity.this).show("" + result.getMsg(), false);

                }
            }
        }
    }
}
