/*
 * Binds a grid of shortcut entries for a game. It maps the GridView from the row, picks a column
 * count from the number of entries, fills the grid through CategoryAdapter, and dispatches a tap
 * on the entry's type to the click interface. The adapter draws a fixed icon and label per type,
 * and the listener uses the same type codes 0 to 3, so the two switches must stay in step.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.module.home.bean.WikiContent;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

public class CategoryModel extends BaseModel {

    private Activity mActivity;

    public CategoryModel(Activity activity) {
        this.mActivity = activity;
    }

    @ViewMapping(id = R.id.grid_item)
    private GridView mGridView;

    @Override
    public void setViewData(GameDetailBaseBean data, View parentView,
                            final BaseModelClickInterface clickEvent) {
        // Fills mGridView from parentView before it is used below.
        ViewMappingUtils.mapView(this, parentView);
        // The cast holds because the factory calls this model only for viewType 1.
        final GameDetailBean.CategoryBeanWrapper categoryWrapper = (GameDetailBean.CategoryBeanWrapper) data;
        if(categoryWrapper.categorys != null && categoryWrapper.categorys.size() > 0) {

            // Column count follows the entry count: exactly 3 gives 3 columns, 4 or more gives 4
            // per row with extra rows, and 1 or 2 gives 2 columns, so a single entry takes half
            // the width.
            if(categoryWrapper.categorys.size() == 3) {
                mGridView.setNumColumns(3);
            } else if(categoryWrapper.categorys.size() >= 4){
                mGridView.setNumColumns(4);
            } else {
                mGridView.setNumColumns(2);
            }
            mGridView.setAdapter(new CategoryAdapter(categoryWrapper.categorys, mActivity));

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the item back from the adapter by position; the instanceof test also
                    // rejects null.
                    Object object = mGridView.getAdapter().getItem(position);
                    if(object!=null&&object instanceof GameDetailBean.CategoryBean)
                    {
                        GameDetailBean.CategoryBean categoryBean=(GameDetailBean.CategoryBean) object;
                        switch (categoryBean.type) {
                            case 0:
                                // Type 0 opens the information list for appId. information is
                                // null, which the list branch of onInformationClick never reads.
                                clickEvent.onInformationClick(mActivity, categoryBean.appId, null, false);
                                break;
                            case 1:
                                // Type 1 opens the forum for fid with a null post, which is valid
                                // because isDetail is false.
                                clickEvent.onPostClick(mActivity, categoryBean.fid, null, false);
                                break;
                            case 2:
                                // Type 2 opens the wiki only when a URL exists, titled with the
                                // game_wiki string; otherwise it shows a toast instead.
                                if(!StringUtils.isEmpty(categoryBean.wikiUrl)) {
                                    WikiContent.Wiki wiki=new WikiContent.Wiki(mActivity.getString(R.string.game_wiki),categoryBean.wikiUrl);
                                    clickEvent.OnWikiClick(mActivity, wiki);
                                } else {
                                    ToastManager.getInstance().makeToast("暂无百科", false);
                                }
                                break;
                            case 3:
                                // Type 3 opens the product list for the category and game ids,
                                // passed through Long.valueOf. chargeId is -1 because the list
                                // branch does not read it.
                                clickEvent.onWealfareClick(mActivity, false, Long.valueOf(categoryBean.cateId), Long.valueOf(categoryBean.gameId), -1);
                                break;
                        }
                    }
                }
            });
            
        }
    }


    /**
     * Adapter over the category entries. It keeps icon and name as fields and rebinds them with
     * ViewMappingUtils on each getView, so they point at the cell being drawn at that moment.
     */
    public static class CategoryAdapter extends BaseAdapter {

        private List<GameDetailBean.CategoryBean> mDatas;
        private Activity mActivity;

        public CategoryAdapter(List<GameDetailBean.CategoryBean> datas,Activity activity) {
            this.mDatas = datas;
            this.mActivity=activity;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public GameDetailBean.CategoryBean getItem(int position) {
            return mDatas == null ? null : mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener looks items up by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GameDetailBean.CategoryBean myData = getItem(position);
            // A null entry makes getView return a null view.
            if(myData == null) {
                convertView = null;
            } else {
                // Reuses convertView when one is given and inflates category_item_layout only when
                // it is null.
                if(convertView == null) {
                    convertView = View.inflate(mActivity, R.layout.category_item_layout, null);
                }
                ViewMappingUtils.mapView(this, convertView);
                // Sets icon and label from type. A type outside 0 to 3 leaves whatever a reused
                // view already showed.
                switch (myData.type) {
                    case 0://游戏资讯
                        icon.setImageResource(R.drawable.game_information_list_icon_bg);
                        name.setText(mActivity.getString(R.string.game_news));
                        break;
                    case 1://游戏论坛
                        icon.setImageResource(R.drawable.game_post_list_icon_bg);
                        name.setText(mActivity.getString(R.string.game_forum));
                        break;
                    case 2://游戏百科
                        icon.setImageResource(R.drawable.game_wiki_list_icon_bg);
                        name.setText(mActivity.getString(R.string.game_wiki));
                        break;
                    case 3:
                        icon.setImageResource(R.drawable.game_welfare_list_icon_bg);
                        name.setText(mActivity.getString(R.string.game_benefit));
                        break;
                    default:
                        break;
                }
            }

            return convertView;
        }

        @ViewMapping(id = R.id.icon)
        private ImageView icon;

        @ViewMapping(id = R.id.name)
        private TextView name;

    }

}
