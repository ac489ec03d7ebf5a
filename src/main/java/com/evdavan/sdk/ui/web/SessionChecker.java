/*
 * Sends a background logout request for the current account when a set of stored conditions holds.
 * It then passes the string the server returns to ActivityContainer.start.
 */
package com.evdavan.sdk.ui.web;

import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.HttpTask;

public final class SessionChecker {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static SessionChecker instance = new SessionChecker();

    private SessionChecker() {
    }

    public static SessionChecker getInstance() {
        return instance;
    }

    public final void checkAccountStatus(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        int serverId = CorePlatform.getInstance().getServerId(context);
        // A request is sent only for a logged-in account whose server id is 165 and whose stored
        // alert-shown flag is true; in every other case the call does nothing.
        if (account != null && serverId == 165) {
            if (PreferenceManager.getInstance()
                    .isUnicomAlertShown(context, account.getUserId())) {
                new SessionCheckTask(context, account).startTask();
            }
        }
    }

    private final class SessionCheckTask extends HttpTask {

        private Context context;
        private Account account;

        public SessionCheckTask(Context context, Account account) {
            super(context, "", false);
            this.context = context;
            this.account = account;
        }

        @Override
        protected final void onSuccess2(StandardBaseResult<?> result) {
            // The result payload is cast to String, so a non-string result would throw
            // ClassCastException here.
            ActivityContainer.start(context, (String) result.getResult());
        }

        @Override
        protected final void showMessage(StandardBaseResult<?> result) {
            // failures are not reported to the user
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            ApiClient apiClient = new ApiClient(context);
            // Runs off the main thread; its return value reaches onSuccess2 or showMessage through
            // HttpTask.
            return apiClient.logoutAccount(account);
        }
    }
}
