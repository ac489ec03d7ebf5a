/*
 * Drives paging for the favourites list. Pull-to-refresh starts a refresh load that replaces the
 * list. Load-more continues from lastId, and only when the previous response reported more
 * entries.
 */
package com.evdavan.sdk.ui.theme;

import com.evdavan.sdk.ui.view.RefreshListView;

final class CollectionRefreshListener implements RefreshListView.RefreshListener {

	final PersonCollectionFragment fragment;

	CollectionRefreshListener(PersonCollectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void more() {
		if (fragment.hasMore) {
			fragment.new LoadCollectionsTask(fragment.lastId).execute();
		}
	}

	@Override
	public final void onRefresh() {
		fragment.new LoadCollectionsTask().execute();
	}
}
