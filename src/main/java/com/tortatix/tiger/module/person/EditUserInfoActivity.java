/*
 * Shows the signed-in user's avatar, nickname and gender, and lets the user change the avatar or
 * the nickname. The nickname and avatar URL come from the start intent built by getStartIntent;
 * the gender is fetched in the background by GetUserInfoTask, whose result either fills the views
 * through setUserInfo or turns the loading helper into a retry view. A tap on the avatar opens the
 * photo picker, whose result comes back through onActivityResult and is sent by uploadAvatar,
 * which on success posts update events and closes the screen. The nickname editor is started for a
 * result, and only the shown text is updated when it returns.
 */
package com.tortatix.tiger.module.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.PhotoItemBean;
import com.tortatix.tiger.common.PhotoSelect;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.bean.UserGenderStatus;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * [编辑用户信息页面]
 */
@ViewMapping(id = R.layout.activity_edit_user_info)
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which the nickname editor hands back the new name; read in onActivityResult
     * for REQUEST_CODE_MODIFY_NICKNAME.
     */
    public static final String KEY_NEW_NICK_NAME_STRING = "key_new_nick_name_string";
    /**
     * Request code for the nickname editor; any request code not matched in onActivityResult is
     * handed to mPhotoSelect in the default branch.
     */
    private static final int REQUEST_CODE_MODIFY_NICKNAME = 11;
    private static final int REQUEST_CODE_MODIFY_STATUS = 22;

    /**
     * Intent extra keys written by getStartIntent and read back by initStartData.
     */
    private static final String KEY_NICKNAME_STRING = "key_nickname_string";
    private static final String KEY_AVATAR_URL_STRING = "key_avatar_url_string";

    @ViewMapping(id = R.id.top_return)
    private TextView backTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView titleTextView;

    @ViewMapping(id = R.id.bodyLayout)
    private RelativeLayout bodyLayout;

    @ViewMapping(id = R.id.editUserAvatarLayout)
    private RelativeLayout editUserAvatarLayout;

    @ViewMapping(id = R.id.user_avatar_imageView)
    private RoundImageView userAvatarImageView;

    @ViewMapping(id = R.id.nickName)
    private TextView nickNameTextView;

    @ViewMapping(id = R.id.gender)
    private TextView genderTextView;

    /**
     * Created in initLoadingHelper; onCreate loads data only when this is non-null.
     */
    private LoadingHelper loadingHelper;

    private String nickName;
    private String avatarUrl;

    /**
     * Photo picker built in onCreate; its picked file list is kept across recreation through
     * onSaveInstanceState.
     */
    private PhotoSelect mPhotoSelect;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Without a login the screen shows a re-login toast and closes before any view is wired,
        // so loadingHelper stays null and no load is started.
        if (!AccountManager.getInstance().isHasLogin(this)) {
            ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips), false);
            finish();
            return;
        }
        // Loader for the avatar, showing the default loading image while the picture downloads.
        mImageLoader = new ImageLoader.Builder()
                .placeHolder(R.drawable.loading_default_image)
                .build();
        // Intent data is read first so setUserInfo later has nickName and avatarUrl; the loading
        // helper must exist before loadData, whose task calls it in onPreExecute.
        initStartData();
        initTopbar();
        initLoadingHelper();
        initViewActions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the restore below, and before onSaveInstanceState and onActivityResult
        // use it.
        mPhotoSelect = new PhotoSelect(this, 96, 96, false);
        // Restores the photo path and picked files saved under the same keys by
        // onSaveInstanceState, so a photo picked across recreation can still be uploaded.
        if (savedInstanceState != null && savedInstanceState.containsKey("photoPath")) {
            mPhotoSelect.setPhotoAbsoluteFile(savedInstanceState.getString("photoPath"));
            ArrayList<PhotoItemBean> files = savedInstanceState.getParcelableArrayList("photoList");
            mPhotoSelect.setPhotoFiles(files);
        }
        // Loads only when onInitView got as far as initLoadingHelper, which it skips when no user
        // is logged in.
        if (loadingHelper != null) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        // Closes the screen when the user is no longer logged in on return; super.onResume still
        // runs either way.
        if (!AccountManager.getInstance().isHasLogin(this)) {
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only when a photo path exists; onCreate restores only when the "photoPath" key is
        // present.
        if (!StringUtils.isNullOrEmpty(mPhotoSelect.getPhotoAbsolutePath())) {
            outState.putString("photoPath", mPhotoSelect.getPhotoAbsolutePath());
            outState.putParcelableArrayList("photoList", mPhotoSelect.getPhotoFiles());
        }
    }

    private void initStartData() {
        Intent intent = getIntent();
        // With no intent, nickName and avatarUrl stay null, so setUserInfo shows the default
        // avatar and no nickname.
        if (intent != null) {
            nickName = intent.getStringExtra(KEY_NICKNAME_STRING);
            avatarUrl = intent.getStringExtra(KEY_AVATAR_URL_STRING);
        } else {
            ToastManager.getInstance().makeToast("出了点小问题...", true);
        }
    }

    private void initTopbar() {
        titleTextView.setText(R.string.editUserInfo);
        backTextView.setVisibility(View.VISIBLE);
        backTextView.setOnClickListener(this);
    }

    private void initLoadingHelper() {
        // The retry button reloads the user data from the server.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Places the loading, retry and content views inside bodyLayout.
        loadingHelper.onCreateView(getLayoutInflater(), bodyLayout);
    }

    private void initViewActions() {
        editUserAvatarLayout.setOnClickListener(this);
        nickNameTextView.setOnClickListener(this);
        genderTextView.setOnClickListener(this);
    }

    public static Intent getStartIntent(Context context, String nickName, String avatarUrl) {
        // Rejects a null context or an empty nickname; the avatar URL may be null, which later
        // leads to the default avatar.
        if (context == null || StringUtils.isNullOrEmpty(nickName)) {
            throw new IllegalArgumentException("context or nickName cant be null!");
        }
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        intent.putExtra(KEY_NICKNAME_STRING, nickName);
        intent.putExtra(KEY_AVATAR_URL_STRING, avatarUrl);
        return intent;
    }

    private void loadData() {
        // A fresh GetUserInfoTask is built on each call, for the first load and for every retry.
        GetUserInfoTask task = new GetUserInfoTask(mApp);
        AsyncTaskUtils.executeTask(task);
    }

    private void setUserInfo(UserGenderStatus userGenderStatus) {
        // A null or blank URL, e.g. "  ", uses the bundled default avatar instead of a network
        // load.
        if (avatarUrl != null && !"".equals(avatarUrl.trim())) {
            ImageLoaderUtils.getInstance().loadImage(this, mImageLoader, userAvatarImageView, avatarUrl);
        } else {
            userAvatarImageView.setImageResource(R.drawable.icon_default_avatar);
        }

        nickNameTextView.setText(nickName);

        // Only the gender comes from the server response; the avatar and nickname come from the
        // start intent or a later upload.
        genderTextView.setText(userGenderStatus.getGender());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every request code, photo picks included.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_MODIFY_NICKNAME:
                // data is read without a null check, so the nickname editor must return an intent
                // with RESULT_OK.
                String newNickName = data.getStringExtra(KEY_NEW_NICK_NAME_STRING);
                updateNickName(newNickName);
                break;
            case REQUEST_CODE_MODIFY_STATUS:
                break;
            default:
                // Any other code is taken as a photo-picker result; only the first picked file is
                // uploaded, and the list is cleared so that file is not sent again on a later
                // result.
                mPhotoSelect.onActivityResult(requestCode, resultCode, data);
                if (mPhotoSelect.getPhotoFiles().size() != 0) {
                    String imgPath = mPhotoSelect.getPhotoFiles().get(0).path;
                    uploadAvatar(imgPath);
                    mPhotoSelect.clearPhotoFiles();
                }
                break;
        }
    }

    private void uploadAvatar(String path) {
        // The progress dialog opened here is dismissed in the failure callback and at the end of
        // the response handling.
        showProgressDialog("上传中...", true);
        AccountLikeDownloader personHttpHelper = new AccountLikeDownloader(getApplicationContext());
        personHttpHelper.uploadAvatar(path, new Callback<UserResult<String>>() {
            @Override
            public void onResponse(Call<UserResult<String>> call, Response<UserResult<String>> response) {
                // Once the screen is finishing, the response is dropped with no toast.
                if (isFinishing()) {
                    return;
                }
                // Transport-level failure: no response, a non-success HTTP status or an empty
                // body.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    ToastManager.getInstance().makeToast("联网失败，请重试", false);
                } else if (response.body().isHasReturnValidCode() && response.body().getResult() != null) {
                    // The new URL is the server's returned path followed by the random number
                    // stored in shared preferences; setAvaterRandomNum is called after it is read.
                    avatarUrl = response.body().getResult() + SharedPreferencesManager.getAvaterRandomNum(EditUserInfoActivity.this);
                    //set random num for avater url
                    SharedPreferencesManager.setAvaterRandomNum(EditUserInfoActivity.this);
                    updateAvatar();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    // Tells subscribers on the default EventBus that the avatar changed, before
                    // the screen closes below.
                    EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UPDATE_USER_AVATAR));
                    DfgaUtils.uploadEvent(getApplicationContext(), "wd_xiugai_touxiang_chenggong");
                    ToastManager.getInstance().makeToast("上传头像成功", false);
                    finish();
                } else {
                    // The server refused the upload: its message is shown when non-empty,
                    // otherwise a generic retry toast.
                    ToastManager.getInstance().makeToast(TextUtils.isEmpty(response.body().getMsg()) ? "上传失败，请重试" : response.body().getMsg(), false);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<UserResult<String>> call, Throwable t) {
                // Network or parsing failure; the dialog is closed so the user can try again.
                ToastManager.getInstance().makeToast("上传失败，请重试", false);
                dismissProgressDialog();
            }
        });
    }

    private void updateAvatar() {
        ImageLoaderUtils.getInstance().loadImage(this, mImageLoader,
                userAvatarImageView, avatarUrl);
        // Along with reloading the avatar image, posts UPDATE_SLIVER_COIN on the default EventBus.
        EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UPDATE_SLIVER_COIN));
    }

    private void updateNickName(String newNickName) {
        // Only the shown text changes; the nickName field keeps its start-intent value.
        if (nickNameTextView != null) {
            nickNameTextView.setText(newNickName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finishSelf();
                break;
            case R.id.editUserAvatarLayout:
                // Login is checked again at tap time, since it may have ended after the screen
                // opened.
                if (!AccountManager.getInstance().isHasLogin(this)) {
                    ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips), false);
                    finish();
                    return;
                }
                mPhotoSelect.show();
                DfgaUtils.uploadEvent(getApplicationContext(), "wd_xiugai_touxiang");
                break;
            case R.id.nickName:
                startEditNickNameActivity();
                DfgaUtils.uploadEvent(getApplicationContext(), "wd_xiugai_nicheng");
                break;
        }
    }

    private void startEditNickNameActivity() {
        // Passes the text now shown, which already includes any name changed here, not the
        // start-intent value.
        Intent intent = EditNickNameActivity.getStartIntent(mApp, nickNameTextView.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_MODIFY_NICKNAME);
    }

    @Override
    public void onBackPressed() {
        // The back key and the top-bar return both close through finishSelf.
        finishSelf();
    }

    private void finishSelf() {
        finish();
    }

    /**
     * Fetches the user's gender record off the main thread; onPreExecute and onPostExecute drive
     * loadingHelper on the UI side.
     */
    private class GetUserInfoTask extends PriorityAsyncTask<Void, Void, Result<UserGenderStatus>> {
        /**
         * Holds the application context passed from loadData; used for the downloader and the
         * retry view.
         */
        private Context mContext;

        public GetUserInfoTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute(Void... values) {
            super.onPreExecute(values);
            // Shows the loading view before the request starts.
            loadingHelper.showLoadingView(false);
        }

        @Override
        protected Result<UserGenderStatus> doInBackground(Void... params) {
            PersonOwersDownloader owersDownloader = new PersonOwersDownloader(mContext);

            // The downloader returns its result directly, so the request finishes inside this
            // background step.
            return owersDownloader.getUserGenderStatus();
        }

        @Override
        protected void onPostExecute(Result<UserGenderStatus> result) {
            super.onPostExecute(result);

            // A null result, an invalid code or a missing payload all lead to the retry view with
            // the result's error code.
            if (result == null || !result.isHasReturnValidCode() || result.getResult() == null) {
                // error code 6: the login has expired
                if (result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                    // The stored login is cleared, a re-login toast is shown and the screen
                    // closes; the retry view is still set up below.
                    AccountManager.getInstance().logout(mApp);
                    ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips), false);
                    finish();
                }
                loadingHelper.showRetryView(mContext, result.getErrorCode());
            } else {
                // Success: switch to the content view and fill in the avatar, nickname and gender.
                loadingHelper.showContentView();
                setUserInfo(result.getResult());
            }
        }

    }

}
