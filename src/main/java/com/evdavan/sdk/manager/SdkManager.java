package com.evdavan.sdk.manager;

public class SdkManager {
}
