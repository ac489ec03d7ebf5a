/*
 * Adapts a list of MyFavBean items into rows, caching each row's child views in a Holder kept as
 * the row's tag so recycled rows skip view lookups. getView binds image, title and added date
 * every time, and binds the sale status, price and remaining count only when the price is
 * non-negative. Each row's cancel button carries its bean as a tag. One shared click listener
 * passes that bean to the OnViewClickListener set through setOnViewClickListener.
 */
package com.tortatix.tiger.module.shop.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.module.shop.my.bean.MyFavBean;
import com.tortatix.tiger.util.TimeUtils;

import java.util.List;

public class MyFavListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyFavBean> data;
    private ImageLoader mImageLoader;

    private OnViewClickListener mOnViewClickListener;

    /**
     * One instance serves every row; it reads the bean from the tag getView puts on the cancel
     * button, and does nothing when no OnViewClickListener is registered.
     */
    private NoDoubleClickListener onClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if(mOnViewClickListener != null) {
                MyFavBean bean = (MyFavBean)v.getTag();
                mOnViewClickListener.onItemClick(bean);
            }
        }
    };

    /**
     * Keeps the list reference without copying it; mContext is later cast to Activity for image
     * loading, so it must be an Activity.
     */
    public MyFavListAdapter(Context context, List<MyFavBean> list) {
        mContext = context;
        data = list;
        mImageLoader = new ImageLoader.Builder().placeHolder(0).build();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_my_fav, null);
            holder = new Holder();
            // Lookups happen only when a row is first inflated; reused rows take the Holder from
            // the tag instead.
            holder.space = convertView.findViewById(R.id.space);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.ticket = convertView.findViewById(R.id.price_ticket);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MyFavBean bean = data.get(position);

        ImageLoaderUtils.getInstance().loadImage((Activity) mContext, mImageLoader, holder.img, bean.getIcon());
        // Views are reused, so visibility is set on every bind; only the first row shows the top
        // spacer.
        holder.space.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // A negative price marks an item without sale data; INVISIBLE hides the four views but
        // keeps their space so row height stays the same.
        boolean hasPrice = bean.getPrice() >= 0;
        holder.time.setVisibility(hasPrice ? View.VISIBLE : View.INVISIBLE);
        holder.price.setVisibility(hasPrice ? View.VISIBLE : View.INVISIBLE);
        holder.ticket.setVisibility(hasPrice ? View.VISIBLE : View.INVISIBLE);
        holder.count.setVisibility(hasPrice ? View.VISIBLE : View.INVISIBLE);

        // When hasPrice is false the texts are not reset, so a recycled row keeps old values,
        // hidden from view.
        if(hasPrice) {
            int status = bean.getStatus();
            long leftTime = bean.getLeftTime();
            String timeStr = "";
            /**
             * 0：尚未开始销售
             1：正在销售
             2：暂时停售
             3：已经结束销售
             */
            switch (status) {
                // Not started yet: the countdown text comes from TimeUtils.formatDuring.
                case 0: {
                    timeStr = "距离开始：" + TimeUtils.formatDuring(leftTime);
                    break;
                }
                case 1: {
                    // A leftTime of -1 marks an item on sale with no end; any other value is
                    // formatted by getTimeStr.
                    if(leftTime == -1) {
                        timeStr = "长期有效";
                    } else {
                        timeStr = "距离结束：" + getTimeStr(leftTime);
                    }
                    break;
                }
                case 2: {
                    timeStr = mContext.getString(R.string.status_pause_sale);
                    break;
                }
                case 3: {
                    timeStr = mContext.getString(R.string.status_end_sale);
                    break;
                }
                // Unknown status codes leave timeStr empty, which clears the text.
                default: {
                    break;
                }
            }

            holder.time.setText(timeStr);
            holder.price.setText(String.valueOf(bean.getPrice()));
            holder.count.setText("剩余数量：" + bean.getRemainCount());
        }

        holder.title.setText(bean.getName());
        holder.date.setText("添加日期：" + bean.getCreateTime());

        // Reset on every bind so a recycled cancel button reports the bean of its current row, not
        // an earlier one.
        holder.cancel.setTag(bean);
        holder.cancel.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * Treats remainTime as seconds and drops leftover seconds; e.g. 90061 gives 1 day (86400),
     * leaving 3661, which gives 1 hour, leaving 61, which gives 1 minute, so the result is
     * "1天1小时1分钟".
     */
    private String getTimeStr(long remainTime) {
        long day = remainTime / (24 * 60 * 60);
        remainTime = remainTime - (day *24 * 60 * 60);
        long hour = remainTime / (60 * 60);
        remainTime = remainTime - (hour * 60 * 60);
        long minute = remainTime / 60;
        return day + "天" + hour + "小时" + minute + "分钟";
    }

    public interface OnViewClickListener {
        public void onItemClick(MyFavBean bean);
    }


    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    /**
     * One instance per inflated row, stored as its tag and reused whenever that row view is
     * recycled.
     */
    class Holder {
        View space;
        TextView title;
        TextView price;
        TextView count;
        TextView date;
        ImageView img;
        TextView cancel;
        TextView time;
        View ticket;
    }
}
