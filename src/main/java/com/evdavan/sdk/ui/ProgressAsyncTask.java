package com.evdavan.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.util.DialogUtil;

/**
 * A background call with a loading dialog showing the message; handleResult gets the outcome on
 * the main thread after the dialog is gone.
 */
public abstract class ProgressAsyncTask extends AsyncTask<Object, Object, Object> {
    private final Context context;
    private final String message;
    private Dialog dialog;

    public ProgressAsyncTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public final void executeTask() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        try {
            dialog = DialogUtil.createLoadingDialog(context, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancel(true);
                }
            });
            dialog.show();
        } catch (RuntimeException e) {
            // Not an activity window (e.g. the application context): no dialog.
            dialog = null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ApiResult<?>) result);
    }

    protected void handleResult(ApiResult<?> result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
