/*
 * Shows a swipeable list of blacklisted users, one row per BlackListBean, on top of the swipe
 * library's RecyclerSwipeAdapter. Each row shows a nickname and an avatar. Tapping the avatar
 * opens that user's friend info screen, and tapping the delete icon passes the row position to the
 * caller's OnDeleteBlackListListener, which does the removal. Open swiped rows are closed after
 * either action, on a single tap on the row, or when an open row is clicked. setData refills the
 * same list object that was given to the constructor and then redraws everything.
 */
package com.tortatix.tiger.module.im.adaptar;

import android.app.Activity;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.im.bean.BlackListBean;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class BlackListAdapter extends RecyclerSwipeAdapter<BlackListAdapter.BlackListHolder> {

    protected Activity mActivity;

    /**
     * Holds the list that was passed in, not a copy, so the clear and addAll in setData also
     * change the caller's list.
     */
    private final List<BlackListBean> mBlackListBeanList;

    private OnDeleteBlackListListener mOnDeleteBlackListListener;

    public BlackListAdapter(Activity activity, List<BlackListBean> blackListBeanList, OnDeleteBlackListListener deleteBlackListListener) {
        this.mActivity = activity;
        this.mBlackListBeanList = blackListBeanList;
        this.mOnDeleteBlackListListener = deleteBlackListListener;
    }

    /**
     * Null or empty input is ignored, so this cannot empty the list. Any other input replaces the
     * contents and rebinds every row.
     */
    public void setData(List<BlackListBean> data) {
        if (data != null && data.size() > 0) {
            mBlackListBeanList.clear();
            mBlackListBeanList.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public BlackListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_black_list, null);
        return new BlackListHolder(view);
    }

    @Override
    public void onBindViewHolder(final BlackListHolder holder, final int position) {
        final BlackListBean blackListBean = mBlackListBeanList.get(position);

        holder.nameText.setText(blackListBean.getBlackUserNickname());
        holder.avatar.setImageURI(blackListBean.getBlackUserHeadImg());

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入好友详情页.
                mActivity.startActivity(FriendsPersonInfoActivity.getStartIntent(mActivity, blackListBean.getBlackUserId()));
                // Closes any row that is swiped open so that none stays open behind the new
                // screen.
                closeAllItems();
            }
        });

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 从黑名单中删除
                if (mOnDeleteBlackListListener != null) {
                    // The adapter removes nothing itself. The listener gets only the bound
                    // position and has to update the list and notify the adapter.
                    mOnDeleteBlackListListener.onDeleteBlackList(position);
                }

                // Closes this row after reporting, so the delete control is hidden whether or not
                // the listener removed the row.
                holder.mSwipeLayout.close();
            }
        });

        // 点击已打开的SwipeLayout时将其关闭
        holder.mSwipeLayout.setClickToClose(true);

        // Registers the row with the swipe library's item manager, so its open or closed state is
        // tracked by position when holders are recycled.
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * item条目数.
     */
    @Override
    public int getItemCount() {
        return mBlackListBeanList == null ? 0 : mBlackListBeanList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, so the swipe library finds it the same way at
        // any position.
        return R.id.layout_root;
    }

    class BlackListHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.layout_root)
        SwipeLayout mSwipeLayout;

        @ViewMapping(id = R.id.avatar)
        private SimpleDraweeView avatar;
        @ViewMapping(id = R.id.name)
        private TextView nameText;
        @ViewMapping(id = R.id.delete)
        private ImageView deleteImage;

        // 用于检测手势
        GestureDetectorCompat mGestureDetectorCompat;

        public BlackListHolder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);

            mGestureDetectorCompat = new GestureDetectorCompat(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });


            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only onSingleTapUp is overridden to return true, so only a single tap makes
                    // the detector report handled. That tap closes all open rows and is consumed.
                    // Other touches return false so that swiping still works.
                    if (mGestureDetectorCompat.onTouchEvent(motionEvent)) {
                        closeAllItems();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    // 接口用于删除, 黑名单
    public interface OnDeleteBlackListListener {
        void onDeleteBlackList(int pos);
    }
}
