package com.evdavan.sdk.bean;

public class RedEnvelope {
}
