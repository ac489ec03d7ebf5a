package com.evdavan.sdk.manager;

import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;

/**
 * The login flow's account store: the account a login returns becomes the current one, and an
 * invalid token clears it.
 */
public final class AccountManager {
    private static boolean initialized;

    private AccountManager() {
    }

    public static synchronized void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void saveAccount(Context context, Account account) {
        if (account != null) {
            AccountManager2.setCurrentAccount(context, account);
        }
    }

    /**
     * The given account, or the current one when none is given, is logged out on this device.
     */
    public static void clearAccount(Context context, Account account) {
        Account target = account != null ? account : CorePlatform.getInstance().getAccount(context);
        if (target != null) {
            CorePlatform.getInstance().clearAccount(context, target);
        }
    }
}
