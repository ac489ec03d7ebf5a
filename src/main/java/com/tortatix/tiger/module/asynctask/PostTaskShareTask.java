/*
 * Asks the server for the share result of a task and shows a toast that describes the outcome.
 * With a valid code and a body, a logged-in user sees a plain success text when the count is 0, or
 * a text formatted with the count otherwise; a user who is not logged in sees a test text. A valid
 * code with no body shows a share failure. An invalid or null result shows a task-share failure
 * and, when a LoadingHelper was supplied and the result exists, also a retry view with error tips.
 */
package com.tortatix.tiger.module.asynctask;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.shop.detail.bean.ShareBean;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 分享任务
 */
public class PostTaskShareTask extends PriorityAsyncTask<Object, Void, Result<ShareBean>> {

    private BaseActivity mActivity;
    private LoadingHelper mLoadingHelper;
    private AppServerDownloader mDownloader;

    @Override
    protected Result<ShareBean> doInBackground(Object... params) {

        // params[0] must be a decimal integer string, since Integer.parseInt throws on anything
        // else; for example "12" becomes task 12.
        String id = (String) params[0];
        return mDownloader.getTaskShare(Integer.parseInt(id));
    }

    @Override
    protected void onPostExecute(Result<ShareBean> result) {
        // Nothing is shown once the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }

        String text;
        if (result != null && result.isHasReturnValidCode()) {
            if (result.getResult() != null) {
                if (AccountManager.getInstance().isHasLogin(mActivity)) {
                    ShareBean shareBean = result.getResult();
                    if (shareBean.getCount()==0){
                        text = mActivity.getString(R.string.shareSuccess);
                    }else{
                        text = mActivity.getString(R.string.share_success_formal, shareBean.getCount());
                    }

                } else {
                    text = mActivity.getString(R.string.share_success_test);
                }
            } else {
                text = mActivity.getString(R.string.share_fail);
            }
        } else {
            String title = mActivity.getString(R.string.task_share_fail);
            text = title;
            // A null result still gets the toast but no retry view, because it has no error code
            // or message to turn into tips.
            if (mLoadingHelper != null && result != null) {
                String tips = Result.getErrorTips(mActivity, result.getErrorCode(), result.getMsg());
                mLoadingHelper.showRetryView(tips);
            }
        }
        ToastManager.getInstance().makeToast(text, true);
    }

    public PostTaskShareTask(BaseActivity activity, LoadingHelper mLoadingHelper, AppServerDownloader downloader) {
        mActivity = activity;
        this.mLoadingHelper = mLoadingHelper;
        this.mDownloader = downloader;
    }
}
