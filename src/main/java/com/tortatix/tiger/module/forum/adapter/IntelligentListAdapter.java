/*
 * Renders a full ranking of Intelligent entries in a RecyclerView, with an avatar, a name, a rank
 * marker, an activity value and a forum level image on each row. Rows 0 to 2 get a medal
 * background in the rank view, and later rows show their 1-based rank as text. The constructor
 * takes no list, so the list stays null and the count stays 0 until notifyDataSetChanged(List)
 * supplies one. The bound item is stored on the row root under the R.id.content tag key, and
 * onClick reads it from there before calling the item listener.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.forum.bean.Intelligent;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class IntelligentListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Activity mActivity;
    private List<Intelligent> mList;
    /**
     * Avatar loader: a loading image while fetching and the default avatar on error.
     */
    private ImageLoader mImageLoader;
    /**
     * A second loader, used only for the forum level image and built with placeholder resource 0.
     */
    private ImageLoader mForumImageLoader;
    private OnRecyclerViewItemClickListener<Intelligent> mItemClickListener;

    public IntelligentListAdapter(Activity activity,
                                  OnRecyclerViewItemClickListener<Intelligent> itemClickListener) {
        this.mActivity = activity;
        this.mItemClickListener = itemClickListener;
        mImageLoader = new ImageLoader.Builder()
                .errorImg(R.drawable.icon_default_avatar)
                .placeHolder(R.drawable.loading_default_image)
                .build();

        mForumImageLoader = new ImageLoader.Builder()
                .placeHolder(0)
                .build();
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_intelligent_list, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a null list or null entry the holder keeps what it was last bound with.
        if (mList == null || mList.get(position) == null) {
            return;
        }

        Intelligent intelligent = mList.get(position);
        if (intelligent != null) {
            ViewHolder intelligentHolder = (ViewHolder) holder;
            intelligentHolder.mName.setText(intelligent.getName());
            ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, intelligentHolder.mAvatar, intelligent.getAvatar());

            // Rows 0 to 2 take the medal branches, and their text is cleared so a recycled row
            // does not keep an old number.
            switch (getItemViewType(position)) {
                case CROWN1:
                    intelligentHolder.mCount.setBackgroundResource(R.drawable.icon_intelligent1);
                    intelligentHolder.mCount.setText("");
                    break;

                case CROWN2:
                    intelligentHolder.mCount.setBackgroundResource(R.drawable.icon_intelligent2);
                    intelligentHolder.mCount.setText("");
                    break;

                case CROWN3:
                    intelligentHolder.mCount.setBackgroundResource(R.drawable.icon_intelligent3);
                    intelligentHolder.mCount.setText("");
                    break;

                case NO_CROWN:
                default:
                    intelligentHolder.mAvatar.setBackgroundResource(0);
                    // Ranks are 1-based: position 3 shows "4", and position 10 shows "11".
                    intelligentHolder.mCount.setText(String.valueOf(position + 1));
                    break;
            }

            // The activity value is passed through StringUtils.get2BitPoint and put into the
            // activity_num string resource.
            intelligentHolder.mActivity.setText(mActivity.getString(R.string.activity_num, StringUtils.get2BitPoint(intelligent.getActivity())));
            ImageLoaderUtils.getInstance().loadImage(mActivity, mForumImageLoader, intelligentHolder.mForumLevel, intelligent.getGrouplevel());

            // Stored under a key, so onClick must read the same R.id.content key to get the item
            // back.
            intelligentHolder.mRoot.setTag(R.id.content, intelligent);
        }
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // The cast relies on the keyed tag that onBindViewHolder set to an Intelligent.
            mItemClickListener.onItemClick(v, (Intelligent) v.getTag(R.id.content));
        }
    }


    /**
     * Replaces the list reference and redraws all rows; passing null empties the list.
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
     * The same position rule as IntelligentAdapter: 0, 1 and 2 map to CROWN1 to CROWN3, and
     * anything else maps to NO_CROWN.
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

        @ViewMapping(id = R.id.root)
        private RelativeLayout mRoot;
        @ViewMapping(id = R.id.count)
        private TextView mCount;
        @ViewMapping(id = R.id.activity)
        private TextView mActivity;
        @ViewMapping(id = R.id.avatar)
        private RoundImageView mAvatar;
        @ViewMapping(id = R.id.name)
        private TextView mName;
        @ViewMapping(id = R.id.forum_level)
        private ImageView mForumLevel;

        /**
         * mapView must run before mRoot is used, or the field would still be null.
         */
        public ViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(onClickListener);
        }
    }


}
