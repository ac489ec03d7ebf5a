/*
 * Shows SubscribeGameBean entries as rows with a game icon, a name, a subscribe button and a
 * push-notice icon. Row clicks go to this adapter, which forwards the bean stored under the
 * R.id.root tag. Taps on the subscribe button go to a separate OnSubscribeClickListener. That
 * listener is told the row's current adapter position and whether the row was already subscribed,
 * in which case push has to be enabled. Button text, background and push-icon visibility come from
 * the bean's subscribed flag and from the system push setting, read on every bind.
 */
package com.tortatix.tiger.module.shop.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.shop.home.bean.SubscribeGameBean;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class GameGiftAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private OnRecyclerViewItemClickListener<SubscribeGameBean> mItemClickListener;
    private Activity mActivity;
    private List<SubscribeGameBean> mSubscribeGameBeanList;
    /**
     * Optional; while it is null, subscribe-button taps do nothing.
     */
    private OnSubscribeClickListener mOnSubscribeClickListener;

    public GameGiftAdapter(Activity activity, List<SubscribeGameBean> SubscribeGameBeanList,
                           OnRecyclerViewItemClickListener<SubscribeGameBean> itemClickListener) {
        mActivity = activity;
        mSubscribeGameBeanList = SubscribeGameBeanList;
        mItemClickListener = itemClickListener;
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener onSubscribeClickListener) {
        mOnSubscribeClickListener = onSubscribeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.item_game_gift, parent, false);
        view.setOnClickListener(this);
        return new GameGiftHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SubscribeGameBean bean = mSubscribeGameBeanList.get(position);
        // A null entry is skipped entirely: the recycled holder keeps the text, icons and button
        // listener from its earlier bind.
        if (bean == null) {
            return;
        }
        final GameGiftHolder gameGiftHolder = ((GameGiftHolder) viewHolder);
        gameGiftHolder.mIcon.setImageURI(bean.getGameIcon());
        gameGiftHolder.mName.setText(bean.getGameName());
        // getSubscribed() == 0 means not subscribed and picks the subscribe label and its
        // background; any other value picks the has_subscribed label and the other background.
        gameGiftHolder.mSubscribe.setText(mActivity.getString(bean.getSubscribed() == 0 ? R.string.subscribe : R.string.has_subscribed));
        gameGiftHolder.mSubscribe.setBackgroundResource(bean.getSubscribed() == 0 ? R.drawable.bg_f1664a_corner_16 : R.drawable.bg_d4d4d4_corner_16);
        // A new listener replaces the previous one on each bind. The position is read with
        // getAdapterPosition() at tap time, so rows that moved since binding still report where
        // they are now.
        gameGiftHolder.mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubscribeClickListener != null) {
                    // Not subscribed sends false. Subscribed with push off sends true. Subscribed
                    // with push on sends nothing, so that case has no action.
                    if (bean.getSubscribed() == 0) {
                        mOnSubscribeClickListener.onSubscribeClick(gameGiftHolder.getAdapterPosition(), false);
                    } else if (!Utils.isPushOpend(mActivity.getApplicationContext())) {
                        mOnSubscribeClickListener.onSubscribeClick(gameGiftHolder.getAdapterPosition(), true);
                    }
                }
            }
        });
        // The icon is visible under exactly the condition that makes a subscribed row's tap send
        // true. INVISIBLE rather than GONE keeps the row layout steady.
        gameGiftHolder.mPushIcon.setVisibility(bean.getSubscribed() != 0 && !Utils.isPushOpend(mActivity.getApplicationContext()) ? View.VISIBLE : View.INVISIBLE);
        // onClick reads the bean back from this tag.
        gameGiftHolder.mRoot.setTag(R.id.root, bean);
    }

    @Override
    public int getItemCount() {
        if (mSubscribeGameBeanList != null) {
            return mSubscribeGameBeanList.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list the adapter draws from, so edits to its beans show on the next bind.
     */
    public List<SubscribeGameBean> getSubscribeGameBeanList() {
        return mSubscribeGameBeanList;
    }

    class GameGiftHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.icon)
        private SimpleDraweeView mIcon;
        @ViewMapping(id = R.id.name)
        private TextView mName;
        @ViewMapping(id = R.id.subscribe)
        private TextView mSubscribe;
        @ViewMapping(id = R.id.pushIcon)
        private ImageView mPushIcon;
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;

        public GameGiftHolder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
        }
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // Clicks are dropped when no item listener was given.
            mItemClickListener.onItemClick(v, (SubscribeGameBean) v.getTag(R.id.root));
        }
    }

    /**
     * position comes from getAdapterPosition(). isChangeStatus is false for a request to subscribe
     * and true for an already subscribed row whose push setting is off.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick(int position, boolean isChangeStatus);
    }
}
