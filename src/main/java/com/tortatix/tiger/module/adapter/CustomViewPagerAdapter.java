/*
 * Feeds a pager with fragments and tab titles held in two parallel collections that can be
 * replaced at runtime; the page count follows the titles.
 */
package com.tortatix.tiger.module.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class CustomViewPagerAdapter extends FragmentStatePagerAdapter {
    private String[] mTitles;
    private List<Fragment> mFragments;

    public CustomViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces both collections before refreshing.
     */
    public void notifyDataSetChanged(String[] titles, List<Fragment> fragments) {
        mTitles = titles;
        mFragments=fragments;
        notifyDataSetChanged();
    }

    public CustomViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments){
        super(fm);
        this.mTitles = titles;
        this.mFragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if(mFragments != null && mFragments.size() > position)
            return mFragments.get(position);
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting no position makes the pager drop and recreate every page on each refresh, so
        // replaced fragments appear.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // With three titles but two fragments there are three pages, and getItem(2) returns null.
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(mTitles != null && mTitles.length > position) {
            return mTitles[position];
        }
        return super.getPageTitle(position);
    }
}
