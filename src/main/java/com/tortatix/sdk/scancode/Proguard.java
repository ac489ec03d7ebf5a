package com.tortatix.sdk.scancode;

/**
 * 标记接口，无成员。
 */
public interface Proguard {

}
