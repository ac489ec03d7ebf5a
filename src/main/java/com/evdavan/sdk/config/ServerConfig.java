package com.evdavan.sdk.config;

import com.evdavan.sdk.api.ApiUrls;

/**
 * The forum server's base address, which attachment paths are relative to.
 */
public final class ServerConfig {
    public static final String BASE_URL = ApiUrls.bbsHost;

    private ServerConfig() {
    }
}
