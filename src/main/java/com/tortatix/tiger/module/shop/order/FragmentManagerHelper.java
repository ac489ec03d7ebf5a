/*
 * Builds a fragment from its class name and swaps it into a container view, then returns the new
 * instance. The application context is kept for instantiation, and each replace commits and then
 * flushes pending transactions.
 */
package com.tortatix.tiger.module.shop.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

public final class FragmentManagerHelper {
	private FragmentManager mFragmentManager;

	private Context mContext;

	public FragmentManagerHelper(Context context, FragmentManager fragmentManager) {
		mContext = context.getApplicationContext();
		mFragmentManager = fragmentManager;
	}

	public Fragment replaceFragment(String className, int containerId, Bundle args,
									boolean backstack) {
		if (TextUtils.isEmpty(className)) {
			return null;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		Fragment fragment = null;
		try {
			fragment = Fragment.instantiate(mContext, className, args);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot instantiate fragment " + className, e);
		}
		ft.replace(containerId, fragment, className);
		if (backstack) {
			ft.addToBackStack(null);
		}
		ft.commit();
		// Runs the commit now rather than later, so the fragment is already attached when it is
		// returned.
		mFragmentManager.executePendingTransactions();

		return fragment;
	}
}
