package com.tortatix.tiger.share.bean;

/**
 * 分享类型：新闻、论坛和交易
 *
 */
public enum Type {

    /**
     * 新闻
     */
    NEWS,

    /**
     * 论坛
     */
    FORUM,

    /**
     * 交易
     */
    DEAL,

    /**
     * 设置页（分享应用）
     */
    SETTING,
}
