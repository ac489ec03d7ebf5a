/*
 * Pull-to-refresh reloads the thread list. Load-more fetches after lastId without checking
 * hasMore, which is private to the fragment.
 */
package com.evdavan.sdk.ui.theme;

import com.evdavan.sdk.ui.view.RefreshListView;

final class SubjectRefreshListener implements RefreshListView.RefreshListener {

	final PersonSubjectFragment fragment;

	SubjectRefreshListener(PersonSubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void more() {
		fragment.new LoadSubjectsTask(fragment.lastId).execute();
	}

	@Override
	public final void onRefresh() {
		fragment.new LoadSubjectsTask().execute();
	}
}
