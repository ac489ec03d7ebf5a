package com.tortatix.tiger.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.home.ChooseTagActivity;
import com.tortatix.tiger.module.home.EntryListActivity;
import com.tortatix.tiger.module.home.bean.game.home.GameHeaderInfo;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeBean;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeContentWithType;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeTag;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 tab（游戏专区）：头部显示所选游戏（/game/headerinfo），下面按 /game/home 返回的标签分页。
 * 标签类型 1 首页、2 资讯、3 攻略由 ContentFragment 显示，其他类型显示游戏下载页 GameDownloadFragment。
 * 首页列表随 /game/home 一起返回，直接交给首页的 ContentFragment。
 */
public class FirstGamePageFragment extends BaseFragment {
    @ViewMapping(id = R.id.game_bg)
    private ImageView mGameBg;
    @ViewMapping(id = R.id.game_icon)
    private ImageView mGameIcon;
    @ViewMapping(id = R.id.game_name)
    private TextView mGameName;
    @ViewMapping(id = R.id.tab_layout)
    private SmartTabLayout mTabLayout;
    @ViewMapping(id = R.id.more_tag)
    private ImageView mMoreTag;
    @ViewMapping(id = R.id.view_pager)
    private ViewPager mViewPager;

    private static final int TAG_TYPE_HOME = 1;
    private static final int TAG_TYPE_NEWS = 2;
    private static final int TAG_TYPE_STRATEGY = 3;
    private static final int TAG_TYPE_DOWNLOAD = 4;

    private GameDownloader mGameDownloader;
    private String mGameId;
    private List<GameHomeTag> mTags = new ArrayList<>();
    private List<GameHomeContentWithType> mHomeList;

    @Override
    public void addInitParams(Intent intent, android.content.Context context) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("PARAM_FOCUS_GAME_ID"))) {
            mGameId = intent.getStringExtra("PARAM_FOCUS_GAME_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_first_game_page, container, false);
        ViewMappingUtils.mapView(this, rootView);
        mGameDownloader = new GameDownloader(mActivity);
        if (TextUtils.isEmpty(mGameId)) {
            mGameId = SharedPreferencesManager.getSelectGameId(mActivity);
        }
        initLoadingView(mViewPager);
        mMoreTag.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ArrayList<String> names = new ArrayList<>();
                for (GameHomeTag tag : mTags) {
                    names.add(tag.getTagName());
                }
                startActivity(ChooseTagActivity.getLaunchIntent(mActivity, names));
            }
        });
        loadData();
        return rootView;
    }

    @Override
    protected void setLoadingHelperViewActions() {
        loadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在游戏列表里换了游戏后回到本页，按新游戏重新加载
        String gameId = SharedPreferencesManager.getSelectGameId(mActivity);
        if (mGameDownloader != null && !TextUtils.isEmpty(gameId) && !TextUtils.equals(gameId, mGameId)) {
            mGameId = gameId;
            loadData();
        }
    }

    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case UPDATE_TAG:
                if (event.getMessage() instanceof Integer && mViewPager.getAdapter() != null) {
                    int index = (Integer) event.getMessage();
                    if (index >= 0 && index < mViewPager.getAdapter().getCount()) {
                        mViewPager.setCurrentItem(index);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadData() {
        if (TextUtils.isEmpty(mGameId)) {
            return;
        }
        mLoadingHelper.showLoadingView(false);
        AsyncTaskUtils.executeTask(new GetGameHeaderInfoTask(mGameId));
        AsyncTaskUtils.executeTask(new GetGameHomeTask(mGameId));
    }

    private void showHeader(GameHeaderInfo.GameHeaderBean header) {
        if (!TextUtils.isEmpty(header.getGame_name())) {
            mGameName.setText(header.getGame_name());
            ((MainTabActivity) mActivity).setSelectGameName(header.getGame_name());
        }
        ImageLoader iconLoader = new ImageLoader.Builder().placeHolder(R.drawable.icon_loading_default).build();
        ImageLoaderUtils.getInstance().loadImage(mActivity, iconLoader, mGameIcon, header.getGame_icon_url(), 4);
        ImageLoader bgLoader = new ImageLoader.Builder().placeHolder(R.drawable.game_download_bg).build();
        ImageLoaderUtils.getInstance().loadImage(mActivity, bgLoader, mGameBg, header.getBackground_url());
    }

    private void showPages(GameHomeBean homeBean) {
        mTags.clear();
        if (homeBean.getTags() != null) {
            for (GameHomeTag tag : homeBean.getTags()) {
                if (tag != null && !TextUtils.isEmpty(tag.getTagName())) {
                    mTags.add(tag);
                }
            }
        }
        if (mTags.isEmpty()) {
            mTags.add(new GameHomeTag(getStringRes(R.string.game_tag_home), TAG_TYPE_HOME));
            mTags.add(new GameHomeTag(getStringRes(R.string.game_tag_news), TAG_TYPE_NEWS));
            mTags.add(new GameHomeTag(getStringRes(R.string.game_tag_strategy), TAG_TYPE_STRATEGY));
            mTags.add(new GameHomeTag(getStringRes(R.string.game_tag_download), TAG_TYPE_DOWNLOAD));
        }
        mHomeList = homeBean.getList();
        ((MainTabActivity) mActivity).setServicePid(homeBean.getServicePid());
        mViewPager.setAdapter(new GamePageAdapter(getChildFragmentManager(), mGameId));
        mTabLayout.setViewPager(mViewPager);
    }

    private class GamePageAdapter extends FragmentStatePagerAdapter {
        private final String mPageGameId;

        GamePageAdapter(FragmentManager fm, String gameId) {
            super(fm);
            mPageGameId = gameId;
        }

        @Override
        public Fragment getItem(int position) {
            int type = mTags.get(position).getTagType();
            if (type == TAG_TYPE_HOME || type == TAG_TYPE_NEWS || type == TAG_TYPE_STRATEGY) {
                ContentFragment fragment = new ContentFragment().setType(type).setGameId(mPageGameId);
                if (type == TAG_TYPE_HOME && mHomeList != null) {
                    fragment.setList(new ArrayList<>(mHomeList));
                }
                return fragment;
            }
            return new GameDownloadFragment();
        }

        @Override
        public int getCount() {
            return mTags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTags.get(position).getTagName();
        }
    }

    private class GetGameHeaderInfoTask extends PriorityAsyncTask<Void, Void, Result<GameHeaderInfo>> {
        private final String mTaskGameId;

        GetGameHeaderInfoTask(String gameId) {
            mTaskGameId = gameId;
        }

        @Override
        protected Result<GameHeaderInfo> doInBackground(Void... params) {
            return mGameDownloader.getGameHeaderInfo(mTaskGameId, DeviceIDUtils.getUniqueId(mActivity), "");
        }

        @Override
        protected void onPostExecute(Result<GameHeaderInfo> result) {
            super.onPostExecute(result);
            if (!isAdded() || !TextUtils.equals(mTaskGameId, mGameId)) {
                return;
            }
            if (result != null && result.getResult() != null && result.getResult().getHeader_info() != null) {
                showHeader(result.getResult().getHeader_info());
            }
        }
    }

    private class GetGameHomeTask extends PriorityAsyncTask<Void, Void, Result<GameHomeBean>> {
        private final String mTaskGameId;

        GetGameHomeTask(String gameId) {
            mTaskGameId = gameId;
        }

        @Override
        protected Result<GameHomeBean> doInBackground(Void... params) {
            return mGameDownloader.getGameHome(mTaskGameId, DeviceIDUtils.getUniqueId(mActivity), 0, "");
        }

        @Override
        protected void onPostExecute(Result<GameHomeBean> result) {
            super.onPostExecute(result);
            if (!isAdded() || !TextUtils.equals(mTaskGameId, mGameId)) {
                return;
            }
            if (result != null && result.getCode() == Result.GAME_OFF_SALE) {
                // 游戏已下架：与下载页相同，清除选中的游戏并回到游戏列表
                ToastManager.getInstance().makeToast(getString(R.string.game_off_sale), false);
                mGameId = "";
                ((MainTabActivity) mActivity).saveSelectedGameId("", "");
                startActivity(new Intent(mActivity, EntryListActivity.class), R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                mActivity.finish();
            } else if (result != null && result.isHasReturnValidCode() && result.getResult() != null) {
                mLoadingHelper.showContentView();
                showPages(result.getResult());
            } else {
                mLoadingHelper.showRetryView(mActivity, result == null ? Result.ERROR_NET : result.getErrorCode());
            }
        }
    }
}
