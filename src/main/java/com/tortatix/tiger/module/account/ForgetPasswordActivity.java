/*
 * Runs a three-step password recovery screen. The user enters an email or phone number and
 * requests a code, enters that code to have it checked, then types a new password twice to reset
 * it. The field mStep selects the visible layout, the confirm button's label and which background
 * task it starts; each task advances mStep and calls setViewsByStep when the server reports a
 * valid code. Text watchers keep confirm enabled only while the current step's fields are filled,
 * and a Timer counts down before the code can be resent.
 */
package com.tortatix.tiger.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 *
 */
@ViewMapping(id = R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher,
        TextView.OnEditorActionListener {
    /**
     * Intent extra keys written by startActivityJustSetPassword and read in onInitView and
     * initViews: the boolean turns on set-password-only mode, and the string carries the account
     * name to prefill.
     */
    private static final String INTENT_SET_PASSWORD = "set_password";
    private static final String INTENT_SET_PASSWORD_USERNAME = "set_password_username";


    /**
     * Steps of the flow: ONE asks for the account, SECOND for the verification code, THIRD for the
     * new password; onBack walks them backwards.
     */
    private enum STEP {
        ONE, SECOND, THIRD
    }

    @ViewMapping(id = R.id.back)
    View mBack;

    @ViewMapping(id = R.id.phone_text1)
    TextView mPhoneText1;

    @ViewMapping(id = R.id.layout_register_one)
    View mLayout1;
    @ViewMapping(id = R.id.layout_register_second)
    View mLayout2;
    @ViewMapping(id = R.id.layout_register_third)
    View mLayout3;
    @ViewMapping(id = R.id.title)
    TextView mTitle;

    @ViewMapping(id = R.id.username)
    EditText mUsername;
    @ViewMapping(id = R.id.code)
    EditText mCode;
    @ViewMapping(id = R.id.send)
    TextView mSend;
    @ViewMapping(id = R.id.password)
    EditText mPassword;
    @ViewMapping(id = R.id.repeat_password)
    EditText mRepeatPassword;

    @ViewMapping(id = R.id.confirm)
    TextView mConfirm;
    /**
     * Current step; each change is followed by a call to setViewsByStep so the layout, title and
     * button state match it.
     */
    private STEP mStep = STEP.ONE;
    private AccountLikeDownloader mDownloader;
    private boolean justSetPassword;//如果是只能设置密码


    /**
     * Opens the full flow at step ONE, since no extras are set and justSetPassword defaults to
     * false.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens directly at step THIRD with the given username filled in, so the code steps are
     * skipped and back closes the screen instead of returning to SECOND.
     */
    public static void startActivityJustSetPassword(Context context, String username) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra(INTENT_SET_PASSWORD, true);
        intent.putExtra(INTENT_SET_PASSWORD_USERNAME, username);
        context.startActivity(intent);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // justSetPassword must be read before initViews, which branches on it.
        mDownloader = new AccountLikeDownloader(this);
        justSetPassword = getIntent().getBooleanExtra(INTENT_SET_PASSWORD, false);
        initViews();
    }

    private void initViews() {

        mBack.setOnClickListener(this);

        mConfirm.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mCode.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mUsername.addTextChangedListener(this);
        mRepeatPassword.addTextChangedListener(this);

        mCode.setOnEditorActionListener(this);
        mPassword.setOnEditorActionListener(this);
        mUsername.setOnEditorActionListener(this);
        mRepeatPassword.setOnEditorActionListener(this);

        // The step is switched before setViewsByStep so the first render already shows the
        // password layout; the username goes into mUsername because Reset reads it from there to
        // pick phone or email and to name the account.
        if (justSetPassword) {
            mStep = STEP.THIRD;
            mUsername.setText(getIntent().getStringExtra(INTENT_SET_PASSWORD_USERNAME));
        }
        setViewsByStep();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBack();
                break;
            case R.id.confirm:
                switch (mStep) {
                    case ONE:
                        // Only step ONE checks the account format; input that is neither an email
                        // nor a phone number stops here with a toast and no request.
                        if (!StringUtils.isEmail(mUsername.getText().toString()) && !StringUtils.isPhoneNumber(mUsername.getText().toString())) {
                            ToastManager.getInstance().makeToast("邮箱或手机号格式错误", false);
                        } else {
                            AsyncTaskUtils.executeTask(new SendCode());
                            DfgaUtils.uploadEvent(this, "zhaohuimima_xiayibu");
                        }
                        break;
                    case SECOND:
                        AsyncTaskUtils.executeTask(new CheckCode());
                        DfgaUtils.uploadEvent(this, "zhaohuimima_queding");
                        break;
                    case THIRD:
                        // Passwords are compared as exact strings, so "abc" and "abc " count as
                        // different and Reset is not started.
                        if (!mPassword.getText().toString().equals(mRepeatPassword.getText().toString())) {
                            ToastManager.getInstance().makeToast("两次密码不一致", false);
                        } else {
                            AsyncTaskUtils.executeTask(new Reset());
                            DfgaUtils.uploadEvent(this, "shuruxinmima_queding");
                        }
                        break;
                }
                break;
            // Repeats the request for the same account; on success SendCode restarts the
            // countdown, and setViewsByStep clears the code field.
            case R.id.send:
                AsyncTaskUtils.executeTask(new SendCode());
                DfgaUtils.uploadEvent(this, "zhaohuimima_congxinfasong");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkEnable();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkEnable();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing Go on the keyboard acts like the confirm button only when checkEnable reports
        // the step's fields filled; returning true consumes the action, false leaves it to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_GO && checkEnable()) {
            mConfirm.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        // The countdown keeps posting to the UI thread every second until cancelled, so it is
        // stopped before the activity is torn down.
        stopTimer();
        super.onDestroy();
    }

    private void setViewsByStep() {
        switch (mStep) {
            case ONE:
                // Leaving the code step stops any countdown, which also disables the resend
                // button.
                stopTimer();
                mConfirm.setText("下一步");
                mLayout1.setVisibility(View.VISIBLE);
                mLayout2.setVisibility(View.GONE);
                mTitle.setText("忘记密码");
                mUsername.requestFocus();
                ViewUtils.showKeyboard(this);
                break;
            case SECOND:
                // When arriving here by back from THIRD the title still reads THIRD's text, so the
                // code typed earlier is kept; coming forward from ONE the title is "忘记密码" and the
                // old code is cleared.
                if (!mTitle.getText().toString().equals("设置登录密码")) {
                    mCode.setText(null);
                }
                mPhoneText1.setText(mUsername.getText());
                mConfirm.setText("确定");
                mLayout1.setVisibility(View.GONE);
                mLayout2.setVisibility(View.VISIBLE);
                mLayout3.setVisibility(View.GONE);
                mTitle.setText("忘记密码");
                mCode.requestFocus();
                ViewUtils.showKeyboard(this);
                break;
            case THIRD:
                // Both password fields are emptied on every entry to this step, including a return
                // from SECOND.
                mPassword.setText(null);
                mRepeatPassword.setText(null);
                mConfirm.setText("确定");
                mLayout1.setVisibility(View.GONE);
                mLayout2.setVisibility(View.GONE);
                mLayout3.setVisibility(View.VISIBLE);
                mTitle.setText("设置登录密码");
                mPassword.requestFocus();
                ViewUtils.showKeyboard(this);
                break;
        }
        // Re-evaluated after each layout change because the checked fields depend on the new step;
        // for example, entering THIRD with emptied passwords disables confirm.
        checkEnable();
    }

    /**
     * Back moves one step earlier instead of leaving the screen, except from ONE, and from THIRD
     * in set-password-only mode where no earlier step exists.
     */
    private void onBack() {
        switch (mStep) {
            case ONE:
                finish();
                break;
            case SECOND:
                mStep = STEP.ONE;
                setViewsByStep();
                break;
            case THIRD:
                if (justSetPassword) {
                    finish();
                } else {
                    mStep = STEP.SECOND;
                    setViewsByStep();
                }
                break;
        }
    }

    /**
     * Tests presence only: ONE needs a non-empty account, SECOND a non-empty code, THIRD both
     * password fields; format and match checks happen in onClick. The result is returned so
     * onEditorAction can reuse it.
     */
    private boolean checkEnable() {
        boolean enable = false;
        switch (mStep) {
            case ONE:
                enable = !TextUtils.isEmpty(mUsername.getText().toString());
                break;
            case SECOND:
                enable = !TextUtils.isEmpty(mCode.getText().toString());
                break;
            case THIRD:
                enable = !TextUtils.isEmpty(mPassword.getText().toString()) && !TextUtils.isEmpty(mRepeatPassword.getText().toString());
                break;
        }
        mConfirm.setEnabled(enable);
        return enable;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Requests a verification code for the account in mUsername; a phone number goes to the phone
     * endpoint and anything else to the email endpoint.
     */
    private class SendCode extends PriorityAsyncTask<Void, Void, UserResult> {

        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("获取中...", true);
        }

        @Override
        protected UserResult doInBackground(Void... params) {
            if (StringUtils.isPhoneNumber(mUsername.getText().toString())) {
                return mDownloader.sendCodePhoneWithoutLogin(mUsername.getText().toString());
            } else {
                return mDownloader.sendCodeEmailWithoutLogin(mUsername.getText().toString());
            }
        }

        @Override
        protected void onPostExecute(UserResult result) {
            // Once the activity is finishing, the result is dropped without touching views.
            if (isFinishing()) {
                return;
            }
            if (result != null) {
                // Success moves to SECOND and starts the resend countdown before setViewsByStep
                // renders the step. A failure shows the server message, or a generic text when it
                // is empty, and a null result is reported as a network failure.
                if (result.isHasReturnValidCode()) {
                    ToastManager.getInstance().makeToast("获取成功", false);
                    mStep = STEP.SECOND;
                    startTimer();
                    setViewsByStep();
                } else {
                    ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "获取失败，请重试" : result.getMsg(), false);
                }
            } else {
                ToastManager.getInstance().makeToast("联网失败，请重试", false);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Sends the account and the typed code for checking, choosing the phone or email endpoint the
     * same way SendCode does; a valid result advances to THIRD.
     */
    private class CheckCode extends PriorityAsyncTask<Void, Void, UserResult> {

        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("验证中...", true);
        }

        @Override
        protected UserResult doInBackground(Void... params) {
            if (StringUtils.isPhoneNumber(mUsername.getText().toString())) {
                return mDownloader.checkCodePhoneWithoutLogin(mUsername.getText().toString(), mCode.getText().toString());
            } else {
                return mDownloader.checkCodeEmailWithoutLogin(mUsername.getText().toString(), mCode.getText().toString());
            }
        }

        @Override
        protected void onPostExecute(UserResult result) {
            if (isFinishing()) {
                return;
            }
            if (result != null) {
                if (result.isHasReturnValidCode()) {
                    mStep = STEP.THIRD;
                    setViewsByStep();
                } else {
                    ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "验证失败，请重试" : result.getMsg(), false);
                }
            } else {
                ToastManager.getInstance().makeToast("联网失败，请重试", false);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Resets the password for the account in mUsername to the text in mPassword, choosing the
     * phone or email endpoint by the account's format.
     */
    private class Reset extends PriorityAsyncTask<Void, Void, UserResult<UserBean>> {

        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("重置密码中...", true);
        }

        @Override
        protected UserResult<UserBean> doInBackground(Void... params) {
            if (StringUtils.isPhoneNumber(mUsername.getText().toString())) {
                return mDownloader.resetPasswordByPhone(mPassword.getText().toString(), mUsername.getText().toString());
            } else {
                return mDownloader.resetPasswordByEmail(mPassword.getText().toString(), mUsername.getText().toString());
            }
        }

        @Override
        protected void onPostExecute(UserResult<UserBean> result) {
            if (isFinishing()) {
                return;
            }
            if (result != null) {
                // Success needs both a valid return code and a non-null user payload. The current
                // login is then cleared, LOGIN_OUT is posted to EventBus subscribers, and the
                // screen closes.
                if (result.isHasReturnValidCode() && result.getResult() != null) {
                    ToastManager.getInstance().makeToast("重置密码成功", false);
                    AccountManager.getInstance().logout(mApp);
                    EventBus.getDefault().post(new ActionEvent<>(ActionType.LOGIN_OUT));
                    finish();
                } else {
                    ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "重置失败，请重试" : result.getMsg(), false);
                }
            } else {
                ToastManager.getInstance().makeToast("联网失败，请重试", false);
            }
            dismissProgressDialog();
        }
    }

    //计时
    private Timer mTimer;
    /**
     * Timer and task are both null while no countdown runs; stopTimer cancels and clears them
     * together.
     */
    private TimerTask mTimerTask;

    private void startTimer() {
        mSend.setEnabled(false);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            // Starts at 61 and is decremented before display, so the first tick at delay 0 shows
            // 60, and the 61st tick, about 60 seconds later, reaches 0, stops the timer and
            // re-enables resend.
            int count = 61;

            @Override
            public void run() {
                // Timer runs its task on a background thread, so the count and the button updates
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (--count == 0) {
                            stopTimer();
                            mSend.setEnabled(true);
                            mSend.setText("重新发送");
                        } else {
                            mSend.setText("重新发送（" + count + "）");
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Disables resend even when no timer exists; the countdown's last tick enables it again right
     * after calling this.
     */
    private void stopTimer() {
        mSend.setEnabled(false);
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }
}
