/*
 * Lists a friend's game records, one row per FriendInfoBean.GameRecordBean, showing the name, the
 * status text and an icon. The icon is loaded through a single ImageLoader built with a
 * placeholder. Tapping a row opens either a web page or a game download screen, chosen by the
 * record's gameId, and then reports a usage event.
 */
package com.tortatix.tiger.module.im.adaptar;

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
import com.tortatix.tiger.module.home.GameDownloadActivity;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class GameRecordAdapter extends RecyclerView.Adapter<GameRecordAdapter.GameRecordHolder> {
    protected Activity mActivity;

    /**
     * Public and holding the list that was passed in, so outside code can change it. The adapter
     * only reads it and never calls notify methods itself.
     */
    public final List<FriendInfoBean.GameRecordBean> mGameRecordListBeanList;

    protected ImageLoader mAvatarLoader;

    public GameRecordAdapter(Activity activity, List<FriendInfoBean.GameRecordBean> gameRecordListBeanList) {
        this.mActivity = activity;
        this.mGameRecordListBeanList = gameRecordListBeanList;
        // One loader is built here and reused for every row. The placeholder drawable is shown
        // while an icon loads.
        mAvatarLoader = new ImageLoader.Builder()
                .placeHolder(R.drawable.loading_default_image)
                .build();
    }

    @Override
    public GameRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_record, null);
        return new GameRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(GameRecordHolder holder, int position) {

        final FriendInfoBean.GameRecordBean gameRecordListBean = mGameRecordListBeanList.get(position);

        holder.nameText.setText(gameRecordListBean.getName());
        holder.statusText.setText(gameRecordListBean.getStatus());

        // Runs on every bind, so a recycled holder's icon is replaced with the current record's
        // icon.
        ImageLoaderUtils.getInstance().loadImage(mActivity, mAvatarLoader, holder.icon, gameRecordListBean.getIcon());

        holder.gameRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gameId为0时打开网页, 否则进入游戏下载页面.
                if (gameRecordListBean.getGameId() == 0) {
                    mActivity.startActivity(WebViewActivity.getStartIntent(mActivity, gameRecordListBean.getUrl()));
                } else {
                    mActivity.startActivity(GameDownloadActivity.getIntent(mActivity, String.valueOf(gameRecordListBean.getGameId())));
                }

                // Sent after either kind of navigation, with the same fixed key whichever record
                // was tapped.
                DfgaUtils.uploadEvent(mActivity, "wd_wodeyouxi_appid");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so onBindViewHolder never reads it.
        return mGameRecordListBeanList == null ? 0 : mGameRecordListBeanList.size();
    }


    static class GameRecordHolder extends RecyclerView.ViewHolder {
        @ViewMapping(id = R.id.avatar)
        private ImageView icon;
        @ViewMapping(id = R.id.nameText)
        private TextView nameText;
        @ViewMapping(id = R.id.statusText)
        private TextView statusText;

        @ViewMapping(id = R.id.gameRecordLayout)
        private LinearLayout gameRecordLayout;

        public GameRecordHolder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
        }
    }
}
