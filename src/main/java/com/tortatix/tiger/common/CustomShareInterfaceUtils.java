/*
 * Builds a share callback that reacts to how a share ends and installs it on the ShareManager
 * singleton for an activity. When a share completes, the callback starts a PostTaskShareTask with
 * the platform as its only string parameter, but only for a logged-in, non-temporary account with
 * a non-empty cellphone. Otherwise, and on error or cancel, it shows a toast instead.
 */
package com.tortatix.tiger.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.asynctask.PostTaskShareTask;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

public class CustomShareInterfaceUtils {
    public static void initCustomShare(final BaseActivity activity, LoadingHelper loadingHelper) {
        // A new downloader is created on each call, and every task the returned callback starts
        // uses it.
        AppServerDownloader downloader = new AppServerDownloader(activity);
        CustomShareInterface customShareInterface = getCustomShareInterface(activity, loadingHelper, downloader);
        ShareManager.getInstance(activity).setCustomShareInterface(customShareInterface);
    }

    public static CustomShareInterface getCustomShareInterface(final BaseActivity activity, @NonNull final LoadingHelper loadingHelper, @NonNull final AppServerDownloader downloader) {
        return new CustomShareInterface() {
            @Override
            public void onComplete(Integer platform) {
                // The checks run left to right, so the temp-user and cellphone checks are reached
                // only after the login check passes.
                if (AccountManager.getInstance().isHasLogin(activity)
                        && !AccountManager.getInstance().getCurrentAccount(activity).isTempUser()
                        && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentAccount(activity).getCellphone())) {
                    // The platform Integer is turned into a string, so 3 becomes "3" and a null
                    // platform becomes "null".
                    String[] params = new String[]{platform + ""};
                    AsyncTaskUtils.executeTask(new PostTaskShareTask(activity, loadingHelper, downloader), params);
                } else {
                    String text = activity.getString(R.string.login_than_get_tickets);
                    ToastManager.getInstance().makeToast(text, true);
                }
            }

            @Override
            public void onError(String error) {
                // A null or empty message falls back to the generic share-failure text, so the
                // toast is never blank.
                if (TextUtils.isEmpty(error)) {
                    error = activity.getString(R.string.task_share_fail);
                }
                ToastManager.getInstance().makeToast(error, true);
            }

            @Override
            public void onCancel() {
                String text = activity.getString(R.string.share_cancel);
                ToastManager.getInstance().makeToast(text, true);
            }
        };
    }
}
