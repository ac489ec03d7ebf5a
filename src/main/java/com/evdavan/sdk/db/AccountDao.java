package com.evdavan.sdk.db;

public class AccountDao {
}
