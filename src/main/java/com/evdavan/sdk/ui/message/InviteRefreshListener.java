/*
 * A pull to refresh calls InviteMembersFragment.refreshList for the given fragment; loading more
 * does nothing.
 */
package com.evdavan.sdk.ui.message;

import com.evdavan.sdk.ui.view.RefreshListView;

final class InviteRefreshListener implements RefreshListView.RefreshListener {

    private final InviteMembersFragment fragment;

    InviteRefreshListener(InviteMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        InviteMembersFragment.refreshList(fragment);
    }

    @Override
    public void more() {
    }

}
