package com.evdavan.sdk.device;

public class DeviceInfo {
}
