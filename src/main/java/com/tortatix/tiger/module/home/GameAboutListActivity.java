/*
 * Shows a game's strategy guides or its news items in a pull-to-refresh list. The int type extra
 * picks which: 2 for strategy, 1 for news, and 1 when the extra is missing. Each load runs one of
 * two async tasks, which call GameDownloader in the background, append the page to the list for
 * that type and push the list to its adapter. The shared mItemId is the paging cursor: it starts
 * empty for the first page and is then set to the last loaded item's id. A pull-up fetches the
 * next page, while a pull-down clears the list and resets the cursor. Tapping a row opens
 * InformationDetailActivity for that item.
 */
package com.tortatix.tiger.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.NoDoubleItemClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.home.adapter.GameDetailNewsAdapter;
import com.tortatix.tiger.module.home.adapter.GameStrategyAdapter;
import com.tortatix.tiger.module.home.bean.game.GameNews;
import com.tortatix.tiger.module.home.bean.game.GameStrategyItem;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 游戏相关 攻略 和 游戏资讯 列表
 */
@ViewMapping(id = R.layout.activity_game_about_list)
public class GameAboutListActivity extends BaseActivity {
    /**
     * Pages build up in these lists across loads. Only the list matching mType is filled, and item
     * clicks index into it.
     */
    private List<GameStrategyItem> mGameStrategyList = new ArrayList<>();
    private List<GameNews> mGameInfoList = new ArrayList<>();
    /**
     * Paging cursor, passed as the first task argument. The empty string requests the first page.
     */
    private String mItemId = "";
    private GameDownloader mGameDownloader;
    /**
     * Page size sent with every request.
     */
    private final int COUNT = 20;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;
    @ViewMapping(id = R.id.listview)
    private PullToRefreshListView mPullToRefreshListView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;

    private ListView mListView;

    private GameStrategyAdapter mGameStrategyAdapter;

    private GameDetailNewsAdapter mGameDetailNewsAdapter;

    private String mGameId;

    /**
     * 1 selects news and 2 selects strategy. Any other value sets no adapter and loads nothing.
     * Set in initView.
     */
    private int mType;

    @Override
    protected void onInitView(Bundle bundle) {
        initListener();

        initView();

        mGameDownloader = new GameDownloader(this);

        // initView must run before this check, because it reads mType and mGameId from the intent.
        // The downloader must also exist before any task reaches doInBackground.
        if (mType == 2) {
            mTopTitle.setText("游戏攻略");
            AsyncTaskUtils.executeTask(new GetGameStrategyListTask(mGameId), mItemId, COUNT);
        } else if (mType == 1) {
            mTopTitle.setText("游戏资讯");
            AsyncTaskUtils.executeTask(new GetGameInfoListTask(mGameId), mItemId, COUNT);
        }
    }

    private void initView() {
        mListView = mPullToRefreshListView.getRefreshableView();
        // The divider is 5 pixels of the main background colour, which spaces the rows apart.
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.main_bg)));
        mListView.setDividerHeight(5);

        mGameId = getIntent().getStringExtra("PARAM_GAME_ID");
        mType = getIntent().getIntExtra("PARAM_GAME_LIST", 1);

        if (mType == 2) {
            mGameStrategyAdapter = new GameStrategyAdapter(this);
            mListView.setAdapter(mGameStrategyAdapter);
        } else if (mType == 1) {
            mGameDetailNewsAdapter = new GameDetailNewsAdapter(this, false);
            mListView.setAdapter(mGameDetailNewsAdapter);
        }
    }

    /**
     * Writes the same extra keys that initView reads. The type should be 1 or 2.
     */
    public static Intent getStartIntent(@NonNull Activity activity, int type, String gameId) {
        Intent intent = new Intent(activity, GameAboutListActivity.class);
        intent.putExtra("PARAM_GAME_LIST", type);
        intent.putExtra("PARAM_GAME_ID", gameId);
        return intent;
    }

    private void initListener() {

        mTopReturn.setOnClickListener(mNoDoubleClickListener);

        mPullToRefreshListView.setOnItemClickListener(mNoDoubleItemClickListener);

        // OnRefreshListener2 splits the gesture: pulling down reloads from the start, and pulling
        // up appends the next page.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mType == 2) {
                    // The list is cleared and the cursor reset before the task starts, so the
                    // fresh first page replaces the old rows instead of adding to them.
                    mGameStrategyList.clear();
                    mItemId = "";
                    AsyncTaskUtils.executeTask(new GetGameStrategyListTask(mGameId), mItemId, COUNT);
                } else if (mType == 1) {
                    mGameInfoList.clear();
                    mItemId = "";
                    AsyncTaskUtils.executeTask(new GetGameInfoListTask(mGameId), mItemId, COUNT);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the cursor left by the last load. If that load returned no items, the
                // cursor is unchanged and the same page is requested again.
                if (mType == 2) {
                    AsyncTaskUtils.executeTask(new GetGameStrategyListTask(mGameId), mItemId, COUNT);
                } else if (mType == 1) {
                    AsyncTaskUtils.executeTask(new GetGameInfoListTask(mGameId), mItemId, COUNT);
                }
            }
        });
    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.top_return:
                    GameAboutListActivity.this.finish();
                    break;
            }
        }
    };

    private NoDoubleItemClickListener mNoDoubleItemClickListener = new NoDoubleItemClickListener() {
        @Override
        public void onNoDoubleClick(AdapterView<?> adapterView, View view, int position, long id) {

            Intent intent = null;

            // position 0 is the pull-to-refresh header, so list items start at 1
            if (mType == 1) {
                // The header offset maps position p to index p-1, so position 3 needs at least 3
                // items. Taps on the header or out of range leave intent null.
                if(mGameInfoList != null && position >= 1 && mGameInfoList.size() >= position){
                    GameNews infoItem = mGameInfoList.get(position - 1);
                    String url = infoItem.getUrl();
                    String pageTitle = infoItem.getTitle();
                    String picUrl = infoItem.getPic();
                    String title = infoItem.getTitle();
                    // News items pass their picture and an empty digest, and the item title fills
                    // both title arguments.
                    intent = InformationDetailActivity.getStartIntent(GameAboutListActivity.this, url, pageTitle, "", picUrl, title);
                    intent.putExtra("PARAM_LOAD_URL", true);
                }

            } else if (mType == 2) {
                if (mGameStrategyList != null && position >= 1 && mGameStrategyList.size() >= position) {
                    GameStrategyItem item = mGameStrategyList.get(position - 1);
                    String url = item.getUrl();
                    String pageTitle = item.getTitle();
                    String digest = item.getDigest();
                    String title = item.getTitle();

                    // Strategy items pass their digest and an empty picture, the reverse of the
                    // news branch.
                    intent = InformationDetailActivity.getStartIntent(GameAboutListActivity.this, url, pageTitle, digest, "", title);
                    intent.putExtra("PARAM_LOAD_URL", true);
                }
            }

            // The intent stays null when the tap falls outside the current list, so nothing is
            // started.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Loads one strategy page. It is executed with the cursor and the count as its two params.
     */
    private class GetGameStrategyListTask extends PriorityAsyncTask<Object, Void, com.tortatix.tiger.module.shop.util.Result<List<GameStrategyItem>>> {

        /**
         * Set at construction, so each task keeps the game id it was created with.
         */
        private String mGameId;

        public GetGameStrategyListTask(String gameId) {
            this.mGameId = gameId;
        }

        @Override
        protected void onPreExecute(Object... params) {
            super.onPreExecute(params);
            // Shows the refresh indicator for code-started loads too, such as the first one from
            // onInitView.
            mPullToRefreshListView.setRefreshing();
        }

        @Override
        protected com.tortatix.tiger.module.shop.util.Result<List<GameStrategyItem>> doInBackground(@NonNull Object... params) {
            String itemId = "";
            int count = COUNT;
            // Anything other than exactly two params falls back to the first page of COUNT items.
            // The casts expect a String first, then an Integer.
            if (params != null && params.length == 2) {
                itemId = (String) params[0];
                count = (int) params[1];
            }

            return mGameDownloader.getGameStrategyList(mGameId, itemId, count);
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result<List<GameStrategyItem>> result) {
            super.onPostExecute(result);
            // The refresh state ends before the result is checked, so a null result still stops
            // the indicator.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }

            if (result != null && result.getResult() != null) {
                int len = result.getResult().size();
                if (len >= 1) {
                    // Moves the cursor to the last item's id; an empty page leaves it as it was.
                    // For example, a page of 20 sets the cursor to item 20's id, and the next
                    // pull-up asks for 20 items after it.
                    if (mItemId != result.getResult().get(len - 1).getItemId()) {
                        mItemId = result.getResult().get(len - 1).getItemId();
                    }
                }
                // Appends instead of replacing, so pages build up until a pull-down clears the
                // list.
                mGameStrategyList.addAll(result.getResult());
                mGameStrategyAdapter.notifyDataSetChanged(mGameStrategyList);
            }
        }
    }

    /**
     * Follows the same flow as the strategy task, but for news items and mGameDetailNewsAdapter.
     */
    private class GetGameInfoListTask extends PriorityAsyncTask<Object, Void, com.tortatix.tiger.module.shop.util.Result<List<GameNews>>> {

        private String mGameId;

        public GetGameInfoListTask(String gameId) {
            this.mGameId = gameId;
        }

        @Override
        protected void onPreExecute(Object... params) {
            super.onPreExecute(params);
            mPullToRefreshListView.setRefreshing();
        }

        @Override
        protected com.tortatix.tiger.module.shop.util.Result<List<GameNews>> doInBackground(@NonNull Object... params) {
            String itemId = "";
            int count = COUNT;
            if (params != null && params.length == 2) {
                // Like the strategy task, this one keeps the received item id local and does
                // not touch the activity's cursor.
                itemId = (String) params[0];
                count = (int) params[1];
            }

            // The downloader call runs in the background. List and adapter updates wait for
            // onPostExecute on the UI thread.
            return mGameDownloader.getGameNewsList(mGameId, itemId, count);
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result<List<GameNews>> result) {
            super.onPostExecute(result);
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }

            // Applies the same cursor update and append as the strategy task, to the news list.
            if (result != null && result.getResult() != null) {
                int len = result.getResult().size();
                if (len >= 1) {
                    if (mItemId != result.getResult().get(len - 1).getItemId()) {
                        mItemId = result.getResult().get(len - 1).getItemId();
                    }
                }
                mGameInfoList.addAll(result.getResult());
                mGameDetailNewsAdapter.notifyDataSetChanged(mGameInfoList);
            }
        }
    }
}
