/*
 * Base class for shop background jobs that show a loading dialog while they run and hand a Result
 * to the subclass. onPreExecute shows the dialog. The worker produces a Result<R>. onPostExecute
 * dismisses the dialog, replaces a null result with a network or generic error, and calls
 * onPostExecuteOfData unless the task was cancelled. Cancelling the dialog can cancel the task,
 * and onCancelled dismisses the dialog.
 */
package com.tortatix.tiger.module.shop.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.module.common.LoadingDialogFragment;

public abstract class LoadAsyncTask<Params, Progress, R>
        extends PriorityAsyncTask<Params, Progress, Result<R>> {
    protected Context context;
    private LoadingDialogFragment loadingDialogFragment;
    private FragmentManager fragmentManager;
    private String loadingText;
    private boolean show;

    public LoadAsyncTask(Context context, FragmentManager fragmentManager) {
        // Defaults: the standard loading text, a dialog that cannot be cancelled, dialog cancel
        // also cancels the task, and the dialog is shown.
        this(context, fragmentManager, context.getString(com.tortatix.tiger.R.string.loading_operating), false, true, true);
    }

    public LoadAsyncTask(Context context, FragmentManager fragmentManager, String loadingText, boolean cancelable,
                         boolean cancelTaskOnDialogCancel, boolean show) {
        // Only the application context is kept, so the task holds no Activity reference.
        this.context = context.getApplicationContext();
        this.fragmentManager = fragmentManager;
        this.loadingText = loadingText;
        this.show = show;
        loadingDialogFragment = new LoadingDialogFragment();
        loadingDialogFragment.setCancelable(cancelable);
        // When set, cancelling the dialog dismisses it and requests cancellation with
        // interruption. Cancellation does not happen twice.
        if (cancelTaskOnDialogCancel) {
            loadingDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (loadingDialogFragment != null && !loadingDialogFragment.isDetached()) {
                        loadingDialogFragment.dismiss();
                    }
                    if (!isCancelled()) {
                        cancel(true);
                    }
                }
            });
        }
    }

    @Override
    protected void onPostExecute(Result<R> result) {
        super.onPostExecute(result);
        if (loadingDialogFragment != null && show && !loadingDialogFragment.isDetached()) {
            loadingDialogFragment.dismiss();
        }
        // A null result is classified by a network check: offline gives ERROR_NET (-1), otherwise
        // ERROR_OTHER_ERROR (7). Only code is set, and getErrorCode passes both values through
        // unchanged.
        if (result == null) {
            result = new Result<R>();
            if (NetworkUtils.getInstance(context).isNetworkOK()) {
                result.setCode(Result.ERROR_OTHER_ERROR);
            } else {
                result.setCode(Result.ERROR_NET);
            }
        }
        // A cancelled task never delivers its result to the subclass.
        if (!isCancelled()) {
            onPostExecuteOfData(result);
        }
        // 帮助gc
        loadingDialogFragment = null;
        // Once these are cleared, setCancelable and onCancelled find no dialog and do nothing.
        fragmentManager = null;
        context = null;
    }

    protected abstract void onPostExecuteOfData(Result<R> result);

    @Override
    protected void onPreExecute(Params... params) {
        super.onPreExecute(params);
        // The dialog is shown only when show is true, and onPostExecute dismisses it under the
        // same condition.
        if (loadingDialogFragment != null && show) {
            loadingDialogFragment.show1(fragmentManager, loadingText);
        }
    }

    /**
     * This has an effect only before onPostExecute clears the dialog reference.
     */
    public void setCancelable(boolean cancelable) {
        if (loadingDialogFragment != null && !loadingDialogFragment.isDetached()) {
            loadingDialogFragment.setCancelable(cancelable);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (loadingDialogFragment != null && !loadingDialogFragment.isDetached()) {
            loadingDialogFragment.dismiss();
        }
    }
}
