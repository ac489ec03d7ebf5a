/*
 * Shows a tip dialog that cannot be cancelled and invites the user to upload an avatar. Its upload
 * button opens PhotoSelect, whose result comes back through onActivityResult and is uploaded with
 * an AccountLikeDownloader callback. On success the new avatar is stored, a random number is
 * refreshed in shared preferences, UPDATE_USER_AVATAR is posted on EventBus and the dialog is
 * dismissed. Dismissing the dialog finishes the activity, so the screen lives exactly as long as
 * the dialog.
 */
package com.tortatix.tiger.module.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.PhotoItemBean;
import com.tortatix.tiger.common.PhotoSelect;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传头像
 */
@ViewMapping(id = R.layout.activity_upload_avatar_tip)
public class UploadAvatarTipActivity extends BaseActivity {
    private PhotoSelect mPhotoSelect;
    /**
     * Set in showTioDialog; its dismissal finishes the activity.
     */
    private Dialog mTopDialog;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UploadAvatarTipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Created before the dialog exists, so the upload button can always call show on it.
        mPhotoSelect = new PhotoSelect(this, 96, 96, true);
        showTioDialog();
    }

    private void showTioDialog() {
        mTopDialog = new Dialog(UploadAvatarTipActivity.this, R.style.Dialog);
        View mLayout = LayoutInflater.from(this).inflate(R.layout.layout_upload_avatar_tip, null);

        ((TextView) mLayout.findViewById(R.id.upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks count only while the dialog is on screen.
                if (mTopDialog.isShowing()) {
                    mPhotoSelect.show();
                    DfgaUtils.uploadEvent(getApplicationContext(), "shangchuantouxiang");
                }
            }
        });

        // With back cancellation turned off below, the dismiss after a successful upload is what
        // ends the activity in this code.
        mTopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UploadAvatarTipActivity.this.finish();
            }
        });

        mTopDialog.setContentView(mLayout);
        mTopDialog.setCancelable(false);
        mTopDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK, such as a cancelled pick, never reach PhotoSelect.
        if (resultCode != RESULT_OK) {
            return;
        }
        mPhotoSelect.onActivityResult(requestCode, resultCode, intent);
        if (mPhotoSelect.getPhotoFiles().size() != 0) {
            // Only the first selected photo is uploaded; clearing the list afterwards keeps an old
            // pick out of the next selection.
            uploadAvatar(((PhotoItemBean) mPhotoSelect.getPhotoFiles().get(0)).path);
            mPhotoSelect.clearPhotoFiles();
        }
    }

    /**
     * The progress dialog stays up until the callback answers; the downloader uses the application
     * context.
     */
    private void uploadAvatar(String path) {
        showProgressDialog("上传中...", true);
        AccountLikeDownloader downloader = new AccountLikeDownloader(getApplicationContext());
        downloader.uploadAvatar(path, new Callback<UserResult<String>>() {

            @Override
            public void onResponse(Call<UserResult<String>> call, Response<UserResult<String>> response) {
                // Returning here also skips dismissing the progress dialog.
                if (isFinishing()) {
                    return;
                }
                // A null response, an unsuccessful HTTP status or an empty body is reported as a
                // network failure.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    if (response.body().isHasReturnValidCode() && response.body().getResult() != null) {
                        AccountManager.getInstance().saveAvatar(getApplicationContext(), response.body().getResult());
                        SharedPreferencesManager.setAvaterRandomNum(UploadAvatarTipActivity.this);
                        EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_USER_AVATAR));

                        ToastManager.getInstance().makeToast("上传头像成功", false);
                        mTopDialog.dismiss();
                    } else {
                        ToastManager.getInstance().makeToast(TextUtils.isEmpty(response.body().getMsg()) ? "上传失败，请重试" : response.body().getMsg(), false);
                    }
                } else {
                    ToastManager.getInstance().makeToast("联网失败，请重试", false);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<UserResult<String>> call, Throwable t) {
                ToastManager.getInstance().makeToast("上传失败，请重试", false);
                // The progress dialog is dismissed only while the activity is still running.
                if (!isFinishing()) {
                    dismissProgressDialog();
                }
            }
        });
    }
}
