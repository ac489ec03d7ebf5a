package com.syvetro.os;

/**
 * 后台任务，与PriorityAsyncTask相同
 */
public abstract class BackgroundTask<Params, Progress, Result> extends
        PriorityAsyncTask<Params, Progress, Result> {
}
