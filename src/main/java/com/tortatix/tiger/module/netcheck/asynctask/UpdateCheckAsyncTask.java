/*
 * Runs a network diagnostic for one game's update setup: it resolves the configured SDK domain,
 * downloads and hashes up to three client files, asks the server to compare those hashes, and then
 * submits a report. The outer task only checks connectivity and starts ParseDomainTask. Each inner
 * task starts the next step from its onPostExecute: ParseDomainTask, then GetFileMD5Task only if
 * resolution succeeded, then gameUpdateData, which runs GameUpdateDataTask. The steps pass results
 * through instance fields such as mServerIp, mDnsBuilder, mClientUrlBuilder, mMd5ContentList and
 * the two result flags. Progress goes to NetCheckListener, and stopCheckNetwork ends the run.
 */
package com.tortatix.tiger.module.netcheck.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.sellemex.module.AbstractNetCheckAsyncTask;
import com.sellemex.module.listener.NetCheckListener;
import com.sellemex.utils.NetUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.netcheck.bean.GameBean;
import com.tortatix.tiger.module.netcheck.bean.GameUpdateCfgBean;
import com.tortatix.tiger.module.netcheck.bean.Result;
import com.tortatix.tiger.module.netcheck.net.NetOpsDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The String result has three meanings: an empty string when no domain is configured, the log text
 * when offline, or null when the chain was started. Only a non-null result makes onPostExecute
 * report the finish.
 */
public class UpdateCheckAsyncTask extends AbstractNetCheckAsyncTask<Object, String, String> {

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 1;
    /**
     * The constructor passes TimeUnit.SECONDS, so idle pool threads are kept for 10 seconds.
     */
    private static final int KEEP_ALIVE = 10;
    /**
     * Static, so the same queue object is handed to every executor the constructor creates.
     */
    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<>(2);

    /**
     * The counter lives in the static factory, so thread names keep counting ("Trace #1", "Trace
     * #2", ...) across executors. Threads run at minimum priority.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Trace #" + mCount.getAndIncrement());
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    };

    private Context mContext;

    /**
     * Cleared at the start of each startDnsCheck; its text is what onNetCheckFinished receives.
     */
    private final StringBuilder mLog = new StringBuilder(256);
    /**
     * Collects either the resolved addresses or the failure text, and is sent as the "dns" value
     * of the report.
     */
    private StringBuilder mDnsBuilder = new StringBuilder();
    /**
     * Written by GetFileMD5Task with exactly three hashes in client-URL order; it stays null when
     * that step is skipped.
     */
    private List<String> mMd5ContentList;
    private static ThreadPoolExecutor sExecutor;

    private GameBean mSelectGameBean;
    private GameUpdateCfgBean mGameUpdateCfgBean;

    private List<String> mRemoteIpList;
    /**
     * getIpsForDomain also overwrites this, so after parseDomain it holds the addresses of the
     * last client URL looked up, not those of the SDK domain.
     */
    private InetAddress[] mRemoteInet;
    private String mSDKDomain;
    /**
     * Set only when the chain starts, so stopCheckNetwork acts once per run and later calls do
     * nothing.
     */
    private boolean mIsRunning;
    private boolean mIsNetConnected;
    private boolean mParseDomainResult;
    /**
     * Starts true and is set false only by GetFileMD5Task, when all three downloads come back
     * empty.
     */
    private boolean mGetFileMd5Result = true;
    private NetCheckListener mNetCheckListener;
    private NetOpsDownloader mNetOpsDownloader;
    private int mWorkOrderId;
    /**
     * The first resolved address; it stays null when resolution fails, and that null is what
     * dnsCheck then receives.
     */
    private String mServerIp;
    /**
     * An HTML fragment using <br> tags, built in parseDomain and read by GetFileMD5Task for its
     * listener calls.
     */
    private StringBuilder mClientUrlBuilder;

    public UpdateCheckAsyncTask(Context context, GameBean gameBean, GameUpdateCfgBean gameUpdateCfgBean, int workOrderId,
                                NetCheckListener checkListener) {
        mContext = context;
        mSelectGameBean = gameBean;
        mGameUpdateCfgBean = gameUpdateCfgBean;
        // Reads the domain at once, so gameUpdateCfgBean must not be null here.
        mSDKDomain = mGameUpdateCfgBean.getDomain();
        mWorkOrderId = workOrderId;
        mNetCheckListener = checkListener;
        mIsRunning = false;
        mRemoteIpList = new ArrayList<>();
        // The executor is static and shared by all instances; it is created only when none is
        // live. One thread plus a queue of 2 holds at most three tasks at once, and the default
        // handler rejects a fourth.
        if (sExecutor == null || sExecutor.isShutdown()) {
            sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                    TimeUnit.SECONDS, sWorkQueue, sThreadFactory);
        }

        mNetOpsDownloader = new NetOpsDownloader(context);
    }

    @Override
    protected ThreadPoolExecutor getThreadPoolExecutor() {
        // Can be null after stopCheckNetwork until another instance is constructed.
        return sExecutor;
    }

    @Override
    protected String doInBackground(Object... params) {
        if (isCancelled()) {
            return null;
        }
        return startDnsCheck();
    }

    @Override
    protected void onPostExecute(String inents) {
        // A cancelled run never calls onNetCheckFinished here, nor does a run whose check chain
        // was started (null): GameUpdateDataTask reports that one when the chain ends.
        if (isCancelled() || inents == null) {
            return;
        }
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
            // Only the first progress value is forwarded.
            mNetCheckListener.onNetCheckUpdated(values[0]);
        }
    }

    @Override
    protected void onCancelled() {
        // Because stopCheckNetwork clears mIsRunning, a cancel that follows an earlier stop does
        // nothing more.
        stopCheckNetwork();
    }

    /**
     * 启动网络测试
     */
    private String startDnsCheck() {
        // Returns "" rather than null so that onPostExecute reports the finish immediately;
        // mIsRunning is still false, so its stopCheckNetwork call is a no-op.
        if (TextUtils.isEmpty(mSDKDomain)) {
            return "";
        }

        // Must be set before the chain starts, or stopCheckNetwork at the end of the chain would
        // neither cancel nor shut down the executor.
        mIsRunning = true;
        mLog.setLength(0);
        mIsNetConnected = NetUtils.isNetworkConnected(mContext);
        if (mIsNetConnected) {
            mNetCheckListener.nowChecking(R.id.download_file_test_message);
            // The rest of the check runs as a chain outside this task: ParseDomainTask, then
            // GetFileMD5Task, then gameUpdateData. This method returns null at once, before any of
            // that chain has run, and the chain reports the finish itself.
            AsyncTaskUtils.executeTask(new ParseDomainTask());
        } else {
            // Offline: returns the log that was just cleared, so the finish is reported without
            // any DNS step running.
            return mLog.toString();
        }
        return null;
    }

    /**
     * NetUtils.getDomainIp returns a map with "useTime" (milliseconds as a string) and
     * "remoteInet". On success this fills mRemoteIpList, mServerIp and mDnsBuilder. On failure it
     * appends failure text and reports dnsCheck(false) itself. It always builds mClientUrlBuilder,
     * and it returns whether any address was found.
     */
    private boolean parseDomain(String domain) {
        Map<String, Object> map = NetUtils.getDomainIp(domain);
        String useTime = (String) map.get("useTime");
        mRemoteInet = (InetAddress[]) map.get("remoteInet");
        String remoteIP = "";
        int useMs = 0;
        if (mDnsBuilder == null) {
            mDnsBuilder = new StringBuilder();
        }
        // Formats the elapsed time: 7300 becomes " (7s)" by integer division, and 420 becomes "
        // (420ms)". The text survives only on failure, because success overwrites remoteIP.
        if (Integer.parseInt(useTime) > 5000) {
            useMs = Integer.parseInt(useTime);
            remoteIP = " (" + (useMs / 1000) + "s)";
        } else {
            useMs = Integer.parseInt(useTime);
            remoteIP = " (" + useMs + "ms)";
        }
        boolean dnsRetult = false;
        if (null == mRemoteInet) {
            // DNS解析超时时再解析一次
            String protectKnetUrl = domain;
            // Only a lookup that took over 10000 ms is retried; a faster failure is reported at
            // once.
            if (Integer.parseInt(useTime) > 10000) {
                map = NetUtils.getDomainIp(protectKnetUrl);
                useTime = (String) map.get("useTime");
                mRemoteInet = (InetAddress[]) map.get("remoteInet");

                if (Integer.parseInt(useTime) > 5000) {
                    useMs = Integer.parseInt(useTime);
                    remoteIP = " (" + (useMs / 1000) + "s)";
                } else {
                    useMs = Integer.parseInt(useTime);
                    remoteIP = " (" + useMs + "ms)";
                }
                if (null != mRemoteInet) {
                    dnsRetult = true;
                    remoteIP = "";
                    for (InetAddress addr : mRemoteInet) {
                        mRemoteIpList.add(addr.getHostAddress());
                        remoteIP += addr.getHostAddress() + ",";
                    }
                    // Joins the addresses and trims the trailing comma: [a, b] gives "a,b", so
                    // mServerIp becomes "a".
                    remoteIP = remoteIP.substring(0, remoteIP.length() - 1);
                    if (remoteIP != null && remoteIP.split(",") != null && remoteIP.split(",").length > 0)
                        mServerIp = remoteIP.split(",")[0];
                    // After a retry only the first address goes into mDnsBuilder, while the
                    // direct-success branch below appends the full list.
                    mDnsBuilder.append(mServerIp);
                } else {
                    mDnsBuilder.append("DNS解析结果:\t解析失败" + remoteIP);
                    if (mNetCheckListener != null) {
                        mNetCheckListener.dnsCheck(protectKnetUrl, mServerIp, false);
                    }
                }
            } else {
                mDnsBuilder.append("DNS解析结果:\t解析失败" + remoteIP);
                if (mNetCheckListener != null) {
                    mNetCheckListener.dnsCheck(protectKnetUrl, mServerIp, false);
                }
            }
        } else {
            dnsRetult = true;
            remoteIP = "";
            for (InetAddress addr : mRemoteInet) {
                mRemoteIpList.add(addr.getHostAddress());
                remoteIP += addr.getHostAddress() + ",";
            }
            remoteIP = remoteIP.substring(0, remoteIP.length() - 1);
            mDnsBuilder.append(remoteIP);
            if (remoteIP != null && remoteIP.split(",") != null && remoteIP.split(",").length > 0)
                mServerIp = remoteIP.split(",")[0];
        }
        //下载安装和更新资源的地址
        int dd = 0;
        String clientUrl1 = mGameUpdateCfgBean.getClientUrl1();
        String clientUrl2 = mGameUpdateCfgBean.getClientUrl2();
        String clientUrl3 = mGameUpdateCfgBean.getClientUrl3();
        mClientUrlBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(clientUrl1)) {
            mClientUrlBuilder.append("").append(++dd).append(".").append(clientUrl1).append("<br>")
                    .append("主机地址:").append(getIpsForDomain(clientUrl1)).append("<br><br>");
        }
        if (!TextUtils.isEmpty(clientUrl2)) {
            mClientUrlBuilder.append("").append(++dd).append(".").append(clientUrl2).append("<br>")
                    .append("主机地址:").append(getIpsForDomain(clientUrl2)).append("<br><br>");
        }
        if (!TextUtils.isEmpty(clientUrl3)) {
            mClientUrlBuilder.append("").append(++dd).append(".").append(clientUrl3).append("<br>")
                    .append("主机地址:").append(getIpsForDomain(clientUrl3)).append("<br><br>");
        }

        return dnsRetult;
    }

    private String getIpsForDomain(String url) {
        String[] arr = url.split("/");
        if (StringUtils.isValidIP(arr[2])) {
            return arr[2];
        }
        StringBuilder sb = new StringBuilder();
        Map<String, Object> map = NetUtils.getDomainIp(arr[2]);
        mRemoteInet = (InetAddress[]) map.get("remoteInet");
        if (mRemoteInet != null) {
            for (InetAddress addr : mRemoteInet) {
                sb.append(addr.getHostAddress());
                sb.append(", ");
            }
        }
        // Fewer than two characters means no address was appended; otherwise the trailing ", " is
        // cut, so "a, b, " becomes "a, b".
        if (sb.length() < 2) {
            return "";
        }
        return sb.toString().substring(0, sb.length() - 2);
    }

    private void gameUpdateData() {
        // A TreeMap keeps the keys in sorted order: clientMd51..3, dns, gameId, workOrderId.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("gameId", String.valueOf(mSelectGameBean.getId()));
        map.put("workOrderId", String.valueOf(mWorkOrderId));
        map.put("dns", mDnsBuilder.toString());

        String cacheCheckeMd5 = "";
        String cacheCheckeMd51 = "";
        String cacheCheckeMd52 = "";
        // When the hash step was skipped after a DNS failure, the report carries three empty
        // hashes.
        if (mMd5ContentList != null && mMd5ContentList.size() == 3) {
            cacheCheckeMd5 = mMd5ContentList.get(0);
            cacheCheckeMd51 = mMd5ContentList.get(1);
            cacheCheckeMd52 = mMd5ContentList.get(2);
        }
        map.put("clientMd51", cacheCheckeMd5);
        map.put("clientMd52", cacheCheckeMd51);
        map.put("clientMd53", cacheCheckeMd52);

        // Always passes a non-null map, so GameUpdateDataTask takes its request branch.
        AsyncTaskUtils.executeTask(new GameUpdateDataTask(map));
    }

    /**
     * Shuts down and nulls the static executor shared by all instances, so the next constructed
     * instance builds a fresh one.
     */
    public void stopCheckNetwork() {
        if (mIsRunning) {
            cancel(true);
            if (sExecutor != null && !sExecutor.isShutdown()) {
                sExecutor.shutdown();
                sExecutor = null;
            }
            mIsRunning = false;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    private class GameUpdateDataTask extends PriorityAsyncTask<Void, Void, Result> {

        private Map<String, String> mParams;

        public GameUpdateDataTask(Map<String, String> params) {
            mParams = params;
        }

        @Override
        protected Result doInBackground(Void... voids) {
            Result result = null;
            if (mParams != null) {
                // Blocking request made on the background thread; a null result still leads to the
                // finish report below.
                result = mNetOpsDownloader.gameUpdateData(mParams);
            } else {
                if (mNetCheckListener != null) {
                    mNetCheckListener.onNetDisconnected();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            if (result != null) {
                if (result.getCode() == 0 && mParseDomainResult && mGetFileMd5Result) {

                } else {

                }
            } else {

            }
            // The report is the chain's last step: the check has finished here.
            stopCheckNetwork();
            if (mNetCheckListener != null) {
                mNetCheckListener.onNetCheckFinished(mLog.toString());
            }
        }
    }

    /**
     * Expects exactly three parameters, the client URLs in order; with any other count it returns
     * null without downloading.
     */
    class GetFileMD5Task extends PriorityAsyncTask<Object, Void, Result> {
        @Override
        protected void onPreExecute(Object... params) {
            super.onPreExecute(params);
            mNetCheckListener.nowChecking(R.id.cache_test_message);
        }

        @Override
        protected Result doInBackground(Object... params) {
            Result result = null;
            if (params != null && params.length == 3) {
                String url = (String) params[0];
                String url1 = (String) params[1];
                String url2 = (String) params[2];

                String s = null, s1 = null, s2 = null;
                // The three downloads run one after another on this thread; an empty URL skips its
                // download.
                byte[] bytes = TextUtils.isEmpty(url) ? null : mNetOpsDownloader.getFileContent(url);
                byte[] bytes1 = TextUtils.isEmpty(url1) ? null : mNetOpsDownloader.getFileContent(url1);
                byte[] bytes2 = TextUtils.isEmpty(url2) ? null : mNetOpsDownloader.getFileContent(url2);
                try {
                    if (bytes != null) {
                        s = new String(bytes, "UTF8");
                    }
                    if (bytes1 != null) {
                        s1 = new String(bytes1, "UTF8");
                    }
                    if (bytes2 != null) {
                        s2 = new String(bytes2, "UTF8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A single non-empty file keeps mGetFileMd5Result true.
                if (TextUtils.isEmpty(s) && TextUtils.isEmpty(s1)
                        && TextUtils.isEmpty(s2)) {
                    mGetFileMd5Result = false;
                }
                // Reports the download step before hashing, along with the client URL fragment
                // built during DNS.
                mNetCheckListener.downloadUpdateFile(mGetFileMd5Result, mClientUrlBuilder.toString());

                String url1Md5 = "";
                String url2Md5 = "";
                String url3Md5 = "";
                if (!TextUtils.isEmpty(s)) {
                    url1Md5 = StringUtils.md5(s);
                    LogUtils.e("Dev", "url1Md5-->" + url1Md5);
                }
                if (!TextUtils.isEmpty(s1)) {
                    url2Md5 = StringUtils.md5(s1);
                }
                if (!TextUtils.isEmpty(s2)) {
                    url3Md5 = StringUtils.md5(s2);
                }

                // Empty strings hold the place of missing content, so the list always has three
                // entries aligned with the URLs.
                mMd5ContentList = new ArrayList<String>(3);
                mMd5ContentList.add(url1Md5);
                mMd5ContentList.add(url2Md5);
                mMd5ContentList.add(url3Md5);

                // The server compares these hashes for the game; its result decides the cacheCheck
                // flag.
                result = mNetOpsDownloader.gameUpdateCompare(mSelectGameBean.getId(), mMd5ContentList);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            // Every branch continues to gameUpdateData. Only the cacheCheck flag differs: it is
            // true only for code 0 with some content downloaded.
            if (result != null) {
                if (result.getCode() == 0 && mGetFileMd5Result) {
                    mNetCheckListener.cacheCheck(true, mClientUrlBuilder.toString());
                    gameUpdateData();
                } else {
                    mNetCheckListener.cacheCheck(false, mClientUrlBuilder.toString());
                    gameUpdateData();
                }
            } else {
                mNetCheckListener.cacheCheck(false, mClientUrlBuilder.toString());

                gameUpdateData();
            }
        }
    }

    class ParseDomainTask extends PriorityAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The blocking DNS lookups and client-URL lookups all run here, off the main thread.
            mParseDomainResult = parseDomain(mSDKDomain);
            return mParseDomainResult;
        }

        @Override
        protected void onPostExecute(Boolean parseResult) {
            // Stays false even after a successful lookup if the config bean is null.
            mParseDomainResult = (mGameUpdateCfgBean != null && parseResult);
            if (mParseDomainResult) {
                mNetCheckListener.dnsCheck(mSDKDomain, mServerIp, true);

                String clientUrl1 = mGameUpdateCfgBean.getClientUrl1();
                String clientUrl2 = mGameUpdateCfgBean.getClientUrl2();
                String clientUrl3 = mGameUpdateCfgBean.getClientUrl3();

                mNetCheckListener.nowChecking(R.id.download_file_test_message);
                AsyncTaskUtils.executeTask(new GetFileMD5Task(), clientUrl1, clientUrl2, clientUrl3);
            } else {
                // A failed lookup skips the download and hash step and sends the report straight
                // away.
                gameUpdateData();
                // parseDomain has already reported its own DNS failure, so this sends
                // dnsCheck(false) only when resolution succeeded but the config bean is null.
                if (parseResult) {
                    mNetCheckListener.dnsCheck(mSDKDomain, mServerIp, false);
                }
            }
        }
    }
}
