/*
 * Shows paged game search results for a keyword passed in through the launching Intent. onCreate
 * injects the views, reads the keyword and wires up the title bar, state view, image loader and
 * list listeners, then starts a refresh SearchTask. Further SearchTasks start from the scroll
 * listener when the list comes to rest at its bottom and more results are expected. Each task asks
 * SearchApi for 10 items from the shared result's down offset, and onPostExecute appends the page
 * to that shared list, which the adapter reads directly. The hasMore, loadingMore and loadMoreView
 * fields together track the footer and any load-more request in flight.
 */
package com.tortatix.tiger.module.searchAndRegist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syvetro.os.AsyncTask;
import com.syvetro.util.DisplayUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.find.ui.GameDetailActivity;
import com.tortatix.tiger.module.searchAndRegist.api.SearchApi;
import com.tortatix.tiger.util.ActivityUtil;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * 用来显示搜索结果的 Activity 。
 *
 *
 */
@ViewInject(R.layout.search_main)
public class SearchActivity extends Activity implements OnClickListener {

    /**
     * Filled by ViewInjector.inject in onCreate from the annotation, so it is null until that
     * call.
     */
    @ViewInject(R.id.search_result_listView)
    private RefreshListView resultList;
    @ViewInject(R.id.top_return)
    private TextView backButton;
    @ViewInject(R.id.top_title)
    private TextView titleView;

    private LoadingView stateView;
    private BaseAdapter adapter;
    private ImageLoader loader;
    /**
     * Set on every scroll event and read when scrolling stops, to decide whether to load more.
     */
    private boolean atBottom;
    /**
     * Blocks a second load-more task while one is running: it is set right after execute in the
     * scroll listener and cleared at the end of a load-more onPostExecute.
     */
    private boolean loadingMore = false;
    /**
     * Holds every page fetched so far. Its list is the same object the adapter is built over, and
     * its down offset is the start that doInBackground sends for the next page. Only the list is
     * supplied here.
     */
    private Result<ArrayList<GameInfo>> result = new Result<ArrayList<GameInfo>>(new ArrayList<GameInfo>());
    /**
     * Becomes true only after a page comes back full, meaning another page may exist.
     */
    private boolean hasMore = false;
    /**
     * Footer view; it is null whenever no footer is attached, which keeps the footer from being
     * added or removed twice.
     */
    private TextView loadMoreView;
    private String keywords;// 搜索关键字。

    /**
     * 根据指定的关键字，创建一个用于跳转到当前Activity的Intent对象。
     *
     * @param context
     *            上下文对象。
     * @param keywords
     *            搜索的关键字。
     */
    public static Intent newIntent(Context context, String keywords) {
        // Null context, null keywords and the empty string are rejected; keywords made only of
        // spaces pass this check.
        if (context == null || keywords == null || "".equals(keywords)) {
            throw new IllegalArgumentException("启动SearchActivity的参数不能为null！");
        }

        Intent intent = new Intent(context, SearchActivity.class);
        // The extra key must match the one readIntentExtras reads.
        intent.putExtra("key_keywords_string", keywords);
        return intent;
    }

    /**
     * 获取启动当前Activity的Intent额外携带的数据。
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        // With no Intent, a toast is shown and the activity finishes; keywords then stays null.
        if (intent != null) {
            keywords = intent.getStringExtra("key_keywords_string");
        } else {
            Toast.makeText(getApplicationContext(), "数据错误！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 执行加载搜索结果的操作。
     *
     * @param refresh
     *            是刷新到最新还是加载更多。true代表刷新。
     * @param keywords2
     *            搜索的关键字。
     */
    private void loadResults(boolean refresh, String keywords2) {
        // The refresh flag decides whether onPreExecute shows the loading state and which branch
        // onPostExecute takes.
        new SearchTask(getApplicationContext(), refresh, keywords2).execute();
    }

    /**
     * 初始化标题栏。
     */
    private void initTitleBar() {
        titleView.setText(R.string.searchResult);
        backButton.setOnClickListener(this);
    }

    /**
     * 初始化状态View。
     */
    private void initStateView() {
        stateView = new LoadingView(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying from the state view always reloads with refresh set to true.
                loadResults(true, keywords);
            }
        });
        stateView.attach(LayoutInflater.from(getApplicationContext()), resultList);
    }

    /**
     * 初始化图片加载器。
     */
    private void initLoader() {
        loader = ImageLoaderFactory.getImageLoader();
    }

    /**
     * 初始化监听器。
     */
    private void initListeners() {
        resultList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when the first visible index plus the visible count
                // reaches the total, e.g. first 5 + visible 6 = total 11 gives atBottom true; the
                // footer counts as a row in the total.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is told when the list is flinging, and every other scroll state
                // clears that flag.
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    loader.setFlinging(true);
                } else {
                    loader.setFlinging(false);
                }

                // A load-more task starts only when scrolling stops, the last row is visible, the
                // previous page was full and no load-more task is already running.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (atBottom && hasMore) {
                        if (!loadingMore) {
                            // Passes the activity as context, which onPostExecute uses for the
                            // network-error toast.
                            new SearchTask(SearchActivity.this, false, keywords).execute();
                            loadingMore = true;

                            if (loadMoreView != null) {
                                loadMoreView.setText(R.string.obtaining);
                            }
                        }
                    }
                }
            }
        });

        resultList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view carries its GameInfo as its tag; rows whose tag is null are
                // ignored.
                GameInfo gameInfo = (GameInfo) view.getTag();

                if (gameInfo != null) {
                    Intent intent = GameDetailActivity.createIntent(getApplicationContext(), gameInfo);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 添加 加载更多的Footer。
     */
    private void addLoadMoreFooter() {
        // The footer is created and added at most once while loadMoreView is set; it is added with
        // no data and as not selectable.
        if (loadMoreView == null) {
            loadMoreView = new TextView(this);
            loadMoreView.setText(R.string.obtain_more);
            loadMoreView.setGravity(Gravity.CENTER);
            loadMoreView.setPadding(0, DisplayUtil.dpToPx(this, 10), 0, DisplayUtil.dpToPx(this, 20));
            resultList.addFooterView(loadMoreView, null, false);
        }
    }

    /**
     * 移除 加载更多的Footer。
     */
    private void removeLoadMoreFooter() {
        if (loadMoreView != null) {
            // Clearing the field lets a later addLoadMoreFooter create a new footer.
            resultList.removeFooterView(loadMoreView);
            loadMoreView = null;
        }
    }

    /**
     * 刷新ListView的Adapter。
     */
    private void refreshAdapter() {
        // The first call builds the adapter over result's own list, so later appends show up
        // through notifyDataSetChanged alone.
        if (adapter == null) {
            adapter = new SearchResultAdapter(getApplicationContext(), result.getResult(), loader, ActivityUtil
                    .getScreenWidth(SearchActivity.this));
            resultList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs one search request. Refresh tasks drive the full-screen state view, while load-more
     * tasks only touch the footer text, paging flags and a toast.
     */
    private class SearchTask extends AsyncTask<Void, Void, Result<ArrayList<GameInfo>>> {

        private final boolean refresh;
        private Context context;
        private String keywords;

        public SearchTask(Context context, boolean refresh, String keywords) {
            this.context = context;
            this.refresh = refresh;
            this.keywords = keywords;
        }

        @Override
        protected void onPostExecute(Result<ArrayList<GameInfo>> result) {
            if (refresh) {
                if (result.isHasReturnValidCode()) {
                    // A null or empty first page shows the empty state, and nothing is appended.
                    if (result.getResult() == null || result.getResult().size() == 0) {
                        stateView.showEmpty("抱歉，没有找到相应的游戏哦~");
                    } else {
                        stateView.showContent();

                        SearchActivity.this.result.getResult().addAll(result.getResult());
                        SearchActivity.this.result.setDownOffset(result.getDownOffset());

                        // Only a first page of exactly 10 items adds the footer and sets hasMore.
                        // A shorter page leaves paging off.
                        if (result.getResult().size() == 10) {
                            addLoadMoreFooter();
                            hasMore = true;
                        }

                        refreshAdapter();
                    }
                } else {
                    stateView.showError(context, result.getErrorCode());
                }
            } else {
                if (result.isHasReturnValidCode()) {
                    // On success with a null list nothing is appended, and the else branch below
                    // removes the footer and ends paging.
                    if (result.getResult() != null) {
                        SearchActivity.this.result.getResult().addAll(result.getResult());
                        SearchActivity.this.result.setDownOffset(result.getDownOffset());
                    }

                    // For example, a page of 10 keeps the footer and resets its text from
                    // obtaining to obtain_more. A page of 7 removes the footer and sets hasMore to
                    // false, so scrolling to the bottom starts no more tasks.
                    if (result.getResult() != null && result.getResult().size() >= 10) {
                        addLoadMoreFooter();
                        loadMoreView.setText(R.string.obtain_more);
                        hasMore = true;
                    } else {
                        removeLoadMoreFooter();
                        hasMore = false;
                    }

                    refreshAdapter();
                } else {
                    // On failure the footer stays and hasMore is unchanged, so resting at the
                    // bottom again retries the same offset.
                    if (loadMoreView != null) {
                        loadMoreView.setText(R.string.obtain_fail_tryagain);
                    }

                    // -1 表示网络错误
                    if (result.getErrorCode() == -1) {
                        Toast.makeText(context, R.string.net_error_retry_tips, Toast.LENGTH_SHORT).show();
                    }
                }

                // Cleared after every load-more outcome, success or failure, so the scroll
                // listener can start the next request.
                if (loadingMore) {
                    loadingMore = false;
                }
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute(Void... p) {
            super.onPreExecute(p);

            if (refresh) {
                // Load-more tasks skip this, which keeps the list on screen.
                stateView.showLoading(false);
            }
        }

        @Override
        protected Result<ArrayList<GameInfo>> doInBackground(Void... params) {
            // The shared offset changes only in onPostExecute after a successful non-empty page,
            // so each request continues after the last page that was appended.
            String offset = result.getDownOffset();
            return new SearchApi(context).search(SearchActivity.this.keywords, offset, 10);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the init methods, which all use the injected views.
        ViewInjector.inject(this, this);

        readIntentExtras();
        initTitleBar();
        initStateView();
        initLoader();
        initListeners();
        // The first page is always loaded as a refresh.
        loadResults(true, keywords);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Image loading stays paused until onResume clears the flag.
        loader.setPaused(true);

        // Ends the page record begun by onPageStart in onResume under the same page name.
        PageTracker.onPageEnd(this, "SearchActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();

        loader.setPaused(false);

        PageTracker.onPageStart(this, "SearchActivity");
    }
}
