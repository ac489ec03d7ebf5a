package com.evdavan.sdk;

/**
 * 标记接口，无成员。
 */
public interface Proguard {
}
