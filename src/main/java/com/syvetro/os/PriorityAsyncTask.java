package com.syvetro.os;

import android.os.Process;

/**
 * 带优先级的异步任务：taskPriority决定在THREAD_POOL_EXECUTOR中的出队顺序（数值大者先执行），
 * threadPriority为执行时的线程优先级（android.os.Process常量）。
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    public PriorityAsyncTask() {
        this(0, Process.THREAD_PRIORITY_BACKGROUND);
    }

    public PriorityAsyncTask(int taskPriority, int threadPriority) {
        super(taskPriority, threadPriority);
    }
}
