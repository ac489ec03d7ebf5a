package com.tortatix.push.bean;

/**
 * 同步应用信息的返回
 */
public class SyncAppInfo {
}
