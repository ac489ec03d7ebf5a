package com.sellemex.module;

import com.sellemex.task.AsyncNetTask;
import com.syvetro.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 网络检测任务：execute在子类提供的线程池中执行
 */
public abstract class AbstractNetCheckAsyncTask<Params, Progress, Result> extends
        AsyncNetTask<Params, Progress, Result> {

    /**
     * 执行本任务的线程池
     */
    protected abstract ThreadPoolExecutor getThreadPoolExecutor();

    @Override
    public AsyncTask<Params, Progress, Result> execute(Params... params) {
        ThreadPoolExecutor executor = getThreadPoolExecutor();
        if (executor == null || executor.isShutdown()) {
            return super.execute(params);
        }
        return executeOnExecutor(executor, params);
    }
}
