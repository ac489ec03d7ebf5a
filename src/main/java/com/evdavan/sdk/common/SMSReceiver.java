package com.evdavan.sdk.common;

public class SMSReceiver {
}
