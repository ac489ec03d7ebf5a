/*
 * Builds cover-flow pages for a list of games, each showing the name, category, star rating, icon
 * and two link buttons. instantiateItem inflates a fresh page for the game at that position, fills
 * it, adds it to the container and returns the page view. The official-site button opens its link
 * directly, while the download button first starts a PostTaskCountTask with "1" and the game name
 * and then opens the download link. The items list and context come from AbstractCoverFlowAdapter.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.imageloader.ImageLoader;
import com.tortatix.tiger.common.imageloader.ImageLoaderUtils;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.common.ui.coverflow.lib.AbstractCoverFlowAdapter;
import com.tortatix.tiger.module.asynctask.PostTaskCountTask;
import com.tortatix.tiger.module.home.bean.recommend.GameBean;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.Utils;

import java.util.List;

/**
 * 游戏封面轮播适配器
 */
public class GameCoverFlowAdapter extends AbstractCoverFlowAdapter<GameBean> {

    /**
     * Kept as an Activity because the image loader, the link opener and the count task are each
     * given one.
     */
    private Activity mActivity;

    public GameCoverFlowAdapter(Activity activity, List<GameBean> items) {
        super(activity, items);
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getItemView(container, items.get(position));
    }

    /**
     * description:得到游戏条目View
     */
    private View getItemView(ViewGroup container, final GameBean gameBean) {
        // A new view is inflated on every call; nothing is reused between pages.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_game_cycle, null);

        // 游戏名称
        TextView gameNameView = (TextView) itemView.findViewById(R.id.name);
        // 游戏类别
        TextView categoryView = (TextView) itemView.findViewById(R.id.category);
        // 官网
        TextView officialUrlView = (TextView) itemView.findViewById(R.id.officialUrl);
        // 下载
        TextView downloadUrlView = (TextView) itemView.findViewById(R.id.downloadUrl);
        // 游戏图标
        RoundImageView iconView = (RoundImageView) itemView.findViewById(R.id.icon);
        // 游戏星级
        RatingBar gradeView = (RatingBar) itemView.findViewById(R.id.grade);

        // 游戏名称
        if (!TextUtils.isEmpty(gameBean.getName())) {
            // Only reached for a non-empty name; otherwise the layout's own text stays, and the
            // category below works the same way.
            gameNameView.setText(gameBean.getName());
        }
        // 游戏类别
        if (!TextUtils.isEmpty(gameBean.getCategory())) {
            categoryView.setText(gameBean.getCategory());
        }
        // 游戏星级
        gradeView.setRating(gameBean.getRate());

        // 游戏图标
        if (!TextUtils.isEmpty(gameBean.getIcon())) {
            // The icon is loaded only when a URL is present; otherwise the image view keeps
            // whatever the layout gives it.
            ImageLoader imgLoader = new ImageLoader.Builder()
                    .url(gameBean.getIcon())
                    .imgView(iconView).build();
            ImageLoaderUtils.getInstance().loadImage(mActivity, imgLoader);
        }

        // 官网链接
        final String officialUrlStr = gameBean.getOfficialUrl();
        // 官网下载链接
        final String downloadUrlStr = gameBean.getDownloadUrl();

        // 官网和下载的点击事件
        View.OnClickListener urlListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves both buttons and picks the action by the clicked view's id;
                // both URLs were read when the page was built.
                switch (v.getId()) {
                    case R.id.officialUrl:
                        Utils.openUrl(mActivity, officialUrlStr);
                        break;
                    case R.id.downloadUrl:

                        // The count task is started before the download link is opened, and each
                        // click creates a new task.
                        PostTaskCountTask gameDetailUseTask = new PostTaskCountTask(mActivity, new AppServerDownloader(mActivity));
                        AsyncTaskUtils.executeTask(gameDetailUseTask, "1", gameBean.getName());
                        Utils.openUrl(mActivity, downloadUrlStr);
                        break;
                }
            }
        };

        officialUrlView.setOnClickListener(urlListener);
        downloadUrlView.setOnClickListener(urlListener);
        container.addView(itemView);
        return itemView;
    }
}
