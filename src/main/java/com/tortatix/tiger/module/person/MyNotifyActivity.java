/*
 * Hosts three notification tabs in a ViewPager with a SmartTabLayout strip: two
 * ForumNotifyFragment pages and one SdkNotifyFragment. Each tab view shows a red dot driven by
 * NotifyRedDot flags stored in shared preferences. When a tab is left, and for the first tab on
 * open, its flags are cleared and saved, its fragment is marked read, and REFRESH_REDDOT is
 * posted. mLastPosition records the highlighted tab and is shared by the tab provider, the page
 * listener and onDestroy.
 */
package com.tortatix.tiger.module.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.adapter.CustomViewPagerFragmentAdapter;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.module.person.fragment.ForumNotifyFragment;
import com.tortatix.tiger.module.person.fragment.SdkNotifyFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_my_notify)
public class MyNotifyActivity extends BaseActivity {
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;

    @ViewMapping(id = R.id.viewpager)
    private ViewPager mViewPager;

    @ViewMapping(id = R.id.tab)
    private SmartTabLayout mSmartTabLayout;

    private CustomViewPagerFragmentAdapter mAdapter;

    /**
     * Index of the highlighted tab. onPageSelected updates it only at its end, so the tab being
     * left can still be handled first.
     */
    private int mLastPosition = 0;


    /**
     * Titles and fragments are added in the same order, and the red-dot switches and casts rely on
     * indexes 0 to 2 of this order.
     */
    private List<String> mTabTitleList = new ArrayList<>();
    List<BaseFragment> mFragmentList = new ArrayList<>();


    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.top_return:
                    MyNotifyActivity.this.finish();
                    break;
            }
        }
    };

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MyNotifyActivity.class);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        mTopTitleTextView.setText(R.string.notify);
        mTopReturnBtn.setVisibility(View.VISIBLE);
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
    }

    private void init() {

        // Order matters: index 0 and 1 are cast to ForumNotifyFragment and index 2 to
        // SdkNotifyFragment in setNotifyRedDotStatus.
        BaseFragment notifyFragment = new ForumNotifyFragment();
        notifyFragment.setName(getString(R.string.forum_notify));
        mTabTitleList.add(notifyFragment.getName());
        mFragmentList.add(notifyFragment);


        // The second tab is also a ForumNotifyFragment, only named differently, and the cast at
        // index 1 depends on that.
        BaseFragment forumCodeFragment = new ForumNotifyFragment();
        forumCodeFragment.setName(getString(R.string.forum_code));
        mTabTitleList.add(forumCodeFragment.getName());
        mFragmentList.add(forumCodeFragment);

        BaseFragment sdkNotifyFragemnt = new SdkNotifyFragment();
        sdkNotifyFragemnt.setName(getString(R.string.platform_message));
        mTabTitleList.add(sdkNotifyFragemnt.getName());
        mFragmentList.add(sdkNotifyFragemnt);

        // mAdapter is always null here, because init runs once from onInitView.
        if (mAdapter == null) {
            mAdapter = new CustomViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList);
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(mFragmentList);
        }

        // SmartTabLayout builds its tab views from this provider when setViewPager is called, so
        // the provider is set first.
        mSmartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                View view = getLayoutInflater().inflate(R.layout.view_notify_tab, container, false);
                TextView tabTitle = (TextView) view.findViewById(R.id.tabTitle);
                tabTitle.setText(adapter.getPageTitle(position));
                // Only the highlighted tab gets the dark title color on creation; the others keep
                // the layout's default.
                if (position == mLastPosition) {
                    tabTitle.setTextColor(ContextCompat.getColor(MyNotifyActivity.this, R.color.color_19181d));
                }
                setNotifyRedDotView(view, position);
                return view;
            }
        });
        mLastPosition = 0;
        // The first tab's flags are cleared before setViewPager builds the tab views, so tab 0
        // already shows no dot when drawn.
        setNotifyRedDotStatus(mLastPosition);
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old tab's title is greyed and the new one darkened, using mLastPosition
                // before it is overwritten.
                TextView tmp = (TextView) mSmartTabLayout.getTabAt(mLastPosition).findViewById(R.id.tabTitle);
                tmp.setTextColor(ContextCompat.getColor(MyNotifyActivity.this, R.color.color_a8a8a8));

                TextView currentTextView = (TextView) mSmartTabLayout.getTabAt(position).findViewById(R.id.tabTitle);
                currentTextView.setTextColor(ContextCompat.getColor(MyNotifyActivity.this, R.color.color_19181d));
                // The tab being left is cleared and its dot redrawn. Example: moving from tab 0 to
                // 2 hides tab 0's dot and sets mLastPosition to 2, while tab 2's dot stays until
                // it is left.
                setNotifyRedDotStatus(mLastPosition);
                setNotifyRedDotView(mSmartTabLayout.getTabAt(mLastPosition), mLastPosition);
                mLastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of 3 is at least the page count minus one, so all three fragments stay alive
        // while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }


    /**
     * 设置小红点View
     *
     * @param view
     */
    private void setNotifyRedDotView(View view, int position) {
        // Flags are read fresh from preferences on each call. Nothing changes when none are saved,
        // and the third tab's dot shows if any of its three flags is set.
        NotifyRedDot mRedDot = SharedPreferencesManager.getNotifyRedDot(this);
        if (mRedDot != null) {
            ImageView redDotView = (ImageView) view.findViewById(R.id.redDot);
            switch (position) {
                case 0:
                    redDotView.setVisibility(mRedDot.isBbs_new_prompt() ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    redDotView.setVisibility(mRedDot.isBbs_new_giftcode() ? View.VISIBLE : View.GONE);
                    break;
                case 2:
                    redDotView.setVisibility(((mRedDot.isPlatform_message() || mRedDot.isUser_message() || mRedDot.isSafe_notify())) ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    /**
     * 设置当前tab小红点状态
     *
     * @param position
     */
    private void setNotifyRedDotStatus(int position) {
        // Nothing happens when no flags are saved. For a position outside 0 to 2, the unchanged
        // flags are still saved and the event still posted.
        NotifyRedDot mRedDot = SharedPreferencesManager.getNotifyRedDot(this);
        if (mRedDot != null) {
            switch (position) {
                case 0:
                    mRedDot.setBbs_new_prompt(false);
                    ((ForumNotifyFragment) mFragmentList.get(0)).setHasRead();
                    break;
                case 1:
                    mRedDot.setBbs_new_giftcode(false);
                    ((ForumNotifyFragment) mFragmentList.get(1)).setHasRead();
                    break;
                case 2:
                    mRedDot.setPlatform_message(false);
                    mRedDot.setUser_message(false);
                    mRedDot.setSafe_notify(false);
                    ((SdkNotifyFragment) mFragmentList.get(2)).setHasRead();
                    break;
            }
            //保存小红点状态
            SharedPreferencesManager.saveNotifyRedDot(this, mRedDot);

            EventBus.getDefault().post(new ActionEvent(ActionType.REFRESH_REDDOT));
        }

    }

    @Override
    protected void onDestroy() {
        // The tab shown last is cleared here, before super.onDestroy, because onPageSelected
        // clears only tabs being left.
        setNotifyRedDotStatus(mLastPosition);
        super.onDestroy();
    }
}
