/*
 * Extends UserInfo with one flag telling whether the account is temporary; toString prints that
 * flag first and then appends the UserInfo text.
 */
package com.evdavan.pay.bean;

import com.evdavan.pay.UserInfo;

public final class EvdavanPayUser extends UserInfo {
    private boolean tempAccount;

    public final void setTempAccount(final boolean tempAccount) {
        this.tempAccount = tempAccount;
    }

    public final boolean isTempAccount() {
        return tempAccount;
    }

    @Override
    public final String toString() {
        return "EvdavanPayUser{"
                + "isTempAccount="
                + tempAccount
                + "} "
                + super.toString();
    }
}
