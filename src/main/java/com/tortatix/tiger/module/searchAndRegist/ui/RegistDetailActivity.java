/*
 * Shows the games tied to one registration type and lets the user register or unregister that
 * type. onCreate reads the RegistType from the intent and starts a RegistStateTask query that sets
 * the top-right button. It also starts a GamesLoadTask for the first page of 10 games. Stopping a
 * scroll at the bottom while more pages exist loads the next page from the stored down offset. The
 * button runs RegistStateTask again to add or delete the type, updating registered and the type's
 * isHasRegisted flag. finish returns that type as the result, and onPause notifies FindHelper when
 * the state differs from the one found at opening.
 */
package com.tortatix.tiger.module.searchAndRegist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.db.DBInstance;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.find.ui.FindHelper;
import com.tortatix.tiger.module.find.ui.GameDetailActivity;
import com.tortatix.tiger.module.searchAndRegist.net.RegistGameRequest;
import com.tortatix.tiger.util.ActivityUtil;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * 根据注册信息获取游戏列表
 */
@ViewInject(value = R.layout.regist_detail_main)
public class RegistDetailActivity extends Activity implements View.OnClickListener
{
    @ViewInject(value = R.id.top_return)
    private TextView returnView; // 返回
    @ViewInject(value = R.id.top_title)
    private TextView titleView; // 标题
    @ViewInject(value = R.id.top_rightBtn)
    private Button rightButton; // 注册(取消注册)按钮
    @ViewInject(value = R.id.registGamesListView)
    private RefreshListView gamesListView; // 游戏列表

    private ImageLoader helper; // 图片加载对象
    private LoadingView statusView; // 加载的状态view
    private RegistType registType; // 注册信息
    private TextView footerView; // 底部加载fooder
    /**
     * Updated by onScroll on each scroll event, and read when scrolling stops to decide whether to
     * fetch the next page.
     */
    private boolean atBottom; // 是否已滚动到底部

    private BaseAdapter adapter; // 游戏加载适配器

    private boolean loadingMore = false; // 是正在获取更多
    private boolean registered = false; // 是否已注册
    /**
     * Set only when the mode 0 query finishes; until then it stays false. onPause compares it with
     * registered to detect a change made on this screen.
     */
    private boolean initiallyRegistered; // 初始已注册的状态
    private boolean hasMore = false; // 是否还有更多

    /**
     * Accumulates every loaded page plus the down offset for the next request. Its list object is
     * given to the adapter, so pages are appended to it rather than replacing it.
     */
    private Result<ArrayList<GameInfo>> gamesResult = new Result<ArrayList<GameInfo>>(
            new ArrayList<GameInfo>());// 存放游戏信息的List

    /**
     * 创建intent
     * 
     * @param context
     * @param registType 注册信息
     * @return
     */
    public static Intent createIntent(Context context, RegistType registType)
    {
        // Both arguments are required; a null one fails here with IllegalArgumentException instead
        // of starting the activity without its type.
        if (context == null || registType == null)
        {
            throw new IllegalArgumentException("启动RegistDetailActivity的参数不能为null!");
        }

        Intent intent = new Intent(context, RegistDetailActivity.class);
        intent.putExtra("key_registtype", registType);
        return intent;
    }

    /**
     * 获取注册信息
     */
    private void readIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            registType = (RegistType) intent
                    .getSerializableExtra("key_registtype");
            if (registType != null)
            {
                return;
            }
        }

        // Reached when the intent or its extra is missing. Only a long toast is shown, and
        // onCreate carries on with registType as read.
        Toast.makeText(getApplicationContext(), R.string.dataError, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * 获取游戏列表
     * 
     * @param loadType
     */
    private void loadGames(LoadType loadType)
    {
        GamesLoadTask gamesLoadTask = new GamesLoadTask(this, loadType);
        gamesLoadTask.execute(new Void[] {});
    }

    /**
     * 初始化页面
     */
    private void initViews()
    {
        titleView.setText(R.string.registDetail);
        returnView.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // 加载当前注册状态
        RegistStateTask registStateTask = new RegistStateTask(getApplicationContext(), 0);
        // Mode 0 only reads the stored state. The button stays hidden until the result sets its
        // label and shows it.
        registStateTask.execute(new RegistType[] { registType });
    }

    private void initHelper()
    {
        helper = ImageLoaderFactory.getImageLoader();
    }

    /**
     * 初始化状态View
     */
    private void initStatusView()
    {
        statusView = new LoadingView(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadGames(LoadType.FIRST_GET);
            }
        });
        statusView.attach(LayoutInflater.from(getApplicationContext()), gamesListView);
    }

    /**
     * 初始化监听器
     */
    private void initListeners()
    {
        gamesListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // For example, first visible item 5 plus 6 visible items equals a total of 11, so
                // the last item is on screen and atBottom becomes true.
                if (firstVisibleItem + visibleItemCount == totalItemCount)
                {
                    atBottom = true;
                }
                else
                {
                    atBottom = false;
                }
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_FLING)
                {
                    helper.setFlinging(true);// 如果IMAGELOADER没有停止，则阻止加载IMAGELOADER
                }
                else
                {
                    helper.setFlinging(false);
                }

                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // Paging starts only when scrolling stops at the bottom, the last page was
                    // full (hasMore), and no page request is already running.
                    if (atBottom && hasMore && !loadingMore)
                    {
                        loadGames(LoadType.GET_MORE);
                        // Set right after starting the task so that further idle events at the
                        // bottom do not start duplicate requests. handleGames clears it when the
                        // page arrives or fails.
                        loadingMore = true;
                        if (footerView != null)
                        {
                            footerView.setText(R.string.obtaining);
                        }
                    }
                }
            }
        });

        // 监听列表子项，点击进入游戏详情界面
        gamesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // Rows without a GameInfo tag open nothing.
                GameInfo gameInfo = (GameInfo) view.getTag();
                if (gameInfo != null)
                {
                    Intent intent = GameDetailActivity.createIntent(getApplicationContext(),
                            gameInfo);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 刷新游戏列表
     */
    private void refreshAdapter()
    {
        if (adapter == null)
        {
            // Built once around the list held by gamesResult. It is notified even right after
            // creation, so every load ends with a redraw.
            adapter = new RegistGameAdapter(getApplicationContext(),
                    gamesResult.getResult(), helper, ActivityUtil.from(this), registType);
            gamesListView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加底部footer
     */
    private void addFooter()
    {
        // The footer is created only while footerView is null, so repeated full pages do not add a
        // second one. It is added as a non-selectable footer with no data object.
        if (footerView == null)
        {
            footerView = new TextView(this);
            footerView.setText(R.string.obtain_more);
            footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            footerView.setPadding(0, com.syvetro.util.LayoutUtils.GetPixelByDIP(this, 10), 0,
                    com.syvetro.util.LayoutUtils.GetPixelByDIP(this, 20));
            gamesListView.addFooterView(footerView, null, false);
        }
    }

    /**
     * 移除底部footer
     */
    private void removeFooter()
    {
        if (footerView != null)
        {
            gamesListView.removeFooterView(footerView);
        }
    }

    @Override
    public void finish()
    {
        // Every call, including from the return button, sets RESULT_OK with the current
        // registType, whose isHasRegisted was last set by handleState. MyRegistListActivity reads
        // it under result_key_regist_string.
        Intent intent = new Intent();
        intent.putExtra("result_key_regist_string", this.registType);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_return:
                finish();
                break;
            case R.id.top_rightBtn:
                // Mode 2 deletes the stored registration when it is currently registered, and mode
                // 1 adds it otherwise. The outcome updates registered in handleState.
                if (registered)
                {
                    RegistStateTask registStateTask = new RegistStateTask(
                            getApplicationContext(), 2);
                    registStateTask.execute(new RegistType[] { registType });
                }
                else
                {
                    RegistStateTask registStateTask = new RegistStateTask(
                            getApplicationContext(), 1);
                    registStateTask.execute(new RegistType[] { registType });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this, this);
        readIntent();
        initViews();
        initHelper();
        initStatusView();
        initListeners();
        loadGames(LoadType.FIRST_GET);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PageTracker.onPagePause(this, "RegistDetailActivity");
        helper.setPaused(true);
        // Notifies only on a net change. Opening unregistered and then registering compares false
        // with true and notifies. Registering and then unregistering again returns to false and
        // does not notify.
        if (initiallyRegistered != registered)
        {
            FindHelper.notifyRegistChanged();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        helper.setPaused(false);
        PageTracker.onPageResume(this, "RegistDetailActivity");
    }

    /**
     * 加载类型
     */
    enum LoadType
    {
        FIRST_GET, GET_MORE;
    }

    /**
     * 获取游戏数据task
     */
    private class GamesLoadTask extends
            PriorityAsyncTask<Void, Void, Result<ArrayList<GameInfo>>>
    {
        private Context context;

        private LoadType loadType;

        public GamesLoadTask(Context context, LoadType loadType)
        {
            this.context = context;
            this.loadType = loadType;
        }

        protected Result<ArrayList<GameInfo>> fetchGames(Void... params)
        {
            RegistGameRequest gameRequest = new RegistGameRequest(context);
            // start stays null for the first page; later pages resume from the down offset saved
            // from the previous response.
            String start = null;
            if (loadType == LoadType.GET_MORE)
            {
                start = gamesResult.getDownOffset();
            }
            // Each request asks for 10 games, the same page size that handleGames compares against
            // to decide whether more may exist.
            return gameRequest
                    .requestGames(registType, start, 10);
        }

        @Override
        protected Result<ArrayList<GameInfo>> doInBackground(Void... params)
        {
            return fetchGames(params);
        }

        protected void handleGames(Result<ArrayList<GameInfo>> gamesResult)
        {
            super.onPostExecute(gamesResult);
            if (loadType == LoadType.FIRST_GET)
            {
                // A response with a valid code shows content even when it carries no games,
                // leaving an empty list. Any other response shows the error for its code.
                if (gamesResult.isHasReturnValidCode())
                {
                    if (gamesResult.getResult() != null
                            && gamesResult.getResult().size() > 0)
                    {
                        RegistDetailActivity.this.gamesResult.getResult().addAll(
                                gamesResult.getResult());
                        RegistDetailActivity.this.gamesResult
                                .setDownOffset(gamesResult.getDownOffset());
                        // More pages are assumed only when a full page of 10 came back and the
                        // offset is not "0". For example, 10 games with offset "20" add the footer
                        // and set hasMore, while 7 games leave hasMore false.
                        if (gamesResult.getResult().size() == 10
                                && !"0".equals(gamesResult.getDownOffset()))
                        {
                            addFooter();
                            hasMore = true;
                        }
                    }
                    statusView.showContent();
                    refreshAdapter();
                }
                else
                {
                    statusView.showError(context, gamesResult.getErrorCode());
                }
            }
            else if (loadType == LoadType.GET_MORE)
            {
                // Error codes -1 and 1 are checked before the valid-code test, and each only
                // changes the footer text; -1 also shows a toast. hasMore stays true, so the next
                // idle stop at the bottom retries.
                if (gamesResult.getErrorCode() == -1)
                {
                    footerView.setText(R.string.obtain_fail_checknetwork);
                    Toast.makeText(context, R.string.net_error_retry_tips,
                            Toast.LENGTH_SHORT).show();
                }
                else if (gamesResult.getErrorCode() == 1)
                {
                    footerView.setText(R.string.obtain_fail_tryagain);
                }
                else if (gamesResult.isHasReturnValidCode())
                {
                    if (gamesResult.getResult() != null)
                    {
                        RegistDetailActivity.this.gamesResult.getResult().addAll(
                                gamesResult.getResult());
                        RegistDetailActivity.this.gamesResult
                                .setDownOffset(gamesResult.getDownOffset());
                    }
                    // The same full-page rule decides whether paging continues. A short page or an
                    // offset of "0" removes the footer and stops further requests.
                    if (gamesResult.getResult() != null
                            && gamesResult.getResult().size() == 10
                            && !"0".equals(gamesResult.getDownOffset()))
                    {
                        addFooter();
                        footerView.setText(R.string.obtain_more);
                        hasMore = true;
                    }
                    else
                    {
                        removeFooter();
                        hasMore = false;
                    }
                    refreshAdapter();
                }
                else
                {
                    if (footerView != null)
                    {
                        footerView.setText(R.string.obtain_fail_tryagain);
                    }
                }
                // Cleared on every GET_MORE outcome, success or failure, so the next idle stop at
                // the bottom can request again while hasMore is still true.
                if (loadingMore == true)
                {
                    loadingMore = false;
                }
            }
        }

        @Override
        protected void onPostExecute(Result<ArrayList<GameInfo>> result)
        {
            handleGames(result);
        }

        protected void onPreLoad(Void... params)
        {
            super.onPreExecute(params);
            // Only the first load uses the full loading view. Later pages show progress through
            // the footer text set in the scroll listener.
            if (loadType == LoadType.FIRST_GET)
            {
                statusView.showLoading(false);
            }
        }

        @Override
        protected void onPreExecute(Void[] params)
        {
            onPreLoad(params);
        }

    }

    /**
     * 获取注册状态task
     */
    private class RegistStateTask extends PriorityAsyncTask<RegistType, Void, Boolean>
    {
        private Context context;

        private final int mode; // 0: 查询, 1: 注册, 2: 取消注册

        protected RegistStateTask(Context context, int mode)
        {
            this.context = context;
            this.mode = mode;
        }

        protected Boolean queryRegistState(RegistType... params)
        {
            // Only the first parameter is used; every caller in this class passes a one-element
            // array holding registType.
            RegistType _registType = params[0];
            Boolean isRegisted = null;
            switch (mode)
            {
                case 0:
                    isRegisted = DBInstance.getInstance(context).isRegisted(
                            _registType.subId);
                    break;
                case 1:
                    isRegisted = DBInstance.getInstance(context).addRegistType(
                            _registType);
                    break;
                case 2:
                    // Delete reports whether it succeeded, so the state is its negation: a
                    // successful delete gives false (not registered), and a failed one gives true.
                    isRegisted = DBInstance.getInstance(context).deleteRegistType(
                            _registType) ? false : true;
                    break;
            }
            // A mode other than 0, 1 or 2 leaves this null.
            return isRegisted;
        }

        @Override
        protected Boolean doInBackground(RegistType... params)
        {
            return queryRegistState(params);
        }

        protected void handleState(Boolean isRegisted)
        {
            super.onPostExecute(isRegisted);
            if (mode == 0)
            {
                // Only the initial query records the baseline that onPause compares against;
                // register and unregister results leave it unchanged.
                RegistDetailActivity.this.initiallyRegistered = isRegisted;
            }
            if (isRegisted)
            {
                // The flag is written on the shared registType object, which finish returns to the
                // caller.
                registType.isHasRegisted = true;
                rightButton.setText(R.string.canclRegist);
            }
            else
            {
                registType.isHasRegisted = false;
                rightButton.setText(R.string.regist);
            }
            registered = isRegisted;
            rightButton.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            handleState(result);
        }

        protected void onPreQuery(RegistType... params)
        {
            super.onPreExecute(params);
            // The button is hidden during every query, add or delete, so it cannot be pressed
            // again until handleState shows it with the new label.
            rightButton.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute(RegistType[] params)
        {
            onPreQuery(params);
        }
    }
}
