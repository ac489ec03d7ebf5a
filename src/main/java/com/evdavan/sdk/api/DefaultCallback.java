package com.evdavan.sdk.api;

/**
 * RequestExecutor's default result listener (every callback does nothing) under the name the
 * friend pages use.
 */
public class DefaultCallback extends RequestExecutor.DefaultCallback implements ResponseListener {
}
