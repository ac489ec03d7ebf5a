/*
 * Lets the user bind a phone number or an email address to their account, with the mode chosen by
 * the SOURCE_TYPE string ("PHONE" or anything else for email) taken from the fragment arguments or
 * the saved state. Tapping the send button validates the input and runs SendMsgTask, which asks
 * the server for a code and, on success, starts a 60-second MyCount countdown that keeps the
 * button locked. Tapping the bind button runs BindingPhoneOrEmailTask with the stored address and
 * the typed code. On success it shows the success layout, posts EventBus updates and closes the
 * activity four seconds later. sourceType and currentPhoneOrEmail are shared between the click
 * handler and both tasks.
 */
package com.tortatix.tiger.module.person;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.account.ForgetPasswordActivity;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class BindingPhoneOrEmailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 页面来源类型,"PHONE" 为手机,其他为邮箱
     */
    private String sourceType;
    @ViewMapping(id = R.id.phoneOrEmailEditText)
    private EditText mPhoneOrEmailEditText;
    @ViewMapping(id = R.id.sendSnsBtn)
    private TextView mSendSnsBtn;
    @ViewMapping(id = R.id.verifyView)
    private TextView mVerifyView;
    @ViewMapping(id = R.id.msg_code)
    private EditText mMsgCode;
    @ViewMapping(id = R.id.bindingBtn)
    private TextView mBindingBtn;

    @ViewMapping(id = R.id.success_layout)
    private RelativeLayout mSuccessLayout;
    @ViewMapping(id = R.id.binding_layout)
    private LinearLayout mBindingLayout;
    @ViewMapping(id = R.id.success_tip)
    private TextView mSuccessTip;
    @ViewMapping(id = R.id.tip_view)
    private TextView tipView;
    @ViewMapping(id = R.id.phone_prompt)
    private TextView mPhonePromptView;

    /**
     * The address submitted for binding. The bind click sets it from the input field, and a
     * successful SendMsgTask sets it to the exact text that the code was sent to.
     */
    private String currentPhoneOrEmail;

    /**
     * Delay in milliseconds between a successful binding and finishing the host activity.
     */
    private final int FINISH_TIME = 4000;

    /**
     * Running resend countdown. It is kept so that onDestroyView can cancel it before the views it
     * updates are dropped.
     */
    private MyCount myCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_binding_phone_or_email, container, false);
        // Must run before returning the view, because initViews and the listeners rely on the
        // mapped fields.
        ViewMappingUtils.mapView(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no saved state the mode comes from the arguments; after recreation it comes from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            taskNormal();
        } else {
            taskOnRestor(savedInstanceState);
        }
        // initViews calls sourceType.equals, so it has to run after one of the two branches above
        // has set sourceType.
        initViews();
        setViewActions();
    }

    /**
     * 给 view 设置监听
     */
    private void setViewActions() {
        mSendSnsBtn.setOnClickListener(this);
        mBindingBtn.setOnClickListener(this);

    }

    /**
     * 初始化信息
     */
    private void initViews() {
        // Any value other than "PHONE" falls into the email branch, so the phone prompt is shown
        // only in phone mode.
        if (sourceType.equals("PHONE")) {
            ((BindingPhoneOrEmailActivity) getActivity()).setTopTitle(R.string.bind_phone);
            mPhoneOrEmailEditText.setHint("请输入需要绑定的手机");
            mVerifyView.setText("验证手机");
            mPhonePromptView.setVisibility(View.VISIBLE);
        } else {
            ((BindingPhoneOrEmailActivity) getActivity()).setTopTitle(R.string.bind_email);
            mPhoneOrEmailEditText.setHint("请输入需要绑定的邮箱");
            mVerifyView.setText("验证邮箱");
            mPhonePromptView.setVisibility(View.GONE);
        }
    }

    private void taskOnRestor(Bundle savedInstanceState) {
        sourceType = savedInstanceState.getString("SOURCE_TYPE");
    }

    private void taskNormal() {
        Bundle bundle = getArguments();
        // Reads the key that onSaveInstanceState writes back, so the mode survives recreation
        // under the same name.
        sourceType = bundle.getString("SOURCE_TYPE");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SOURCE_TYPE", sourceType);
    }

    @Override
    public void onDestroyView() {
        // myCount is null until a code has been sent successfully. Cancelling stops onTick and
        // onFinish from touching the send button after the view is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                mActivity.finish();
                break;
            case R.id.bindingBtn:
                // Only emptiness is checked here, not format. The bind request uses this freshly
                // read text even if it differs from the address the code was sent to.
                currentPhoneOrEmail = mPhoneOrEmailEditText.getText().toString();
                if (StringUtils.isNullOrEmpty(currentPhoneOrEmail)) {
                    if (sourceType.equals("PHONE")) {
                        ToastManager.getInstance().makeToast("请输入手机号", false);
                    } else {
                        ToastManager.getInstance().makeToast("请输入邮箱地址", false);
                    }
                    // Returning here is the only path that skips the analytics event. A missing
                    // code still shows its toast and then falls through to the upload below.
                    return;
                }

                if (StringUtils.isNullOrEmpty(mMsgCode.getText().toString())) {
                    ToastManager.getInstance().makeToast("请输入验证码", false);
                } else {
                    ViewUtils.hideKeyboard(v);
                    AsyncTaskUtils.executeTask(new BindingPhoneOrEmailTask());
                }
                if (sourceType.equals("PHONE")) {
                    DfgaUtils.uploadEvent(getContext(), "wd_bangshouji_lijibangding");
                } else {
                    DfgaUtils.uploadEvent(getContext(), "wd_bangyouxiang_lijibangding");
                }
                break;
            case R.id.sendSnsBtn:
                if (checkSns()) {
                    ViewUtils.hideKeyboard(v);
                    // The button is locked before the request so repeated taps cannot send twice.
                    // It is unlocked again by a failed result or by MyCount.onFinish.
                    mSendSnsBtn.setClickable(false);
                    AsyncTaskUtils.executeTask(new SendMsgTask());
                }
                if (sourceType.equals("PHONE")) {
                    DfgaUtils.uploadEvent(getContext(), "wd_bangshouji_huoquyanzhengma");
                } else {
                    DfgaUtils.uploadEvent(getContext(), "wd_bangyouxiang_huoquyanzhengma");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the field exists, is non-empty, and passes the app's phone or email
     * format check for the current mode. Each failure shows a matching toast.
     */
    private boolean checkSns() {
        if (mPhoneOrEmailEditText != null) {
            String phoneOrEmail = mPhoneOrEmailEditText.getText().toString();
            if (StringUtils.isNullOrEmpty(phoneOrEmail)) {
                if (sourceType.equals("PHONE")) {
                    ToastManager.getInstance().makeToast("请输入手机号", false);
                } else {
                    ToastManager.getInstance().makeToast("请输入邮箱地址", false);
                }
                return false;
            }
            if (sourceType.equals("PHONE")) {// 手机验证
                // This is the app's own StringUtils, not the imported one used for empty checks,
                // so the class is named in full.
                if (!com.tortatix.tiger.util.StringUtils.isPhoneNumber(phoneOrEmail)) {
                    ToastManager.getInstance().makeToast("请输入正确手机号", false);
                    return false;
                }
            } else {// 邮箱验证
                if (!com.tortatix.tiger.util.StringUtils.isEmail(phoneOrEmail)) {
                    ToastManager.getInstance().makeToast("请输入正确邮箱地址", false);
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    public class SendMsgTask extends PriorityAsyncTask<Integer, Void, UserResult<Integer>> {
        /**
         * Captures the input as it was when the request was sent, so a success stores the address
         * that actually received the code.
         */
        private String content;

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            if (sourceType.equals("PHONE")) {
                // The tip text is set before the request but stays hidden until the send succeeds.
                tipView.setText(getStringRes(R.string.change_phone_prompt));
            } else {
                tipView.setText(getStringRes(R.string.change_email_prompt));
            }
        }

        @Override
        protected UserResult<Integer> doInBackground(Integer... params) {
            final AccountLikeDownloader downloader = new AccountLikeDownloader(mActivity);
            // The text field is read on the background thread, inside doInBackground, rather than
            // in onPreExecute.
            content = mPhoneOrEmailEditText.getText().toString();
            if (TextUtils.equals(sourceType, "PHONE")) {
                return downloader.sendPhoneSns(content);
            } else {
                return downloader.sendEmailSns(content);
            }
        }

        @Override
        protected void onPostExecute(UserResult<Integer> result) {
            super.onPostExecute(result);
            // Skips all view work when the activity is gone or closing, since the result can
            // arrive after the user has left.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            if (result.isHasReturnValidCode()) {
                tipView.setVisibility(View.VISIBLE);
                // 60 000 ms in steps of 1 000 ms gives about sixty onTick calls, and then onFinish
                // re-enables the button.
                myCount = new MyCount(60 * 1000, 1 * 1000);
                myCount.start();
                currentPhoneOrEmail = content;
            } else {
                mSendSnsBtn.setClickable(true);
                // A server message is shown only when the network is reachable. Otherwise a
                // generic retry message replaces it.
                if (NetworkUtils.getInstance(mActivity).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                } else {
                    ToastManager.getInstance().makeToast(mActivity.getString(R.string.net_error_retry_tips), false);
                }
            }
        }
    }

    public class BindingPhoneOrEmailTask extends PriorityAsyncTask<Integer, Void, UserResult> {
        @Override
        protected UserResult doInBackground(Integer... params) {
            AccountLikeDownloader downloader = new AccountLikeDownloader(mActivity);
            String smsCode = mMsgCode.getText().toString();

            if (sourceType.equals("PHONE")) {
                // Sends currentPhoneOrEmail, which the bind click has just refreshed, together
                // with the code typed by the user.
                return downloader.verifyPhoneAndBindingPhone(currentPhoneOrEmail, smsCode, "");
            } else {
                return downloader.verifyEmailAndBindingEmail(currentPhoneOrEmail, smsCode, "");
            }
        }

        @Override
        protected void onPostExecute(UserResult result) {
            super.onPostExecute(result);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mBindingBtn.setEnabled(true);
            // On success the form is swapped for the success layout. Other screens learn of the
            // new address through ActionEvent posts on the default EventBus.
            if (result.isHasReturnValidCode()) {
                mSuccessLayout.setVisibility(View.VISIBLE);
                mBindingLayout.setVisibility(View.GONE);
                if (sourceType.equals("PHONE")) {
                    EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_USER_PHONE, currentPhoneOrEmail));
                    // Only a phone number is saved locally through AccountManager. The email
                    // branch just posts its event.
                    AccountManager.getInstance().savePhone(getActivity().getApplicationContext(), currentPhoneOrEmail);
                    mSuccessTip.setText("已经成功绑定手机号！");
                } else {
                    EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_USER_EMAIL, currentPhoneOrEmail));
                    mSuccessTip.setText("已经成功绑定邮箱！");
                }
                // Accounts without a password are sent to a screen that only sets a password, with
                // the new address passed along.
                if (!AccountManager.getInstance().getCurrentAccount(getActivity()).isHavePwd()) {
                    ForgetPasswordActivity.startActivityJustSetPassword(getActivity(), currentPhoneOrEmail);
                }
                EventBus.getDefault().post(new ActionEvent(ActionType.UPDATE_USER_INFO));
                // A one-shot Timer closes the activity after FINISH_TIME. Cancelling the timer
                // inside run ends its thread after the single firing.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // The check runs again because the user may have left during the
                        // four-second wait.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        mActivity.finish();
                    }
                }, FINISH_TIME);
                if (sourceType.equals("PHONE")) {
                    AccountManager.getInstance().sdkValidate(getActivity());
                }
            } else {
                if (NetworkUtils.getInstance(mActivity).isNetworkOK()) {
                    // Concatenating with an empty string turns a null message into the text "null"
                    // instead of passing null to the toast.
                    ToastManager.getInstance().makeToast(result.getMsg() + "", false);
                } else {
                    ToastManager.getInstance().makeToast(mActivity.getString(R.string.net_error_retry_tips), false);
                }
            }
        }

    }

    /**
     * Drives the resend button: it shows the remaining seconds on each tick and restores the
     * enabled look when time runs out.
     */
    public class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    倒计时总时间(如60S，120s等)
         * @param countDownInterval 间隔时间(如每次减1S)
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability, colour and background that onTick changed, so the
            // user can request a new code.
            mSendSnsBtn.setText("发送验证码");
            mSendSnsBtn.setClickable(true);
            mSendSnsBtn.setTextColor(Color.parseColor("#493a2b"));
            mSendSnsBtn.setBackgroundResource(R.drawable.binding_item_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so for example 59 400 ms remaining shows as "重发：59".
            mSendSnsBtn.setText("重发：" + millisUntilFinished / 1000);
            mSendSnsBtn.setTextColor(Color.parseColor("#999999"));
            mSendSnsBtn.setBackgroundResource(R.drawable.binding_item_unselect_bg);
        }
    }

}
