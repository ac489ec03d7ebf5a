/*
 * Shows voters as rows with a nickname, a round avatar and a level image, loading both images
 * through ImageLoaderUtils. Rows are appended with notifyDataSetChanged(List) and emptied with
 * clear. onBindViewHolder stores each Voter as a tag on the row root, and onClick reads that tag
 * back to hand the voter to the item-click listener.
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
import com.tortatix.tiger.module.forum.bean.VoterList;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.ArrayList;
import java.util.List;

public class VoterListAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<VoterList.Voter> mList;
    private Activity mActivity;
    private OnRecyclerViewItemClickListener<VoterList.Voter> mItemClickListener;
    private ImageLoader mImageLoader;
    private ImageLoader mAvatarImageLoader;
    public VoterListAdapter(Activity activity, OnRecyclerViewItemClickListener<VoterList.Voter> listener) {
        mActivity = activity;
        mItemClickListener = listener;
        // Loads the level image with no error image; only the avatar loader below falls back to
        // icon_default_avatar when a load fails.
        mImageLoader = new ImageLoader.Builder().placeHolder(0).build();
        // Avatars get their own loader so that a failed download shows the default avatar instead
        // of an empty view.
        mAvatarImageLoader = new ImageLoader.Builder()
                .placeHolder(0).errorImg(R.drawable.icon_default_avatar).build();
        mList = new ArrayList<VoterList.Voter>();
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_voter_list, viewGroup, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, leaving the recycled row with the previous voter's name and
        // images.
        if (mList == null || mList.get(position) == null) {
            return;
        }
        VoterList.Voter item = mList.get(position);
        if (item == null) {
            return;
        }
        ViewHolder myViewHolder = (ViewHolder) holder;

        myViewHolder.mName.setText(item.getNickname());

        // Both images use the shared ImageLoaderUtils instance with the Activity as context.
        ImageLoaderUtils.getInstance().loadImage(mActivity, mAvatarImageLoader, myViewHolder.mAvatar, item.getAvatar());
        // The level image is loaded from the voter's grouplevel value.
        ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, myViewHolder.mForumLevel, item.getGrouplevel());
        // onClick depends on this tag to find which voter was tapped.
        myViewHolder.mRoot.setTag(R.id.content, item);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            VoterList.Voter map = (VoterList.Voter) v.getTag(R.id.content);
            mItemClickListener.onItemClick(v, map);
        }
    }

    /**
     * Appends to the rows already shown; a null or empty list only refreshes. Call clear first to
     * replace the list.
     */
    public void notifyDataSetChanged(List<VoterList.Voter> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewMapping(id = R.id.root)
        private RelativeLayout mRoot;

        @ViewMapping(id = R.id.avatar)
        private RoundImageView mAvatar;

        @ViewMapping(id = R.id.forum_level)
        private ImageView mForumLevel;

        @ViewMapping(id = R.id.name)
        private TextView mName;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }
}
