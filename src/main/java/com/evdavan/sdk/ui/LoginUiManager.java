package com.evdavan.sdk.ui;

public class LoginUiManager {
}
