/*
 * Starts and cancels the task types used in the app behind one guard: a null task, or a task whose
 * status is not PENDING, is ignored, so calling execute twice on the same task starts it once. On
 * Honeycomb and later the AsyncTask and LoadAsyncTask overloads pass THREAD_POOL_EXECUTOR so tasks
 * run in parallel rather than one after another, and earlier versions use plain execute.
 * AsyncNetTask has no executor choice and always goes through its own execute.
 */
package com.tortatix.tiger.util;

import android.support.annotation.NonNull;

import com.syvetro.os.AsyncTask;
import com.sellemex.task.AsyncNetTask;
import com.tortatix.tiger.module.shop.util.LoadAsyncTask;
import com.tortatix.tiger.util.OsVersionUtils;

/**
 * AsyncTask的线程池根据版本进行使用，通过系统是否>3.0（即SDK是否是Honeycomb）来判断
 */
public class AsyncTaskUtils {

  /**
   * 执行异步任务
   *
   * @param asyncTask
   */
  @SuppressWarnings("unchecked")
  public static void executeTask(AsyncTask asyncTask) {
    // Only PENDING tasks reach execute; RUNNING and FINISHED tasks are skipped.
    if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.PENDING) {
      if (OsVersionUtils.hasHoneycomb()) {
        // The (Object[]) null cast passes a null varargs array instead of an array holding one
        // null element.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
      } else {
        asyncTask.execute((Object[]) null);
      }
    }
  }

  /**
   * 执行异步任务
   *
   * @param asyncTask
   * @param param
   */
  @SuppressWarnings("unchecked")
  public static void executeTask(AsyncTask asyncTask, @NonNull Object... param) {
    if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.PENDING) {
      if (OsVersionUtils.hasHoneycomb()) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
      } else {
        asyncTask.execute(param);
      }
    }
  }

  /*
   *  AsyncNetTask
   */
  public static void executeTask(AsyncNetTask asyncTask) {
    // AsyncNetTask is started without parameters and without an executor argument on every OS
    // version.
    if (asyncTask != null && asyncTask.getStatus() == AsyncNetTask.Status.PENDING) {
      asyncTask.execute();
    }
  }

  /**
   * 执行异步任务
   *
   * @param asyncTask
   */
  public static void executeTask(LoadAsyncTask asyncTask) {
    if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.PENDING) {
      if (OsVersionUtils.hasHoneycomb()) {
        // Uses the pool defined on LoadAsyncTask, not the one on AsyncTask.
        asyncTask.executeOnExecutor(LoadAsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        asyncTask.execute();
      }
    }
  }

  /**
   * 执行异步任务
   *
   * @param asyncTask
   * @param param
   */
  public static void executeTask(LoadAsyncTask asyncTask, @NonNull Object... param) {
    if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.PENDING) {
      if (OsVersionUtils.hasHoneycomb()) {
        asyncTask.executeOnExecutor(LoadAsyncTask.THREAD_POOL_EXECUTOR, param);
      } else {
        asyncTask.execute(param);
      }
    }
  }

  public static void cancelTask(AsyncTask asyncTask) {
    // Both pending and running tasks are cancelled; a finished task is left untouched.
    if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
      asyncTask.cancel(false);
    }
  }

  /**
   * 取消异步任务
   *
   * @param asyncTask
   */
  public static void cancelTask(AsyncNetTask asyncTask) {
    if (asyncTask != null && asyncTask.getStatus() != AsyncNetTask.Status.FINISHED) {
      asyncTask.cancel(false);
    }
  }

}
