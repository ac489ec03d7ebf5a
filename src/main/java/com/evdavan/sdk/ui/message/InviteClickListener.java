/*
 * Forwards taps on its view to InviteMembersFragment.showFragment, which opens
 * SelectContactFragment from the given invite screen.
 */
package com.evdavan.sdk.ui.message;

import android.view.View;

import com.evdavan.sdk.ui.friend.SelectContactFragment;

final class InviteClickListener implements View.OnClickListener {

    private final InviteMembersFragment fragment;

    InviteClickListener(InviteMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InviteMembersFragment.showFragment(
                fragment, SelectContactFragment.class);
    }

}
