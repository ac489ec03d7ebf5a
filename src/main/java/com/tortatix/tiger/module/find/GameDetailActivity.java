/*
 * Shows the detail screen for one game, driven by the GameInfo carried in the launching intent.
 * onInitView runs its setup steps in a fixed order: it reads gameInfo first, then sets up the
 * title bar and download bar, then the loading helper and row clicks, and finally starts loading.
 * GetGameDetailTask fetches every news item for the game's appId. It then either fills the list
 * through GameDetailAdapter or shows a retry view, and clicking that view calls loadData again.
 * Tapping a news row opens InformationDetailActivity for its URL, and the download bar opens the
 * download URL with ACTION_VIEW.
 */
package com.tortatix.tiger.module.find;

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

import com.syvetro.os.AsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageWorkerManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.find.adapter.GameDetailAdapter;
import com.tortatix.tiger.module.find.bean.AppNews;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.find.net.FindsDownloader;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GameDetailActivity
 * @Description: 游戏的详情活动界面
 */
@ViewMapping(id = R.layout.game_detail_main)
public class GameDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key written by getStartIntent and read by initGameInfo; both sides must use this same
     * key.
     */
    private static final String KEY_GAMEINFO = "key_gameinfo";

    @ViewMapping(id = R.id.top_return)
    private TextView mBackBtnTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.top_rightBtn)
    private Button   shareBtn;
    @ViewMapping(id = R.id.gameDetailListView)
    private RefreshListView gameDetailListView;
    @ViewMapping(id = R.id.downloadBtnLinearLayout)
    private LinearLayout csdnBtnLinearLayout;

    private GameInfo      gameInfo;
    private LoadingHelper loadingHelper;
    /**
     * Obtained once per activity instance and passed to every adapter that setAdapter builds.
     */
    private ImageCacheWorker mImageCacheWorker = ImageWorkerManager.getImageCacheWorker();

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Runs first because initDownloadBtn and the background task both read gameInfo fields.
        initGameInfo();

        initTopBar();

        initDownloadBtn();

        // The helper must exist before loadData, since the task's onPreExecute calls
        // showLoadingView on it.
        initLoadingHelper(savedInstanceState);

        initViewActions();

        loadData();
    }

    private void initGameInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            gameInfo = (GameInfo) intent.getSerializableExtra(KEY_GAMEINFO);
        } else {
            // Without an intent, an error toast is shown and the activity is asked to finish.
            ToastManager.getInstance().makeToast(getString(R.string.error_retry), false);
            finish();
        }
    }

    private void initTopBar() {
        mTopTitleTextView.setText(R.string.gameDetail);
        mBackBtnTextView.setOnClickListener(this);

        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setBackgroundResource(R.drawable.share_btn_icon_selector);
        shareBtn.setOnClickListener(this);
    }

    private void initDownloadBtn() {
        // A null, empty or whitespace-only URL hides the bar; for example "  " trims to "" and the
        // bar is hidden. Any other value makes the bar clickable, handled by onClick.
        if (gameInfo.downloadUrl == null || "".equals(gameInfo.downloadUrl.trim()))
            csdnBtnLinearLayout.setVisibility(View.GONE);
        else
            csdnBtnLinearLayout.setOnClickListener(this);
    }

    private void initLoadingHelper(Bundle savedInstanceState) {
        // The retry view's click reruns loadData, which starts a fresh GetGameDetailTask.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Builds the helper's views around the list, so it can switch between the loading, content
        // and retry states.
        loadingHelper.onCreateView(LayoutInflater.from(mApp), gameDetailListView);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
        case R.id.top_return: {
            finish();
            break;
        }
        case R.id.top_rightBtn: {
            if (gameInfo == null)
                return;
            break;
        }
        case R.id.downloadBtnLinearLayout: {
            // ACTION_VIEW on the parsed URL lets the system choose an app to open the download
            // link.
            Uri content_url = Uri.parse(gameInfo.downloadUrl);
            intent = new Intent(Intent.ACTION_VIEW, content_url);
            startActivity(intent);
            break;
        }
        default:
            break;
        }
    }

    public static Intent getStartIntent(Context context, GameInfo gameInfo) {
        // Throws IllegalArgumentException on a null context or a null gameInfo, so every intent
        // built here carries the game extra.
        if (context == null || gameInfo == null) {
            throw new IllegalArgumentException("启动参数为null！！");
        }

        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra(KEY_GAMEINFO, gameInfo);
        return intent;
    }

    private void initViewActions() {
        gameDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Expects each row view's tag to be its AppNews. A null or wrong-typed tag
                    // throws, and the catch only prints the stack trace.
                    AppNews appNews = (AppNews) view.getTag();
                    // A row whose news has no URL does nothing when tapped.
                    if (appNews.url != null) {
                        Intent intent = InformationDetailActivity.getStartIntent(mApp, appNews.url,
                                getString(R.string.informationDetail),
                                appNews.digest, appNews.avatar, appNews.title);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData() {
        AsyncTaskUtils.executeTask(new GetGameDetailTask(mApp));
    }

    /**
     * Each loadData call creates one task: onPreExecute shows loading, doInBackground performs the
     * fetch, and onPostExecute chooses between content and retry.
     */
    private class GetGameDetailTask extends AsyncTask<Void, Void, Result<ArrayList<AppNews>>> {
        private Context mContext;

        /**
         * Receives mApp from loadData and uses it for the downloader and the retry view.
         */
        public GetGameDetailTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            loadingHelper.showLoadingView(false);
        }

        @Override
        protected Result<ArrayList<AppNews>> doInBackground(Void... params) {
            FindsDownloader downloader = new FindsDownloader(mContext);
            // 一次性读取这个APP对应的APPNews,而不是分页读取
            Result<ArrayList<AppNews>> result = downloader.getGameAppNewsList(gameInfo.appId, 0, Integer.MAX_VALUE);

            return result;
        }

        @Override
        protected void onPostExecute(Result<ArrayList<AppNews>> result) {
            super.onPostExecute(result);

            // Content is shown only for a non-null result with a valid code. Otherwise the retry
            // view gets the result's error code, or -1 when the download returned null.
            if (result != null && result.isHasReturnValidCode()) {
                loadingHelper.showContentView();
                setAdapter(gameInfo, result.getResult());
            } else {
                int errorCode;
                if (result != null) {
                    errorCode = result.getErrorCode();
                } else {
                    errorCode = -1;
                }
                loadingHelper.showRetryView(mContext, errorCode);
            }
        }
    }

    private void setAdapter(GameInfo gameInfo, List<AppNews> list) {
        // Each successful load builds a new adapter with the screen width in pixels, replacing any
        // adapter set by an earlier load.
        GameDetailAdapter adapter = new GameDetailAdapter(mApp, mImageCacheWorker, list, gameInfo,
                DeviceUtils.getScreenWidthInPixel(this));
        gameDetailListView.setAdapter(adapter);
    }
}
