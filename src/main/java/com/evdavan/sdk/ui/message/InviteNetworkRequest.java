/*
 * Network step for inviting members: asks the server to add the fragment's selectedMembers to its
 * session under the current account.
 */
package com.evdavan.sdk.ui.message;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.RequestExecutor.NetworkRequest;
import com.evdavan.sdk.bean.StandardBaseResult;

final class InviteNetworkRequest implements NetworkRequest {

    private final InviteMembersFragment fragment;

    InviteNetworkRequest(InviteMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
        // The fragment's fields are read when the executor runs this, so they reflect its state at
        // that moment, not at construction.
        return new ApiClient(fragment.mContext).addChatMembers(
                fragment.mCorePlatform.getCurrentAccount(fragment.mContext),
                fragment.session.getSessionId(), fragment.selectedMembers);
    }

}
