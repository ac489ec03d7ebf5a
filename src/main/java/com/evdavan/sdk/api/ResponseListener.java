package com.evdavan.sdk.api;

/**
 * RequestExecutor's result listener under the name the friend pages use.
 */
public interface ResponseListener extends RequestExecutor.ResponseListener {
}
