/*
 * Fills a ListView with ranked power titles, one row per PowerCharacterBean, numbering rows from 1
 * on a badge background. Positions 0 to 2 get a red title and the plain rank and power format
 * strings, while later positions get black text and the "_black" variants. A rank of 0 hides the
 * rank line. notifyDataSetChanged(list) swaps the backing list and redraws.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.recommend.PowerCharacterBean;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class PowerCharacterAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * May be null: getCount then returns 0 and getItem returns null, so no row is built.
     */
    private List<PowerCharacterBean> mList;
    /**
     * One badge per position, and entries 3 and 4 share a drawable. Positions past the end of this
     * array get the shared badge as well.
     */
    private int[] iconArray = {R.drawable.icon_power_1, R.drawable.icon_power_2, R.drawable.icon_power_3, R.drawable.icon_power_other, R.drawable.icon_power_other};

    public PowerCharacterAdapter(Activity mActivity, List<PowerCharacterBean> list) {
        this.mActivity = mActivity;
        this.mList = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Standard convertView reuse: a new row is inflated and its holder stored as the tag, and
        // a recycled row hands its holder back.
        if (view == null) {
            // Inflating with a null parent means layout params on the item layout's root are not
            // applied.
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_power_character, null, false);
            holder = new ViewHolder();
            ViewMappingUtils.mapView(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PowerCharacterBean bean = mList.get(i);

        if (i < iconArray.length) {
            int id = iconArray[i];
            holder.num.setBackgroundResource(id);
        } else {
            holder.num.setBackgroundResource(R.drawable.icon_power_other);
        }

        int black = mActivity.getResources().getColor(R.color.color_333333);
        int rise_red = mActivity.getResources().getColor(R.color.color_fa694c);
        // For example position 3 is shown as number 4 and is the first row to switch to black.
        if (i > 2) {  // 除去前三个外，其他标题颜色为黑色
            holder.title.setTextColor(black);
            // A rank of 0 hides the rank line. Visibility must also be set back to VISIBLE in the
            // other branch, because a recycled row may have been hidden for an earlier bean.
            if (bean.getRank() == 0) {
                if (holder.rank.getVisibility() == View.VISIBLE) {
                    holder.rank.setVisibility(View.GONE);
                }
            } else {
                if (holder.rank.getVisibility() != View.VISIBLE) {
                    holder.rank.setVisibility(View.VISIBLE);
                }
                // The format string is rendered through Html.fromHtml, so any markup it contains
                // styles the rank number.
                holder.rank.setText(Html.fromHtml(mActivity.getString(R.string.power_rank_black, bean.getRank())));
            }
            holder.power.setText(Html.fromHtml(mActivity.getString(R.string.power_power_black, bean.getPower())));
        } else {        // 前三个标题颜色为红色
            holder.title.setTextColor(rise_red);
            if (bean.getRank() == 0) {
                if (holder.rank.getVisibility() == View.VISIBLE) {
                    holder.rank.setVisibility(View.GONE);
                }
            } else {
                if (holder.rank.getVisibility() != View.VISIBLE) {
                    holder.rank.setVisibility(View.VISIBLE);
                }
                holder.rank.setText(Html.fromHtml(mActivity.getString(R.string.power_rank, bean.getRank())));
            }
            holder.power.setText(Html.fromHtml(mActivity.getString(R.string.power_power, bean.getPower())));
        }

        // The shown number is 1-based: position 0 displays "1".
        holder.num.setText(String.valueOf(i + 1));
        holder.title.setText(bean.getTitle());

        holder.description.setText(bean.getDescription());
        return view;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public PowerCharacterBean getItem(int i) {
        if (mList == null) {
            return null;
        }
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    /**
     * Replaces the list reference, null allowed, then triggers the base class refresh.
     */
    public void notifyDataSetChanged(List<PowerCharacterBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Cached per row view through setTag so field lookups are not repeated on reuse.
     */
    class ViewHolder {

        @ViewMapping(id = R.id.num)
        TextView num; // 当前排名

        @ViewMapping(id = R.id.title)
        TextView title; // 当前称号

        @ViewMapping(id = R.id.description)
        TextView description; // 描述

        @ViewMapping(id = R.id.rank) // 升级信息
        TextView rank;

        @ViewMapping(id = R.id.power)
        TextView power; // 战力
    }

}
