/*
 * Runs a three-step phone registration: enter a phone number, enter the code sent to that phone,
 * then choose a nickname and password. mStep holds the current step. setViewsByStep swaps the
 * visible layout, the confirm label and the focus for that step, and checkEnable turns the confirm
 * button on only when that step's fields are filled. Each confirm click starts one background
 * task: CheckUsername (which chains into SendCode), CheckCode or Register. Each task shows a
 * progress dialog and moves mStep forward only on success. Back moves one step back, and leaves
 * with RESULT_CANCELED only from step one; a successful Register saves the user and finishes with
 * RESULT_OK.
 */
package com.tortatix.tiger.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.UmengUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
@ViewMapping(id = R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Steps in screen order: ONE is phone entry, SECOND is code entry, THIRD is nickname and
     * password.
     */
    private enum STEP {
        ONE, SECOND, THIRD
    }

    /**
     * One container per step, shown or hidden by setViewsByStep as mStep changes.
     */
    @ViewMapping(id = R.id.layout_register_one)
    View mLayout1;
    @ViewMapping(id = R.id.layout_register_second)
    View mLayout2;
    @ViewMapping(id = R.id.layout_register_third)
    View mLayout3;

    @ViewMapping(id = R.id.back)
    View mBack;
    @ViewMapping(id = R.id.confirm)
    TextView mConfirm;
    @ViewMapping(id = R.id.send)
    TextView mSend;
    /**
     * Toggling it only re-runs checkEnable.
     */
    @ViewMapping(id = R.id.check)
    CheckBox mCheck;
    /**
     * Text whose http and https links interceptHyperLink rewrites to open inside the app.
     */
    @ViewMapping(id = R.id.check_text)
    TextView mCheckText;
    @ViewMapping(id = R.id.phone)
    EditText mPhone;
    @ViewMapping(id = R.id.phone_text1)
    TextView mPhoneText1;
    /**
     * Set to the phone on entering step three and cleared on entering step two, so setViewsByStep
     * can use its emptiness to tell a backward move into step two from a forward one.
     */
    @ViewMapping(id = R.id.phone_text2)
    TextView mPhoneText2;
    @ViewMapping(id = R.id.code)
    EditText mCode;
    @ViewMapping(id = R.id.nickname)
    EditText mNickname;
    @ViewMapping(id = R.id.password)
    EditText mPassword;

    /**
     * Created in onInitView and used by all four tasks on their background threads.
     */
    private AccountLikeDownloader mDownloader;
    private STEP mStep = STEP.ONE;
    /**
     * Non-null only while the resend countdown runs; stopTimer cancels both and sets both back to
     * null.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * The caller receives RESULT_OK after a successful registration, or RESULT_CANCELED when the
     * user backs out of step one.
     */
    public static void startActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), LoginActivity.REQUEST_CODE_LOGIN_REGISTER);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mDownloader = new AccountLikeDownloader(RegisterActivity.this);
        initViews();
    }

    private void initViews() {
        // Rewrites the agreement links before any listener can react to a click on them.
        interceptHyperLink();

        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mCheck.setOnCheckedChangeListener(this);
        mPhone.addTextChangedListener(this);
        mCode.addTextChangedListener(this);
        mNickname.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mPhone.setOnEditorActionListener(this);
        mCode.setOnEditorActionListener(this);
        mPassword.setOnEditorActionListener(this);

        // mStep is ONE at this point, so this shows the phone layout and runs checkEnable, which
        // leaves confirm disabled while the phone field is empty.
        setViewsByStep();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBack();
                break;
            case R.id.send:
                // Resend goes straight to SendCode without CheckUsername; on success it restarts
                // the countdown and stays on step two.
                AsyncTaskUtils.executeTask(new SendCode());
                DfgaUtils.uploadEvent(this, "zhanghaozhuce_congxinfasong");
                break;
            case R.id.confirm:
                switch (mStep) {
                    case ONE:
                        // Only step one checks the format locally; a valid number goes to
                        // CheckUsername, which then requests the code.
                        if (StringUtils.isPhoneNumber(mPhone.getText().toString())) {
                            AsyncTaskUtils.executeTask(new CheckUsername());
                            DfgaUtils.uploadEvent(this, "zhanghaozhuce_xiayibu");
                        } else {
                            ToastManager.getInstance().makeToast("手机号格式错误", false);
                        }
                        break;
                    case SECOND:
                        AsyncTaskUtils.executeTask(new CheckCode());
                        DfgaUtils.uploadEvent(this, "zhanghaozhuce_queding");
                        break;
                    case THIRD:
                        AsyncTaskUtils.executeTask(new Register());
                        DfgaUtils.uploadEvent(this, "zhanghaozhuce_jinruyouxipingtai");
                        break;
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkEnable();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkEnable();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Go submits only when checkEnable reports the current step complete; returning false lets
        // the input method handle the action itself. The nickname field has no editor listener, so
        // on step three only the password field submits.
        if (actionId == EditorInfo.IME_ACTION_GO && checkEnable()) {
            // 点击输入法中的"前往"后执行下一步操作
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
        // Cancels the countdown so its task stops posting updates to the UI after the activity is
        // destroyed.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Called on every step change; each case sets labels, visibility, text and focus for the new
     * step, then the final checkEnable makes the confirm button match it.
     */
    private void setViewsByStep() {
        switch (mStep) {
            case ONE:
                // Going back to step one ends any countdown; stopTimer also leaves mSend disabled.
                stopTimer();

                mConfirm.setText("下一步");
                mLayout1.setVisibility(View.VISIBLE);
                mLayout2.setVisibility(View.GONE);

                mPhone.requestFocus();
                ViewUtils.showKeyboard(this);
                break;
            case SECOND:
                // An empty mPhoneText2 means step two was reached forward from step one or by a
                // resend, so the old code is cleared. Coming back from step three keeps the typed
                // code, because mPhoneText2 still holds the phone.
                if (TextUtils.isEmpty(mPhoneText2.getText().toString())) {
                    mCode.setText(null);
                }

                mPhoneText1.setText(mPhone.getText());
                mPhoneText2.setText(null);

                mConfirm.setText("确定");
                mLayout1.setVisibility(View.GONE);
                mLayout2.setVisibility(View.VISIBLE);
                mLayout3.setVisibility(View.GONE);

                mCode.requestFocus();
                ViewUtils.showKeyboard(this);
                break;
            case THIRD:
                mPhoneText2.setText(mPhone.getText());
                mNickname.setText(null);
                mPassword.setText(null);

                mConfirm.setText("进入游戏平台");
                mLayout2.setVisibility(View.GONE);
                mLayout3.setVisibility(View.VISIBLE);

                mNickname.requestFocus();
                ViewUtils.showKeyboard(this);
                break;
        }
        checkEnable();
    }

    /**
     * Shared by the back view and the system back key, so both move back one step instead of
     * closing the screen.
     */
    private void onBack() {
        switch (mStep) {
            case ONE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case SECOND:
                mStep = STEP.ONE;
                setViewsByStep();
                break;
            case THIRD:
                mStep = STEP.SECOND;
                setViewsByStep();
                break;
        }
    }

    /**
     * Checks only that the fields are non-empty. The return value lets onEditorAction decide
     * whether Go may submit.
     */
    private boolean checkEnable() {
        boolean enable = false;
        switch (mStep) {
            case ONE:
                enable = !TextUtils.isEmpty(mPhone.getText().toString());
                break;
            case SECOND:
                enable = !TextUtils.isEmpty(mCode.getText().toString());
                break;
            case THIRD:
                enable = !TextUtils.isEmpty(mNickname.getText().toString())
                        && !TextUtils.isEmpty(mPassword.getText().toString());
        }
        mConfirm.setEnabled(enable);
        return enable;
    }

    /**
     * count starts at 61 and the first run is scheduled with no delay, so the label reads "（60）"
     * at once. About 60 seconds later count reaches 0 and resend is enabled again. Timer ticks run
     * on the Timer thread, so count and the views are changed only inside runOnUiThread.
     */
    private void startTimer() {
        mSend.setEnabled(false);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            int count = 61;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count--;
                        if (count == 0) {
                            stopTimer();
                            // Re-enabled after stopTimer because stopTimer always disables mSend.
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
     * With no timer running, it only disables mSend.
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

    /**
     * Each http or https URLSpan is replaced by a CustomUrlSpan coloured 0xff4272ae with no
     * underline. The second loop also removes URLSpans with any other scheme, so that text loses
     * its link.
     */
    private void interceptHyperLink() {
        // ClickableSpan receives clicks only when the TextView uses a LinkMovementMethod.
        mCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence oldText = mCheckText.getText();
        // Plain text carries no spans, so there is nothing to rewrite.
        if (!(oldText instanceof Spannable)) {
            return;
        }
        int end = oldText.length();
        Spannable spannable = (Spannable) mCheckText.getText();
        URLSpan[] spans = spannable.getSpans(0, end, URLSpan.class);
        if (spans.length == 0) {
            return;
        }
        // The builder copies the text with the same offsets, so span positions read from the
        // original apply to it unchanged.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(oldText);
        for (URLSpan span : spans) {
            String url = span.getURL();
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                CustomUrlSpan customSpan = new CustomUrlSpan(RegisterActivity.this, url);
                int spanStart = spannable.getSpanStart(span);
                int spanEnd = spannable.getSpanEnd(span);
                stringBuilder.setSpan(customSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(0xff4272ae), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new CustomDialog.NoUnderlineSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        for (URLSpan span : spans) {
            stringBuilder.removeSpan(span);
        }
        mCheckText.setText(stringBuilder);
    }

    /**
     * Asks the server about the phone before a code is sent. On success it hands the still-open
     * progress dialog to SendCode; on failure it shows the server message, or a default one, and
     * closes the dialog.
     */
    private class CheckUsername extends PriorityAsyncTask<Void, Void, UserResult> {

        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("获取中...", true);
        }

        @Override
        protected UserResult doInBackground(Void... params) {
            return mDownloader.checkRegisterUsername(mPhone.getText().toString());
        }

        @Override
        protected void onPostExecute(UserResult result) {
            // Returning here also skips dismissing the progress dialog.
            if (isFinishing()) {
                return;
            }

            if (result != null) {
                if (result.isHasReturnValidCode()) {
                    // 进度框留给发送验证码任务关闭
                    AsyncTaskUtils.executeTask(new SendCode());
                    return;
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
     * On success it sets step two, starts the countdown and refreshes the views. On a resend mStep
     * is already SECOND and mPhoneText2 is empty, so the refresh clears the code field.
     */
    private class SendCode extends PriorityAsyncTask<Void, Void, UserResult> {

        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("获取中...", true);
        }

        @Override
        protected UserResult doInBackground(Void... params) {
            return mDownloader.sendCodePhoneWithoutLogin(mPhone.getText().toString());
        }

        @Override
        protected void onPostExecute(UserResult result) {
            if (isFinishing()) {
                return;
            }

            if (result != null) {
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
     * Sends the phone together with the typed code; only a valid result moves the flow to step
     * three.
     */
    private class CheckCode extends PriorityAsyncTask<Void, Void, UserResult> {

        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("验证中...", true);
        }

        @Override
        protected UserResult doInBackground(Void... params) {
            return mDownloader.checkCodePhoneWithoutLogin(mPhone.getText().toString(), mCode.getText().toString());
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
     * Success needs both a valid return code and a non-null user. The user is then stored as
     * logged in, the phone is saved as the last username, the sign-in is reported with the user
     * id, and the activity finishes with RESULT_OK.
     */
    private class Register extends PriorityAsyncTask<Void, Void, UserResult<UserBean>> {

        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("注册中...", true);
        }

        @Override
        protected UserResult<UserBean> doInBackground(Void... params) {
            return mDownloader.register(mPhone.getText().toString(), mNickname.getText().toString(), mPassword.getText().toString());
        }

        @Override
        protected void onPostExecute(UserResult<UserBean> result) {
            if (isFinishing()) {
                return;
            }

            if (result != null) {
                if (result.isHasReturnValidCode() && result.getResult() != null) {
                    UserBean userBean = result.getResult();

                    AccountManager.getInstance().saveLoggedInUserInfo(getApplicationContext(), userBean);
                    AccountManager.getInstance().saveLastUsername(getApplicationContext(), mPhone.getText().toString());

                    UmengUtils.onProfileSignIn(UmengUtils.LOGIN_TYPE.SELF, userBean.getUserId());

                    ToastManager.getInstance().makeToast("注册成功，欢迎\"" + userBean.getNickname() + "\"", false);

                    DfgaUtils.uploadEvent(getApplicationContext(), "zhanghaozhuce_jinruyouxipingtai_chenggong");

                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "注册失败，请重试" : result.getMsg(), false);
                }
            } else {
                ToastManager.getInstance().makeToast("联网失败，请重试", false);
            }
            // Runs even after finish() on success, so the dialog is closed on every path that
            // reaches here.
            dismissProgressDialog();
        }
    }

    /**
     * Opens its url in WebViewActivity when the linked text is clicked, in place of the default
     * URLSpan handling.
     */
    private class CustomUrlSpan extends ClickableSpan {
        /**
         * The <code>Context</code> which instantiate this <code>UrlSpan</code>.
         */
        private Context context;

        /**
         * Url.
         */
        private String url;

        /**
         * Create an instance for the given url.
         *
         * @param context Context.
         * @param url     The url.
         */
        private CustomUrlSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            context.startActivity(WebViewActivity.getStartIntent(context, url));
        }
    }
}
