package com.syvetro.os;

/**
 * 异步任务基类，与PriorityAsyncTask相同
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends
        PriorityAsyncTask<Params, Progress, Result> {
}
