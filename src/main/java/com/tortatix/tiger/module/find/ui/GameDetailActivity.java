/*
 * Shows one game's details and the news about it, with download and share actions in the top bar
 * and footer. A caller builds the launch Intent with createIntent, which stores the GameInfo that
 * loadGameInfo reads back in onCreate. onCreate then wires the views that the later steps use and
 * ends by starting a NewsLoadTask. That task shows the loading state, fetches the news off the UI
 * thread by the game's appId, and then fills the list or shows an error. The loading view's retry
 * click calls loadNews again, so each retry runs a fresh task.
 */
package com.tortatix.tiger.module.find.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.syvetro.os.BaseAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.find.api.NewsRequest;
import com.tortatix.tiger.module.find.bean.AppNews;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.sharewarpper.common.ShareHelper;
import com.tortatix.tiger.sharewarpper.common.ShareListener;
import com.tortatix.tiger.util.ActivityUtil;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情页面
 * 
 */
@ViewInject(value=R.layout.game_detail_main)
public class GameDetailActivity extends Activity implements View.OnClickListener{
    @ViewInject(value=R.id.gameDetailListView)
    private RefreshListView listView;
    @ViewInject(value=R.id.downloadBtnLinearLayout)
    private LinearLayout downloadLayout;
    
    @ViewInject(value=R.id.top_rightBtn)
    private Button shareButton;
    @ViewInject(value=R.id.top_return)
    private TextView returnButton;
    @ViewInject(value=R.id.top_title)
    private TextView titleView;
    
    private ImageLoader imageLoader = ImageLoaderFactory.getImageLoader();
    
    private GameInfo gameInfo;
    private LoadingView loadingView;
    
    /**
     * Rejects a null context or game up front; the extra key must stay identical to the one
     * loadGameInfo reads.
     */
    public static Intent createIntent(Context context , GameInfo gameInfo){
        if(context == null || gameInfo == null){
            throw new IllegalArgumentException("启动参数为null！！");
        }
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("key_gameinfo", gameInfo);
        return intent;
    }
    
    /**
     * 加载游戏的信息
     */
    private void loadGameInfo() {
        Intent intent = getIntent();
        if(intent != null){
            // The cast relies on the extra having been stored as a Serializable GameInfo, as
            // createIntent does.
            gameInfo = (GameInfo)intent.getSerializableExtra("key_gameinfo");
        }else{
            Toast.makeText(getApplicationContext(), "程序出问题了...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    private void initLoadingView(Bundle savedInstanceState) {
        // The click handler on the loading view acts as the retry: it reruns the same news
        // request.
        loadingView = new LoadingView(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadNews();
            }
        });
        loadingView.attachTo(LayoutInflater.from(getApplicationContext()), listView);
    }
    
    private void showNews(GameInfo gameInfo, List<AppNews> result) {
        // Each successful load builds a new adapter and replaces the list's previous one, so a
        // reload never duplicates rows.
        NewsAdapter newsAdapter = new NewsAdapter(getApplicationContext(), imageLoader, result, gameInfo, ActivityUtil.getScreenWidth(this));
        listView.setAdapter(newsAdapter);
    }
    
    private void initTopBar() {
        titleView.setText(R.string.gameDetail);
        returnButton.setOnClickListener(this);
        
        // The shared top-bar button starts hidden, so it is shown here and reskinned as the share
        // icon.
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setBackgroundResource(R.drawable.share_btn_icon_selector);
        shareButton.setOnClickListener(this);
    }
    
    private void initDownloadButton() {
        //下载地址不为空，添加事件；下载空时隐藏控件
        if(gameInfo.downloadUrl != null && !"".equals(gameInfo.downloadUrl.trim())){
            downloadLayout.setOnClickListener(this);
        }else{
            downloadLayout.setVisibility(View.GONE);
        }
    }
    

    /**
     * 初始化以及绑定新闻item的点击事件
     */
    private void initNewsClick() {
        //每条新闻的跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Takes the news item from the row view's tag rather than from the adapter
                    // position. Any exception here, such as a row without an AppNews tag, is
                    // caught and printed so a tap cannot crash the screen.
                    AppNews appNews = (AppNews) view.getTag();
                    // Items without a URL are ignored, because the detail screen needs a page to
                    // open.
                    if(appNews.url != null){
                        Intent intent = InformationDetailActivity.createIntent(
                                getApplicationContext(),
                                appNews.url, getString(R.string.informationDetail),
                                appNews.digest, appNews.avatar, appNews.title);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 加载新闻
     */
    private void loadNews() {
        // A new task instance is built for every call, so the first load and each retry run
        // independently.
        new NewsLoadTask(getApplicationContext()).execute(new Void[0]);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.downloadBtnLinearLayout:
                // Only reachable when initDownloadButton attached this listener, meaning the URL
                // is non-blank; the URL is handed to whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse(gameInfo.downloadUrl); 
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.top_rightBtn://分享的监听
                // Only QZone and TencentWeibo are passed as share targets; the listener below
                // adjusts the parameters per platform just before sending.
                if(gameInfo != null){
                    ArrayList<String> items = new ArrayList<String>();
                    items.add("QZone");
                    items.add("TencentWeibo");
                    new ShareHelper
                        .ShareBuilder(getApplicationContext(), 
                                gameInfo.appHtmlUrl, 
                                gameInfo.icon,
                                gameInfo.digest, 
                                gameInfo.appName)
                        .setPlatforms(items)
                        .setShareListener(new ShareListener(){
                            @Override
                            public void onShare(Platform platform,
                                    Platform.ShareParams shareParams) {
                                // For the two weibo platforms, the image URL is replaced with an
                                // empty string and the game's digest is used as the title instead
                                // of its name.
                                if (platform.getName().equals("SinaWeibo")
                                        || platform.getName().equals(TencentWeibo.NAME)){
                                    shareParams.setImageUrl("");
                                    shareParams.setTitle(gameInfo.digest);
                                }
                                // For the two WeChat targets, only the title is swapped for the
                                // digest; the image is kept.
                                if (platform.getName().equals("WechatMoments")
                                        || platform.getName().equals("Wechat"))
                                {
                                    shareParams.setTitle(gameInfo.digest);
                                }
                            }
                        })
                        .share();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this, this);
        loadGameInfo();
        initTopBar();
        initDownloadButton();
        initLoadingView(savedInstanceState);
        initNewsClick();
        loadNews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Image loading is paused while the screen is not in front and resumed in onResume. The
        // PageTracker end here pairs with the start call there.
        imageLoader.setPaused(true);
        PageTracker.onPageEnd(this, "GameDetailActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.setPaused(false);
        PageTracker.onPageStart(this, "GameDetailActivity");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * 加载新闻任务
     * 
     */
    private class NewsLoadTask extends BaseAsyncTask {

        /**
         * Holds the application context passed from loadNews, used for the request and the error
         * display.
         */
        private Context context;
        public NewsLoadTask(Context context) {
            this.context = context;
        }
        
        /**
         * Runs on the UI thread after the fetch: a result with a valid code switches the loading
         * view to content and binds the list; anything else shows the error for its code.
         */
        protected void handleResult(Result<ArrayList<AppNews>> result) {
            super.onPostExecute(result);
            if (result.isHasReturnValidCode()) {
                loadingView.showContent();
                showNews(gameInfo, result.getResult());
            }else {
                loadingView.showError(context , result.getErrorCode());
            }
        }
        
        @Override
        protected void onPostExecute(
                Object result) {
            // The base class works with Object, so this bridge casts back to the typed result that
            // fetchNews returned.
            handleResult((Result<ArrayList<AppNews>>) result);
        }
        
        /**
         * Runs before the fetch and puts the loading view into its loading state.
         */
        protected void prepare(Void... params) {
            super.onPreExecute(params);
            loadingView.showLoading(false);
        }
        
        protected Result<ArrayList<AppNews>> fetchNews(Void... params) {
            // Runs in the background thread and requests the news for this game's appId with the
            // arguments 0 and Integer.MAX_VALUE.
            return new NewsRequest(context).requestNews(gameInfo.appId , 0 , Integer.MAX_VALUE);
        }

        @Override
        protected void onPreExecute(Object[] params) {
            // Like the two other overrides, this only casts the untyped parameters and forwards
            // them to the typed method.
            prepare((Void[])params);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchNews((Void[])params);
        }
    }

}
