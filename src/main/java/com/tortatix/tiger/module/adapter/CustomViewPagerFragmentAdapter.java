/*
 * Feeds a ViewPager with pages taken from a list of BaseFragment objects, and lets that list be
 * replaced at runtime. A replacement goes through setFragments, which removes the old fragments
 * from the FragmentManager in one transaction that runs at once, and only then swaps in the new
 * list. Because getItemPosition returns POSITION_NONE, the pager drops and rebuilds every page
 * after notifyDataSetChanged.
 */
package com.tortatix.tiger.module.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.tortatix.tiger.module.BaseFragment;

import java.util.List;

public class CustomViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    private List<BaseFragment> mFragmentList;

    public CustomViewPagerFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        mFragmentManager = fm;
        mFragmentList = fragmentList;
    }

    @Override
    public BaseFragment getItem(int position) {
        if (mFragmentList!=null)
            return mFragmentList.get(position);
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list makes getCount return zero, so the pager never asks for a title in that
        // case.
        return mFragmentList.get(position).getName();
    }

    @Override
    public int getCount() {
        if (mFragmentList!=null)
            return mFragmentList.size();
        return 0;
    }

    /** 刷新数据*/
    public void notifyDataSetChanged(List<BaseFragment> fragmentList) {
        setFragments(fragmentList);
        notifyDataSetChanged();
    }

    /**
     * 刷新fragment数据。
     */
    public void setFragments(List<BaseFragment> fragmentList) {
        if (mFragmentList != null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

            for (BaseFragment f: this.mFragmentList) {
                fragmentTransaction.remove(f);
            }
            // commitAllowingStateLoss lets the removal go ahead even after state has been saved.
            // executePendingTransactions runs it right away, so the old fragments are gone before
            // the new list is installed.
            fragmentTransaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        mFragmentList = fragmentList;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every item is reported as gone, which forces a full rebuild of the pages to match the
        // freshly removed fragments.
        return POSITION_NONE;
    }
}
