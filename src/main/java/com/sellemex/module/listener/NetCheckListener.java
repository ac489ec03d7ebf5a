/*
 * Callbacks for a network diagnosis run: progress and final messages, the index being checked, an
 * update download result and lost connection. It also carries per-step results of DNS, delay,
 * cache, URL and telnet checks.
 */
package com.sellemex.module.listener;

import java.util.List;

public interface NetCheckListener {
    void onNetCheckFinished(String msg);
    void onNetCheckUpdated(String msg);
    void nowChecking(int index);
    void downloadUpdateFile(boolean result, String msg);
    void onNetDisconnected();
    void dnsCheck(String dns, String result, boolean isSuccess);
    void delayCheck(boolean isSuccess, String host, String time, String msg);
    void cacheCheck(boolean isSuccess, String msg);
    void urlCheck(String url, boolean isSuccess, List<String> urls);
    void telnetCheck(boolean isSuccess, String host, String result);
}
