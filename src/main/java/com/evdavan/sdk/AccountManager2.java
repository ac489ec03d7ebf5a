package com.evdavan.sdk;

public class AccountManager2 {
}
