package com.syvetro.os;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * 1.有<code>cancel(Predicate<Intent> predicate)</code>方法，方便取消某一类型的Intent请求
 * eg: 取消所有下载类型Intent<code>cancel(new Predicate<Intent>() {
 * public boolean apply(Intent intent) {
 * return intent.getComponent().getClassName().equals(DownLoadService.class.getName());
 * }
 * });</code>
 * </p>
 *
 * <p>
 * This service is started with an
 * intent instance when it is needed. Start requests are processed
 * concurrently on a thread pool.
 *
 *
 */
public abstract class ConcurrentIntentService extends Service {

    public static final String TAG = "ConcurrentIntentService";

    public static final String TASK_PRIORITY = "taskpriority";

    public static final String THREAD_PRIORITY = "threadpriority";

    private boolean mRedelivery;

    private AtomicInteger mTaskSerialNo = new AtomicInteger(0);

    private Executor THREAD_POOL_EXECUTOR;

    private boolean mStopSelf;
    /**
     * Tracks every queued or running task by its Intent. It is used for duplicate checks,
     * cancelling, and deciding when to stop.
     */
    private ConcurrentHashMap<Intent, MyPriorityAsyncTask> mTasks;

    /**
     * You can decide whether the service to stop automatically after the task is
     * completed
     *
     * @param name      Used in log messages, important only for debugging.
     * @param stopSelf  true:Automatically stop after task completion. false:Otherwise
     */
    public ConcurrentIntentService(String name, boolean stopSelf) {
        this.mStopSelf = stopSelf;
        mTasks = new ConcurrentHashMap<Intent, MyPriorityAsyncTask>(32);
        this.mName = name;
    }

    /**
     * Creates the executor used to run the tasks of this service.
     * By default returns PriorityAsyncTask.THREAD_POOL_EXECUTOR.
     *
     * @return The executor that will be used to run the tasks
     */
    protected Executor onCreateThreadPool() {
        return PriorityAsyncTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * 默认达到最后一个Intent自动停止服务
     *
     * @param name
     */
    public ConcurrentIntentService(String name) {
        this(name, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The executor exists only after onCreate. Subclasses choose it by overriding
        // onCreateThreadPool.
        THREAD_POOL_EXECUTOR = onCreateThreadPool();
    }

    /**
     * Sets intent redelivery preferences.
     *
     * @param enabled
     * @see START_REDELIVER_INTENT
     * @see START_NOT_STICKY
     */
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }

    /**
     * 取消所有任务
     */
    public void cancel() {
        Log.d(TAG, "size[onCancel]:" + mTasks.size());
        for (MyPriorityAsyncTask task : mTasks.values()) {
            // cancel(true) may interrupt a running onHandleIntent. Cancelled tasks reach
            // onCancelled, which calls stop().
            task.cancel(true);
        }
        mTasks.clear();
    }

    public void cancel(Predicate<Intent> predicate) {
        Enumeration<Intent> keys = mTasks.keys();
        while (keys.hasMoreElements()) {
            Intent intent = keys.nextElement();
            if (predicate.apply(intent)) {
                MyPriorityAsyncTask task = mTasks.remove(intent);
                if (task != null) {
                    task.cancel(true);
                }
            }

        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // onStart runs for every start request, even ones that are filtered out or duplicates.
        onStart(intent, startId);
        if (onPreHandleIntent(intent)) {
            // An Intent already in mTasks is not queued a second time.
            if (mTasks.containsKey(intent)) {
                //如果任务已存在直接返回
                return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
            }
        } else {
            //预处理过滤该任务，尝试停止服务
            stop();
            return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
        }

        // Without a TASK_PRIORITY extra, priorities count down per start: 0, -1, -2 and so on. The
        // thread priority defaults to background.
        MyPriorityAsyncTask task = new MyPriorityAsyncTask(intent.getIntExtra(
                TASK_PRIORITY, mTaskSerialNo.getAndDecrement()), intent.getIntExtra(
                THREAD_PRIORITY, Process.THREAD_PRIORITY_BACKGROUND));
        // The task is stored before it starts, so the remove in doInBackground always finds its
        // own entry.
        mTasks.put(intent, task);
        task.executeOnExecutor(THREAD_POOL_EXECUTOR, intent);
        Log.d(TAG, "size[onStart]:" + mTasks.size());
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    /**
     * 由子类复写，最终执行的操作 This method is invoked on a worker thread with a request to
     * process. Several Intents may be processed at the same time.
     *
     * @param intent The value passed to
     *               {@link android.content.Context#startService(android.content.Intent)}.
     */
    protected abstract void onHandleIntent(Intent intent);

    /**
     * Intent预处理
     *
     * @return true 继续执行这一Intent, false intent不予处理.
     */
    protected boolean onPreHandleIntent(Intent intent) {
        return true;
    }

    private void stop() {
        // The service only stops when auto-stop is enabled and no task is left in mTasks.
        if (mStopSelf && mTasks.isEmpty()) {
            stopSelf();
            Log.d(TAG, mName + " shuts down automatically");
        }
    }

    protected String mName;

    private class MyPriorityAsyncTask extends PriorityAsyncTask<Intent, Void, Void> {

        public MyPriorityAsyncTask(int taskPriority, int threadPriority) {
            super(taskPriority, threadPriority);
        }

        @Override
        protected Void doInBackground(Intent... intent) {
            Intent in = intent[0];
            onHandleIntent(in);
            // The entry is removed on the worker thread before onPostExecute runs stop(), so the
            // emptiness check sees it. If onHandleIntent throws, the entry stays.
            mTasks.remove(in);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            stop();
        }

        @Override
        protected void onCancelled() {
            stop();
        }
    }
}
