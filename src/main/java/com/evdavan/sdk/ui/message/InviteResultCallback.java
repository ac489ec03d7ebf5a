/*
 * After a successful invite, takes the session returned by the server, stores it for the current
 * account and opens MessageDetailFragment with it under the "session" key.
 */
package com.evdavan.sdk.ui.message;

import android.os.Bundle;

import com.evdavan.sdk.api.RequestExecutor.DefaultCallback;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.DatabaseHelper;

final class InviteResultCallback extends DefaultCallback {

    private final InviteMembersFragment fragment;

    InviteResultCallback(InviteMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);
        // The result payload is read as the updated Session.
        Session session = (Session) result.getResult();
        // The session is saved before MessageDetailFragment opens, so that screen already has it
        // in the database.
        DatabaseHelper.getInstance(fragment.mContext).saveSession(
        		fragment.mCorePlatform.getCurrentAccount(fragment.mContext), session);
        Bundle bundle = new Bundle();
        bundle.putParcelable("session", session);
        InviteMembersFragment.showFragmentWithBundle(fragment, MessageDetailFragment.class,
                bundle);
    }

}
