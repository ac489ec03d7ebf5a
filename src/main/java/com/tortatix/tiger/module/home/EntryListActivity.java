/*
 * Lets the user pick a focus game from a two-section grid, or skips the picker when a game was
 * already chosen and saved. On creation it reads the saved game id. If that id is empty, it
 * downloads the section list on a background task, which splits the sections into hot and other
 * lists for two non-scrolling three-column grids inside a pull-to-refresh scroll view. Picking a
 * game saves its id, forum id and name, then gotoMain opens the main tab screen, publishes the
 * section list through MyApplication.sSectionGameList and finishes. When the activity is started
 * with PARAM_NOW_GAME_ID, onResume rebuilds the lists from that shared copy and shows the current
 * game above the grids.
 */
package com.tortatix.tiger.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.recyclerview.manager.FullyGridLayoutManager;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.home.adapter.EntryListAdapter;
import com.tortatix.tiger.module.home.bean.game.FocusGame;
import com.tortatix.tiger.module.home.bean.game.SectionGame;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ViewMapping(id = R.layout.activity_game_entrylist)
public class EntryListActivity extends BaseActivity {
    @ViewMapping(id = R.id.hotRecyclerView)
    private RecyclerView mHotRecyclerView;
    @ViewMapping(id = R.id.scrollView)
    private ScrollView mScrollView;
    @ViewMapping(id = R.id.otherRecyclerView)
    private RecyclerView mOtherRecyclerView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;
    @ViewMapping(id = R.id.top_rightBtn)
    private TextView mTopRightBtn;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;
    @ViewMapping(id = R.id.ptrFrameLayout)
    private PtrFrameLayout mPtrFrameLayout;
    @ViewMapping(id = R.id.root)
    private LinearLayout mRoot;
    @ViewMapping(id = R.id.now_game)
    private RelativeLayout mNowGameLayout;
    @ViewMapping(id = R.id.now_game_img)
    private ImageView mNowGameImg;
    @ViewMapping(id = R.id.now_game_name)
    private TextView mNowGameName;
    @ViewMapping(id = R.id.new_game)
    private ImageView mNowGameNewImg;

    /**
     * Created only on the fetch path in onInitView; the background task and pull-to-refresh both
     * call through it.
     */
    private GameDownloader mGameDownloader;
    /**
     * Last fetched sections, handed to MyApplication.sSectionGameList in gotoMain so a later
     * instance can rebuild its lists without fetching again.
     */
    private ArrayList<SectionGame> mSectionGameList;
    private EntryListAdapter mHotAdapter;
    private EntryListAdapter mOtherAdapter;
    private ArrayList<FocusGame> mHotList;
    private ArrayList<FocusGame> mOtherList;

    /**
     * Defaults for the fetch are page 1 and count 60; a refresh resets mPage to the first page and
     * keeps the count.
     */
    private final int FIRST_PAGE = 1;
    private final int PAGE_COUNT = 60;

    private int mPage = FIRST_PAGE;
    private int mCount = PAGE_COUNT;
    private final String TAG = "EntryListActivity";


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Requested on every creation, ahead of the saved-game check that may redirect straight
        // away.
        CustomDialog.showPrivacyDialog(this);
        initView();

        String gameId = SharedPreferencesManager.getSelectGameId(this);
        String forumId = SharedPreferencesManager.getSelectGameForumId(this);
        // No saved game id means the list must be fetched; otherwise the activity jumps straight
        // to the main screen with the saved ids.
        if (TextUtils.isEmpty(gameId)) {
            mGameDownloader = new GameDownloader(this);
            getGameEntryList(mPage,mCount);
        } else {
            gotoMain(gameId, forumId);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read from the launching intent rather than saved state, so this block runs on every
        // resume of an instance started with that extra.
        String nowGameId = getIntent().getStringExtra("PARAM_NOW_GAME_ID");
        if (!TextUtils.isEmpty(nowGameId)
                && MyApplication.sSectionGameList != null) {
            dealWithGame(MyApplication.sSectionGameList);
            // The hot list is searched before the other list, so a game present in both sections
            // resolves to its hot entry.
            FocusGame nowGame = getNowGame(nowGameId, mHotList, mOtherList);
            if (nowGame != null) {
                ViewUtils.showView(mNowGameLayout);
                if (!TextUtils.isEmpty(nowGame.getImgUrl())) {
                    ImageLoader imageLoader = new ImageLoader.Builder()
                            .placeHolder(0).disableCache(true).build();
                    ImageLoaderUtils.getInstance().loadImage(this,
                            imageLoader, mNowGameImg, nowGame.getImgUrl());
                }
                if (!TextUtils.isEmpty(nowGame.getGameName())) {
                    mNowGameName.setText(nowGame.getGameName());
                }
                mNowGameNewImg.setVisibility(nowGame.ismIsNew() ? View.VISIBLE : View.GONE);
            } else {
                ViewUtils.goneView(mNowGameLayout);
            }
            // Runs half a second after the adapters were just notified, returning the scroll view
            // to the top.
            mNowGameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            }, 500);
        }
    }

    /**
     * Linear search by game id over both lists; it returns null when nothing matches or when both
     * lists are null or empty.
     */
    private FocusGame getNowGame(String gameId, ArrayList<FocusGame> hotList, ArrayList<FocusGame> otherList) {
        if (hotList != null && hotList.size() > 0) {
            for (FocusGame game : hotList) {
                if (TextUtils.equals(gameId, game.getGameId())) {
                    return game;
                }
            }
        }
        if (otherList != null && otherList.size() > 0) {
            for (FocusGame game : otherList) {
                if (TextUtils.equals(gameId, game.getGameId())) {
                    return game;
                }
            }
        }
        return null;
    }

    private void initView() {
        // Only the title is shown in this title bar; both side buttons are hidden.
        ViewUtils.goneView(mTopReturn);
        ViewUtils.goneView(mTopRightBtn);
        mTopTitle.setText(getString(R.string.focus_game));
        mTopTitle.setTextColor(getColorRes(R.color.color_19181d));
        mTopTitle.setTextSize(17);

        mHotAdapter = new EntryListAdapter(this, mOnRecyclerViewItemClickListener);
        mOtherAdapter = new EntryListAdapter(this, mOnRecyclerViewItemClickListener);

        // Vertical scrolling is switched off in both grids, so the enclosing ScrollView handles
        // all scrolling and the two grids move together.
        FullyGridLayoutManager hotManager = new FullyGridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        FullyGridLayoutManager otherManager = new FullyGridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mHotRecyclerView.setLayoutManager(hotManager);
        mOtherRecyclerView.setLayoutManager(otherManager);
        mHotRecyclerView.setAdapter(mHotAdapter);
        mOtherRecyclerView.setAdapter(mOtherAdapter);
        // A pull restarts from the first page, and onPostExecute calls refreshComplete to end the
        // indicator whether or not data came back.
        ViewUtils.initPtrFrameLayout(this, mPtrFrameLayout, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPage = FIRST_PAGE;
                getGameEntryList(mPage, mCount);
            }
        });

    }

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, Object data) {
            if (data instanceof FocusGame) {
                final FocusGame focusGame = (FocusGame) data;
                // This check runs before the id is saved below, so the FIRST_PAGE event carrying
                // the picked game is posted 100 ms later only when no game was selected yet.
                // Moving the save above this check would suppress the event.
                if (TextUtils.isEmpty(SharedPreferencesManager.getSelectGameId(EntryListActivity.this))) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActionEvent actionEvent = new ActionEvent(ActionType.FIRST_PAGE);
                            actionEvent.setMessage(focusGame);
                            EventBus.getDefault().post(actionEvent);
                        }
                    }, 100);
                }
                SharedPreferencesManager.saveSelectGameId(EntryListActivity.this, ((FocusGame) data).getGameId());
                // The forum id is stored and passed on in its String.valueOf form.
                SharedPreferencesManager.saveSelectGameForumId(EntryListActivity.this, String.valueOf(focusGame.getForumidBbs()));
                SharedPreferencesManager.saveSelectGameName(EntryListActivity.this,((FocusGame) data).getGameName());
                gotoMain(((FocusGame) data).getGameId(), String.valueOf(focusGame.getForumidBbs()));
                DfgaUtils.uploadEvent(getApplicationContext(), "youxiliebiao_%s", focusGame.getGameId());
            }
        }
    };

    private void gotoMain(@NonNull String gameId, @NonNull String forumId) {
        Intent intent = MainTabActivity.getStartActivity(this, 0);
        // Any action_bean extra this activity was started with is forwarded unchanged to the main
        // tab screen.
        intent.putExtra("action_bean", getIntent().getSerializableExtra("action_bean"));
        intent.putExtra("PARAM_FOCUS_GAME_ID", gameId);
        Utils.postGameDeviceInfo(this, gameId);
        intent.putExtra("PARAM_FORUMID_BBS", forumId);
        // May publish null when the activity redirects straight from onInitView before any fetch
        // has run.
        MyApplication.sSectionGameList = mSectionGameList;
        startActivity(intent);
        finishWithoutAnim();
    }

    private void getGameEntryList(int page, int count) {
        // Page and count travel as an Integer array and are unboxed by the casts in
        // doInBackground.
        AsyncTaskUtils.executeTask(new GetGameEntryListTask(), new Integer[] {
                page, count});
    }

    private void dealWithGame(ArrayList<SectionGame> list) {
        if (list != null) {
            // The lists are reused and cleared rather than replaced, so each call shows only the
            // latest sections; a null input leaves the current lists and adapters as they are.
            if (mHotList == null) {
                mHotList = new ArrayList<>();
            } else {
                mHotList.clear();
            }
            if (mOtherList == null) {
                mOtherList = new ArrayList<>();
            } else {
                mOtherList.clear();
            }
            for (SectionGame sectionGame : list) {
                // Sections are sorted by exact name match against two fixed literals, and sections
                // with any other name are dropped.
                if (TextUtils.equals(sectionGame.getSectionName(), "热门游戏")) {
                    mHotList.addAll(sectionGame.getGames());
                } else if (TextUtils.equals(sectionGame.getSectionName(),
                        "其他游戏")) {
                    mOtherList.addAll(sectionGame.getGames());
                }
            }
            mHotAdapter.notifyDataSetChanged(mHotList);
            mOtherAdapter.notifyDataSetChanged(mOtherList);
        }

    }

    class GetGameEntryListTask extends PriorityAsyncTask<Object, Void, com.tortatix.tiger.module.shop.util.Result<ArrayList<SectionGame>>> {
        /**
         * These shadow the activity's fields of the same names and fall back to page 1 and count
         * 60 when the task is not given exactly two parameters.
         */
        private int mPage = FIRST_PAGE;
        private int mCount = PAGE_COUNT;

        @Override
        protected com.tortatix.tiger.module.shop.util.Result<ArrayList<SectionGame>> doInBackground(Object... params) {
            if (null != params && 2 == params.length) {
                mPage = (int) params[0];
                mCount = (int) params[1];
            }
            // Runs on a background thread; mGameDownloader must already exist, which onInitView
            // ensures before starting the first fetch.
            return mGameDownloader.getGameEntryList(mPage, mCount);
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result<ArrayList<SectionGame>> result) {
            super.onPostExecute(result);
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.refreshComplete();
            }
            // A null result or null payload keeps the previous lists on screen, after the refresh
            // indicator has already been stopped.
            if (result != null && result.getResult() != null) {
                mSectionGameList = result.getResult();
                dealWithGame(mSectionGameList);
            }
        }
    }

}
