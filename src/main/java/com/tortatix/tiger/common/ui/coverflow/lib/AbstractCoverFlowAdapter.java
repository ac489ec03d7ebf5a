package com.tortatix.tiger.common.ui.coverflow.lib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 封面轮播的页面适配器：保存上下文和条目，子类在 instantiateItem 中为条目生成页面并加入容器，
 * 以页面 View 本身作为其键
 */
public abstract class AbstractCoverFlowAdapter<T> extends PagerAdapter {

    protected Context context;

    protected List<T> items;

    public AbstractCoverFlowAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
