/*
 * Binds the welfare (product) section of a game detail screen. setViewData maps the title and grid
 * views from the container and casts the bean to a welfare wrapper. When the wrapper holds
 * products, it fills the grid through GridImagAdapter and turns the title into a clickable header.
 * The nested adapter inflates or reuses one item layout per product and remaps its own annotated
 * fields onto that row on every getView call. Header clicks and item clicks reach the same
 * onWealfareClick callback, told apart by the boolean flag and by which ids are -1.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.module.welfare.bean.Product;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

/**
 * 福利 model
 */
public class TopTileBottomImgViewModel extends BaseModel {

    /**
     * Used for string, drawable and colour lookups, and passed on to the adapter and to every
     * click callback.
     */
    private Activity mActivity;
    // title
    @ViewMapping(id = R.id.title)
    private TextView title;
    // girdview
    @ViewMapping(id = R.id.grid_view)
    private GridView gridView;

    public TopTileBottomImgViewModel(Activity activity) {
        mActivity = activity;
    }

    /**
     * 给view添加数据的方法，子类可以重写这个方法，天界自己想要的数据
     *
     * @param viewBean
     */
    @Override
    public void setViewData(GameDetailBaseBean viewBean, final View container, final BaseModelClickInterface clickEvent) {
        // 绑定View
        ViewMappingUtils.mapView(this, container);
        // 拿到数据,显示
        final GameDetailBean.WelfareBeanWrapper data = (GameDetailBean.WelfareBeanWrapper) viewBean;

        // With null or empty products nothing is set here, so a reused container keeps whatever
        // title text, drawables, listener and adapter it showed before.
        if (data.products != null && data.products.size() > 0) {
            // gv
            gridView.setAdapter(new GridImagAdapter(data.products, mActivity, clickEvent,data.appName));
            // title
            title.setText(mActivity.getString(R.string.game_benefit));
            title.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.game_dot_welfare),
                    null, mActivity.getResources().getDrawable(R.drawable.game_right_arrow), null);
            title.setCompoundDrawablePadding(ViewUtils.dip2px(mActivity, 5));

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header passes false with cateId and gameId taken from the first product
                    // only, and -1 for the product id; the size check above guarantees element 0
                    // exists.
                    clickEvent.onWealfareClick(mActivity, false, Long.valueOf(data.products.get(0).cateId), Long.valueOf(data.products.get(0).gameId), -1L);
                }
            });
        }
    }

    /**
     * The row views are instance fields rather than a per-row holder, so they point at whichever
     * row getView bound last and are valid only inside that call.
     */
    public static class GridImagAdapter extends BaseAdapter {
        private List<Product> mDatas;
        private Activity mActivity;
        private ImageLoader mImageLoader;
        private BaseModelClickInterface clickEvent;
        private String appName;

        public GridImagAdapter(List<Product> pins, Activity activity, BaseModelClickInterface clickEvent,String appName) {
            mDatas = pins;
            mActivity = activity;
            this.clickEvent = clickEvent;
            this.appName=appName;
            // 加载图片框架
            mImageLoader = new ImageLoader.Builder().build();
        }

        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public Product getItem(int position) {
            return mDatas == null ? null : mDatas.get(position);
        }

        /**
         * Zero stock yields the plain hasOver text. Any other count, e.g. left = 3, formats
         * good_left with 3 and colours the whole string, from index 0 to its length, orange.
         */
        private SpannableStringBuilder formatWelfareLeft(Product product) {
            if (product.left == 0) {
                return new SpannableStringBuilder(mActivity.getString(R.string.hasOver));
            } else {
                String str = mActivity.getResources().getString(R.string.good_left, product.left);
                int end = str.length();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
                spanBuilder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.person_home_common_orange_color)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spanBuilder;
            }
        }

        /**
         * Rows are not told apart by id; every position reports 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        @ViewMapping(id = R.id.game_item_benefit1)
        private View item1;
        @ViewMapping(id = R.id.game_item_benefit_image1)
        private RoundImageView image1;

        @ViewMapping(id = R.id.game_item_benefit_name1)
        private TextView name1;
        @ViewMapping(id = R.id.game_item_benefit_sum1)
        private TextView sum1;
        @ViewMapping(id = R.id.game_item_benefit_price1)
        private TextView price1;


        public View getView(int position, View convertView, ViewGroup parent) {
            // 拿到在buttom中的位置
            final Product bean = getItem(position);
            // A null element in the list yields no row view; when mDatas itself is null getCount
            // is 0, so this is not reached.
            if (bean == null)
                return null;

            // A recycled view is reused as is, so the mapView call below must still run every time
            // to point the fields at this row rather than the one bound before.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.view_game_detail_bottom_gridview_item, null);
            }
            // 绑定View
            ViewMappingUtils.mapView(this, convertView);

            // 大标题
            name1.setText(bean.name);
            // 属性
            sum1.setText(formatWelfareLeft(bean));
            // Visibility is set in both branches because a recycled row may still show the price
            // line of an earlier product.
            if (bean.canExchangeByTigerTicket()) {
                price1.setVisibility(View.VISIBLE);
                price1.setText(String.format(mActivity.getString(R.string.exchangePrice), bean.price));
            } else {
                price1.setVisibility(View.GONE);
            }
            // 圆角半径
            image1.setRadius(4);
            ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, image1, bean.icon);
            item1.setBackgroundResource(R.drawable.round_corner_shape_border);
            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item clicks pass true with this product's id and -1 for the category and
                    // game ids, the opposite of the header click.
                    clickEvent.onWealfareClick(mActivity, true, -1L, -1L, Long.valueOf(bean.productId));
                }
            });
            return convertView;
        }
    }

}
