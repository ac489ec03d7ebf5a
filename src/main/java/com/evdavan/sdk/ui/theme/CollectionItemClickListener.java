/*
 * Opens the detail screen for a tapped favourite. It copies the entry's thread id and title into a
 * new Theme and passes it to the fragment under the "theme" key.
 */
package com.evdavan.sdk.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdavan.sdk.bean.PersonalCollection;
import com.evdavan.sdk.bean.Theme;

final class CollectionItemClickListener implements AdapterView.OnItemClickListener {

	final PersonCollectionFragment fragment;

	CollectionItemClickListener(PersonCollectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has a header row, so list position 1 maps to collections index 0.
		PersonalCollection item = fragment.collections.get(position - 1);
		Theme theme = new Theme();
		theme.setTid(item.getTid());
		theme.setSubject(item.getTitle());
		Bundle bundle = new Bundle();
		bundle.putParcelable("theme", theme);
		fragment.switchFragment(ThemeDetailFragment.class, bundle);
	}
}
