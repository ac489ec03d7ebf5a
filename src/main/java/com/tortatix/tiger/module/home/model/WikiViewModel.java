/*
 * Binds the wiki section of a game detail screen. setViewData maps the title and grid, makes the
 * title open the section's wikisUrl, and fills the grid with one text cell per wiki entry through
 * WikiItemAdapter. Both the title and each cell call OnWikiClick with a WikiContent.Wiki, so the
 * receiver handles the header the same way as any single entry.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.module.home.bean.WikiContent;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

/**
 * wiki model
 */
public class WikiViewModel extends BaseModel {

    /**
     * Used for strings, drawables and inflation, and handed to the adapter and to the click
     * callbacks.
     */
    private Activity mActivity;
    // title
    @ViewMapping(id = R.id.title)
    private TextView mTitle;

    @ViewMapping(id = R.id.sub_gridview)
    private GridView mGridView;

    public WikiViewModel(Activity activity) {
        super();
        mActivity = activity;
    }

    /**
     * 给view添加数据的方法，子类可以重写这个方法，天界自己想要的数据
     *
     * @param viewBean
     */
    @Override
    public void setViewData(GameDetailBaseBean viewBean, View convertView, final BaseModelClickInterface clickEvent) {
        ViewMappingUtils.mapView(this, convertView);
        // The cast assumes this model only receives wiki wrappers; any other bean type throws a
        // ClassCastException here.
        final GameDetailBean.WikiBeanWrapper wData = (GameDetailBean.WikiBeanWrapper) viewBean;

        // title
        mTitle.setText(mActivity.getString(R.string.game_wiki));
        mTitle.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.game_dot_forum),
                null, mActivity.getResources().getDrawable(R.drawable.game_right_arrow), null);
        mTitle.setCompoundDrawablePadding(ViewUtils.dip2px(mActivity, 5));
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh Wiki from the section title text and wikisUrl, so the
                // header opens the overall wiki page through the same callback the cells use.
                WikiContent.Wiki bean = new WikiContent.Wiki(mActivity.getString(R.string.game_wiki), wData.wikisUrl);
                clickEvent.OnWikiClick(mActivity, bean);
            }
        });
        // 布局
        mGridView.setAdapter(new WikiItemAdapter(wData.wikis, mActivity, clickEvent));
    }

    public static class WikiItemAdapter extends BaseAdapter {
        private List<WikiContent.Wiki> mDatas;
        private Activity mActivity;
        private BaseModelClickInterface clickEvent;

        public WikiItemAdapter(List<WikiContent.Wiki> wikiItemModelList, Activity activity, BaseModelClickInterface clickEvent) {
            mDatas = wikiItemModelList;
            mActivity = activity;
            this.clickEvent = clickEvent;
        }

        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public WikiContent.Wiki getItem(int position) {
            return mDatas == null ? null : mDatas.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * This field is reassigned by mapView on each getView call and refers only to the cell
         * being bound.
         */
        @ViewMapping(id = R.id.wiki_item)
        private TextView item;

        public View getView(int position, View convertView, ViewGroup parent) {
            // 拿到在buttom中的位置
            final WikiContent.Wiki bean = getItem(position);
            // A null entry in the list yields no cell view; a null list never gets here, because
            // getCount is then 0.
            if (bean == null)
                return null;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_game_detail_wiki, null);
            }
            // 绑定View
            ViewMappingUtils.mapView(this, convertView);
            // 大标题
            item.setText("" + bean.getName());
            // item
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each cell sends its own entry, held in a final local so the listener keeps
                    // the item bound at this position even after the view is recycled.
                    clickEvent.OnWikiClick(mActivity, bean);
                }
            });
            return convertView;
        }
    }
}
