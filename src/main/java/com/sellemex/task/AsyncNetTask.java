package com.sellemex.task;

import com.syvetro.os.AsyncTask;

/**
 * 网络检测异步任务：与AsyncTask相同，onPreExecute不带参数
 */
public abstract class AsyncNetTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    /**
     * 在调用线程执行，早于doInBackground
     */
    protected void onPreExecute() {
    }

    @Override
    protected final void onPreExecute(Params... params) {
        onPreExecute();
    }
}
