package com.sellemex.module;

import com.sellemex.module.listener.NetTraceRouteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路由跟踪：以递增TTL的ping逐跳探测（每跳一行，"序号\t地址\t耗时ms"，无应答为"序号\t***"），
 * 到达目标或达到最大跳数后回调onTraceRouteFinished。本实现不带本地库，mIsCTrace只影响调用方的显示方式。
 */
public class NetTraceRoute {

    private static final int MAX_HOPS = 30;

    private static final Pattern FROM_IP = Pattern.compile("(?i)from\\s+([^\\s:]+)");
    private static final Pattern TIME = Pattern.compile("(?i)time=([\\d.]+)\\s*ms");

    private static NetTraceRoute sInstance;

    /**
     * true时调用方把每跳结果实时显示
     */
    public boolean mIsCTrace = true;

    private NetTraceRouteListener mListener;
    private volatile boolean mStopped;
    private volatile Process mProcess;

    private NetTraceRoute() {
    }

    public static synchronized NetTraceRoute getInstance() {
        if (sInstance == null) {
            sInstance = new NetTraceRoute();
        }
        return sInstance;
    }

    public void initListener(NetTraceRouteListener listener) {
        mListener = listener;
    }

    /**
     * 同步执行路由跟踪，应在子线程调用
     */
    public void startTraceRoute(String host) {
        mStopped = false;
        String target = host == null ? "" : host.trim();
        // 以'-'开头会被ping当作选项
        if (target.length() > 0 && !target.startsWith("-")) {
            for (int ttl = 1; ttl <= MAX_HOPS && !mStopped; ttl++) {
                String[] hop = probe(target, ttl);
                if (hop == null) {
                    // 无法执行ping
                    break;
                }
                if (hop[0] == null) {
                    update(ttl + "\t***");
                    continue;
                }
                update(ttl + "\t" + hop[0] + "\t" + (hop[1] == null ? "***" : hop[1] + "ms"));
                if (hop[2] != null) {
                    // 到达目标
                    break;
                }
            }
        }
        NetTraceRouteListener listener = mListener;
        if (listener != null && !mStopped) {
            listener.onTraceRouteFinished();
        }
    }

    /**
     * @return {应答地址, 耗时, 到达目标时非null}；每项可为null；无法执行ping时返回null
     */
    private String[] probe(String target, int ttl) {
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "1", "-t",
                    String.valueOf(ttl), target});
            mProcess = process;
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String[] result = new String[3];
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("from") || line.contains("From")) {
                    Matcher ip = FROM_IP.matcher(line);
                    if (ip.find() && result[0] == null) {
                        result[0] = ip.group(1);
                    }
                    Matcher time = TIME.matcher(line);
                    if (time.find()) {
                        result[1] = time.group(1);
                        // 正常回显（非"Time to live exceeded"）说明已到达目标
                        result[2] = "reached";
                    }
                }
            }
            process.waitFor();
            return result;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            mStopped = true;
            return new String[3];
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (process != null) {
                process.destroy();
            }
            mProcess = null;
        }
    }

    private void update(String msg) {
        NetTraceRouteListener listener = mListener;
        if (listener != null && !mStopped) {
            listener.onTraceRouteUpdated(msg);
        }
    }

    /**
     * 停止跟踪并释放单例
     */
    public void resetInstance() {
        mStopped = true;
        mListener = null;
        Process process = mProcess;
        if (process != null) {
            process.destroy();
        }
        synchronized (NetTraceRoute.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
