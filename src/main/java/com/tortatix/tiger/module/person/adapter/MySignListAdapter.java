/*
 * Renders a sequence of sign-in and award days as cells, each with an icon chosen by the day's
 * kind and up to four connector lines chosen by its location. The codes for both come from
 * constants on MySignInfoListActivity. The list is not given at construction: it arrives through
 * the notifyDataSetChanged(ArrayList) overload, and until then getCount reports zero. Days whose
 * show flag is false keep their cell space but are drawn invisible.
 */
package com.tortatix.tiger.module.person.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.person.MySignInfoListActivity;
import com.tortatix.tiger.module.person.bean.MyAwardDayInfo;

import java.util.ArrayList;

public class MySignListAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<MyAwardDayInfo> mData;

    public MySignListAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The overload replaces the list reference and then refreshes. Passing null empties the list,
     * because getCount and getItem both treat null as no data.
     */
    public void notifyDataSetChanged(ArrayList<MyAwardDayInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData == null || mData.size() == 0) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // The method returns null for a null or empty list or a position past the end, for example
        // position 5 in a list of 5. Negative positions are not checked.
        if (mData == null || mData.size() == 0 || (mData.size() - 1 < position)) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids do not distinguish rows.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated view gets a holder and its six view lookups; recycled views
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_person_sign_infolist, null);
            ViewHolder holder = new ViewHolder();
            holder.iconType = (ImageView) convertView.findViewById(R.id.icon_type);
            holder.listItemLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);

            holder.left = convertView.findViewById(R.id.left);
            holder.top = convertView.findViewById(R.id.top);
            holder.right = convertView.findViewById(R.id.right);
            holder.bottom = convertView.findViewById(R.id.bottom);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The current day is stored on the holder so that setContent needs nothing but the holder
        // to draw the cell.
        holder.myAward = (MyAwardDayInfo) getItem(position);
        if (holder.myAward == null) {
            // This is reached only when getItem found no item for the position.
            return null;
        }
        setContent(holder);
        return convertView;
    }

    private void setContent(ViewHolder holder) {

        if (holder.myAward.show) {

            holder.listItemLayout.setVisibility(View.VISIBLE);

            boolean left = false;
            boolean top = false;
            boolean right = false;
            boolean bottom = false;

            // 根据位置决定显示哪几条连接线
            int location = holder.myAward.location;
            // Each location code turns on a set of connector lines, and every line not turned on
            // is hidden below. For example, LINE_LEFT_DOWN shows the left and bottom lines and
            // hides the top and right ones, while a code matching no case hides all four.
            switch (location) {
                case MySignInfoListActivity.LINE_LEFT_RIGHT:
                    left = true;
                    right = true;
                    break;
                case MySignInfoListActivity.LINE_RIGHT:
                    right = true;
                    break;
                case MySignInfoListActivity.LINE_LEFT_DOWN:
                    left = true;
                    bottom = true;
                    break;
                case MySignInfoListActivity.LINE_RIGHT_DOWN:
                    right = true;
                    bottom = true;
                    break;
                case MySignInfoListActivity.LINE_LEFT:
                    left = true;
                    break;
                case MySignInfoListActivity.LINE_RIGHT_UP:
                    top = true;
                    right = true;
                    break;
                case MySignInfoListActivity.LINE_UP:
                    top = true;
                    break;
                case MySignInfoListActivity.LINE_LEFT_UP:
                    left = true;
                    top = true;
                    break;
            }

            // INVISIBLE rather than GONE keeps each line's space, so the icon stays in the same
            // place whichever lines are drawn.
            holder.left.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
            holder.top.setVisibility(top ? View.VISIBLE : View.INVISIBLE);
            holder.right.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
            holder.bottom.setVisibility(bottom ? View.VISIBLE : View.INVISIBLE);

            switch (holder.myAward.kind) {
                case MySignInfoListActivity.AWARD_SIGN:
                    holder.iconType.setImageResource(R.drawable.sign_img_sign);
                    break;
                case MySignInfoListActivity.AWARD_UN_SIGN:
                    holder.iconType.setImageResource(R.drawable.sign_img_need_sign);
                    break;
                case MySignInfoListActivity.AWARD_RECEIVED:
                    holder.iconType.setImageResource(R.drawable.sign_img_award_recieved);
                    break;
                case MySignInfoListActivity.AWARD_UN_RECEIVED:
                    holder.iconType.setImageResource(R.drawable.sign_img_award);
                    break;
                case MySignInfoListActivity.AWARD_CNOT_RECEIVE:
                    holder.iconType.setImageResource(R.drawable.sign_img_award_gray);
                    break;
            }
        } else {
            // INVISIBLE keeps the hidden cell's size, so the neighbouring cells stay in their
            // positions.
            holder.listItemLayout.setVisibility(View.INVISIBLE);
        }
    }

    public class ViewHolder {
        ImageView iconType;
        RelativeLayout listItemLayout;
        public MyAwardDayInfo myAward;

        View left;
        View top;
        View right;
        View bottom;

    }
}
