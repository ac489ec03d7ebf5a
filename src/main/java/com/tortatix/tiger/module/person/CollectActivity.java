/*
 * Shows saved items in two pages, forum threads first and shop favourites second. It keeps the
 * pager and the two-button RadioGroup in step in both directions: swiping checks the matching
 * radio button, and checking a button moves the pager. The back control in the top bar finishes
 * the activity.
 */
package com.tortatix.tiger.module.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.adapter.CustomViewPagerAdapter;
import com.tortatix.tiger.module.forum.CollectPostsFragment;
import com.tortatix.tiger.module.shop.my.ShopMyFavFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen's tab bar is a RadioGroup over the pager.
 */
@ViewMapping(id = R.layout.activity_collect)
public class CollectActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(id = R.id.tab_layout)
    RadioGroup mTabLayout;
    @ViewMapping(id = R.id.top_return)
    TextView mTopReturn;
    @ViewMapping(id = R.id.top_title)
    TextView mTopTitle;
    @ViewMapping(id = R.id.viewpager)
    ViewPager mViewPager;
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, CollectActivity.class);
    }
    private void initView() {
        mTopTitle.setText(R.string.post_top_collect);
        // Titles and fragments are matched by index, so their order must stay the same: index 0 is
        // the threads page and index 1 is the favourites page.
        String titles[]={getString(R.string.collect_forum_thread),
                getString(R.string.collect_commodity)};
        List<Fragment> fragments=new ArrayList<>();
        fragments.add(new CollectPostsFragment());
        fragments.add(new ShopMyFavFragment());
        CustomViewPagerAdapter pagerAdapter=new CustomViewPagerAdapter(getSupportFragmentManager(),titles,fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 maps to the right button, so a third page would also
                // select the right tab.
                if(position==0){
                    mTabLayout.check(R.id.tab_layout_left);
                }else{
                    mTabLayout.check(R.id.tab_layout_right);
                }
            }
        });
        mTabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                // Any checked id other than the left tab goes to page 1; a check made from
                // onPageSelected ends up asking the pager for the page it already shows.
                if(id==R.id.tab_layout_left){
                    mViewPager.setCurrentItem(0);
                }else{
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }
    private void initListener() {
        // Only the back control is routed to onClick; the tabs are handled by the RadioGroup
        // listener instead.
        mTopReturn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.top_return:
                finish();
                break;
        }
    }
}
