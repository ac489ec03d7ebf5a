package com.tortatix.tiger.module.welfare.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.welfare.api.WelfareApi;
import com.tortatix.tiger.module.welfare.bean.ExchangeResult;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 兑换福利的确认对话框：确认后兑换，兑换到的卡号在新的对话框中显示。
 */
public class ExchangeDialog extends DialogFragment {

    private static final String KEY_MSG = "key_msg";
    private static final String KEY_WELFARE_ID = "key_welfare_id";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_ROLE_NAME = "key_role_name";
    private static final String KEY_SERVER = "key_server";
    private static final String KEY_PSW = "key_psw";

    /**
     * userId, roleName, server and psw are the game account of a game welfare, null otherwise.
     */
    public static ExchangeDialog newInstance(String msgHeader, String welfareId, String userId,
                                             String roleName, String server, String psw) {
        ExchangeDialog dialog = new ExchangeDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msgHeader);
        args.putString(KEY_WELFARE_ID, welfareId);
        args.putString(KEY_USER_ID, userId);
        args.putString(KEY_ROLE_NAME, roleName);
        args.putString(KEY_SERVER, server);
        args.putString(KEY_PSW, psw);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(KEY_MSG))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.exchange_welfare, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AsyncTaskUtils.executeTask(new ExchangeTask(getActivity(), args));
                    }
                }).create();
    }

    private static class ExchangeTask extends PriorityAsyncTask<Void, Void, Result<ExchangeResult>> {
        private Activity mActivity;
        private Bundle mArgs;

        ExchangeTask(Activity activity, Bundle args) {
            mActivity = activity;
            mArgs = args;
        }

        @Override
        protected Result<ExchangeResult> doInBackground(Void... params) {
            return new WelfareApi(mActivity.getApplicationContext()).exchangeWelfare(mArgs.getString(KEY_WELFARE_ID),
                    mArgs.getString(KEY_USER_ID), mArgs.getString(KEY_ROLE_NAME), mArgs.getString(KEY_SERVER),
                    mArgs.getString(KEY_PSW));
        }

        @Override
        protected void onPostExecute(Result<ExchangeResult> result) {
            super.onPostExecute(result);
            if (mActivity.isFinishing()) {
                return;
            }
            if (result.isHasReturnValidCode() && result.getResult() != null) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.exchange_success_title)
                        .setMessage(mActivity.getString(R.string.exchange_success_key, result.getResult().keycode))
                        .setPositiveButton(R.string.confirm, null)
                        .show();
            } else if (result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                // 用户信息失效：登出并重新登录
                AccountManager.getInstance().logout(mActivity);
                ToastManager.getInstance().makeToast(mActivity.getString(R.string.reLogin_retry_tips), false);
                UserUtils.showLoginSDKWithoutCallback(mActivity);
            } else {
                ToastManager.getInstance().makeToast(Result.getErrorTips(mActivity, result.getErrorCode(),
                        result.getMsg()), false);
            }
        }
    }
}
