package com.evdavan.sdk.db;

public class AccountDbHelper {
}
