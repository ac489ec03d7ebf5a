/*
 * Binds a list of FocusGame entries to RecyclerView cells. Each cell shows a game name, a cover
 * image and a "new" badge. The bound FocusGame is stored as a tag on the cell's root view. A click
 * reads that tag back and passes the game to the listener given at construction. The list is
 * supplied through notifyDataSetChanged(List), and until then no cells are shown.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.home.bean.game.FocusGame;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class EntryListAdapter extends RecyclerView.Adapter{

    private Activity mActivity;
    private List<FocusGame> mGameList;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    /**
     * When false, binding skips the image load, and a recycled cell keeps the image it already
     * shows.
     */
    private boolean mRefreshImageView = true;

    /**
     * One loader is shared by all cells; it has no placeholder and has caching disabled.
     */
    private ImageLoader mImageLoader = new ImageLoader.Builder().placeHolder(0).disableCache(true).build();

    public EntryListAdapter(Activity activity, OnRecyclerViewItemClickListener listener) {
        mActivity = activity;
        mOnRecyclerViewItemClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_layout_game_entry, viewGroup, false);
        return new EntryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        FocusGame gameLabel = mGameList.get(i);
        // A null entry returns before anything is set, so the holder keeps whatever it showed
        // before.
        if(gameLabel == null) return;

        if(viewHolder instanceof  EntryListViewHolder){
            EntryListViewHolder entryListViewHolder = (EntryListViewHolder) viewHolder;

            entryListViewHolder.mGameName.setText(gameLabel.getGameName());

            if(mRefreshImageView) {
                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, entryListViewHolder.mImg, gameLabel.getImgUrl(),10);
            }

            // The badge is hidden with GONE, not INVISIBLE, so it takes no space in the layout for
            // games that are not new.
            entryListViewHolder.mNewGame.setVisibility( gameLabel.ismIsNew() ? View.VISIBLE : View.GONE);

            // Storing the item on the root view lets the holder's click handler recover the bound
            // game without tracking positions.
            entryListViewHolder.mRoot.setTag(R.id.content, gameLabel);

        }
    }

    @Override
    public int getItemCount(){
        if(mGameList == null) return 0;
        return mGameList.size();
    }

    class EntryListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @ViewMapping(id = R.id.img)
        private ImageView mImg;

        @ViewMapping(id = R.id.gameName)
        private TextView mGameName;

        @ViewMapping(id = R.id.new_game)
        private ImageView mNewGame;

        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;


        public EntryListViewHolder(View itemView) {
            super(itemView);

            ViewMappingUtils.mapView(this, itemView);

            // The click listener is set once per holder on the root, and the item comes from the
            // tag so the same listener works after rebinding.
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mOnRecyclerViewItemClickListener != null) {
                // A null listener makes clicks do nothing; otherwise it receives the clicked view
                // and the FocusGame tagged on it.
                mOnRecyclerViewItemClickListener.onItemClick(view, view.getTag(R.id.content));
            }
        }
    }

    public void notifyDataSetChanged(List<FocusGame> data ){
        mGameList = data;
        notifyDataSetChanged();
    }
}
