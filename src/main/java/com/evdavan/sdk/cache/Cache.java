package com.evdavan.sdk.cache;

/**
 * A two-level (memory and disk) cache of one kind of value, keyed by a business code and a key.
 */
public interface Cache<T> {
    /** The largest width and height a value is decoded at. */
    int getMaxSize();

    /** The folder of the disk level, ending with '/'. */
    String getDirectory();

    void put(String bizCode, String appKey, T value);
}
