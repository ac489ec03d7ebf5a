/*
 * Callback receiving the final message of a ping check.
 */
package com.sellemex.module.listener;

public interface NetPingListener {
    void onNetPingFinished(String msg);
}
