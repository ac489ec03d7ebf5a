package com.evdavan.sdk.ui;

public class ProgressAsyncTask {
}
