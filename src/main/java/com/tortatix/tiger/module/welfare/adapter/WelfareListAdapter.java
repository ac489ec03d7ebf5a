/*
 * Lays out welfare goods two per list row, each cell showing a picture, a name, a stock status
 * and, when canExchangeByTigerTicket() allows it, an exchange price. The constructor derives one
 * cell's picture-area size from the list width, and getView applies that size to both cells and to
 * every image request. Row n shows list items 2n and 2n+1; when the count is odd, the last row
 * hides its right cell. The goods list is held by reference, so clear() empties the caller's list
 * too.
 */
package com.tortatix.tiger.module.welfare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.welfare.bean.Welfare;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

public class WelfareListAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private ImageCacheWorker mImageCacheWorker;
    private List<Welfare> mGoodsList;
    /**
     * Pixel width of one cell's upper area: half of what remains of the list width after margins
     * and paddings.
     */
    private int mItemUpLayoutWidth;
    /**
     * Kept at two thirds of the width, which gives a 3:2 picture area.
     */
    private int mItemUpLayoutHeight;
    private String appName;

    public WelfareListAdapter(Activity activity, ImageCacheWorker imageCacheWorker, List<Welfare> goodsList,
                              int listViewWidth, String appName) {
        mActivity = activity;
        mImageCacheWorker = imageCacheWorker;
        mGoodsList = goodsList;
        mInflater = LayoutInflater.from(mActivity);
        // Subtracts both outer list margins, two inner paddings and one outer padding, then halves
        // the rest; for example width 720, margin 20, inner 10 and outer 10 give (720 - 40 - 30) /
        // 2 = 325.
        mItemUpLayoutWidth = (listViewWidth - mActivity.getResources().getDimensionPixelSize(R.dimen
                .welfare_listview_margin) * 2 - ((mActivity.getResources().getDimensionPixelSize(R.dimen
                .welfare_item_padding_in) * 2 + mActivity.getResources().getDimensionPixelSize(R.dimen
                .welfare_item_padding_out)))) / 2;
        // Divides in float, then truncates: 325 * 2 / 3 = 216.67 becomes 216.
        mItemUpLayoutHeight = (int) (mItemUpLayoutWidth * 1.0f * 2 / 3);
        this.appName = appName;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd leftover item still gets a row; 5 items give 3 rows, and 0 items
        // give 0.
        return (mGoodsList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0l;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        int leftIndex = 0;
        int rightIndex = 0;
        // Each row index covers two list positions; row 2 covers items 4 and 5.
        leftIndex = index * 2;
        rightIndex = leftIndex + 1;

        ViewHolder holder = null;
        // Sizing and click listeners are applied only when a row is created; recycled rows keep
        // them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.welfare_list_item, parent, false);
            holder.leftUpLayout = (RelativeLayout) convertView.findViewById(R.id.welfare_item_left_up);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mItemUpLayoutWidth, mItemUpLayoutHeight);
            holder.leftUpLayout.setLayoutParams(lp);
            holder.leftUpLayout.setOnClickListener(this);

            holder.left_cdKeyIconImageView = (ImageView) convertView.findViewById(R.id.welfare_item_left_imageView);
            holder.left_cdKeyNameTextView = (TextView) convertView
                    .findViewById(R.id.welfare_item_left_goodsNameTextView);
            holder.left_introductionTextView = (TextView) convertView.findViewById(R.id
                    .welfare_item_left_statusTextView);
            holder.left_priceTextView = (TextView) convertView.findViewById(R.id.welfare_item_left_priceTextView);

            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.welfare_item_right);
            holder.rightUpLayout = (RelativeLayout) convertView.findViewById(R.id.welfare_item_right_up);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mItemUpLayoutWidth, mItemUpLayoutHeight);
            holder.rightUpLayout.setLayoutParams(lp2);
            holder.rightUpLayout.setOnClickListener(this);

            holder.right_cdKeyIconImageView = (ImageView) convertView.findViewById(R.id.welfare_item_right_imageView);
            holder.right_cdKeyNameTextView = (TextView) convertView
                    .findViewById(R.id.welfare_item_right_goodsNameTextView);
            holder.right_introductionTextView = (TextView) convertView
                    .findViewById(R.id.welfare_item_right_statusTextView);
            holder.right_priceTextView = (TextView) convertView.findViewById(R.id.welfare_item_right_priceTextView);
            // Stores the holder under a key, leaving the view's plain tag free.
            convertView.setTag(R.id.key_viewHolder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.key_viewHolder);
        }
        Welfare leftGoodDetail = mGoodsList.get(leftIndex);
        // Tags the clickable cell with the item it now shows; rebinding a recycled row replaces
        // this tag.
        holder.leftUpLayout.setTag(leftGoodDetail);
        holder.left_cdKeyNameTextView.setText(leftGoodDetail.name);
        holder.left_introductionTextView.setText(getWelfareStatusText(leftGoodDetail));
        // Sets the placeholder on the shared image worker right before each cell's load request.
        mImageCacheWorker.setLoadingImage(R.drawable.loading_default_image);
        mImageCacheWorker.loadImage(leftGoodDetail.picUrl, holder.left_cdKeyIconImageView, mItemUpLayoutWidth,
                mItemUpLayoutHeight);
        // The other branch hides the price with GONE, so a recycled row does not keep an earlier
        // item's price.
        if (leftGoodDetail.canExchangeByTigerTicket()) {
            holder.left_priceTextView.setVisibility(View.VISIBLE);
            holder.left_priceTextView.setText(String.format(mActivity.getString(R.string.exchangePrice),
                    leftGoodDetail.exchangePrice));
        } else {
            holder.left_priceTextView.setVisibility(View.GONE);
        }
        // The right cell is filled only when an item exists at 2n+1; with 5 items, row 2 takes the
        // else branch.
        if (rightIndex < mGoodsList.size()) {
            // Made visible again because a recycled row may have hidden it.
            holder.rightLayout.setVisibility(View.VISIBLE);
            Welfare rightGoodDetail = mGoodsList.get(rightIndex);
            holder.rightUpLayout.setTag(rightGoodDetail);
            holder.right_cdKeyNameTextView.setText(rightGoodDetail.name);
            holder.right_introductionTextView.setText(getWelfareStatusText(rightGoodDetail));
            mImageCacheWorker.setLoadingImage(R.drawable.loading_default_image);
            mImageCacheWorker.loadImage(rightGoodDetail.picUrl, holder.right_cdKeyIconImageView, mItemUpLayoutWidth,
                    mItemUpLayoutHeight);

            if (rightGoodDetail.canExchangeByTigerTicket()) {
                holder.right_priceTextView.setVisibility(View.VISIBLE);
                holder.right_priceTextView.setText(String.format(mActivity.getString(R.string.exchangePrice),
                        rightGoodDetail.exchangePrice));
            } else {
                holder.right_priceTextView.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the right cell's space in the layout.
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both cells' upper areas share this one listener and are told apart by view id; any other
        // id does nothing.
        switch (v.getId()) {
            case R.id.welfare_item_left_up:
            case R.id.welfare_item_right_up:
                ToastManager.getInstance().makeToast(R.string.dataError, false);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the remaining count only while isOver is false and left is non-zero; otherwise returns
     * the hasOver string.
     */
    private String getWelfareStatusText(Welfare detail) {
        if (!detail.isOver && detail.left != 0) {
            return String.format(mActivity.getString(R.string.left_x_tag), detail.left);
        } else {
            return mActivity.getString(R.string.hasOver);
        }
    }

    /**
     * Static, so a holder keeps no reference to the adapter; each row has one holder covering both
     * cells.
     */
    static class ViewHolder {
        RelativeLayout leftUpLayout;
        ImageView left_cdKeyIconImageView;
        TextView left_cdKeyNameTextView;
        TextView left_introductionTextView;
        TextView left_priceTextView;

        /**
         * rightLayout is the view shown or hidden for the right cell, while rightUpLayout is the
         * part that gets sized and clicked.
         */
        RelativeLayout rightLayout;
        RelativeLayout rightUpLayout;
        ImageView right_cdKeyIconImageView;
        TextView right_cdKeyNameTextView;
        TextView right_introductionTextView;
        TextView right_priceTextView;
    }

    /**
     * Does nothing on a null or empty list, which avoids a needless refresh; otherwise it empties
     * the list passed to the constructor and redraws.
     */
    public void clear() {
        if (mGoodsList != null && mGoodsList.size() > 0) {
            mGoodsList.clear();
            notifyDataSetChanged();
        }
    }

}
