/*
 * Shows the detail screen for one welfare item: its picture, name, remaining and total counts,
 * description and winner list. WelfareDetailTask fetches the detail by goodsId on each resume and
 * on a new intent, and handleResult binds it. onClick routes the buttons to going back, opening
 * the user's welfare list, sharing, the taohao dialog or a lottery attempt. The lottery attempt
 * runs LotteryTask, which checks with the server before opening the lottery screen. The shared
 * flag makes the next onResume skip one reload after share() has run.
 */
package com.tortatix.tiger.module.welfare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.syvetro.os.BaseAsyncTask;
import com.syvetro.ui.ToastManager;
import com.syvetro.util.StringHelper;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ImageWorkerManager;
import com.tortatix.tiger.common.ShareTextBuilder;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.module.person.MyWelfareListActivity;
import com.tortatix.tiger.module.welfare.LotteryActivity;
import com.tortatix.tiger.module.welfare.adapter.GoodsWinnerAdapter;
import com.tortatix.tiger.module.welfare.api.WelfareApi;
import com.tortatix.tiger.module.welfare.bean.Lottery;
import com.tortatix.tiger.module.welfare.bean.WelfareDetail;
import com.tortatix.tiger.module.welfare.net.WelfareDownloader;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.share.bean.ShareInfo;
import com.tortatix.tiger.share.bean.ShareMedia;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout and every annotated view field are bound by ViewInjector.inject in onCreate, so these
 * fields stay null until that call.
 */
@ViewInject(value = R.layout.shop_goods)
public class GoodsActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * createIntent, onCreate and onNewIntent all use these extra keys, so they must match for the
     * goods id and app name to arrive.
     */
    private final static String KEY_GOOD_ID_STRING = "key_goodsId_string";
    private final static  String KEY_APP_NAME_STRING = "key_appName_string";
    @ViewInject(value = R.id.top_return)
    private TextView returnView;
    @ViewInject(value = R.id.top_title)
    private TextView titleView;
    @ViewInject(value = R.id.taohao_btn)
    private Button taohaoButton;
    @ViewInject(value = R.id.top_rightBtn)
    private Button rightButton;
    @ViewInject(value = R.id.goods_detail)
    private View detailView;
    @ViewInject(value = R.id.totalNumbersTextView)
    private TextView totalNumbersView;

    @ViewInject(value = R.id.goods_logo)
    private ImageView logoView;
    @ViewInject(value = R.id.goods_name)
    private TextView nameView;
    @ViewInject(value = R.id.left_goods)
    private TextView leftView;
    @ViewInject(value = R.id.goods_try)
    private Button tryButton;

    @ViewInject(value = R.id.goods_recommend)
    private TextView recommendView;

    @ViewInject(value = R.id.goods_winner_list)
    private ListView winnerList;

    @ViewInject(value = R.id.top_shareBtn)
    private Button shareButton;

    private ImageCacheWorker imageLoader;

    /**
     * Holds the last successfully loaded detail and stays null until the first WelfareDetailTask
     * succeeds; share() does nothing while it is null.
     */
    private WelfareDetail welfareDetail;

    private String goodsId;
    private LoadingView statusView;

    private GoodsWinnerAdapter winnerAdapter;

    /**
     * This list backs winnerAdapter, and bindGoods refills it in place before notifying the
     * adapter, so the list object itself must not be replaced.
     */
    private List<WelfareDetail.Winner> winners = new ArrayList<WelfareDetail.Winner>();

    /** 分享页面所需字段 */
    private String appName;
    private String goodsName;

    /**
     * 跳转到商品详情界面的Intent
     *
     * @param goodId
     *            商品Id
     * @param appName
     *            游戏名称
     */
    public static Intent createIntent(Context context, String goodId, String appName) {
        // goodId must be non-null and non-empty; appName may be null and is stored as given.
        if (context == null || StringHelper.isEmpty(goodId)) {
            throw new IllegalArgumentException("传入了为空的参数！");
        }

        Intent intent = new Intent(context, GoodsActivity.class);
        intent.putExtra(KEY_GOOD_ID_STRING, goodId);
        intent.putExtra(KEY_APP_NAME_STRING, appName);
        return intent;
    }

    private void initTitleBar() {
        titleView.setText(R.string.welfareDetail);
        returnView.setOnClickListener(this);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.myWelfares);
        rightButton.setOnClickListener(this);
    }

    private void initImageLoader() {
        imageLoader = ImageWorkerManager.getImageCacheWorker();
    }

    private void setClickListeners() {
        taohaoButton.setOnClickListener(this);
        tryButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Copies welfareDetail into the views, so callers must set welfareDetail first; winnerAdapter
     * and imageLoader must already exist from onCreate.
     */
    private void bindGoods() {
        shareButton.setVisibility(View.VISIBLE);
        imageLoader.setLoadingImage(R.drawable.loading_default_image);
        imageLoader.loadImage(welfareDetail.picUrl, logoView);
        nameView.setText(welfareDetail.name);

        leftView.setText(Html.fromHtml(String.format(getString(R.string.welfareLeftText), welfareDetail.left)));
        totalNumbersView.setText(String.format(getString(R.string.welfareTotalNumberText), welfareDetail.totalNumber));
        // The try button starts enabled only while items remain and the event is not over, e.g.
        // left=3 and isOver=false enable it. handleResult overwrites this state right after this
        // method returns.
        if (welfareDetail.left != 0 && !welfareDetail.isOver) {
            tryButton.setEnabled(true);
        } else {
            tryButton.setEnabled(false);
        }

        recommendView.setText(welfareDetail.description);

        // A null or empty winner list leaves the winners shown earlier in place instead of
        // clearing them.
        if (welfareDetail.winners != null && welfareDetail.winners.size() > 0) {
            winners.clear();
            winners.addAll(welfareDetail.winners);
            winnerAdapter.notifyDataSetChanged();
        }

        // Posting defers the scroll until the current main-thread work is done, so it happens
        // after the views above have been updated.
        new Handler().post(scrollToTopTask);
    }

    /**
     * This task assumes the goods_detail view is a ScrollView, and the cast fails otherwise.
     */
    Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            ((ScrollView) detailView).scrollTo(0, 0);
        }
    };

    /**
     * share() sets this flag and onResume reads it, skipping one detail reload; onResume always
     * resets it to false afterwards.
     */
    private boolean shared = false;

    /**
     * Logs the share event even when no detail is loaded. It then shares the goods name with text
     * built from the game and goods names, and an empty picUrl falls back to a fixed image URL.
     */
    private void share() {
        MobclickAgent.onEvent(getApplicationContext(), "welfare_share");
        if (welfareDetail != null) {
            ArrayList<String> platformList = new ArrayList<String>();
            platformList.add("QZone");
            platformList.add("TencentWeibo");

            appName = welfareDetail.gameName;
            goodsName = welfareDetail.name;
            // A non-empty game name is wrapped in title marks with a trailing possessive, e.g. X
            // becomes 《X》的; an empty name is kept as it is.
            if (!StringUtils.isEmpty(appName)) {
                appName = "《" + appName + "》的";
            }
            ShareManager.getInstance(this).share(this, ShareMedia.QZONE, ShareInfo.instance(welfareDetail.name,
                    ShareTextBuilder.build(welfareDetail.gameName, welfareDetail.name),
                    StringUtils.isEmpty(welfareDetail.picUrl) ? "http://img.shareapp.example/www/201408/22/1408692527758.jpg" : welfareDetail.picUrl,
                    "http://www.shareapp.example/app.html"));
            shared = true;
        }
    }

    private void openMyWelfareList() {
        Intent intent = MyWelfareListActivity.getStartIntent(getApplicationContext());
        startActivity(intent);
    }

    private void openMyWelfaresIfLoggedIn(Context context) {
        AccountManager accountManager = AccountManager.getInstance();
        // 未登录先跳登录界面
        if (!accountManager.isHasLogin(this)) {
            UserUtils.showLoginSDKWithoutCallback(this);
        } else {
            // 直接跳到我的福利界面
            openMyWelfareList();
        }

    }

    /**
     * Requires login. When the loaded detail has left equal to 0, only a toast appears; otherwise
     * LotteryTask asks the server before any lottery screen opens.
     */
    private void tryLottery() {
        if (!AccountManager.getInstance().isHasLogin(this)) {
            UserUtils.showLoginSDKWithoutCallback(this);
        } else {
            if (welfareDetail.left == 0) {
                Toast.makeText(this, R.string.goods_nothing, Toast.LENGTH_SHORT).show();
            } else {
                new LotteryTask().execute();
            }
        }
    }

    /**
     * Back and the top return button both end here, so the caller always receives RESULT_OK.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The button is disabled before the dialog is shown, so another tap cannot open a second
     * dialog. setTaohaoEnabled is the public way to change the button state again.
     */
    public void showTaohaoDialog() {
        taohaoButton.setEnabled(false);

        TaoHaoDialog taohaoDialog = TaoHaoDialog.newInstance(goodsId);
        taohaoDialog.setCancelable(true);
        taohaoDialog.show(getSupportFragmentManager(), "showTaoHaoDialog");
    }

    public void setTaohaoEnabled(boolean enabled) {
        taohaoButton.setEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finishWithResult();
                break;
            case R.id.top_rightBtn:
                openMyWelfaresIfLoggedIn(getApplicationContext());
                break;
            case R.id.top_shareBtn:
                share();
                break;
            case R.id.taohao_btn:
                showTaohaoDialog();
                break;
            case R.id.goods_try:
                tryLottery();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run first, because the init methods below dereference the injected views.
        ViewInjector.inject(this, this);
        // The sharing SDK is initialised here, before share() can be reached.
        ShareSDK.initSDK(getApplication());

        goodsId = getIntent().getStringExtra(KEY_GOOD_ID_STRING);
        appName = getIntent().getStringExtra(KEY_APP_NAME_STRING);

        initTitleBar();
        initImageLoader();
        setClickListeners();

        // statusView covers detailView while loading, and its retry click starts a fresh
        // WelfareDetailTask.
        statusView = new LoadingView(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new WelfareDetailTask().execute();
            }
        });
        statusView.attach(LayoutInflater.from(getApplicationContext()), detailView);

        // The adapter is created here, before the first onResume load reaches bindGoods, which
        // notifies it.
        winnerAdapter = new GoodsWinnerAdapter(this, winners);
        winnerList.setAdapter(winnerAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new goods id replaces the current one, and the detail is loaded again for it.
        goodsId = intent.getStringExtra(KEY_GOOD_ID_STRING);
        appName = getIntent().getStringExtra(KEY_APP_NAME_STRING);
        new WelfareDetailTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Image loading is paused while the screen is not in the foreground; onResume switches it
        // back on.
        imageLoader.setPauseWork(true);
        PageTracker.onPageEnd(this, "GoodsActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.setPauseWork(false);
        // Every resume reloads the detail so the counts and winners are fresh, except the one
        // resume that follows share().
        if (!shared) {
            new WelfareDetailTask().execute();
        }
        shared = false;
        PageTracker.onPageStart(this, "GoodsActivity");
    }

    /**
     * 抽奖异步任务
     */
    private class LotteryTask extends BaseAsyncTask<Void, Void, Result<Lottery>> {

        @Override
        protected Result<Lottery> doInBackground(Void... params) {
            // Runs on a background thread; goodsId is read from the activity when the task
            // executes.
            WelfareApi welfareApi = new WelfareApi(GoodsActivity.this);
            return welfareApi.drawLottery(goodsId);
        }

        @Override
        protected void onPostExecute(Result<Lottery> result) {
            super.onPostExecute(result);
            // A valid code with a body leads to three cases. canLottery false shows the
            // already-drawn toast. Remaining times open the lottery screen with goodsId and the
            // goods name. No times left shows the used-up toast.
            if (result.isHasReturnValidCode() && result.getResult() != null) {
                Lottery lottery = result.getResult();
                if (!lottery.canLottery()) {
                    Toast toast = Toast.makeText(GoodsActivity.this, R.string.lottery_drawed, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    if (lottery.hasLotteryTimesLeft()) {
                        Intent intent = LotteryActivity.getStartIntent(GoodsActivity.this, goodsId, welfareDetail.name);
                        startActivity(intent);
                    } else {
                        Toast toast = Toast.makeText(GoodsActivity.this, R.string.lottery_timesUseUp, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            } else {
                // Error code 6 logs the user out, shows the re-login tip and opens login. Code -1
                // shows a tip from Result.getErrorTips, with the unknown-error text as fallback.
                // Any other code shows the server message.
                if (result.getErrorCode() == 6) {
                    AccountManager.getInstance().logout(GoodsActivity.this);
                    ToastManager.getInstance(GoodsActivity.this).show(getString(R.string.reLogin_retry_tips), false);
                    UserUtils.showLoginSDKWithoutCallback(GoodsActivity.this);
                } else if (result.getErrorCode() == -1) {
                    ToastManager
                            .getInstance(GoodsActivity.this)
                            .show(
                                    Result.getErrorTips(GoodsActivity.this, result.getErrorCode(),
                                            GoodsActivity.this.getString(R.string.unknown_error)), false);
                } else {
                    ToastManager.getInstance(GoodsActivity.this).show(result.getMsg(), false);
                }
            }
        }

    }

    /**
     * doInBackground and onPostExecute only forward to fetchDetail and handleResult, where the
     * work is done.
     */
    private class WelfareDetailTask extends BaseAsyncTask<Integer, Integer, Result<WelfareDetail>> {

        protected Result<WelfareDetail> fetchDetail(Integer... params) {
            WelfareDownloader welfareDownloader = new WelfareDownloader(GoodsActivity.this);
            return welfareDownloader.getTigerTicketExchangeCDKeyWelfareDetail(goodsId);
        }

        protected void handleResult(Result<WelfareDetail> result) {
            super.onPostExecute(result);
            // Only a valid code with a non-null body shows the detail; any other result passes its
            // error code to statusView.
            if (result.isHasReturnValidCode() && result.getResult() != null) {
                detailView.setVisibility(View.VISIBLE);
                welfareDetail = result.getResult();

                bindGoods();

                // This runs after bindGoods and overrides its try-button state. Over shows the
                // ended label, hasWon 1 and 2 each disable the button with their own label, and
                // any other value enables it. For example, left=0, isOver=false and hasWon=0 end
                // up enabled, and tryLottery then shows the nothing-left toast.
                if (!result.getResult().isOver) {
                    if (result.getResult().hasWon == 1) {
                        tryButton.setText("已领取");
                        tryButton.setEnabled(false);
                    } else if (result.getResult().hasWon == 2) {
                        tryButton.setText("已在论坛领取");
                        tryButton.setEnabled(false);
                    } else {
                        tryButton.setText("试试手气");
                        tryButton.setEnabled(true);
                    }
                } else {
                    tryButton.setText("已结束");
                    tryButton.setEnabled(false);
                }

                // The taohao button is enabled only when taohao_state is exactly 1.
                taohaoButton.setEnabled(result.getResult().taohao_state == 1);

                statusView.hide();
            } else {
                statusView.showError(GoodsActivity.this, result.getErrorCode());
            }
        }

        @Override
        protected void onPostExecute(Result<WelfareDetail> result) {
           handleResult(result);
        }


        protected void showLoading(Integer... params) {
            super.onProgressUpdate(params);
            statusView.setLoading(false);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            showLoading(values);
        }

        @Override
        protected Result<WelfareDetail> doInBackground(Integer[] params) {
            return fetchDetail(params);
        }
    }
}
