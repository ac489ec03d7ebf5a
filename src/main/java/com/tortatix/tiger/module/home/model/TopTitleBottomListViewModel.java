/*
 * Binds a titled list section of a game detail screen that shows either news (viewType 4) or forum
 * posts (viewType 5). setViewData maps the header and list views, then picks the header text, icon
 * and click target by viewType. It always finishes by attaching an MListAdapter built from the
 * same bean. The adapter repeats the viewType switch in its constructor, getCount, getItem and
 * getView, so the type decides both which list it holds and how each row is cast and rendered.
 * Header and row clicks both go through BaseModelClickInterface, with false for the header and
 * true for a single row.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.module.home.bean.Post;
import com.tortatix.tiger.module.information.bean.Information;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

/**
 * 游戏Model： title listview
 */
public class TopTitleBottomListViewModel extends BaseModel {

    // title
    @ViewMapping(id = R.id.title)
    private TextView title;
    /**
     * Used for resources and inflation, and passed to the adapter and to every click callback.
     */
    private Activity mActivity;

    @ViewMapping(id = R.id.sub_listview)
    private ListView mListView;

    public TopTitleBottomListViewModel(Activity activity) {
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
        // mapView has to come first: title and mListView are only assigned through it, and both
        // branches below use them.
        ViewMappingUtils.mapView(this, convertView);
        // A viewType other than 4 or 5 leaves the header untouched; the adapter attached
        // afterwards then reports zero rows.
        switch (viewBean.viewType) {
            // 资讯
            case 4: {
                final GameDetailBean.NewsBeanWrapper nData = ((GameDetailBean.NewsBeanWrapper) viewBean);
                // 设置数据
                title.setText(mActivity.getString(R.string.game_news));
                title.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.game_dot_information),
                        null, mActivity.getResources().getDrawable(R.drawable.game_right_arrow), null);
                title.setCompoundDrawablePadding(ViewUtils.dip2px(mActivity, 5));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header passes the wrapper's appId with no item and false, which
                        // selects the whole news section rather than one article.
                        clickEvent.onInformationClick(mActivity, nData.appId, null, false);
                    }
                });
                break;
            }
            // 论坛
            case 5: {
                final GameDetailBean.ForumBeanWrapper fData = ((GameDetailBean.ForumBeanWrapper) viewBean);
                // 设置数据
                title.setText(mActivity.getString(R.string.game_forum));
                title.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.game_dot_forum),
                        null, mActivity.getResources().getDrawable(R.drawable.game_right_arrow), null);
                title.setCompoundDrawablePadding(ViewUtils.dip2px(mActivity, 5));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The forum header follows the same pattern, keyed by the wrapper's fid
                        // instead of an app id.
                        clickEvent.onPostClick(mActivity, fData.fid, null, false);
                    }
                });
                break;
            }
        }
        /**
         * 绑定数据
         * 列表
         */
        mListView.setAdapter(new MListAdapter(mActivity, viewBean, clickEvent));
    }

    public static class MListAdapter extends BaseAdapter {

        private Activity mActivity;
        private GameDetailBaseBean bean;
        private List<Information> iDatas;
        private List<Post> pDatas;
        private BaseModelClickInterface clickEvent;

        /**
         * Only the list matching viewType is captured and the other stays null; each later switch
         * reads just the one filled here.
         */
        public MListAdapter(Activity activity, GameDetailBaseBean sth, BaseModelClickInterface clickEvent) {
            super();
            mActivity = activity;
            bean = sth;
            this.clickEvent = clickEvent;
            switch (sth.viewType) {
                case 4:
                    iDatas = ((GameDetailBean.NewsBeanWrapper) sth).news;
                    break;
                case 5:
                    pDatas = ((GameDetailBean.ForumBeanWrapper) sth).forums;
                    break;
            }

        }

        /**
         * The row count comes from whichever list matches viewType; unknown types give 0, so no
         * rows are drawn.
         */
        public int getCount() {
            switch (bean.viewType) {
                case 4:
                    return iDatas.size();
                case 5:
                    return pDatas.size();
                default:
                    return 0;
            }
        }

        /**
         * The returned object is cast in getView to Information or Post according to the same
         * viewType.
         */
        public Object getItem(int position) {
            switch (bean.viewType) {
                case 4:
                    return iDatas.get(position);
                case 5:
                    return pDatas.get(position);
                default:
                    return null;
            }
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Like the header fields, these are reassigned by mapView on each getView call and refer
         * only to the row being bound.
         */
        @ViewMapping(id = R.id.title)
        private TextView title;
        @ViewMapping(id = R.id.content)
        private TextView content;

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when none is recycled; the mapping step after this still
            // runs every time.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.view_game_detail_bottom_listview_item, null);
            }
            // 绑定View
            ViewMappingUtils.mapView(this, convertView);

            switch (bean.viewType) {
                case 4:
                    final Information iData = (Information) getItem(position);
                    // Prefixing "" makes a null title show as the text "null" instead of passing
                    // null to setText.
                    title.setText("" + iData.getTitle());
                    // The time is formatted relative to the current clock and followed by a space;
                    // for posts the author's name comes after that space.
                    content.setText(TimeUtils.getFormatTime(System.currentTimeMillis(), iData.getPostTime()) + " ");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Row clicks send an empty id plus the item itself with true, the
                            // opposite of the header click.
                            clickEvent.onInformationClick(mActivity, "", iData, true);
                        }
                    });
                    break;
                case 5:
                    final Post pData = (Post) getItem(position);
                    title.setText("" + pData.getTitle());
                    content.setText(TimeUtils.getFormatTime(System.currentTimeMillis(), pData.getTime()) + " " + pData.getAuthor());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickEvent.onPostClick(mActivity, "", pData, true);
                        }
                    });
                    break;
            }
            return convertView;
        }
    }
}
