/*
 * Sends a long press on a favourite to the fragment's delete dialog with the raw list position.
 * Returning true consumes the press, so no item click is also delivered.
 */
package com.evdavan.sdk.ui.theme;

import android.view.View;
import android.widget.AdapterView;

final class CollectionItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final PersonCollectionFragment fragment;

	CollectionItemLongClickListener(PersonCollectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.showDeleteDialog(position);
		return true;
	}
}
