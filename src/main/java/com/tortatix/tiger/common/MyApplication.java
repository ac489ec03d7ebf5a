/*
 * Prepares the process: multidex is installed in attachBaseContext. onCreate then stores the
 * instance statically, sets up analytics, image loading, leak watching and crash reporting,
 * installs a crash handler, and makes OkHttp the handler for java.net.URL connections. When an
 * account is logged in, a background task fetches the user's personal-center data into the static
 * mGlobalUserPostFriends for other screens to read.
 */
package com.tortatix.tiger.common;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortatix.tiger.module.home.bean.game.SectionGame;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.CrashUtils;
import com.tortatix.tiger.util.UmengUtils;

import java.net.URL;
import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {

	private static MyApplication mInstance;

	public static PersonalCenterBean mGlobalUserPostFriends = null;

	public static ArrayList<SectionGame> sSectionGameList = null;

    private RefWatcher mRefWatcher;


    //应用初始化进行安装
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is loaded, which is why it sits in
        // attachBaseContext and not in onCreate.
        MultiDex.install(this);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before appInit because initSDK and the LeakCanary install both read mInstance.
		mInstance = this;
		appInit();
		// 未捕捉的异常收集
		CrashUtils.getInstance().init(mInstance);

		setOkHttp();

	}

    private void setOkHttp() {
        try {
            // The JVM accepts a URL stream handler factory only once and throws an Error on a
            // second call, so Error is caught as well as Exception.
            URL.setURLStreamHandlerFactory(new OkHttpClient());
        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();

        }
    }

    private void appInit() {
		UmengUtils.init(this);
		initSDK();
		initBugly();
		LogUtils.setLOG(false);

		Fresco.initialize(this);
        mRefWatcher = LeakCanary.install(mInstance);
	}

	private void initBugly() {
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	private void initSDK() {

		// Clears any cached profile first, so a start without a login holds none; only a logged-in
		// account triggers the fetch.
		mGlobalUserPostFriends = null;

		boolean isHasLogin = AccountManager.getInstance().isHasLogin(mInstance);
		if ((isHasLogin)) {
			AsyncTaskUtils.executeTask(new GetUserInfoTask(mInstance));
		}
	}


	/**
	 * Works only when the process's application object is a MyApplication; otherwise the cast
	 * throws.
	 */
	public static RefWatcher getRefWatcher(Context context) {
		MyApplication application = (MyApplication) context.getApplicationContext();
		return application.mRefWatcher;
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	private class GetUserInfoTask extends
			PriorityAsyncTask<Void, Void, Result<PersonalCenterBean>> {

		private Context mContext;

		public GetUserInfoTask(Context context) {
			mContext = context;
		}

		@Override
		protected Result<PersonalCenterBean> doInBackground(Void... params) {

			return new PersonOwersDownloader(mContext).getUserPersonalCenter();
		}

		@Override
		protected void onPostExecute(Result<PersonalCenterBean> result) {
			super.onPostExecute(result);

			// Keeps the result only when the response reports a valid code. Every other outcome,
			// including a null result, clears the cached profile.
			if (result != null
					&& result.isHasReturnValidCode()) {
				mGlobalUserPostFriends = result.getResult();
			} else if (result != null
					&& result.getErrorCode() == 6) {
				mGlobalUserPostFriends = null;
			} else {
				mGlobalUserPostFriends = null;
			}
		}

	}
}
