/*
 * Reports a task count to the server in the background through AppServerDownloader.getTaskCount
 * and logs whether it worked. The log is skipped when the activity is already finishing.
 */
package com.tortatix.tiger.module.asynctask;

import android.app.Activity;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.module.shop.util.Result;

/**
 * 统计任务数
 */
public class PostTaskCountTask extends PriorityAsyncTask<Object, Void, Result> {

    private final String TAG = "PostTaskCountTask";
    private Activity mActivity;
    private AppServerDownloader mDownloader;

    public PostTaskCountTask(Activity activity, AppServerDownloader downloader) {
        mActivity = activity;
        this.mDownloader = downloader;
    }

    @Override
    protected Result doInBackground(Object... params) {

        String id = null;
        String pramsString = null;
        // Only a two-element argument array is unpacked, as the id followed by the parameter
        // string. Any other shape passes two nulls to getTaskCount.
        if (params != null && params.length == 2) {
            id = (String) params[0];
            pramsString = (String) params[1];
        }
        return mDownloader.getTaskCount(id, pramsString);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mActivity.isFinishing()) {
            return;
        }
        // A null result is logged as a failure, the same as a nonzero code.
        if (result != null && result.getCode() == 0) {
            LogUtils.v(TAG, "----->统计成功");
        }else{
            LogUtils.v(TAG, "----->统计失败");
        }

    }
}
