/*
 * Enum singleton holding a five-step retry delay table in milliseconds.
 */
package com.tortatix.push.retry;

/**
 * 此类用于封装上报接口的重试机制，这里只安排5次
 */
public enum  RetryInterval{
    INSTANCE;                 // 定义唯一的一个实例

    public static RetryInterval getInstance() {
        return INSTANCE;
    }

    private final int maxRetries = 5;
    private int[] delays = {5000, 20000, 60000, 300000, 600000};   //默认重试间隔delays[i]

    //指定retryCount下的下一次重试延迟
    public long getDelay(int retryCount) {
        // retryCount runs from 1 to 5: getDelay(1) is 5000 ms and getDelay(5) is 600000 ms.
        return delays[retryCount - 1];
    }

    //根据retryCount判断是否需要接着进行重试
    public boolean shouldRetry(int retryCount) {
        // True for counts 0 to 4.
        return (retryCount < maxRetries);
    }

}
