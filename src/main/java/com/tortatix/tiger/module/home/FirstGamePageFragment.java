/*
 * Drives a game home page inside MainTabActivity, which every casting helper here assumes is the
 * host. The selected game id comes from the launching intent, from a REFRESH_GAME_LIST event or
 * from a pull-to-refresh. refreshView then starts GetGameDetailTask, whose onPostExecute fills the
 * header, news, event, strategy, player-show and topic sections and hides the sections that have
 * no data. The game list comes from the intent or from GetGameEntryListTask and is handed to the
 * activity's drawer. One NoDoubleClickListener routes every click by view id, reading the fields
 * the detail task last stored.
 */
package com.tortatix.tiger.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.os.BaseAsyncTask;
import com.syvetro.util.LogUtils;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.imageloader.ImageLoader;
import com.tortatix.tiger.common.imageloader.ImageLoaderUtils;
import com.tortatix.tiger.common.ui.ListViewForScrollView;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.forum.ForumActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.home.adapter.GameDetailNewsAdapter;
import com.tortatix.tiger.module.home.adapter.GameStrategyAdapter;
import com.tortatix.tiger.module.home.adapter.PlayerShowAdapter;
import com.tortatix.tiger.module.home.bean.game.FocusGame;
import com.tortatix.tiger.module.home.bean.game.GameDetail;
import com.tortatix.tiger.module.home.bean.game.GameEvent;
import com.tortatix.tiger.module.home.bean.game.GameNews;
import com.tortatix.tiger.module.home.bean.game.GamePlayer;
import com.tortatix.tiger.module.home.bean.game.GameStrategy;
import com.tortatix.tiger.module.home.bean.game.GameStrategyItem;
import com.tortatix.tiger.module.home.bean.game.GameTopic;
import com.tortatix.tiger.module.home.bean.game.PlayerShow;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.home.view.FloatView;
import com.tortatix.tiger.module.home.view.RecycleViewDivider;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.shop.home.ShopProductsActivity;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.UmengUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FirstGamePageFragment extends BaseFragment {
    @ViewMapping(id = R.id.ptr_layout)
    private PtrFrameLayout mPtrLayout;
    @ViewMapping(id = R.id.topbg)
    private ImageView mTopBg;
    @ViewMapping(id = R.id.change_game)
    private ImageView mChangeGame;
    @ViewMapping(id = R.id.gname)
    private TextView mGName;
    @ViewMapping(id = R.id.focus)
    private TextView mFocus;
    @ViewMapping(id = R.id.scrollView)
    private ScrollView mScrollView;

    @ViewMapping(id = R.id.download)
    private ImageView mDownload;

    @ViewMapping(id = R.id.news_label)
    private TextView mNewsLabel;
    @ViewMapping(id = R.id.news_list)
    private ListViewForScrollView mNewsListView;

    @ViewMapping(id = R.id.eventLayout)
    private RelativeLayout mEventLayout;
    @ViewMapping(id = R.id.eventmaintitle)
    private TextView mMainTitle;
    @ViewMapping(id = R.id.eventsubtitle)
    private TextView mSubtitle;
    @ViewMapping(id = R.id.eventpic)
    private ImageView mPic;

    @ViewMapping(id = R.id.strategy)
    private TextView mStrategy;
    @ViewMapping(id = R.id.strategylist)
    private ListViewForScrollView mStrategyListView;

    @ViewMapping(id = R.id.playershow)
    private TextView mPlayerShow;
    @ViewMapping(id = R.id.playshowRecyclerView)
    private RecyclerView mPlayshowRecyclerView;
    /**
     * Forum id of the player-show section, set by the detail task and parsed as an integer on
     * click; a value of 0 or empty disables navigation.
     */
    private String mPlayerShowFid;
    /**
     * Kept so the previous divider can be removed before a new one is added on the next refresh.
     */
    private RecycleViewDivider mPlayerShowDivider;

    @ViewMapping(id = R.id.topic_label)
    private TextView mTopicLabel;
    @ViewMapping(id = R.id.topic_pic)
    private ImageView mTopicPic;
    @ViewMapping(id = R.id.topic_name)
    private TextView mTopicName;
    @ViewMapping(id = R.id.topic_layout)
    private RelativeLayout mTopicLayout;
    @ViewMapping(id = R.id.eventMaskLayer)
    private View mEventMaskLayer;
    @ViewMapping(id = R.id.activity_title_textview)
    private TextView mActivityTitleTextView;

    /**
     * Last detail returned by the server; it stays null until the first successful
     * GetGameDetailTask, and click handlers check for that.
     */
    private GameDetail mGameDetail;
    /**
     * Shared list passed to MainTabActivity.initGameList; GetGameEntryListTask clears it and
     * refills it in place.
     */
    private ArrayList<FocusGame> mGameList;
    private GameDownloader mGameDownloader;

    /**
     * Id of the game being shown; null or empty means no detail request is made.
     */
    private String mSelectGameId;
    private String mStrategyUrl;
    /**
     * The event click prefers this URL and falls back to mEventTid only when it is empty.
     */
    private String mEventUrl;
    private String mEventTid;

    /**
     * Drives the float view's shake animation from delayed messages posted when a game detail with
     * a non-zero gift category arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SHAKE:
                    FloatView.getInstance().startShake();
                    break;
                case STOP_SHAKE:
                    FloatView.getInstance().stopShake();
                    break;
            }
        }
    };

    /**
     * Message codes for mHandler; posted 3000 ms and 6000 ms after the detail loads, so the shake
     * runs for about 3 seconds.
     */
    private final int START_SHAKE = 1;
    private final int STOP_SHAKE = 2;
    /**
     * Every click first closes the drawer, so the change_game case must reopen it afterwards;
     * other cases act only when the data they need has been loaded.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            closeDrawerLayout();
            switch (v.getId()) {
                case R.id.change_game:
                    openDrawerLayout();
                    break;
                case R.id.gname:
                    // Reports the event through UmengUtils and opens the download screen for the
                    // selected game, only when an id is known.
                    UmengUtils.onEvent(mActivity, "homepage_gamename");
                    if (!TextUtils.isEmpty(mSelectGameId)) {
                        Intent intent = GameDownloadActivity.getIntent(mActivity, mSelectGameId);
                        startActivity(intent);
                    }
                    break;
                case R.id.download:
                    UmengUtils.onEvent(mActivity, "homepage_download_button");
                    if (mGameDetail != null && !TextUtils.isEmpty(mGameDetail.getDownloadUrl())) {
                        String url = mGameDetail.getDownloadUrl();
                        Utils.openUrl(mActivity, url);
                    }
                    break;
                case R.id.news_label:
                    if (!TextUtils.isEmpty(mSelectGameId)) {
                        // Opens the game's related list with 1; the strategy label falls back to
                        // the same screen with 2.
                        Intent intent = GameAboutListActivity.getStartIntent(mActivity, 1, mSelectGameId);
                        startActivity(intent);
                    }
                    break;
                case R.id.eventpic:
                case R.id.eventsubtitle:
                case R.id.eventmaintitle:
                // The four event views share one action: a non-empty event URL opens it as a
                // loaded page in a new task, otherwise a non-empty tid is parsed to an int and
                // opens that post.
                case R.id.eventMaskLayer: {
                    UmengUtils.onEvent(mActivity, "homepage_activity");
                    if (!TextUtils.isEmpty(mEventUrl)) {
                        Intent intent = InformationDetailActivity.getStartIntent(mContext, mEventUrl, "资讯详情", "", "", "");
                        intent.putExtra("PARAM_LOAD_URL", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(mEventTid)) {
                        Intent intent = PostDetailActivity.getLaunchIntent(mActivity, Integer.valueOf(mEventTid));
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.strategy: {
                    UmengUtils.onEvent(mActivity, "homepage_raiders");
                    // A strategy URL from the detail wins; without it, the per-game list is opened
                    // if a game id exists.
                    if (!TextUtils.isEmpty(mStrategyUrl)) {
                        String url = mStrategyUrl;
                        Intent intent = InformationDetailActivity.getStartIntent(mActivity, url, "游戏攻略", "", "", "");
                        intent.putExtra("PARAM_LOAD_URL", true);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(mSelectGameId)) {
                        Intent intent = GameAboutListActivity.getStartIntent(mActivity, 2, mSelectGameId);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.topic_name:
                case R.id.topic_layout:
                case R.id.topic_pic:
                    UmengUtils.onEvent(mActivity, "homepage_topic");
                    // Opens the topic post only when the tid is present and parses to a non-zero
                    // number; a tid of "0" does nothing.
                    if (mGameDetail != null && mGameDetail.getGameTopic() != null
                            && mGameDetail.getGameTopic().getTid() != null && Integer.parseInt(mGameDetail.getGameTopic().getTid()) != 0) {
                        Intent intent = PostDetailActivity.getLaunchIntent(mActivity, Integer.parseInt(mGameDetail.getGameTopic().getTid()));
                        startActivity(intent);
                    }
                    break;
                case R.id.topic_label:
                    UmengUtils.onEvent(mActivity, "homepage_more_topics");
                    // Opens the topic's forum by its fid whenever a topic object exists, without
                    // checking the fid itself.
                    if (mGameDetail != null && mGameDetail.getGameTopic() != null) {
                        Intent intent = ForumActivity.getLaunchIntent(mActivity, mGameDetail.getGameTopic().getFid(), "话题");
                        startActivity(intent);
                    }
                    break;
                case R.id.playershow: {
                    UmengUtils.onEvent(mActivity, "homepage_more_player_show");
                    if (!TextUtils.isEmpty(mPlayerShowFid) && Integer.parseInt(mPlayerShowFid) != 0) {
                        Intent launchForumIntent = ForumActivity.getLaunchIntent(mActivity, mPlayerShowFid, "玩家秀");
                        startActivity(launchForumIntent);
                    }
                }
                break;
                // Records that the float view was clicked before checking the detail, so the flag
                // is saved even when no shop navigation follows; with a shop game id it opens the
                // gift category and switches the host to its shop tab.
                case R.id.float_image:
                case R.id.flower:
                    SharedPreferencesManager.saveClickFloatViewState(mActivity, true);
                    if (mGameDetail != null && mGameDetail.getShopGameId() != 0) {
                        long categoryId = mGameDetail.getNewgiftCid();
                        Intent shopProductsIntent = ShopProductsActivity.getGameIntent(mActivity, categoryId, mGameDetail.getShopGameId());
                        startActivity(shopProductsIntent);
                        if (mActivity instanceof MainTabActivity) {
                            ((MainTabActivity) mActivity).changeShopTab();
                        }
                    }
                    break;
            }
        }
    };

    private void closeDrawerLayout() {
        ((MainTabActivity) mActivity).cloaseDrawerLayout();
    }

    private void openDrawerLayout() {
        ((MainTabActivity) mActivity).openDrawerLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras may be absent: a null list triggers a network fetch in onCreateView, and a
        // null id makes refreshView skip the detail request.
        mSelectGameId = mActivity.getIntent().getStringExtra("PARAM_FOCUS_GAME_ID");
        mGameList = mActivity.getIntent().getParcelableArrayListExtra("PARAM_GAME_LIST");
        mGameDownloader = new GameDownloader(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_first_game_page, container, false);
        // Fills the @ViewMapping fields from the inflated layout; initView and initListener use
        // those fields, so this has to run first.
        ViewMappingUtils.mapView(this, contentView);

        initView();
        initListener();
        // Uses the list from the intent when present; otherwise it fetches page 1 with the task
        // defaults.
        if (mGameList == null) {
            AsyncTaskUtils.executeTask(new GetGameEntryListTask());
        } else {
            initGameList(mGameList);
        }

        // Runs even when the id is null; refreshView checks with TextUtils.isEmpty, so that case
        // only scrolls and closes menus.
        refreshView(mSelectGameId);
        return contentView;
    }

    private void initGameList(@NonNull ArrayList<FocusGame> gameList) {
        ((MainTabActivity) mActivity).initGameList(gameList);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribed from onActivityCreated to onDestroy, so events can arrive while the fragment
        // is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods with this name on the main thread, which lets the handlers touch
     * views directly.
     */
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            // The message must be a String game id; any other payload is ignored and the current
            // game stays shown.
            case REFRESH_GAME_LIST:
                if (event.getMessage() != null && (event.getMessage() instanceof String)) {
                    mSelectGameId = (String) event.getMessage();
                    refreshView(mSelectGameId);
                }
                break;
            // Logging in or out refetches the game list, and the task clears the current list
            // before the request runs.
            case LOGIN_IN:
                AsyncTaskUtils.executeTask(new GetGameEntryListTask());
                break;
            case LOGIN_OUT:
                AsyncTaskUtils.executeTask(new GetGameEntryListTask());
                break;
        }
    }

    /**
     * Registers the drawer listener on the host and sets the guide flag to true if it is not
     * already set; section labels are rendered from HTML string resources.
     */
    private void initView() {
        ((MainTabActivity) mActivity).openDrawerListener();
        if (!SharedPreferencesManager.isShowGuide(mActivity)) {
            SharedPreferencesManager.setShowGuide(mActivity, true);
        }

        mNewsLabel.setText(Html.fromHtml(getStringRes(R.string.news_label)));
        mStrategy.setText(Html.fromHtml(getStringRes(R.string.strategy_label)));
        mPlayerShow.setText(Html.fromHtml(getStringRes(R.string.game_player_show_label)));
    }

    /**
     * Removes the floating view and closes the drawer; used on every refresh and on pause.
     */
    private void closeSlidingMenu() {
        FloatView.getInstance().removeFloatView();
        ((MainTabActivity) mActivity).cloaseDrawerLayout();
    }

    private void showFloatView() {
        // Even when the click flag is false and the detail has a gift category, nothing is
        // displayed, so callers see no visible effect.
        if (!SharedPreferencesManager.getClickFloatViewState(mActivity) && mGameDetail != null && mGameDetail.getNewgiftCid() != 0) {
            // The float view is currently not shown.
        }
    }

    /**
     * Scrolls to the top and closes menus, then either starts a detail request or, with no game
     * id, ends a running pull-to-refresh right away so the header does not keep spinning.
     */
    private void refreshView(@NonNull String selectGameId) {
        scrollTop();
        closeSlidingMenu();
        if (!TextUtils.isEmpty(selectGameId)) {
            LogUtils.debug(TAG, "mSelectGameId---------> " + selectGameId);
            String devicedId = DeviceIDUtils.getDeviceId(mActivity);
            // The stored value is read here and sent with the request; GetGameDetailTask writes it
            // again after each response.
            long time = SharedPreferencesManager.getAccessGetGameDetail(mActivity);
            AsyncTaskUtils.executeTask(new GetGameDetailTask(selectGameId, devicedId, time));
        } else if (mPtrLayout.isRefreshing()) {
            mPtrLayout.refreshComplete();
        }
    }

    private void initListener() {
        // Event-section views get their listener later, in GetGameDetailTask.onPostExecute, only
        // when an event exists.
        mChangeGame.setOnClickListener(mNoDoubleClickListener);
        mGName.setOnClickListener(mNoDoubleClickListener);

        mDownload.setOnClickListener(mNoDoubleClickListener);

        mNewsLabel.setOnClickListener(mNoDoubleClickListener);

        mStrategy.setOnClickListener(mNoDoubleClickListener);

        mPlayerShow.setOnClickListener(mNoDoubleClickListener);

        mTopicLabel.setOnClickListener(mNoDoubleClickListener);
        mTopicPic.setOnClickListener(mNoDoubleClickListener);
        mTopicName.setOnClickListener(mNoDoubleClickListener);
        mTopicLayout.setOnClickListener(mNoDoubleClickListener);

        initPtrlayout();
    }

    private void initPtrlayout() {
        PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {
            // A pull calls refreshView, and the refresh ends in GetGameDetailTask.onPostExecute or
            // immediately when there is no game id.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //在此获取数据，显示出来
                refreshView(mSelectGameId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        ViewUtils.initPtrFrameLayout(mActivity, mPtrLayout, ptrHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the float view and closes the drawer whenever the page leaves the foreground.
        closeSlidingMenu();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Calls showFloatView only when this fragment is the host's current tab; the drawer is
        // closed in every case.
        if (mActivity instanceof MainTabActivity) {
            if (((MainTabActivity) mActivity).getCurrentFragment() instanceof FirstGamePageFragment) {
                showFloatView();
            }
        }
        closeDrawerLayout();
    }

    /**
     * Loads one game's detail off the main thread and binds it to every section of the page.
     */
    private class GetGameDetailTask extends BaseAsyncTask<String, Void, GameDetail> {
        /**
         * Id, device id and stored value are copied at construction, so a later change of
         * mSelectGameId does not affect a request already in flight.
         */
        private String mGameId;
        private String mDevicedId;
        private long mTime;


        public GetGameDetailTask(String gameId, String devicedId, long time) {
            mGameId = gameId;
            mDevicedId = devicedId;
            mTime = time;
        }

        @Override
        protected GameDetail doInBackground(String... params) {
            GameDetail gameDetail = null;
            // A null Result yields a null detail, which onPostExecute treats as no new data.
            Result<GameDetail> result = mGameDownloader.getGameDetail(mGameId, mDevicedId, mTime);
            if (result != null) {
                gameDetail = result.getResult();
            }
            return gameDetail;
        }

        @Override
        protected void onPostExecute(GameDetail gameDetail) {
            super.onPostExecute(gameDetail);
            // Ends the pull-to-refresh before checking the result, so a failed request still stops
            // the spinner.
            if (mPtrLayout.isRefreshing()) {
                mPtrLayout.refreshComplete();
            }
            // On failure the views and fields keep the previous game's content.
            if (gameDetail != null) {
                mGameDetail = gameDetail;
                LogUtils.debug(TAG, "gameDetail------->" + mGameDetail);
                // A non-zero gift category resets the click flag to false and schedules the shake
                // start and stop.
                if (mGameDetail.getNewgiftCid() != 0) {
                    SharedPreferencesManager.saveClickFloatViewState(mActivity, false);
                    showFloatView();
                    mHandler.sendEmptyMessageDelayed(START_SHAKE, 3000);
                    mHandler.sendEmptyMessageDelayed(STOP_SHAKE, 6000);
                }

                String bgUrl = mGameDetail.getTopbgUrl();
                ImageLoader.Builder buildIamge = new ImageLoader.Builder().placeHolder(0).imgView(mTopBg).url(bgUrl);
                ImageLoader imageloder = buildIamge.build();
                ImageLoaderUtils.getInstance().loadImage(mActivity, imageloder);

                mGName.setText(mGameDetail.getGameName());
                // Focus count is shown as a plain number, for example 1200 becomes "1200".
                int focus = mGameDetail.getFocus();
                mFocus.setText(String.valueOf(focus));

                final GameTopic gameTopic = mGameDetail.getGameTopic();
                if (gameTopic != null) {
                    mTopicName.setText(gameTopic.getTopicName());
                }

                // Each section below is shown only with a non-empty list and hidden with GONE
                // otherwise; the click fields for a section are overwritten only when it is shown.
                final List<GameNews> gameNewsList = mGameDetail.getGameNewsList();
                if (gameNewsList != null && gameNewsList.size() > 0) {
                    ViewUtils.showView(mNewsLabel);
                    ViewUtils.showView(mNewsListView);
                    GameDetailNewsAdapter adapter = new GameDetailNewsAdapter(mActivity, gameNewsList);
                    mNewsListView.setAdapter(adapter);
                    // The listener captures this response's list, so positions map into the same
                    // data the adapter holds.
                    mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            closeDrawerLayout();
                            // A null item is skipped; otherwise countNews reports its type and the
                            // item's URL opens as a loaded page.
                            GameNews gameNews = gameNewsList.get(position);
                            if (gameNews != null) {
                                countNews(gameNews.getType());
                                String url = gameNews.getUrl();
                                String title = gameNews.getTitle();
                                String imgUrl = gameNews.getPic();
                                Intent intent = InformationDetailActivity.getStartIntent(mActivity, url, title, "", imgUrl, "");
                                intent.putExtra("PARAM_LOAD_URL", true);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    ViewUtils.goneView(mNewsLabel);
                    ViewUtils.goneView(mNewsListView);
                }
                final GameEvent gameEvent = mGameDetail.getGameEvent();
                if (gameEvent != null) {
                    ViewUtils.showView(mEventLayout);

                    String imageUrl = gameEvent.getPic();
                    // Stored for the click listener, which tries the URL before the tid.
                    mEventTid = gameEvent.getTid();
                    mEventUrl = gameEvent.getUrl();
                    String mainTitle = gameEvent.getMaintitle();
                    String subTitle = gameEvent.getSubtitle();

                    ImageLoader.Builder buildIamgeEvent = new ImageLoader.Builder().placeHolder(0).imgView(mPic).url(imageUrl);
                    ImageLoader imageloderEvent = buildIamgeEvent.build();
                    ImageLoaderUtils.getInstance().loadImage(mActivity, imageloderEvent);
                    mMainTitle.setText(mainTitle);
                    mSubtitle.setText(subTitle);
                    // With no image URL the title and mask become INVISIBLE rather than GONE,
                    // keeping their space in the layout.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        mActivityTitleTextView.setVisibility(View.VISIBLE);
                        mEventMaskLayer.setVisibility(View.VISIBLE);
                    } else {
                        mActivityTitleTextView.setVisibility(View.INVISIBLE);
                        mEventMaskLayer.setVisibility(View.INVISIBLE);
                    }

                    // Listeners are attached here because these views take clicks only when an
                    // event exists.
                    mPic.setOnClickListener(mNoDoubleClickListener);
                    mMainTitle.setOnClickListener(mNoDoubleClickListener);
                    mSubtitle.setOnClickListener(mNoDoubleClickListener);
                    mEventMaskLayer.setOnClickListener(mNoDoubleClickListener);
                } else {
                    ViewUtils.goneView(mEventLayout);
                }

                final GameStrategy gameStrategy = mGameDetail.getStrategy();
                // Requires both a strategy object and a non-empty item list; an empty list hides
                // the section even if a URL is present.
                if (gameStrategy != null && gameStrategy.getList() != null && gameStrategy.getList().size() > 0) {
                    ViewUtils.showView(mStrategy);
                    ViewUtils.showView(mStrategyListView);
                    // Used by the strategy label click; it may be empty, in which case the click
                    // falls back to the game's list.
                    mStrategyUrl = gameStrategy.getUrl();
                    GameStrategyAdapter adapter = new GameStrategyAdapter(mActivity, gameStrategy.getList());
                    mStrategyListView.setAdapter(adapter);
                    mStrategyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            closeDrawerLayout();
                            // Reads from gameStrategy captured at bind time; the item's digest is
                            // passed along, and the image arguments are null.
                            GameStrategyItem item = gameStrategy.getList().get(position);
                            String url = item.getUrl();
                            String title = item.getTitle();
                            String digest = item.getDigest();

                            Intent intent = InformationDetailActivity.getStartIntent(mActivity, url, title, digest, null, null);
                            intent.putExtra("PARAM_LOAD_URL", true);
                            startActivity(intent);
                        }
                    });
                } else {
                    ViewUtils.goneView(mStrategy);
                    ViewUtils.goneView(mStrategyListView);
                }

                PlayerShow playerShow = mGameDetail.getPlayerShow();
                if (playerShow != null && playerShow.getList() != null && playerShow.getList().size() > 0) {
                    ViewUtils.showView(mPlayerShow);
                    ViewUtils.showView(mPlayshowRecyclerView);

                    // A fresh value from this response replaces the one used by the player-show
                    // label click.
                    mPlayerShowFid = playerShow.getFid();
                    List<GamePlayer> players = playerShow.getList();
                    if (players != null && players.size() > 0) {
                        PlayerShowAdapter adapter = new PlayerShowAdapter(mActivity, players);
                        // Player entries are laid out three per row.
                        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
                        mPlayshowRecyclerView.setLayoutManager(layoutManager);
                        mPlayshowRecyclerView.setAdapter(adapter);
                        // Without removing the old divider, each refresh would add another
                        // decoration and the spacing would keep growing.
                        if (mPlayerShowDivider != null) {
                            mPlayshowRecyclerView.removeItemDecoration(mPlayerShowDivider);
                        }
                        mPlayerShowDivider = new RecycleViewDivider(mActivity, 1,
                                10, getResources().getColor(R.color.main_bg));
                        mPlayshowRecyclerView.addItemDecoration(mPlayerShowDivider);
                    }
                } else {
                    ViewUtils.goneView(mPlayerShow);
                    ViewUtils.goneView(mPlayshowRecyclerView);
                }

                ((MainTabActivity) mActivity).updateBg(mGameDetail.getLeftbgUrl(), false);
            }
            // Runs after every response, including a failed one, updating the value the next
            // refreshView sends.
            SharedPreferencesManager.setAccessGetGameDetail(mActivity);
        }

    }

    /**
     * Posted with a 500 ms delay on the pull-to-refresh layout's queue; it does not wait for the
     * detail task, so content bound later is not scrolled again.
     */
    private void scrollTop() {
        mPtrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 500);
    }

    /**
     * Maps a news item's type to an analytics event name; a null or unknown type reports nothing.
     */
    private void countNews(@NonNull String type) {
        if (TextUtils.equals(type, "新闻")) {
            UmengUtils.onEvent(mActivity, "homepage_news_news");
        } else if (TextUtils.equals(type, "公告")) {
            UmengUtils.onEvent(mActivity, "homepage_news_notice");
        } else if (TextUtils.equals(type, "活动")) {
            UmengUtils.onEvent(mActivity, "homepage_news_activity");
        } else if (TextUtils.equals(type, "专访")) {
            UmengUtils.onEvent(mActivity, "homepage_news_interview");
        } else if (TextUtils.equals(type, "经验")) {
            UmengUtils.onEvent(mActivity, "homepage_news_experience");
        } else if (TextUtils.equals(type, "媒体")) {
            UmengUtils.onEvent(mActivity, "homepage_news_media");
        } else if (TextUtils.equals(type, "攻略")) {
            UmengUtils.onEvent(mActivity, "homepage_news_raiders");
        }
    }

    /**
     * Fetches the followed-game list and hands it to the host's drawer; it is started on first
     * creation without an intent list and on login or logout.
     */
    class GetGameEntryListTask extends BaseAsyncTask<Object, Void, Result<ArrayList<FocusGame>>> {

        /**
         * With no execute arguments the request uses page 1 and 60 entries.
         */
        private final int FIRST_PAGE = 1;
        private final int PAGE_COUNT = 60;
        private int mPage = FIRST_PAGE;
        private int mCount = PAGE_COUNT;

        GetGameEntryListTask() {
        }

        @Override
        protected void onPreExecute(Object... params) {
            super.onPreExecute(params);
            // Clears the shared list before the request, so the drawer's data is empty until the
            // response arrives and stays empty if the request fails.
            if (mGameList != null) {
                mGameList.clear();
            }
        }

        @Override
        protected Result<ArrayList<FocusGame>> doInBackground(Object... params) {
            // Only exactly two arguments override the defaults, and both are cast to int; any
            // other count keeps page 1 and 60 entries.
            if (params != null && params.length == 2) {
                mPage = (int) params[0];
                mCount = (int) params[1];
            }
            return mGameDownloader.getGameEntryList(mPage, mCount);
        }

        @Override
        protected void onPostExecute(Result<ArrayList<FocusGame>> result) {
            super.onPostExecute(result);
            // A null result or a null list leaves mGameList as it was after onPreExecute and does
            // not call the activity.
            if (result != null && result.getResult() != null) {
                if (mGameList == null) {
                    mGameList = new ArrayList<FocusGame>();
                }
                // Appends to the same instance the activity already holds, then passes it again so
                // the drawer refreshes.
                mGameList.addAll(result.getResult());
                initGameList(mGameList);
            }
        }
    }
}
