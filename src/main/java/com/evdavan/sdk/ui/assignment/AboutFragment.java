/*
 * Fragment showing a static about page under a titled header, using one layout for both
 * orientations.
 */
package com.evdavan.sdk.ui.assignment;

import android.view.View;

import com.evdavan.sdk.ui.BaseFragment2;

public class AboutFragment extends BaseFragment2 {

    @Override
    protected void onInitData() {
        super.onInitData();
        // The layout is the same in landscape and portrait.
        setIsSameLayoutBetweenLandAndPort(true);
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_FragmentAssignment_about"));
    }

    @Override
    protected View onInitView(View contentView) {
        return mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_assignment_about"), null);
    }
}
