package com.tortatix.tiger.module.welfare.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.shop.detail.FreeKeyCodeDialogFragment;
import com.tortatix.tiger.module.welfare.api.WelfareApi;
import com.tortatix.tiger.module.welfare.bean.TaoHaoResultBean;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 淘号的说明；确认后淘号，淘到的号码在 FreeKeyCodeDialogFragment 中显示。取消时淘号按钮重新可用。
 */
public class TaoHaoDialog extends DialogFragment {

    private static final String KEY_WELFARE_ID = "key_welfare_id";

    public static TaoHaoDialog newInstance(String welfareId) {
        TaoHaoDialog dialog = new TaoHaoDialog();
        Bundle args = new Bundle();
        args.putString(KEY_WELFARE_ID, welfareId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.taohao_tips)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enableTaohao();
                    }
                })
                .setPositiveButton(R.string.taohao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AsyncTaskUtils.executeTask(new TaoHaoTask(getActivity(), getArguments().getString(KEY_WELFARE_ID)));
                    }
                }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        enableTaohao();
    }

    private void enableTaohao() {
        if (getActivity() instanceof GoodsActivity) {
            ((GoodsActivity) getActivity()).setTaohaoEnabled(true);
        }
    }

    private static class TaoHaoTask extends PriorityAsyncTask<Void, Void, Result<TaoHaoResultBean>> {
        private FragmentActivity mActivity;
        private String mWelfareId;

        TaoHaoTask(FragmentActivity activity, String welfareId) {
            mActivity = activity;
            mWelfareId = welfareId;
        }

        @Override
        protected Result<TaoHaoResultBean> doInBackground(Void... params) {
            return new WelfareApi(mActivity.getApplicationContext()).taoHao(mWelfareId);
        }

        @Override
        protected void onPostExecute(Result<TaoHaoResultBean> result) {
            super.onPostExecute(result);
            if (mActivity.isFinishing()) {
                return;
            }
            if (result.isHasReturnValidCode() && result.getResult() != null
                    && !StringUtils.isEmpty(result.getResult().getTaohao_code())) {
                int count = 0;
                try {
                    count = Integer.parseInt(result.getResult().getCur_taohao_count());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                FreeKeyCodeDialogFragment.newInstance(result.getResult().getTaohao_code(), count)
                        .show(mActivity.getSupportFragmentManager(), "showFreeKeyCodeDialog");
            } else {
                String tips = StringUtils.isEmpty(result.getMsg()) ? mActivity.getString(R.string.taohao_fail) : result.getMsg();
                ToastManager.getInstance().makeToast(Result.getErrorTips(mActivity, result.getErrorCode(), tips), false);
                if (mActivity instanceof GoodsActivity) {
                    ((GoodsActivity) mActivity).setTaohaoEnabled(true);
                }
            }
        }
    }
}
