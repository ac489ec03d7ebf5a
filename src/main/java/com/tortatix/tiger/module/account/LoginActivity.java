/*
 * Sign-in screen that accepts account and password login, starts the registration, password-reset
 * and web or QQ login flows, and records a successful login. A shared text watcher keeps the typed
 * values in fields and gates the confirm button, and the Login task sends those values from a
 * background thread. Each login route (password, QQ token, or a result returned through
 * onActivityResult) ends in onLoginSuccess and then finish. The overridden finish first loads the
 * forum common parameters and only then really closes the screen.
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
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.bean.BBSCommonParam;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.UmengUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录界面
 */
@ViewMapping(id = R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the warnings logged when QQ authorisation fails or is cancelled and when the token
     * login request fails.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Each annotated field is tied to the view whose id its annotation names; listeners are
     * attached to them in setListeners.
     */
    @ViewMapping(id = R.id.username)
    EditText mUsername;

    @ViewMapping(id = R.id.clear_username)
    View mClearUsername;

    @ViewMapping(id = R.id.password)
    EditText mPassword;

    @ViewMapping(id = R.id.clear_password)
    View mClearPassword;

    @ViewMapping(id = R.id.confirm)
    View mConfirm;

    @ViewMapping(id = R.id.back)
    View mBack;

    @ViewMapping(id = R.id.register)
    View mRegister;

    @ViewMapping(id = R.id.forget_password)
    View mForget;

    @ViewMapping(id = R.id.weibo)
    View mWeibo;

    @ViewMapping(id = R.id.qq)
    View mQQ;

    @ViewMapping(id = R.id.tortatix)
    View mTortatix;

    /**
     * Copies of both inputs, refreshed on every edit by mEditTextWatcher; the Login task reads
     * them from its background thread, so edits are blocked while it runs.
     */
    private String mUsernameString;
    private String mPasswordString;

    /**
     * Created in onInitView and shared by password login, token login and the user-info fetch.
     */
    private AccountLikeDownloader mDownloader;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 标记是否刷新用户信息
     */
    private static final String INTENT_UPDATE = "notify_update";

    /**
     * The extra makes onLoginSuccess also post an UPDATE_USER_INFO event.
     */
    public static void startActivityNotifyUpdate(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_UPDATE, true);
        context.startActivity(intent);
    }

    /**
     * Adds the new-task flag, which Android requires when the caller's context is not an Activity.
     */
    public static void startActivityByNewTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // This calls the base finish directly, so leaving with back skips the
                // common-parameter fetch in the overridden finish.
                ViewUtils.hideKeyboard(mBack);
                super.finish();
                break;
            case R.id.clear_username:
                mUsername.setText(null);
                mUsername.requestFocus();
                break;
            case R.id.clear_password:
                mPassword.setText(null);
                mPassword.requestFocus();
                break;
            case R.id.confirm:
                if (!StringUtils.isEmail(mUsernameString) && !StringUtils.isPhoneNumber(mUsernameString)) {
                    ToastManager.getInstance()
                            .makeToast("登录账户格式不正确！", false);
                } else {
                    // Inputs stay disabled until Login.onPostExecute re-enables them, so the
                    // strings it sends cannot change mid-request and confirm cannot start a second
                    // request.
                    mConfirm.setEnabled(false);
                    mUsername.setEnabled(false);
                    mPassword.setEnabled(false);
                    AsyncTaskUtils.executeTask(new Login());
                    DfgaUtils.uploadEvent(this, "denglu");
                }
                break;
            case R.id.register:
                RegisterActivity.startActivity(this);
                DfgaUtils.uploadEvent(this, "zhanghaozhuce");
                break;
            case R.id.forget_password:
                ForgetPasswordActivity.startActivity(this);
                DfgaUtils.uploadEvent(this, "wangjimima");
                break;
            case R.id.weibo:
                LoginWebViewActivity.startActivity(this, LoginWebViewActivity.LOGIN_TYPE.WEIBO);
                DfgaUtils.uploadEvent(this, "xinlangweibodenglu");
                break;
            case R.id.qq:
                loginThirdPlatform(SHARE_MEDIA.QQ);
                DfgaUtils.uploadEvent(this, "qqdenglu");
                break;
            case R.id.tortatix:
                LoginWebViewActivity.startActivity(this, LoginWebViewActivity.LOGIN_TYPE.TORTATIX);
                DfgaUtils.uploadEvent(this, "wanmeishijiedenglu");
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both fields, so each edit re-reads both texts. For example, username "a" with an
     * empty password shows only the username clear button and leaves confirm disabled.
     */
    private TextWatcher mEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mUsernameString = mUsername.getText().toString();
            mPasswordString = mPassword.getText().toString();
            mClearUsername.setVisibility(TextUtils.isEmpty(mUsernameString) ? View.INVISIBLE : View.VISIBLE);
            mClearPassword.setVisibility(TextUtils.isEmpty(mPasswordString) ? View.INVISIBLE : View.VISIBLE);
            mConfirm.setEnabled(!TextUtils.isEmpty(mUsernameString) && !TextUtils.isEmpty(mPasswordString));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mDownloader = new AccountLikeDownloader(this);

        setListeners();
        initViews();
    }

    private void initViews() {
        // A saved last username is filled in and focus moves to the password; otherwise focus
        // starts on the username.
        String lastUsername = AccountManager.getInstance().getLastUsername(this);
        if (!TextUtils.isEmpty(lastUsername)) {
            mUsername.setText(lastUsername);
            mPassword.requestFocus();
        } else {
            mUsername.requestFocus();
        }
        ViewUtils.showKeyboard(this);
    }

    private void setListeners() {
        mUsername.addTextChangedListener(mEditTextWatcher);
        mPassword.addTextChangedListener(mEditTextWatcher);

        mBack.setOnClickListener(this);
        mClearUsername.setOnClickListener(this);
        mClearPassword.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForget.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mTortatix.setOnClickListener(this);

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO on the password keyboard acts like pressing confirm when it is enabled. It
                // returns true either way, so the keyboard does not handle GO again.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (mConfirm.isEnabled()) {
                        mConfirm.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Password login. A null result means the request failed, which gives a network-failure toast.
     * Other results without a valid code or payload show the server message or a generic failure.
     */
    private class Login extends PriorityAsyncTask<Void, Void, UserResult<UserBean>> {
        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("登录中...", true);
        }

        @Override
        protected UserResult<UserBean> doInBackground(Void... params) {
            return mDownloader.login(mUsernameString, mPasswordString);
        }

        @Override
        protected void onPostExecute(UserResult<UserBean> result) {
            // If the activity is already finishing, the result is dropped and the inputs stay
            // disabled.
            if (isFinishing()) {
                return;
            }
            if (result != null) {
                if (result.isHasReturnValidCode() && result.getResult() != null) {
                    UserBean bean = result.getResult();

                    AccountManager.getInstance().saveLoggedInUserInfo(getApplicationContext(), bean);
                    // Only this password route stores the last username, which initViews pre-fills
                    // next time.
                    AccountManager.getInstance().saveLastUsername(getApplicationContext(), mUsernameString);

                    //友盟统计
                    UmengUtils.onProfileSignIn(UmengUtils.LOGIN_TYPE.SELF, bean.getUserId());

                    onLoginSuccess();

                    ToastManager.getInstance()
                            .makeToast("登录成功，欢迎\"" + bean.getNickname() + "\"", false);
                    DfgaUtils.uploadEvent(getApplicationContext(), "denglu_chenggong");
                    finish();
                } else {
                    ToastManager.getInstance()
                            .makeToast(TextUtils.isEmpty(result.getMsg()) ? "登录失败，请重试" : result.getMsg(), false);
                }
            } else {
                ToastManager.getInstance()
                        .makeToast("联网失败，请重试", false);
            }

            // Reached on every failure path, so the user can edit and retry. After a success
            // finish has only queued the common-parameter task, so the form is briefly enabled
            // again while the wait dialog replaces the login one.
            mConfirm.setEnabled(true);
            mUsername.setEnabled(true);
            mPassword.setEnabled(true);
            dismissProgressDialog();
        }
    }

    /**
     * Hands QQ authorisation to ShareManager. Its result comes back through onActivityResult,
     * which forwards it to UMShareAPI, and then this listener runs.
     */
    private void loginThirdPlatform(SHARE_MEDIA media) {
        ShareManager.login(this, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                showProgressDialog("登录中...", true);

                // The authorisation map's access token and expiry are forwarded unchanged to the
                // server token login.
                String token = map.get("access_token");
                String expiresIn = map.get("expires_in");

                loginEvdavanAccount(share_media, token, expiresIn);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtils.w(TAG, throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtils.w(TAG, "cancel third login,media is " + share_media);
            }
        });
    }

    /**
     * Exchanges the platform token for an app account through an asynchronous callback. Every
     * branch dismisses the progress dialog that onComplete showed. A response with no body, for
     * example a non-success HTTP status, is reported as a network failure.
     */
    private void loginEvdavanAccount(SHARE_MEDIA media, String token, String expiresIn) {
        mDownloader.loginThirdByMedia(media, token, expiresIn, new Callback<UserResult<UserBean>>() {
            @Override
            public void onResponse(Call<UserResult<UserBean>> call, Response<UserResult<UserBean>> response) {
                if (response.body() != null) {
                    UserResult<UserBean> result = response.body();
                    if (result.isHasReturnValidCode() && result.getResult() != null) {
                        UserBean bean = result.getResult();
                        // Unlike password login, this route does not save a last username.
                        AccountManager.getInstance().saveLoggedInUserInfo(getApplicationContext(), bean);

                        onLoginSuccess();

                        ToastManager.getInstance()
                                .makeToast("登录成功，欢迎\"" + bean.getNickname() + "\"", false);
                        dismissProgressDialog();
                        LoginActivity.this.finish();
                    } else {
                        dismissProgressDialog();
                        ToastManager.getInstance()
                                .makeToast(TextUtils.isEmpty(result.getMsg()) ? "登录失败，请重试" : result.getMsg(), false);
                    }
                } else {
                    dismissProgressDialog();
                    ToastManager.getInstance().makeToast("联网失败，请重试", false);
                }
            }

            @Override
            public void onFailure(Call<UserResult<UserBean>> call, Throwable t) {
                dismissProgressDialog();
                ToastManager.getInstance().makeToast("联网失败，请重试", false);
                LogUtils.w(TAG, t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so third-party authorisation listeners receive their results before this
        // screen's own request codes are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful registration counts as a login: the events are posted, SDK validation
            // runs, and the screen closes.
            if (requestCode == REQUEST_CODE_LOGIN_REGISTER) {
                onLoginSuccess();
                //登录成功, 进行sdk验证
                AccountManager.getInstance().sdkValidate(this);
                this.finish();
            } else if (requestCode == REQUEST_CODE_LOGIN_THIRD) {
                // A successful web login fetches the user profile before closing.
                AsyncTaskUtils.executeTask(new GetUserInfo());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by every successful login route. It posts LOGIN_IN, adds UPDATE_USER_INFO when the
     * screen was opened with the update extra, and resends device info for the saved game id.
     */
    private void onLoginSuccess() {
        EventBus.getDefault().post(new ActionEvent<>(ActionType.LOGIN_IN));
        if (getIntent() != null && getIntent().getBooleanExtra(INTENT_UPDATE, false)) {
            EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_USER_INFO));
        }
        //登录成功，重新发送设备信息
        Utils.postGameDeviceInfo(this, SharedPreferencesManager.getSelectGameId(this));
    }

    /**
     * Request code that onActivityResult matches to fetch the user profile after a successful web
     * login.
     */
    static final int REQUEST_CODE_LOGIN_THIRD = 10086;
    /**
     * 注册界面请求码
     */
    static final int REQUEST_CODE_LOGIN_REGISTER = 10087;

    /**
     * 先加载论坛公共参数，完成后再真正关闭界面
     */
    @Override
    public void finish() {
        // Every finish call, including those after login, runs this task; the activity really
        // closes in its onPostExecute through super.finish.
        AsyncTaskUtils.executeTask(new GetCommonParamTask());
    }

    private class GetCommonParamTask extends PriorityAsyncTask<String, Void, Result<BBSCommonParam>> {
        @Override
        protected void onPreExecute(String... params) {
            showProgressDialog("请稍后...", true);
        }

        @Override
        protected Result<BBSCommonParam> doInBackground(String... params) {
            ForumDownloader forumDownloader = new ForumDownloader(LoginActivity.this);
            return forumDownloader.getCommonParam();
        }

        @Override
        protected void onPostExecute(Result<BBSCommonParam> result) {
            // Parameters are saved only for a non-null payload with code 0. Otherwise the screen
            // still closes, just without updating them.
            if (result != null && result.getResult() != null && result.getCode() == 0) {
                SharedPreferencesManager.saveBBSCommonParam(getApplicationContext(), result.getResult());
            }

            // The check follows the save, so parameters are kept even when the screen is already
            // closing. Before super.finish runs, the overridden finish alone does not mark the
            // activity as finishing.
            if (LoginActivity.this.isFinishing()) {
                return;
            }

            dismissProgressDialog();
            LoginActivity.super.finish();
        }
    }

    /**
     * Runs after a web login. onLoginSuccess is called before the result is checked, so the login
     * events are posted even if the profile fetch fails. The profile is stored only when the code
     * is valid and the payload non-null.
     */
    private class GetUserInfo extends PriorityAsyncTask<Void, Void, UserResult<UserBean>> {
        @Override
        protected void onPreExecute(Void... params) {
            showProgressDialog("请稍后...", true);
        }

        @Override
        protected UserResult<UserBean> doInBackground(Void... params) {
            return mDownloader.getUserInfo();
        }

        @Override
        protected void onPostExecute(UserResult<UserBean> userBeanResult) {
            if (isFinishing()) {
                return;
            }

            onLoginSuccess();

            if (userBeanResult != null && userBeanResult.isHasReturnValidCode() && userBeanResult.getResult() != null) {
                UserBean userBean = userBeanResult.getResult();
                AccountManager.getInstance().saveLoggedInUserInfo(getApplicationContext(), userBean);
            }
            dismissProgressDialog();
            // Goes through the overridden finish, so the common parameters are loaded before the
            // screen closes.
            LoginActivity.this.finish();
        }
    }
}
