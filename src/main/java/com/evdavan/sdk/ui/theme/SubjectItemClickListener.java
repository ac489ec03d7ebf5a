/*
 * Opens the detail screen for a tapped thread and passes its Theme, cast to Parcelable, under the
 * "theme" key. Position minus one skips the list header, so position 1 opens themes index 0.
 */
package com.evdavan.sdk.ui.theme;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

final class SubjectItemClickListener implements AdapterView.OnItemClickListener {

	final PersonSubjectFragment fragment;

	SubjectItemClickListener(PersonSubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("theme", (Parcelable) fragment.themes.get(position - 1));
		fragment.switchFragment(ThemeDetailFragment.class, bundle);
	}
}
