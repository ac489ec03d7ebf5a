package com.evdavan.pay;

import android.webkit.CookieManager;

/**
 * The pay pages' web session: cleared when the user logs out.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        try {
            CookieManager.getInstance().removeAllCookie();
        } catch (RuntimeException e) {
            // No WebView in this process: nothing was stored.
        }
    }
}
