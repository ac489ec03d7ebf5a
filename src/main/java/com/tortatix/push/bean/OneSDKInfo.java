package com.tortatix.push.bean;

/**
 * SDK信息
 */
public class OneSDKInfo {
}
