/*
 * Backs a RecyclerView list of game players, one row per GamePlayer, showing the avatar from
 * getPic(), getUname() and getSname(). The list passed to the constructor is kept as given, not
 * copied, and a null list shows as zero rows. onBindViewHolder attaches one click listener to all
 * three views of a row. A tap parses the player's tid and starts PostDetailActivity from the
 * stored Activity.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.home.bean.game.GamePlayer;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class PlayerShowAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    /**
     * May be null, in which case getItemCount reports 0 and onBindViewHolder returns early.
     */
    private List<GamePlayer> mDatas;

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.pic)
        ImageView mPic;   // 头像

        @ViewMapping(id = R.id.uname)
        TextView mUname;  // 昵称

        @ViewMapping(id = R.id.sname)
        TextView mSname;  // 角色名

        public ViewHolder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
        }

    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it follows the row's place in the list, not the player
        // it shows.
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent lets the inflated root get its layout params, while attachToRoot
        // false leaves attaching to RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_game_player_show, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // A null element makes the method return before touching the holder, so the row keeps
        // whatever its views held before.
        if (mDatas == null || mDatas.get(i) == null) {
            return;
        }
        final GamePlayer gamePlayer = mDatas.get(i);

        if (viewHolder instanceof ViewHolder) {
            ImageLoader imageLoader = new ImageLoader.Builder().placeHolder(0).build();
            ImageLoaderUtils.getInstance().loadImage(mActivity, imageLoader, ((ViewHolder) viewHolder).mPic, gamePlayer.getPic());

            ((ViewHolder) viewHolder).mUname.setText(gamePlayer.getUname());
            ((ViewHolder) viewHolder).mSname.setText(gamePlayer.getSname());

            // One listener instance serves the avatar, the user name and the second name, so a tap
            // on any of them opens the same post.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getTid() is parsed only when tapped, so a null or non-numeric tid throws
                    // NumberFormatException at that moment rather than during binding.
                    Intent intent = PostDetailActivity.getLaunchIntent(mActivity, Integer.parseInt(gamePlayer.getTid()));
                    // setFlags replaces any flags already on the intent returned by
                    // getLaunchIntent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            };
            ((ViewHolder) viewHolder).mPic.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).mUname.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).mSname.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The inflater is derived once from the activity and reused for every row created in
     * onCreateViewHolder.
     */
    public PlayerShowAdapter(Activity activity, List<GamePlayer> datas) {
        this.mActivity = activity;
        this.mLayoutInflater = LayoutInflater.from(mActivity);
        this.mDatas = datas;
    }


}
