package com.evdavan.sdk.bean;

public class AccountBindInfo {
}
