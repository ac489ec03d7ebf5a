package com.evdavan.sdk.bean.kefu;

public class KefuInfo {
}
