package com.tortatix.tiger.module.common;

import com.tortatix.tiger.module.BaseFragment;

/**
 * A fragment that loads its data only once it is shown to the user (a ViewPager page becoming
 * visible): mIsVisible follows the user-visible hint, and lazyLoad runs each time it turns true.
 */
public abstract class LazyFragment extends BaseFragment {
    /** Whether the fragment is currently visible to the user. */
    protected boolean mIsVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /** Loads the data; called when the fragment becomes visible. */
    protected abstract void lazyLoad();
}
