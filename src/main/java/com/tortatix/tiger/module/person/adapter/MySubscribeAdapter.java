/*
 * Binds a list of subscribed games to RecyclerView rows, each showing the game icon loaded from
 * its URI into a SimpleDraweeView and the game name. The adapter routes clicks two ways. The
 * subscribe button reports the row's current adapter position to OnSubscribeClickListener. A click
 * on the row reaches the adapter's own onClick, which passes the bound SubscribeGameBean to the
 * item click listener. Holder fields are filled by ViewMappingUtils from their @ViewMapping ids.
 */
package com.tortatix.tiger.module.person.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.shop.home.bean.SubscribeGameBean;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class MySubscribeAdapter extends RecyclerView.Adapter<MySubscribeAdapter.SubscribeHolder> implements View.OnClickListener {
    private List<SubscribeGameBean> mSubscribeGameBeanList;

    private OnSubscribeClickListener mOnSubscribeClickListener;
    private OnRecyclerViewItemClickListener<SubscribeGameBean> mItemClickListener;

    public MySubscribeAdapter(List<SubscribeGameBean> subscribeGameBeanList, OnSubscribeClickListener onSubscribeClickListener, OnRecyclerViewItemClickListener<SubscribeGameBean> itemClickListener) {
        mSubscribeGameBeanList = subscribeGameBeanList;
        mOnSubscribeClickListener = onSubscribeClickListener;
        mItemClickListener = itemClickListener;
    }

    @Override
    public SubscribeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the row's root layout_ attributes from XML are not turned into
        // layout params by the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_subscribe, null);
        return new SubscribeHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubscribeHolder holder, int position) {
        SubscribeGameBean bean = mSubscribeGameBeanList.get(position);
        holder.mIcon.setImageURI(bean.getGameIcon());
        holder.mName.setText(bean.getGameName());

        // The position is read when the click happens rather than when the row is bound, so it
        // stays correct after items move. It can be RecyclerView.NO_POSITION if the row was
        // removed before the next layout.
        holder.mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubscribeClickListener != null) {
                    mOnSubscribeClickListener.onSubscribeClick(holder.getAdapterPosition());
                }
            }
        });

        // All rows share the adapter as their click listener, and the bean is tagged under
        // R.id.root so onClick can read it back from whichever root view was clicked.
        holder.mRoot.setOnClickListener(this);
        holder.mRoot.setTag(R.id.root, bean);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return mSubscribeGameBeanList != null ? mSubscribeGameBeanList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, (SubscribeGameBean) v.getTag(R.id.root));
        }
    }

    static class SubscribeHolder extends RecyclerView.ViewHolder {
        @ViewMapping(id = R.id.root)
        private RelativeLayout mRoot;
        @ViewMapping(id = R.id.icon)
        private SimpleDraweeView mIcon;
        @ViewMapping(id = R.id.name)
        private TextView mName;
        @ViewMapping(id = R.id.subscribe)
        private TextView mSubscribe;


        SubscribeHolder(View itemView) {
            super(itemView);
            // This fills each @ViewMapping field with the view found under its id in the inflated
            // row.
            ViewMappingUtils.mapView(this, itemView);
        }
    }

    public interface OnSubscribeClickListener {

        void onSubscribeClick(int position);

    }
}
