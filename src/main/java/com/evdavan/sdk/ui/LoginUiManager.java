package com.evdavan.sdk.ui;

/**
 * The login pages' shared state: the account the picker chose last, kept while one login flow
 * goes through its pages.
 */
public final class LoginUiManager {
    private static final LoginUiManager INSTANCE = new LoginUiManager();
    private long selectedUserId;

    private LoginUiManager() {
    }

    public static LoginUiManager getInstance() {
        return INSTANCE;
    }

    public long getSelectedUserId() {
        return selectedUserId;
    }

    public void setSelectedUserId(long selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    /**
     * A new login flow starts with nothing chosen.
     */
    public void reset() {
        selectedUserId = 0;
    }
}
