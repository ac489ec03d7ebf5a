package com.evdavan.sdk;

public class LifecycleHelper {
}
