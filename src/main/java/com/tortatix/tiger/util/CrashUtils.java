/*
 * Registers itself as the process-wide default uncaught exception handler and, on a crash, shows a
 * retry toast, logs the trace, gathers version, OS and stack data into a Properties map and writes
 * it to a timestamped .crash file on external storage before killing the process. init must run
 * with a Context before any crash, because handleException, the collect step and
 * saveCrashInfoToFile all use mContext. The single instance comes from the synchronized
 * getInstance, and mDeviceCrashInfo is filled by collectCrashDeviceInfo and then read by
 * saveCrashInfoToFile, so the two must run in that order.
 */
package com.tortatix.tiger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.tortatix.tiger.R;
import com.tortatix.tiger.util.log.Log;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

public final class CrashUtils implements Thread.UncaughtExceptionHandler {

	private static final Log LOG = Log.getLog(null);
	private static CrashUtils sINSTANCE;

	/**
	 * 保存错误信息
	 */
	private Properties mDeviceCrashInfo = new Properties();
	/**
	 * Set only by init; null before it is called.
	 */
	private Context mContext;

	private static final String VERSION_NAME = "VERSION_NAME";
	private static final String VERSION_CODE = "VERSION_CODE";
	private static final String STACK_TRACE = "STACK_TRACE";
	private static final String CRASH_REPORTER_EXTENSION = ".crash";
	private static final String CURRENT_TIME = "CURRENT_TIME";

	private CrashUtils() {

	}

	public synchronized static CrashUtils getInstance() {
		if (sINSTANCE == null) {
			sINSTANCE = new CrashUtils();
		}
		return sINSTANCE;
	}

	/**
	 * 初始化 <br/>
	 * 将系统默认的uncaughtException方法替换
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		// From here every thread without its own handler reports uncaught exceptions to this
		// instance.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		if (!handleException(ex)) {
			// 未处理，由系统处理
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, ex);
		} else {
			try {
				// Keeps the process alive for 3 s so the toast started on the helper thread can
				// appear before killProcess ends everything.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.getLog(e);
			}
			// 结束进程
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 用来捕获异常，返回为true时结束进程
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		// A Toast needs a Looper on the thread that shows it, so the helper thread prepares one
		// and then loops, which keeps that thread running until the process is killed.
		new Thread() {
			public void run() {
				Looper.prepare();
				String retry = mContext.getString(R.string.error_retry);
				ToastManager.getInstance().makeToast(retry, false);
				Looper.loop();
			}
		}.start();

		android.util.Log.e("ex", ex.toString());
		ex.printStackTrace();
		// 以错误级别写入
		LOG.e(getExceptionTrace(ex));

		// Collect before save: saveCrashInfoToFile only writes what collectCrashDeviceInfo put
		// into mDeviceCrashInfo.
		collectCrashDeviceInfo(mContext, ex);
		saveCrashInfoToFile();

		return true;
	}

	/**
	 * Returns the full printStackTrace text, or "No Exception" when ex is null.
	 */
	public static String getExceptionTrace(Throwable ex) {
		String exName = "No Exception";
		if (ex != null) {
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			ex.printStackTrace(printWriter);
			exName = result.toString();
		}
		return exName;
	}

	/**
	 * 收集程序崩溃的详细信息
	 */
	public void collectCrashDeviceInfo(Context context, Throwable ex) {
		// Hours, minutes and seconds are separated by hyphens, the same pattern later used as the
		// file name.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH-mm-ss");
		String nowTime = simpleDateFormat.format(new Date());
		mDeviceCrashInfo.put(CURRENT_TIME, nowTime);

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A Properties value cannot be null, so a missing versionName is stored as "No
				// VersionName".
				String versionName = pi.versionName == null ? "No VersionName"
						: pi.versionName;
				mDeviceCrashInfo.put(VERSION_NAME, versionName);
				mDeviceCrashInfo.put(VERSION_CODE, pi.versionCode);
			}

		} catch (PackageManager.NameNotFoundException e) {
			LOG.e("Error while collect crash info", e);
		}

		mDeviceCrashInfo.put("VERSION.RELEASE", Build.VERSION.RELEASE);
		mDeviceCrashInfo.put("SDK", Build.VERSION.SDK_INT);

		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);

		// 循环取出cause中的异常信息
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String errorMsg = result.toString();
		printWriter.close();
		mDeviceCrashInfo.put(STACK_TRACE, errorMsg);
	}

	/**
	 * 保存错误信息到文件中
	 *
	 * @return 错误日志的文件路径<br/>
	 * 根据程序包名在外部存储根目录下创建目录，文件名为当前时间加.crash
	 */
	private String saveCrashInfoToFile() {
		StringBuilder sb = new StringBuilder();

		// Properties iterates in hash order, so the key=value lines in the file have no fixed
		// order.
		for (Map.Entry<Object, Object> entry : mDeviceCrashInfo.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue())
					.append("\n");
		}

		try {
			File file = Environment.getExternalStorageDirectory();
			StringBuilder path = new StringBuilder();
			// Path is external storage root, then the package name as a folder, then the timestamp
			// plus .crash; two crashes within the same second write to the same file and the later
			// one replaces it.
			path.append(file).append("/").append(mContext.getPackageName())
					.append("/");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH-mm-ss");
			String fileName = simpleDateFormat.format(new Date());
			path.append(fileName).append(CRASH_REPORTER_EXTENSION);
			File myfile = new File(path.toString());
			// Creates the package folder the first time a crash is saved.
			if (!myfile.getParentFile().exists()) {
				myfile.getParentFile().mkdirs();
			}
			FileOutputStream smallFileName = new FileOutputStream(myfile);
			// getBytes() encodes with the platform default charset.
			smallFileName.write(sb.toString().getBytes());
			smallFileName.close();
			return myfile.getPath();
		} catch (Exception e) {
			// Any failure while building the path or writing is only logged, and the method
			// returns null instead of a path.
			LOG.e("an error occured while writing sdcard file");
		}
		return null;
	}

}
