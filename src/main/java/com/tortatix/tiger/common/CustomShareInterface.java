package com.tortatix.tiger.common;

/**
 * 分享结果回调
 */
public interface CustomShareInterface {
    void onComplete(Integer platform);

    void onError(String error);

    void onCancel();
}
