package com.tortatix.push.api;

/**
 * 解析接口
 *
 */
public interface Parser<T> {

    /**
     * 将字符串解析成bean
     */
    public T parse(String json) throws Exception;
}
