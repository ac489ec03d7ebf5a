/*
 * Runs a chained network diagnosis for a chosen game and SDK configuration, then uploads what it
 * gathered. The steps go in this order: DNS lookup of the SDK domain, ping of its first address,
 * traceroute, login URL check, telnet to the first game server ip:port, fetch of ping thresholds,
 * game server ping and, if the ping passes, a traceroute to the game server. Each step starts the
 * next one from a listener callback, the handler or a small background task. Results collect in
 * fields that dcAdd packs into one upload. A failing step calls dcAdd early, and the upload's
 * completion stops the helpers and reports the finished log.
 */
package com.tortatix.tiger.module.netcheck.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.sellemex.module.AbstractNetCheckAsyncTask;
import com.sellemex.module.NetTelnet;
import com.sellemex.module.NetTraceRoute;
import com.sellemex.module.listener.NetCheckListener;
import com.sellemex.module.listener.NetPingListener;
import com.sellemex.module.listener.NetTelnetListener;
import com.sellemex.module.listener.NetTraceRouteListener;
import com.sellemex.utils.NetUtils;
import com.sellemex.utils.PingUtils;
import com.sellemex.utils.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.netcheck.bean.GameBean;
import com.tortatix.tiger.module.netcheck.bean.GamePingCfgBean;
import com.tortatix.tiger.module.netcheck.bean.GameServerBean;
import com.tortatix.tiger.module.netcheck.bean.Result;
import com.tortatix.tiger.module.netcheck.bean.SdkCfgBean;
import com.tortatix.tiger.module.netcheck.net.NetOpsDownloader;
import com.tortatix.tiger.module.netcheck.util.PingGameServerUtils;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own ping, traceroute and telnet listener, so the helper singletons call back into
 * the instance whose fields hold the results.
 */
public class LoginCheckAsyncTask extends AbstractNetCheckAsyncTask<Object, String, String>
		implements NetPingListener, NetTraceRouteListener, NetTelnetListener {
	private Context mContext;
	private GameBean mSelectGameBean;
	private SdkCfgBean mSdkCfgBean;
	private GameServerBean mSelectGameServer;
	private String mSDKDomain;
	private String mServerIp;
	/**
	 * Raw SDK ping output set by handler branch 0; an empty reply ends the chain at that point.
	 */
	private String mSdkPing = "";
	private int mWorkOrderId;
	/**
	 * Created lazily in parseDomain; holds the joined addresses plus timing, or the failure text.
	 */
	private StringBuilder mDnsBuilder;
	private StringBuilder mSdkTraceRouteBuilder;
	private Handler mHandler;
	private String mGameServerPing = "";
	private StringBuilder mGameServerTraceRouteBuilder;
	/**
	 * Collects telnet progress lines and the final result; onNetTelnetFinished judges success from
	 * its contents.
	 */
	private StringBuilder mTelnetLogBuilder = new StringBuilder();
	private NetCheckListener mNetCheckListener;
	private InetAddress[] mRemoteInet;
	private NetOpsDownloader mNetOpsDownloader;
	private String mTelnetLog = "";
	/**
	 * Set by startDnsCheck once a domain exists; stopCheckNetwork tears down only while this is
	 * true and then clears it, so repeated stops do nothing.
	 */
	private boolean mIsRunning;
	/**
	 * Set to TRACE_ROUTE_SDK_IP or TRACE_ROUTE_GAME_SERVER_IP just before each traceroute; it
	 * routes trace lines to the matching builder and picks the branch in onTraceRouteFinished.
	 */
	private int mStep;
	/**
	 * Stays false if the URL check never ran or had no network; dcAdd turns it into the usable or
	 * unusable text.
	 */
	private boolean mCheckUrl;
	private int mSdkId;
	private String mGameServerIp;
	private String mGameServerPort;
	private List<String> mRemoteIpList;
	private GamePingCfgBean mGamePingCfgBean;
	/**
	 * Delay statistics parsed from the game ping; they stay 0.0 until then, so delayCheck reports
	 * "0.0" and "0" when the ping never ran.
	 */
	private double mMin;
	private double mAvg;
	private double mMax;
	private int mPackageLoss;
	/**
	 * Log handed to onNetCheckFinished; cleared in startDnsCheck and fed by C traceroute lines,
	 * telnet lines and the handler's fallback branch.
	 */
	private final StringBuilder mLog = new StringBuilder(256);
	private final StringBuilder mTraceLog = new StringBuilder(256);

	private NetTraceRoute mTraceRouter;
	private NetTelnet mNetTelnet;
	/**
	 * Copied onto the traceroute helper's mIsCTrace; when true, trace lines also reach mLog and
	 * progress updates.
	 */
	private boolean mIsUseJNICTrace = true;
	/**
	 * One worker thread with at most two queued tasks and a 10 s keep-alive; a further task is
	 * refused by the executor's default rejection policy.
	 */
	private static final int CORE_POOL_SIZE = 1;
	private static final int MAXIMUM_POOL_SIZE = 1;

	private static final int KEEP_ALIVE = 10;

	private final int TRACE_ROUTE_SDK_IP = 1;

	private final int TRACE_ROUTE_GAME_SERVER_IP = 2;

	private final String TAG = "LoginCheckAsyncTask";

	private static ThreadPoolExecutor sExecutor;
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<>(2);
	/**
	 * Names threads "Trace #1", "Trace #2" and so on, with one counter shared by every pool built
	 * from this factory, at minimum priority.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "Trace #" + mCount.getAndIncrement());
			thread.setPriority(Thread.MIN_PRIORITY);
			return thread;
		}
	};

	public LoginCheckAsyncTask(Context context, GameBean gameBean, SdkCfgBean sdkCfgBean,
							   GameServerBean gameServerBean, int workOrderId,
							   NetCheckListener netCheckListener) {
		mContext = context;
		mSelectGameBean = gameBean;
		mSdkCfgBean = sdkCfgBean;
		mSelectGameServer = gameServerBean;
		mSDKDomain = mSdkCfgBean.getDomain();
		mWorkOrderId = workOrderId;
		mNetCheckListener = netCheckListener;
		mIsRunning = false;
		mRemoteIpList = new ArrayList<>();
		// Instances share the static executor, which is created only when none is live.
		if (sExecutor == null || sExecutor.isShutdown()) {
			sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
					TimeUnit.SECONDS, sWorkQueue, sThreadFactory);
		}
		mNetOpsDownloader = new NetOpsDownloader(mContext);

		// Bound to the looper of the constructing thread. Dispatches on what: 0 is the SDK ping
		// output, 1 a game ping to judge, 2 a game ping where the user chose to continue; any
		// other non-empty text is appended to mLog and reported as finished.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null && msg.obj != null && msg.what == 0) {
					// sdk地址ping结果
					mSdkPing = msg.obj.toString();
					if (TextUtils.isEmpty(mSdkPing)) {
						return;
					}
					// sdk地址路由跟踪
					mStep = TRACE_ROUTE_SDK_IP;
					traceRoute(mSDKDomain);
				} else if (msg != null && msg.obj != null &&
						msg.what == 1) {
					// 游戏服ping结果
					boolean rst = false;
					mGameServerPing = msg.obj.toString();
					// 提取丢包率
					mPackageLoss = StringUtils.getPackageLoss(mGameServerPing);
					// 提取ping结果中最短最长最大平均时延
					double[] times = StringUtils.getPingTime(mGameServerPing);
					if (times != null && times.length == 3) {
						mMin = times[0];
						mAvg = times[1];
						mMax = times[2];
						// 时延大于参数值，选择继续或者终止测试
						rst = PingGameServerUtils.checkPingResult(mGamePingCfgBean,
								mPackageLoss, mAvg, mMax);
					}

					// A passing ping leads to a game server traceroute, whose finish reports
					// delayCheck(true) and uploads; a failing one uploads now and reports current
					// max and loss, for example "350.0" and "20".
					if (rst) {
						// 游戏服地址路由跟踪
						mStep = TRACE_ROUTE_GAME_SERVER_IP;
						traceRoute(mGameServerIp);
					} else {
						dcAdd();
						// 网络延迟提示继续或终止测试
						mNetCheckListener.delayCheck(false, mGameServerIp,
								String.valueOf(mMax), String.valueOf(mPackageLoss));
					}
				} else if (msg != null && msg.obj != null &&
						msg.what == 2) {
					// 如果是选择继续，那么跳过路由跟踪，同时上数据
					mGameServerPing = msg.obj.toString();
					dcAdd();
					mNetCheckListener.delayCheck(false, mGameServerIp,
							String.valueOf(mMax), String.valueOf(mPackageLoss));
				} else if (msg != null && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					mLog.append(msg.obj.toString());
					if (mNetCheckListener != null) {
						mNetCheckListener.onNetCheckFinished(mLog.toString());
					}
				}
			}
		};
	}

	@Override
	protected ThreadPoolExecutor getThreadPoolExecutor() {
		return sExecutor;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Object... mAppList) {
		if (isCancelled()) {
			return null;
		}
		if (null != mSdkCfgBean) {
			// mSdkId is read later by dcAdd for the upload.
			mSdkId = mSdkCfgBean.getId();
		}

		// Returns as soon as ParseDomainTask is scheduled, with null, so that onPostExecute leaves
		// the finish report to the chain (DcAddTask). An empty domain or no network returns the log.
		return startDnsCheck();
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-null result comes only from startDnsCheck's early returns: "" for an empty domain
		// or the emptied log when offline.
		if (isCancelled() || result == null) {
			return;
		}

		// 关闭sock连接
		stopCheckNetwork();

		if (mNetCheckListener != null) {
			mNetCheckListener.onNetCheckFinished(mLog.toString());
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (isCancelled()) {
			return;
		}
		if (mNetCheckListener != null) {
			mNetCheckListener.onNetCheckUpdated(values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		stopCheckNetwork();
	}

	/**
	 * 开始DNS检测，解析在子线程中进行。
	 */
	private String startDnsCheck() {
		// Returns before mIsRunning is set, so the stopCheckNetwork call in onPostExecute then
		// does nothing.
		if (TextUtils.isEmpty(mSDKDomain)) {
			return "";
		}
		mIsRunning = true;
		// Cleared so each run reports only its own output.
		mLog.setLength(0);
		if (!NetUtils.isNetworkConnected(mContext)) {
			mNetCheckListener.onNetDisconnected();
			return mLog.toString();
		}
		mNetCheckListener.nowChecking(R.id.dns_check_message);
		AsyncTaskUtils.executeTask(new ParseDomainTask());
		return null;
	}

	/**
	 * 进行Domain解析，在子线程中进行。
	 *
	 * @param strDomain Domain
	 * @return 是否解析到IP
	 */
	private boolean parseDomain(String strDomain) {
		// The map gives "useTime" as a millisecond string and "remoteInet" as the address array,
		// or null when nothing resolved.
		Map<String, Object> map = NetUtils.getDomainIp(strDomain);
		String useTime = (String) map.get("useTime");
		mRemoteInet = (InetAddress[]) map.get("remoteInet");
		if (mDnsBuilder == null) {
			mDnsBuilder = new StringBuilder();
		}
		String useTimeStr;
		// Durations above 5000 ms are shown as whole seconds: "7300" gives " (7s)" by integer
		// division, while "120" gives " (120ms)".
		if (Integer.parseInt(useTime) > 5000) {
			useTimeStr = " (" + Integer.parseInt(useTime) / 1000 + "s)";
		} else {
			useTimeStr = " (" + useTime + "ms)";
		}
		boolean hasIp = true;
		if (mRemoteInet != null) {
			String result = "";
			int len = mRemoteInet.length;
			// Every address goes into mRemoteIpList and the joined text; for addresses A and B the
			// text becomes "A,B" once the trailing comma is cut, and mServerIp becomes A.
			for (int i = 0; i < len; i++) {
				mRemoteIpList.add(mRemoteInet[i].getHostAddress());
				result += mRemoteInet[i].getHostAddress() + ",";
			}
			result = result.substring(0, result.length() - 1);
			mDnsBuilder.append(result + useTimeStr);
			if (result != null && result.split(",") != null && result.split(",").length > 0) {
				mServerIp = result.split(",")[0];

			}
			// ping sdk地址
			pingSDK(mServerIp);
		} else {
			// On lookup failure the DNS text is uploaded and dnsCheck reports false; the chain
			// ends here.
			mDnsBuilder.append("DNS解析结果:\t解析失败" + useTimeStr);
			hasIp = false;
			dcAdd();
			//mDnsBuilder 结果不返回
			if (mNetCheckListener != null) {
				mNetCheckListener.dnsCheck(strDomain, mServerIp, false);
			}
		}
		return hasIp;
	}

	/**
	 * ping sdk地址
	 *
	 * @param str 解析结果
	 */
	private void pingSDK(String str) {
		// Without network the disconnect is reported and the chain stops with no upload or finish
		// report.
		if (NetworkUtils.getInstance(mContext).isNetworkOK()) {
			PingUtils pingUtils = new PingUtils();
			// The handler is passed in so that the output returns to its branch 0.
			pingUtils.pingIPAddress(mHandler, str);
		} else {
			if (mNetCheckListener != null) {
				mNetCheckListener.onNetDisconnected();
			}
		}
	}

	/**
	 * traceroute sdk地址
	 *
	 * @param str 解析结果
	 */
	private void traceRoute(String str) {
		if (NetworkUtils.getInstance(mContext).isNetworkOK()) {
			// mStep must already be set, because the callbacks of this run read it.
			AsyncTaskUtils.executeTask(new TraceRouteTask(), str);
		} else {
			if (mNetCheckListener != null) {
				mNetCheckListener.onNetDisconnected();
			}
		}
	}

	private void checkUrl(String url) {
		if (mNetOpsDownloader != null) {
			if (NetworkUtils.getInstance(mContext).isNetworkOK()) {
				// When offline mCheckUrl keeps its earlier value, so the branches below still run.
				mCheckUrl = mNetOpsDownloader.checkUrl(url);
			} else {
				if (mNetCheckListener != null) {
					mNetCheckListener.onNetDisconnected();
				}
			}
			if (mCheckUrl) {
				LogUtils.e(TAG, "---->服务器可用");
				// A usable URL with an empty SDK domain is still reported as a failure.
				if (mSdkCfgBean == null || TextUtils.isEmpty(mSdkCfgBean.getDomain())) {
					dcAdd();
					LogUtils.e(TAG, "---->不能访问游戏服务器，url为空");
					// 错误日志只显示不通过的游戏服内容
					mNetCheckListener.urlCheck(url, false, mRemoteIpList);
				} else {
					mNetCheckListener.urlCheck(url, true, mRemoteIpList);
					// sdk登录验证成功 telnet游戏服
					String ipPort = mSelectGameServer.getIpPport();
					// An empty ip:port ends the chain with no upload or finish report.
					if (TextUtils.isEmpty(ipPort)) {
						return;
					}
					if (ipPort.contains(",")) {
						String ipPports[] = ipPort.split(",");
						for (int i = 0; i < 1; i++) {
							if (ipPports[i].contains(":")) {
								mGameServerIp = ipPports[i].split(":")[0];
								mGameServerPort = ipPports[i].split(":")[1];
							}
						}
					} else if (ipPort.contains(":")) {
						mGameServerIp = ipPort.split(":")[0];
						mGameServerPort = ipPort.split(":")[1];
					}
					telnet(mGameServerIp, mGameServerPort);
				}
			} else {
				dcAdd();
				LogUtils.e(TAG, "服务器不可用！！");
				// 错误日志只显示不通过的游戏服内容
				mNetCheckListener.urlCheck(url, false, mRemoteIpList);
			}
		}

	}

	private void telnet(String ip, String port) {
		mNetCheckListener.nowChecking(R.id.server_connect_test_message);
		// The helper is a shared singleton whose listener is replaced with this instance.
		mNetTelnet = NetTelnet.getInstance();

		InetAddress address = null;
		try {
			// A host that can't be resolved is logged and address stays null when it is handed on.
			address = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			LogUtils.e(TAG, "--------" + e.getMessage());
		}
		List<String> list = new ArrayList<String>();
		// Only the port goes into the helper's list.
		list.add(port);
		mNetTelnet.mRemoteIpList = list;
		mNetTelnet.initListener(this);
		mNetTelnet.execTelnetUseJava(address, port);
	}

	private void pingGame(String ip, GamePingCfgBean bean) {
		PingGameServerUtils pingUtils = new PingGameServerUtils();
		// The output returns through mHandler, whose branches 1 and 2 handle game ping results.
		pingUtils.pingIPAddress(mHandler, ip, bean);
	}

	/**
	 * sdk登录认证检测
	 */
	class LoginAuthTask extends PriorityAsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// onTraceRouteFinished starts this task only when the check URL is non-empty.
			if (!TextUtils.isEmpty(mSdkCfgBean.getCheckUrl())) {
				checkUrl(mSdkCfgBean.getCheckUrl());
			}
			return null;
		}
	}

	// 进行DNS解析
	class ParseDomainTask extends PriorityAsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The boolean result is ignored; parseDomain itself handles both outcomes.
			parseDomain(mSDKDomain);
			return null;
		}
	}

	/**
	 * 取样地址路由跟踪，以异步任务形式
	 */
	private class TraceRouteTask extends PriorityAsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			if (params != null && params.length > 0) {
				String str = (String) params[0];

				// Each trace reuses the shared helper and points its callbacks back at the outer
				// task.
				mTraceRouter = NetTraceRoute.getInstance();
				mTraceRouter.initListener(LoginCheckAsyncTask.this);
				mTraceRouter.mIsCTrace = mIsUseJNICTrace;
				mTraceRouter.startTraceRoute(str);
			}
			return null;
		}

	}

	/**
	 * 取样地址路由跟踪结果
	 */
	@Override
	public void onTraceRouteUpdated(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (null != mTraceRouter && mTraceRouter.mIsCTrace) {
			// C trace lines carrying a time ("ms") or a timeout marker ("***") get a newline
			// before they are logged.
			if (msg.contains("ms") || msg.contains("***")) {
				msg = msg + "\n";
			}
			mLog.append(msg);
			mTraceLog.append(msg);
			this.publishProgress(msg);
			if (mStep == TRACE_ROUTE_SDK_IP) {
				if (mSdkTraceRouteBuilder == null) {
					mSdkTraceRouteBuilder = new StringBuilder();
				}
				mSdkTraceRouteBuilder.append(msg);
			} else if (mStep == TRACE_ROUTE_GAME_SERVER_IP) {
				if (mGameServerTraceRouteBuilder == null) {
					mGameServerTraceRouteBuilder = new StringBuilder();
				}
				mGameServerTraceRouteBuilder.append(msg);
			}
		} else {
			// Lines from the other trace mode go only to the step's builder, not to mLog or
			// progress.
			if (mStep == TRACE_ROUTE_SDK_IP) {
				if (mSdkTraceRouteBuilder == null) {
					mSdkTraceRouteBuilder = new StringBuilder();
				}
				mSdkTraceRouteBuilder.append(msg);
			} else if (mStep == TRACE_ROUTE_GAME_SERVER_IP) {
				if (mGameServerTraceRouteBuilder == null) {
					mGameServerTraceRouteBuilder = new StringBuilder();
				}
				mGameServerTraceRouteBuilder.append(msg);
			}
		}
	}

	/**
	 * 取样地址路由跟踪结束
	 */
	@Override
	public void onTraceRouteFinished() {
		// 游戏服地址路由跟踪结束
		if (!TextUtils.isEmpty(mGameServerIp)
				&& mStep == TRACE_ROUTE_GAME_SERVER_IP) {
			// Game server trace done: the delay check passed, so report it and upload.
			if (mNetCheckListener != null) {
				mNetCheckListener.delayCheck(true, mGameServerIp,
						String.valueOf(mMax), String.valueOf(mPackageLoss));
			}
			dcAdd();
		} else if (mSdkCfgBean != null && !TextUtils.isEmpty(mSdkCfgBean.getCheckUrl())
				&& mStep == TRACE_ROUTE_SDK_IP) {
			// sdk地址路由跟踪结束
			if (mNetCheckListener != null) {
				// SDK trace done with a check URL: report DNS success and start the login check.
				mNetCheckListener.dnsCheck(mSdkCfgBean.getDomain(), mServerIp, true);
			}
			mNetCheckListener.nowChecking(R.id.login_auth_message);
			AsyncTaskUtils.executeTask(new LoginAuthTask());
		} else if (mStep == TRACE_ROUTE_SDK_IP) {
			// SDK trace done without a check URL: upload now, since no login or game step follows.
			dcAdd();
			if (mNetCheckListener != null) {
				mNetCheckListener.dnsCheck(mSDKDomain, mServerIp, true);
			}
		}
	}

	private void dcAdd() {
		// A snapshot of the fields at call time; steps not yet reached pass their initial empty or
		// null values through getValidData.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sdkId",
				StringUtils.getValidData(String.valueOf(mSdkId)));
		map.put("gameId",
				StringUtils.getValidData(String.valueOf(mSelectGameBean.getId())));
		map.put("workOrderId",
				StringUtils.getValidData(String.valueOf(mWorkOrderId)));
		map.put("dnsParse",
				StringUtils.getValidData(mDnsBuilder));
		map.put("sdkPing",
				StringUtils.getValidData(mSdkPing));
		map.put("sdkTraceroute",
				StringUtils.getValidData(mSdkTraceRouteBuilder));
		map.put("sdkCheck",
				mSdkCfgBean.getSdkName() + (mCheckUrl ? "可用" : "不可用"));
		map.put("gameTelnet",
				StringUtils.getValidData(mTelnetLog));
		map.put("gamePing",
				StringUtils.getValidData(mGameServerPing));
		map.put("gameTraceroute",
				StringUtils.getValidData(mGameServerTraceRouteBuilder));
		DcAddTask task = new DcAddTask(map);
		// Runs in the background; DcAddTask.onPostExecute ends the run.
		AsyncTaskUtils.executeTask(task);
	}

	class DcAddTask extends PriorityAsyncTask<Void, Void, Result> {
		Map<String, String> mParams;

		public DcAddTask(Map<String, String> params) {
			mParams = params;
		}

		@Override
		protected Result doInBackground(Void... params) {
			if (mParams != null) {
				// When offline the disconnect is reported from the background thread and null is
				// returned, yet onPostExecute still stops and reports finish.
				if (NetworkUtils.getInstance(mContext).isNetworkOK()) {
					return mNetOpsDownloader.dcAdd(mParams);
				} else {
					if (mNetCheckListener != null) {
						mNetCheckListener.onNetDisconnected();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Result result) {
			// Code 0 shows nothing, 99 shows the fixed failure toast, other codes show the server
			// message if present; a null result shows no toast.
			if (result != null && result.getCode() == 0) {
				// 成功
			} else if (result != null && result.getCode() == 99) {
				ToastManager.getInstance().makeToast(R.string.login_check_fail, true);
			} else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
				ToastManager.getInstance().makeToast(result.getMessage(), true);
			}
			// The upload is the chain's last step: the check has finished here.
			// 关闭sock连接
			stopCheckNetwork();
			if (mNetCheckListener != null) {
				mNetCheckListener.onNetCheckFinished(mLog.toString());
			}
		}

	}

	@Override
	public void onNetPingFinished(String result) {
	}

	@Override
	public void onNetTelnetFinished(String result) {
		mTelnetLogBuilder.append(result);
		// Success needs non-empty output that is neither a timeout nor the DNS failure text.
		if (!TextUtils.isEmpty(StringUtils.getValidData(mTelnetLogBuilder))
				&& !StringUtils.isTelnetTimeOut(StringUtils.getValidData(mTelnetLogBuilder))
				&& !mTelnetLogBuilder.toString()
				.contains("DNS解析失败,主机地址不可达")) {
			// The parsed telnet result is preferred, with the raw builder text as fallback.
			mTelnetLog = StringUtils.getTelnetResult(StringUtils.getValidData(mTelnetLogBuilder));
			if (TextUtils.isEmpty(mTelnetLog)) {
				mTelnetLog = mTelnetLogBuilder.toString();
			}
			mNetCheckListener.telnetCheck(true, mGameServerIp, mGameServerPort);
			// Re-reads the host from the first ip:port entry, as checkUrl did; the port is not
			// re-read.
			String ipPort = mSelectGameServer.getIpPport();
			if (TextUtils.isEmpty(ipPort)) {
				return;
			}
			if (ipPort.contains(",")) {
				String ipPorts[] = ipPort.split(",");
				for (int i = 0; i < 1; i++) {
					if (ipPorts[i].contains(":")) {
						mGameServerIp = ipPorts[i].split(":")[0];
					}
				}
			} else if (ipPort.contains(":")) {
				mGameServerIp = ipPort.split(":")[0];
			}
			// telnet 成功后，再执行游戏服ping
			mNetCheckListener.nowChecking(R.id.net_delay_test_message);
			// The game id becomes the task's only parameter and is cast to Integer in
			// GamePingTask.
			AsyncTaskUtils.executeTask(new GamePingTask(), mSelectGameBean.getId());
		} else {
			// The failure text is the ip:port followed by the fixed suffix, such as "h1:7000连接失败",
			// uploaded as gameTelnet.
			mTelnetLog = mSelectGameServer.getIpPport() + "连接失败";
			// telnet失败，直接上传结果
			dcAdd();
			if (mNetCheckListener != null) {
				mNetCheckListener.telnetCheck(false, mGameServerIp, mGameServerPort);
			}
		}
	}

	/**
	 * telnet的返回结果展示
	 *
	 * @param msg 返回的信息
	 */
	@Override
	public void onNetTelnetUpdated(String msg) {
		// Each telnet line feeds the overall log, the telnet builder judged later, and progress.
		mLog.append(msg);
		mTelnetLogBuilder.append(msg);
		this.publishProgress(msg);
	}


	/**
	 * 停止检测
	 */
	public void stopCheckNetwork() {
		// Resets the shared telnet and traceroute helpers and drops their references. cancel(true)
		// makes later progress updates return early. Shutting down the static pool affects every
		// instance; the next constructor builds a new one.
		if (mIsRunning) {
			if (mNetTelnet != null) {
				mNetTelnet.resetInstance();
				mNetTelnet = null;
			}
			if (mTraceRouter != null) {
				mTraceRouter.resetInstance();
				mTraceRouter = null;
			}
			this.cancel(true);
			if (null != sExecutor && !sExecutor.isShutdown()) {
				sExecutor.shutdown();
				sExecutor = null;
			}
			mIsRunning = false;
		}
	}

	/**
	 * 获取GAME PING相关综合参数
	 *
	 */
	private class GamePingTask extends PriorityAsyncTask<Object, Void, Result<GamePingCfgBean>> {

		@Override
		protected Result<GamePingCfgBean> doInBackground(Object... params) {

			if (params != null && params.length > 0) {
				// Waits on the network for the game's ping thresholds.
				int gameId = (Integer) params[0];
				if (NetworkUtils.getInstance(mContext).isNetworkOK()) {
					return mNetOpsDownloader.getGamePing(gameId);
				} else {
					if (mNetCheckListener != null) {
						mNetCheckListener.onNetDisconnected();
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Result<GamePingCfgBean> result) {

			if (result != null && result.getResult() != null) {
				LogUtils.e(TAG, "GamePingTask------->" + result.toString());
				// Stores the thresholds that handler branch 1 later checks the ping against.
				mGamePingCfgBean = result.getResult();
				// 开始ping游戏服
				pingGame(mGameServerIp, mGamePingCfgBean);
			} else {
				// 获取参数失败，上传结果并提示延迟检测未通过
				if (mNetCheckListener != null) {
					// Failing to fetch thresholds uploads and reports a failed delay check, but
					// only when a listener is set.
					dcAdd();
					mNetCheckListener.delayCheck(false, mGameServerIp,
							String.valueOf(mMax), String.valueOf(mPackageLoss));
				}
			}
		}
	}

}
