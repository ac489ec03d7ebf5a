/*
 * Backs a grid of HomeMenuBean menu cells, each with a title and a HomeGridBackView icon. The icon
 * is tinted by position from two parallel color tables and highlighted when the cell's position
 * matches mSelectedPosition. getView tags each cell with its position. A shared
 * NoDoubleClickListener reads that tag and reports the position as both position and id to the
 * OnItemClickListener. Setting a new selection or a new list triggers a full redraw.
 */
package com.tortatix.tiger.module.shop.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.module.shop.home.bean.HomeMenuBean;
import com.tortatix.tiger.module.shop.view.HomeGridBackView;

import java.util.Collections;
import java.util.List;

public class HomeHeaderGridAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        void onItemClick(int position, long id);
    }

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<HomeMenuBean> mMenuList;

    private ImageLoader mImageLoader;

    /**
     * Starts at 0, so the first cell is highlighted until setSelectedPosition is called.
     */
    private int mSelectedPosition;

    /**
     * Each table holds eight entries and is indexed by position modulo its length, so the normal
     * and press colors at one index belong together.
     */
    private String[] mBgNormalColors = {"#FF95B5", "#8ACA6F", "#73C4FF", "#FF8684", "#F6A74D", "#5EC6BB", "#B891D1", "#77A8F9"};

    private String[] mBgPressColors = {"#F581A4", "#7DB665", "#5FB0EB", "#ED7675", "#DF9643", "#55B4AA", "#A77FC1", "#6995DD"};

    private OnItemClickListener mOnItemClickListener;

    /**
     * One listener instance is shared by all cells. It uses the position tag, which getView
     * rewrites on every call, and passes the position as both arguments, matching getItemId.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (mOnItemClickListener != null) {
                int position = (Integer) view.getTag();
                mOnItemClickListener.onItemClick(position, position);
            }
        }
    };

    public HomeHeaderGridAdapter(Context context, List<HomeMenuBean> menuList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        if (menuList == null) {
            // An empty list lets getCount and getItem run before any data arrives.
            mMenuList = Collections.emptyList();
        } else {
            mMenuList = menuList;
        }

        mImageLoader = new ImageLoader.Builder().placeHolder(0).build();
    }

    public void notifyDataSetChanged(List<HomeMenuBean> menuList) {
        // The new list is kept by reference and the whole grid is redrawn.
        mMenuList = menuList;
        super.notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        // Calls the no-argument BaseAdapter refresh, so every cell is rebuilt and the highlight
        // moves to the new position.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_shop_home_header_grid, null);
            // The listener is attached only when a cell is inflated; recycled cells keep it.
            view.setOnClickListener(mNoDoubleClickListener);
        }

        // Rewritten on every call because a recycled cell may now sit at a different position than
        // when it was created.
        view.setTag(position);
        // The tag slot already holds the position, so the views are looked up again on every call
        // instead of being cached in a holder.
        Holder holder = new Holder();
        holder.title = (TextView) view.findViewById(R.id.tv);
        holder.icon = (HomeGridBackView) view.findViewById(R.id.img_bg);
        HomeMenuBean menu = mMenuList.get(position);

        holder.title.setText(menu.getName());
        holder.icon.setSelected(position == mSelectedPosition);
        // Example: position 10 gives 10 % 8 = 2, so the cell uses the third entry of both tables,
        // the same colors as position 2.
        holder.icon.setNormalColor(Color.parseColor(mBgNormalColors[position % mBgNormalColors.length]));
        holder.icon.setPressColor(Color.parseColor(mBgPressColors[position % mBgPressColors.length]));
        // The context is cast to Activity here, so the adapter must be created with an Activity.
        ImageLoaderUtils.getInstance().loadImage((Activity) mContext, mImageLoader, holder.icon, menu.getIcon());

        return view;
    }

    class Holder {
        HomeGridBackView icon;
        TextView title;
    }
}
