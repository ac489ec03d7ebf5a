package com.syvetro.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Queued tasks run by task priority; status, onPreExecute params, progress and cancel paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PriorityAsyncTaskTest {

    @Test
    public void queuedTasksRunHighestPriorityFirst() throws Exception {
        // one worker over a priority queue, as THREAD_POOL_EXECUTOR is built, so the order is exact
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch started = new CountDownLatch(1);
        new PriorityAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                started.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.executeOnExecutor(pool);
        assertTrue(started.await(10, TimeUnit.SECONDS));

        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(4);
        int[] priorities = {1, 5, -3, 5};
        for (int i = 0; i < priorities.length; i++) {
            final int tag = i;
            new PriorityAsyncTask<Void, Void, Void>(priorities[i], Process.THREAD_PRIORITY_BACKGROUND) {
                @Override
                protected Void doInBackground(Void... params) {
                    order.add(tag);
                    done.countDown();
                    return null;
                }
            }.executeOnExecutor(pool);
        }
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // equal priorities keep their submission order
        assertEquals("[1, 3, 0, 2]", order.toString());
        pool.shutdown();
    }

    @Test
    public void statusParamsProgressAndResultReachTheMainThread() throws Exception {
        final List<String> events = new ArrayList<String>();
        final CountDownLatch ran = new CountDownLatch(1);
        PriorityAsyncTask<String, Integer, String> task = new PriorityAsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute(String... params) {
                events.add("pre " + params[0]);
            }

            @Override
            protected String doInBackground(String... params) {
                publishProgress(50);
                ran.countDown();
                return params[0] + "!";
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                events.add("progress " + values[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                events.add("post " + result);
            }
        };
        assertEquals(AsyncTask.Status.PENDING, task.getStatus());
        task.execute("x");
        assertEquals(AsyncTask.Status.RUNNING, task.getStatus());
        assertEquals("pre x", events.get(0));
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertEquals("x!", task.get(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pre x, progress 50, post x!]", events.toString());
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        try {
            task.execute("again");
            throw new AssertionError("a task runs once");
        } catch (IllegalStateException expected) {
            // executed only once
        }
    }

    @Test
    public void cancelledTaskCallsOnCancelledNotOnPostExecute() throws Exception {
        final CountDownLatch inside = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> events = new ArrayList<String>();
        BackgroundTask<Void, Void, String> task = new BackgroundTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                inside.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return "late";
            }

            @Override
            protected void onPostExecute(String result) {
                events.add("post");
            }

            @Override
            protected void onCancelled() {
                events.add("cancelled " + isCancelled());
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertTrue(inside.await(10, TimeUnit.SECONDS));
        assertTrue(task.cancel(false));
        assertTrue(task.isCancelled());
        release.countDown();
        for (int i = 0; i < 100 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[cancelled true]", events.toString());
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());

        // cancelled before it starts: doInBackground never runs
        final boolean[] ran = {false};
        PriorityAsyncTask<Void, Void, Void> never = new PriorityAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ran[0] = true;
                return null;
            }
        };
        never.cancel(true);
        never.executeOnExecutor(new java.util.concurrent.Executor() {
            public void execute(Runnable command) {
                command.run();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ran[0]);
        assertEquals(AsyncTask.Status.FINISHED, never.getStatus());
    }
}
