/*
 * Shows a ranked list of Intelligent entries in a RecyclerView, each row with an avatar, a name
 * and a crown for the top three places. getItemViewType maps positions 0, 1 and 2 to three crown
 * types and every later position to a plain type, and onBindViewHolder styles the row by that
 * type. Each row root carries its bound item as a tag and has the adapter as its click listener,
 * so onClick reads the item back and passes it to the supplied listener.
 * notifyDataSetChanged(List) swaps in a whole new list.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.forum.bean.Intelligent;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class IntelligentAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Activity mActivity;
    private List<Intelligent> mList;
    /**
     * Shared by every row: it shows a loading image while fetching and the default avatar when
     * loading fails.
     */
    private ImageLoader mImageLoader;
    private OnRecyclerViewItemClickListener<Intelligent> mItemClickListener;

    public IntelligentAdapter(Activity activity, List<Intelligent> list,
                              OnRecyclerViewItemClickListener<Intelligent> itemClickListener) {
        this.mActivity = activity;
        this.mList = list;
        this.mItemClickListener = itemClickListener;
        mImageLoader = new ImageLoader.Builder()
                .errorImg(R.drawable.icon_default_avatar)
                .placeHolder(R.drawable.loading_default_image)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter works before data arrives.
        if (mList != null) {
            return mList.size();
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the XML layout params apply and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_intelligent, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, and the recycled row keeps whatever it showed before.
        if (mList == null || mList.get(position) == null) {
            return;
        }

        Intelligent intelligent = mList.get(position);
        ViewHolder intelligentHolder = (ViewHolder) holder;
        // onClick later casts this tag back to Intelligent.
        intelligentHolder.mRoot.setTag(intelligent);
        intelligentHolder.mName.setText(intelligent.getName());
        ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, intelligentHolder.mAvatar, intelligent.getAvatar());

        // Every branch sets both the background and the name colour, so a recycled row never keeps
        // the crown or colour from its old position.
        switch (getItemViewType(position)) {
            case CROWN1:
                intelligentHolder.mCrownLayout.setBackgroundResource(R.drawable.icon_crown_1);
                intelligentHolder.mName.setTextColor(mActivity.getResources().getColor(R.color.color_fe653d));
                break;

            case CROWN2:
                intelligentHolder.mCrownLayout.setBackgroundResource(R.drawable.icon_crown_2);
                intelligentHolder.mName.setTextColor(mActivity.getResources().getColor(R.color.color_ff7e0c));
                break;

            case CROWN3:
                intelligentHolder.mCrownLayout.setBackgroundResource(R.drawable.icon_crown_3);
                intelligentHolder.mName.setTextColor(mActivity.getResources().getColor(R.color.color_ffa800));
                break;

            case NO_CROWN:
            default:
                // Resource 0 removes any crown background left over from an earlier bind.
                intelligentHolder.mCrownLayout.setBackgroundResource(0);
                intelligentHolder.mName.setTextColor(mActivity.getResources().getColor(R.color.color_545454));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // v is the row root, whose tag was set to the item in onBindViewHolder.
            mItemClickListener.onItemClick(v, (Intelligent) v.getTag());
        }
    }


    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void notifyDataSetChanged(List<Intelligent> list) {
        mList = list;
        notifyDataSetChanged();
    }

    private final int CROWN1 = 1;
    private final int CROWN2 = 2;
    private final int CROWN3 = 3;
    private final int NO_CROWN = 4;

    /**
     * Position alone decides the type: 0, 1 and 2 give CROWN1 to CROWN3, and any later position,
     * such as 7, gives NO_CROWN. Because the types differ, RecyclerView keeps a separate holder
     * pool for each of them.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return CROWN1;
        } else if (position == 1) {
            return CROWN2;
        } else if (position == 2) {
            return CROWN3;
        } else {
            return NO_CROWN;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewMapping(id = R.id.avatar)
        private RoundImageView mAvatar;
        @ViewMapping(id = R.id.name)
        private TextView mName;
        @ViewMapping(id = R.id.crown_layout)
        private FrameLayout mCrownLayout;
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;

        /**
         * Maps the annotated fields from itemView first, since mRoot must be filled before the
         * listener is set on it. Clicks anywhere on the row then reach the adapter.
         */
        public ViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(onClickListener);
        }
    }


}
