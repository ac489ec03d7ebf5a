/*
 * Shows a list of welfare winners, one row each, with each winner's name masked in the middle and
 * the win time formatted as a date string. getView reuses a row's ViewHolder when the recycled
 * view carries one as its tag. The winner list passed to the constructor is read directly on every
 * call.
 */
package com.tortatix.tiger.module.welfare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.welfare.bean.WelfareDetail;

import java.text.SimpleDateFormat;
import java.util.List;

public class GoodsWinnerAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflator;
    private List<WelfareDetail.Winner> mWinnerList;
    /**
     * One formatter serves every row. It formats in the device's default locale and time zone.
     */
    private SimpleDateFormat mFormatter;

    public GoodsWinnerAdapter(Context context, List<WelfareDetail.Winner> list) {
        mContext = context;
        mWinnerList = list;
        mInflator = LayoutInflater.from(mContext);
        mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return mWinnerList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWinnerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a holder tag is handled like a missing one and inflated again.
        if (contentView == null || contentView.getTag() == null) {
            viewHolder = new ViewHolder();
            contentView = mInflator.inflate(R.layout.shop_goods_detail_winner_item, null);
            viewHolder.name = (TextView) contentView.findViewById(R.id.buy_history_name);
            viewHolder.time = (TextView) contentView.findViewById(R.id.buy_history_time);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
            // Blanks the reused row first, so text from the winner it showed before does not stay
            // on screen.
            viewHolder.name.setText("");
            viewHolder.time.setText("");
        }
        WelfareDetail.Winner winner = mWinnerList.get(position);
        String nickName = winner.username;
        // mask every character except the first and the last
        if (!StringUtils.isEmpty(nickName) && nickName.length() > 2) {
            char first = nickName.charAt(0);
            char last = nickName.charAt(nickName.length() - 1);
            String middle = nickName.substring(1, nickName.length() - 1);
            // [\s\S] matches any character, newlines included, so each middle character becomes
            // exactly one asterisk.
            middle = middle.replaceAll("[\\s\\S]", "*");
            nickName = "" + first + middle + last;
        }
        viewHolder.name.setText(nickName);
        // The time is multiplied by 1000L, treating it as seconds, and the multiplication is done
        // in long arithmetic.
        viewHolder.time.setText(mFormatter.format(winner.time * 1000L));
        return contentView;
    }

    /**
     * Caches the row's two text views so findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        TextView name;
        TextView time;
    }

}
