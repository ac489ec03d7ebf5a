/*
 * Lists the five destinations a share can be sent to.
 */
package com.tortatix.tiger.share.bean;

/**
 * 分享方式
 *
 */
public enum ShareMedia {
    /**
     * 新浪微博
     */
    SINA,

    /**
     * 微信
     */
    WEIXIN,

    /**
     * 微信朋友圈
     */
    WEIXIN_CIRCLE,

    QQ,

    QZONE,
}
