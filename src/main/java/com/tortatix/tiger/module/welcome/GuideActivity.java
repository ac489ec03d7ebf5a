/*
 * Shows a four-page introduction in a ViewPager and then opens MainTabActivity. The pages are
 * inflated from one layout and given their own images. Only the last page shows the start button
 * and hides its bottom image. Tapping start stores the guide flag, waits 150 ms, opens the main
 * screen with the forwarded action_bean extra, and finishes with a fade.
 */
package com.tortatix.tiger.module.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.MainTabActivity;

import java.util.ArrayList;

/**
 * 引导页
 */
@ViewMapping(id = R.layout.activity_welcome_guide)
public class GuideActivity extends BaseActivity {

    @ViewMapping(id = R.id.viewPager)
    private ViewPager mViewPager;

    /**
     * Holds all four pages for the life of the activity; the adapter adds and removes these same
     * instances instead of creating new ones.
     */
    private ArrayList<View> mImageViews;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        // 向ArrayList中添加数据
        mImageViews = new ArrayList<View>(3);
        // 加载ViewPager中用到的4个页面
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        RelativeLayout view1 = (RelativeLayout) layoutInflater.inflate(R.layout.view_guide, null);
        view1.findViewById(R.id.start).setVisibility(View.GONE);
        ((ImageView) view1.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.guide_bg_1);
        ((ImageView) view1.findViewById(R.id.imageBottom)).setBackgroundResource(R.drawable.guide_bg_1_bottom);

        RelativeLayout view2 = (RelativeLayout) layoutInflater.inflate(R.layout.view_guide, null);
        view2.findViewById(R.id.start).setVisibility(View.GONE);
        ((ImageView) view2.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.guide_bg_2);
        ((ImageView) view2.findViewById(R.id.imageBottom)).setBackgroundResource(R.drawable.guide_bg_2_bottom);

        RelativeLayout view3 = (RelativeLayout) layoutInflater.inflate(R.layout.view_guide, null);
        view3.findViewById(R.id.start).setVisibility(View.GONE);
        ((ImageView) view3.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.guide_bg_3);
        ((ImageView) view3.findViewById(R.id.imageBottom)).setBackgroundResource(R.drawable.guide_bg_3_bottom);

        RelativeLayout view4 = (RelativeLayout) layoutInflater.inflate(R.layout.view_guide, null);
        // The start button shows on the fourth page alone, and that page hides its bottom image.
        view4.findViewById(R.id.start).setVisibility(View.VISIBLE);
        ((ImageView) view4.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.guide_bg_4);
        ((ImageView) view4.findViewById(R.id.imageBottom)).setVisibility(View.GONE);
        view4.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops repeated taps from calling enterMain again during the
                // 150 ms delay.
                v.setEnabled(false);
                enterMain();
            }
        });
        mImageViews.add(view1);
        mImageViews.add(view2);
        mImageViews.add(view3);
        mImageViews.add(view4);
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {// 获取页面数
                return mImageViews == null ? 0 : mImageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position) {
                // The page is added at index 0 of the pager, and the view itself is returned as
                // the page key, which isViewFromObject compares by identity.
                viewGroup.addView(mImageViews.get(position), 0);
                return mImageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup viewGroup, int position, Object object) {// 删除视图
                // The removed page stays in mImageViews and is added again when the pager needs
                // that position.
                viewGroup.removeView(mImageViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });// 设置适配器。
    }

    private void enterMain() {
        // The flag is written before the delayed step is posted.
        SharedPreferencesManager.setShowGuide(this, true);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(GuideActivity.this, MainTabActivity.class);
                intent.putExtra("action_bean", getIntent().getSerializableExtra("action_bean"));
                startActivity(intent);
                finish();
                // The fade replaces the default transition for the startActivity and finish calls
                // just made.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        }, 150);

    }

}
