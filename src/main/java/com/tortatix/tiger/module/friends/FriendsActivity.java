/*
 * Shows the signed-in user's social lists as two swipeable tabs, each a
 * SelfFollowsFollowedFragment built for the current account's user id. onInitView builds the pager
 * and its tab indicator first, then wires the return control, which closes the screen.
 */
package com.tortatix.tiger.module.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.adapter.CustomViewPagerAdapter;
import com.tortatix.tiger.module.person.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己的好友
 */
@ViewMapping(id = R.layout.activity_friends)
public class FriendsActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(id = R.id.top_return)
    TextView mTopReturn;
    @ViewMapping(id = R.id.top_title)
    TextView mTopTitle;
    @ViewMapping(id = R.id.indicator)
    TabPageIndicator mIndicator;
    @ViewMapping(id = R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Holds the two tab fragments and their titles; it is created once in initView and handed to
     * the pager.
     */
    private CustomViewPagerAdapter mAdapter;


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The views bound through ViewMapping are used here, so they must already be bound when
        // onInitView runs.
        initView();
        initListener();
    }

    private void initView() {
        mTopTitle.setText(R.string.friend);
        // The order of the titles must match the order in which fragments are added below, because
        // titles[i] labels list.get(i).
        String[] titles = {getString(R.string.myfollows), getString(R.string.myfollowed)};

        List<Fragment> list = new ArrayList<Fragment>();

        Bundle myFollowsBundle = new Bundle();
        Bundle myFollowBundle = new Bundle();
        UserBean account = AccountManager.getInstance().getCurrentAccount(this);
        Long userId = account.getUserId();
        // Both fragments get the same user id as a string, under the key the fragment reads.
        myFollowsBundle.putString("KEY_USER_ID_STRING", String.valueOf(userId));
        // The two bundles differ only in this type value: 1 for the first tab and 2 for the
        // second.
        myFollowsBundle.putInt("KEY_TYPE_FOLLOWS_OR_FOLLOWED", 1);
        myFollowBundle.putString("KEY_USER_ID_STRING", String.valueOf(userId));
        myFollowBundle.putInt("KEY_TYPE_FOLLOWS_OR_FOLLOWED", 2);

        SelfFollowsFollowedFragment follows = new SelfFollowsFollowedFragment();
        follows.setArguments(myFollowsBundle);
        list.add(follows);
        SelfFollowsFollowedFragment followed = new SelfFollowsFollowedFragment();
        followed.setArguments(myFollowBundle);
        list.add(followed);

        mAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(), titles, list);
        mViewPager.setAdapter(mAdapter);
        // TabPageIndicator reads its tabs from the pager's adapter, so the adapter must be set on
        // the pager before this call.
        mIndicator.setViewPager(mViewPager);

    }

    private void initListener() {
        mTopReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the return control is registered, so this is the only case handled.
            case R.id.top_return:
                finish();
                break;

        }
    }
}
