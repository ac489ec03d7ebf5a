/*
 * Drives a two-step flow for changing the account's bound phone or email. Step 1 verifies the
 * current value passed in the arguments, and step 2 sends a code to a new value the user types and
 * then binds it. The fields sourceType, phone, email and step come from the arguments on first
 * creation or from the saved bundle, and they must be set before initViews and setStepView run,
 * because both branch on them. Clicks start one of three background tasks. Each task reads the
 * shared step and view fields and, on success, moves the screen forward. A 60-second countdown
 * locks the send button between code requests.
 */
package com.tortatix.tiger.module.person;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

public class ChangeBindingPhoneOrEmailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for step in the saved state; the other three keys are plain literals.
     */
    public static final String STEP = "STEP";
    /**
     * Stage of the flow: 1 while verifying the current binding, 2 while entering and binding a new
     * one. It starts at 1 in taskNormal and is set to 2 only by VerifyPhoneOrEmailTask.
     */
    public int step;
    /**
     * Most branches test for "PHONE" and treat any other value as email. It must be non-null
     * before initViews, because equals is called on it.
     */
    private String sourceType;
    /**
     * Current bound phone. It is the code target and verification subject in step 1 and is passed
     * as the old value when binding.
     */
    public String phone;
    public String email;
    @ViewMapping(id = R.id.old_binding)
    private TextView oldBinding;
    @ViewMapping(id = R.id.new_binding)
    private TextView newBinding;
    @ViewMapping(id = R.id.tip_view)
    private TextView tipView;
    @ViewMapping(id = R.id.msg_code)
    private EditText mMsgCode;
    @ViewMapping(id = R.id.bindingBtn)
    private TextView mBindingBtn;
    @ViewMapping(id = R.id.sendSnsBtn)
    private TextView mSendSnsBtn;
    @ViewMapping(id = R.id.phoneOrEmailEditText2)
    private TextView mStep1;
    @ViewMapping(id = R.id.phoneOrEmailEditText)
    private EditText mPhoneOrEmailEditText;
    @ViewMapping(id = R.id.center_circle)
    private ImageView mCenterCircle;
    @ViewMapping(id = R.id.success_layout)
    private RelativeLayout mSuccessLayout;
    @ViewMapping(id = R.id.binding_layout)
    private LinearLayout mBindingLayout;
    @ViewMapping(id = R.id.success_tip)
    private TextView mSuccessTip;
    /**
     * New value to bind. It is set from the edit text on each binding click and from the code
     * target after a successful step-2 send. BindingPhoneOrEmailTask sends it and the update event
     * carries it.
     */
    private String currentPhoneOrEmail;
    /**
     * Runs 60000 ms with a tick every 1000 ms, so the send button counts down about one minute.
     */
    private MyCount myCount = new MyCount(60000, 1000);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_binding_phone_or_email, container, false);
        // Fills every @ViewMapping field from the inflated view; those fields stay null until this
        // runs.
        ViewMappingUtils.mapView(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null bundle means first creation, so state is read from the arguments; otherwise it
        // comes from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            taskNormal();
        } else {
            taskOnRestor(savedInstanceState);
        }
        // Views are configured only after the state is loaded, since initViews branches on
        // sourceType and setStepView on step.
        initViews();
        setViewActions();
    }

    /**
     * Reads back the four keys written in onSaveInstanceState.
     */
    private void taskOnRestor(Bundle savedInstanceState) {
        sourceType = savedInstanceState.getString("SOURCE_TYPE");
        phone = savedInstanceState.getString("PHONE");
        email = savedInstanceState.getString("EMAIL");
        step = savedInstanceState.getInt(STEP);
    }

    private void taskNormal() {
        // Needs non-null arguments; any missing key leaves that field null, and a null sourceType
        // makes initViews throw.
        sourceType = getArguments().getString("SOURCE_TYPE");
        phone = getArguments().getString("PHONE");
        email = getArguments().getString("EMAIL");
        step = 1;
    }

    private void setViewActions() {
        mSendSnsBtn.setOnClickListener(this);
        mBindingBtn.setOnClickListener(this);
    }

    /**
     * For step 1 it shows the current value read-only, hides the input and uses the grey circle.
     * For any other step it hides that text, shows the input for the new value and uses the yellow
     * circle. The phone and email branches differ only in how the current value is covered.
     */
    private void setStepView() {
        if (sourceType.equals("PHONE")) {
            if (step == 1) {
                String coveredPhone = StringUtils.getCoveredPhone(phone);
                mStep1.setText(coveredPhone);
                mStep1.setVisibility(View.VISIBLE);
                mPhoneOrEmailEditText.setVisibility(View.GONE);
                mBindingBtn.setText("下一步");
                mCenterCircle.setImageResource(R.drawable.grey_circle);
            } else {
                mStep1.setVisibility(View.GONE);
                mBindingBtn.setText("立即绑定");
                mPhoneOrEmailEditText.setVisibility(View.VISIBLE);
                mCenterCircle.setImageResource(R.drawable.yellow_circle);
            }
        } else {
            if (step == 1) {
                mStep1.setText(StringUtils.getCoveredEmail(email));
                mStep1.setVisibility(View.VISIBLE);
                mBindingBtn.setText("下一步");
                mPhoneOrEmailEditText.setVisibility(View.GONE);
                mCenterCircle.setImageResource(R.drawable.grey_circle);
            } else {
                mStep1.setVisibility(View.GONE);
                mBindingBtn.setText("立即绑定");
                mPhoneOrEmailEditText.setVisibility(View.VISIBLE);
                mCenterCircle.setImageResource(R.drawable.yellow_circle);
            }
        }
    }

    /**
     * Sets the host title, input hint and the two stage labels by source type, then draws the
     * current step. The cast assumes the host is BindingPhoneOrEmailActivity; any other host
     * throws ClassCastException.
     */
    private void initViews() {
        if (sourceType.equals("PHONE")) {
            ((BindingPhoneOrEmailActivity) (getActivity())).setTopTitle(R.string.change_bind_phone);
            mPhoneOrEmailEditText.setHint("请输入需要绑定的手机");
            oldBinding.setText("原手机验证");
            newBinding.setText("新手机验证");
        } else {
            ((BindingPhoneOrEmailActivity) (getActivity())).setTopTitle(R.string.change_bind_email);
            mPhoneOrEmailEditText.setHint("请输入需要绑定的邮箱");
            oldBinding.setText("原邮箱验证");
            newBinding.setText("新邮箱验证");
        }
        setStepView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendSnsBtn:
                // In step 1 the code goes to the stored current value, so the input is not
                // checked.
                if (step == 1) {
                    ViewUtils.hideKeyboard(v);
                    // The button stays unclickable until the send fails or the countdown's
                    // onFinish runs.
                    mSendSnsBtn.setClickable(false);
                    AsyncTaskUtils.executeTask(new SendMsgTask());
                    if (sourceType.equals("PHONE")) {
                        DfgaUtils.uploadEvent(getContext(), "wd_xinshoujiyanzheng_huoquyanzhengma");
                    } else {
                        DfgaUtils.uploadEvent(getContext(), "wd_xinyouxiangyanzheng_huoquyanzhengma");
                    }
                } else {
                    // In step 2 the typed value is validated before sending. The analytics event
                    // below is uploaded whether or not validation passed.
                    if (checkSns()) {
                        ViewUtils.hideKeyboard(v);
                        mSendSnsBtn.setClickable(false);
                        AsyncTaskUtils.executeTask(new SendMsgTask());
                    }
                    if (sourceType.equals("PHONE")) {
                        DfgaUtils.uploadEvent(getContext(), "wd_gaishouji_huoquyanzhengma");
                    } else {
                        DfgaUtils.uploadEvent(getContext(), "wd_gaiyouxiang_huoquyanzhengma");
                    }
                }
                break;
            case R.id.bindingBtn:
                if (step == 1) {
                    if (sourceType.equals("EMAIL")) {
                        DfgaUtils.uploadEvent(getContext(), "wd_gaiyouxiang_xiayibu");
                    } else {
                        DfgaUtils.uploadEvent(getContext(), "wd_gaishouji_xiayibu");
                    }
                } else if (step == 2) {
                    if (sourceType.equals("EMAIL")) {
                        DfgaUtils.uploadEvent(getContext(), "wd_xinyouxiang_xiayibu");
                    } else {
                        DfgaUtils.uploadEvent(getContext(), "wd_xinshouji_xiayibu");
                    }
                }
                // Read in both steps, but only step 2 requires it, because in step 1 the input is
                // hidden.
                currentPhoneOrEmail = mPhoneOrEmailEditText.getText().toString();
                if (com.syvetro.util.StringUtils.isNullOrEmpty(currentPhoneOrEmail) && step == 2) {
                    if (sourceType.equals("PHONE")) {
                        ToastManager.getInstance().makeToast("请输入手机号", false);
                    } else {
                        ToastManager.getInstance().makeToast("请输入邮箱地址", false);
                    }
                    return;
                }
                // Both steps need a non-empty code. The button stays disabled until the started
                // task's onPostExecute re-enables it, which blocks a second submit while one is
                // running.
                if (!com.syvetro.util.StringUtils.isNullOrEmpty(mMsgCode.getText().toString())) {
                    ViewUtils.hideKeyboard(v);
                    mBindingBtn.setEnabled(false);
                    if(step == 1) {
                        AsyncTaskUtils.executeTask(new VerifyPhoneOrEmailTask());
                    } else {
                        AsyncTaskUtils.executeTask(new BindingPhoneOrEmailTask());
                    }
                } else {
                    ToastManager.getInstance().makeToast("请输入验证码", false);
                }
                break;
            case R.id.top_return:
                mActivity.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when the input view exists, is non-empty and matches the phone or email
     * format for the source type. Each failing check shows its own toast and returns false.
     */
    private boolean checkSns() {
        if (mPhoneOrEmailEditText != null) {
            String phoneOrEmail = mPhoneOrEmailEditText.getText().toString();
            if (com.syvetro.util.StringUtils.isNullOrEmpty(phoneOrEmail)) {
                if (sourceType.equals("PHONE")) {
                    ToastManager.getInstance().makeToast("请输入手机号", false);
                } else {
                    ToastManager.getInstance().makeToast("请输入邮箱地址", false);
                }
                return false;
            }
            if (sourceType.equals("PHONE")) {
                if (!StringUtils.isPhoneNumber(phoneOrEmail)) {
                    ToastManager.getInstance().makeToast("请输入正确手机号", false);
                    return false;
                }
            } else {
                if (!StringUtils.isEmail(phoneOrEmail)) {
                    ToastManager.getInstance().makeToast("请输入正确邮箱地址", false);
                    return false;
                }
            }
            return true;
        }
        // Reached only when the views were never mapped.
        return false;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SOURCE_TYPE", sourceType);
        outState.putInt(STEP, step);
        outState.putString("PHONE", phone);
        outState.putString("EMAIL", email);
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps pending ticks from updating views after they are destroyed.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Resend countdown for the send button. Each tick shows the whole seconds left (45500 ms left
     * gives 45500 / 1000 = 45) and greys the button. onFinish restores the label, colour,
     * background and clickability.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mSendSnsBtn.setText("重发：" + (millisUntilFinished / 1000));
            mSendSnsBtn.setTextColor(Color.parseColor("#999999"));
            mSendSnsBtn.setBackgroundResource(R.drawable.binding_item_unselect_bg);
        }

        @Override
        public void onFinish() {
            mSendSnsBtn.setText("发送验证码");
            mSendSnsBtn.setClickable(true);
            mSendSnsBtn.setTextColor(Color.parseColor("#493a2b"));
            mSendSnsBtn.setBackgroundResource(R.drawable.binding_item_bg);
        }

    }


    /**
     * Requests a verification code. onPreExecute sets the tip text, doInBackground picks the
     * target and calls the downloader, and onPostExecute either starts the countdown or re-enables
     * the button.
     */
    public class SendMsgTask extends PriorityAsyncTask<Integer, Void, UserResult<Integer>> {

        private String content;

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            if (sourceType.equals("PHONE")) {
                tipView.setText(getStringRes(R.string.change_phone_prompt));
            } else {
                tipView.setText(getStringRes(R.string.change_email_prompt));
            }
        }

        @Override
        protected UserResult<Integer> doInBackground(Integer... params) {
            AccountLikeDownloader downloader = new AccountLikeDownloader(mActivity);
            // Step 1 targets the stored current value, while step 2 reads the typed value from the
            // background thread.
            if (step == 1) {
                if (sourceType.equals("PHONE")) {
                    content = phone;
                } else {
                    content = email;
                }
            } else {
                content = mPhoneOrEmailEditText.getText().toString();
            }
            if (sourceType.equals("PHONE")) {
                return downloader.sendPhoneSns(content);
            } else {
                return downloader.sendEmailSns(content);
            }
        }

        @Override
        protected void onPostExecute(UserResult<Integer> userResult) {
            super.onPostExecute(userResult);
            // Drops the result if the host is gone or finishing, since its views may no longer be
            // usable.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            if (userResult.isHasReturnValidCode()) {
                tipView.setVisibility(View.VISIBLE);
                // Builds a fresh timer only if the field is null, with the same 60 s and 1 s
                // values as the initializer.
                if (myCount == null) {
                    myCount = new MyCount(1000 * 60, 1000);
                }
                myCount.start();
                // In step 2 the address the code was sent to becomes the value to bind.
                if (step == 2) {
                    currentPhoneOrEmail = content;
                }
            } else {
                mSendSnsBtn.setClickable(true);
                // On failure, a network check chooses between the generic retry message and the
                // server's own message.
                if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getStringRes(R.string.net_error_retry_tips), false);
                } else {
                    ToastManager.getInstance().makeToast(userResult.getMsg(), false);
                }
            }
        }

    }

    /**
     * Checks the code against the current binding in step 1, using the stored phone or email
     * rather than the input.
     */
    public class VerifyPhoneOrEmailTask extends PriorityAsyncTask<Integer, Void, UserResult> {

        @Override
        protected UserResult doInBackground(Integer... integers) {
            AccountLikeDownloader downloader = new AccountLikeDownloader(mActivity);
            String msgCode = mMsgCode.getText().toString();
            if (sourceType.equals("PHONE")) {
                return downloader.VerifyPhone(phone, msgCode);
            } else {
                return downloader.VerifyEmail(email, msgCode);
            }
        }

        @Override
        protected void onPostExecute(UserResult result) {
            super.onPostExecute(result);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mBindingBtn.setEnabled(true);
            if (result.isHasReturnValidCode()) {
                // Stops the countdown and resets the send button, so a code for the new value can
                // be requested at once.
                if(myCount!=null){
                    myCount.cancel();
                    mSendSnsBtn.setText("发送验证码");
                    mSendSnsBtn.setClickable(true);
                    mSendSnsBtn.setTextColor(Color.parseColor("#493a2b"));
                    mSendSnsBtn.setBackgroundResource(R.drawable.binding_item_bg);
                }
                // Set before setStepView so the redraw shows the step-2 layout; the old code is
                // cleared and the tip hidden first.
                step = 2;
                mMsgCode.setText("");
                tipView.setVisibility(View.GONE);

                setStepView();

            } else {
                if (!NetworkUtils.getInstance(mActivity).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getStringRes(R.string.net_error_retry_tips), false);
                } else
                    ToastManager.getInstance().makeToast("" + result.getMsg(), false);
            }
        }


    }

    /**
     * Binds the new value with the code, passing currentPhoneOrEmail as the new value and the
     * stored phone or email as the old one.
     */
    public class BindingPhoneOrEmailTask extends PriorityAsyncTask<Integer, Void, UserResult<Integer>> {

        @Override
        protected UserResult<Integer> doInBackground(Integer... integers) {
            AccountLikeDownloader downloader = new AccountLikeDownloader(mActivity);
            String msgCode = mMsgCode.getText().toString();
            if (sourceType.equals("PHONE")) {
                return downloader.verifyPhoneAndBindingPhone(currentPhoneOrEmail, msgCode, phone);
            } else {
                return downloader.verifyEmailAndBindingEmail(currentPhoneOrEmail, msgCode, email);
            }
        }

        @Override
        protected void onPostExecute(UserResult<Integer> integerUserResult) {
            super.onPostExecute(integerUserResult);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mBindingBtn.setEnabled(true);
            if (integerUserResult.isHasReturnValidCode()) {

                // Swaps to the success layout before the toast and the event.
                mSuccessLayout.setVisibility(View.VISIBLE);
                mBindingLayout.setVisibility(View.GONE);

                if(sourceType.equals("PHONE")){
                    ToastManager.getInstance().makeToast("已经成功绑定手机号！", false);
                    // Posts the new phone on the default EventBus so subscribers can update the
                    // shown user data.
                    EventBus.getDefault().post(new ActionEvent<String>(ActionType.UPDATE_USER_PHONE,currentPhoneOrEmail));
                    mSuccessTip.setText("已经成功绑定手机号！");
                }else{
                    ToastManager.getInstance().makeToast("已经成功绑定邮箱！", false);
                    EventBus.getDefault().post(new ActionEvent<String>(ActionType.UPDATE_USER_EMAIL,currentPhoneOrEmail));
                    mSuccessTip.setText("已经成功绑定邮箱！");
                }

                // Closes the host right after showing success, so the success layout is visible
                // only until the activity ends.
                mActivity.finish();

            } else {
                if (!NetworkUtils.getInstance(mActivity).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getStringRes(R.string.net_error_retry_tips), false);
                } else
                    ToastManager.getInstance().makeToast(integerUserResult.getMsg(), false);
            }
        }

    }


}
