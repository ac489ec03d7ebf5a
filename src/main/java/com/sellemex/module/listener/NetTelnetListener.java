/*
 * Receives progress text while a telnet check runs, then its final text.
 */
package com.sellemex.module.listener;

/**
 * Telnet的检测回调
 */
public interface NetTelnetListener {
    void onNetTelnetFinished(String msg);
    void onNetTelnetUpdated(String msg);
}
