package com.syvetro.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 异步任务：与系统AsyncTask相同的生命周期，区别在于onPreExecute带有任务参数，
 * 任务按优先级（数值大者先执行，相同时先提交者先执行）在线程池中排队。
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = Math.max(2, CPU_COUNT + 1);
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /** 队列中的任务按优先级出队 */
    private static final AtomicLong sSequence = new AtomicLong();

    /**
     * 按任务优先级排队的线程池
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                KEEP_ALIVE, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), sThreadFactory) {
            @Override
            public void execute(Runnable command) {
                // 普通Runnable按优先级0排队
                super.execute(command instanceof Comparable ? command
                        : new FutureTaskWrapper(command));
            }
        };
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    private static InternalHandler sHandler;

    /**
     * 任务状态
     */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private final TaskFuture mFuture;

    private volatile Status mStatus = Status.PENDING;

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private final int mThreadPriority;

    public AsyncTask() {
        this(0, Process.THREAD_PRIORITY_BACKGROUND);
    }

    AsyncTask(int taskPriority, int threadPriority) {
        mThreadPriority = threadPriority;
        mFuture = new TaskFuture(new Callable<Result>() {
            public Result call() throws Exception {
                mTaskInvoked.set(true);
                Process.setThreadPriority(mThreadPriority);
                Result result = null;
                try {
                    result = doInBackground(mParams);
                } finally {
                    postResult(result);
                }
                return result;
            }
        }, taskPriority);
    }

    private volatile Params[] mParams;

    private static Handler getHandler() {
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    private void postResultIfNotInvoked(Result result) {
        if (!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    private void postResult(Result result) {
        getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult<Object>(this, result)).sendToTarget();
    }

    public final Status getStatus() {
        return mStatus;
    }

    /**
     * 后台线程执行
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * 在调用线程（一般为主线程）执行，早于doInBackground，参数与execute相同
     */
    protected void onPreExecute(Params... params) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * 取消任务；已完成的任务无法取消
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    /**
     * 在THREAD_POOL_EXECUTOR中执行
     */
    public AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        mStatus = Status.RUNNING;

        onPreExecute(params);

        mParams = params;
        mFuture.sequence = sSequence.getAndIncrement();
        exec.execute(mFuture);

        return this;
    }

    /**
     * 后台线程中调用，主线程回调onProgressUpdate
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    private class TaskFuture extends FutureTask<Result> implements Comparable<Object> {
        final int priority;
        long sequence;

        TaskFuture(Callable<Result> callable, int priority) {
            super(callable);
            this.priority = priority;
        }

        @Override
        protected void done() {
            try {
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                android.util.Log.w("AsyncTask", e);
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occurred while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                postResultIfNotInvoked(null);
            }
        }

        public int compareTo(Object o) {
            return compare(priority, sequence, o);
        }
    }

    private static class FutureTaskWrapper extends FutureTask<Void> implements Comparable<Object> {
        final long sequence = sSequence.getAndIncrement();

        FutureTaskWrapper(Runnable runnable) {
            super(runnable, null);
        }

        public int compareTo(Object o) {
            return compare(0, sequence, o);
        }
    }

    static int compare(int priority, long sequence, Object o) {
        int otherPriority = 0;
        long otherSequence = Long.MAX_VALUE;
        if (o instanceof AsyncTask.TaskFuture) {
            otherPriority = ((AsyncTask<?, ?, ?>.TaskFuture) o).priority;
            otherSequence = ((AsyncTask<?, ?, ?>.TaskFuture) o).sequence;
        } else if (o instanceof FutureTaskWrapper) {
            otherSequence = ((FutureTaskWrapper) o).sequence;
        }
        if (priority != otherPriority) {
            return priority > otherPriority ? -1 : 1;
        }
        return sequence < otherSequence ? -1 : (sequence == otherSequence ? 0 : 1);
    }

    private static class InternalHandler extends Handler {
        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.mTask.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
                default:
                    break;
            }
        }
    }

    private static class TaskResult<Data> {
        @SuppressWarnings("rawtypes")
        final AsyncTask mTask;
        final Data[] mData;

        @SuppressWarnings("rawtypes")
        TaskResult(AsyncTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }
}
