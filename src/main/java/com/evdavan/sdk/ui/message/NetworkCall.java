/*
 * Builds the network step of each poll. When the screen was opened for a target user, each run
 * first asks the server to create a session for that user and stores the result on the fragment; a
 * non-zero code returns that error result at once. The chat request then passes 20 when the
 * database already holds messages for the session, and 300 otherwise.
 */
package com.evdavan.sdk.ui.message;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.DatabaseHelper;

final class NetworkCall implements RequestExecutor.NetworkRequest {
    final Account account;
    final MessageDetailFragment2 fragment;

    NetworkCall(MessageDetailFragment2 messageDetailFragment2, Account account) {
        this.fragment = messageDetailFragment2;
        this.account = account;
    }

    @Override
    public final StandardBaseResult onExecuteEvdavanNetworkInterface() {
        StandardBaseResult standardBaseResult;
        ApiClient client = new ApiClient(this.fragment.mContext);
        // comeFrom never changes after onInitData, so in target-user mode this session request is
        // made on every poll, not only the first.
        if (this.fragment.comeFrom != 0) {
            standardBaseResult = client.createSession(this.account, this.fragment.toUserId);
            if (standardBaseResult.getCode() != 0) {
                return standardBaseResult;
            }
            this.fragment.session = (Session) standardBaseResult.getResult();
        }
        if (DatabaseHelper.getInstance(this.fragment.mContext).hasMessages(this.account, this.fragment.session)) {
            standardBaseResult = client.getChatMessages(this.account, this.fragment.session.getSessionId(), 20);
        } else {
            standardBaseResult = client.getChatMessages(this.account, this.fragment.session.getSessionId(), 300);
        }
        return standardBaseResult;
    }
}
