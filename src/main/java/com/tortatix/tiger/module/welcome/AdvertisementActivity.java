/*
 * Shows a full-screen advertisement with a three-second countdown and then opens MainTabActivity.
 * On start, the ad cached in SharedPreferences is shown at once: initView reads it and updateShow
 * loads its image and builds mIntent for its target. A Timer ticks every second and posts label
 * updates to the UI thread. AdvertisementTask fetches fresh ad data in the background and stores a
 * changed ad for the next launch without changing the current screen. The skip button, an image
 * tap and the end of the countdown all check and set mClickPic on the UI thread, so whichever
 * comes first leaves the screen and the others do nothing.
 */
package com.tortatix.tiger.module.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.google.gson.reflect.TypeToken;
import com.tortatix.imageloader.BaseImageLoaderProvider;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.home.ShopProductsActivity;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.module.welcome.bean.AdvertisementBean;
import com.tortatix.tiger.module.welcome.net.WelcomeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.GsonUtils;

import java.util.Timer;
import java.util.TimerTask;

@ViewMapping(id = R.layout.activity_welcome_advertisement)
public class AdvertisementActivity extends BaseActivity implements Runnable {

    private static final String TAG = AdvertisementActivity.class.getCanonicalName();

    /**
     * Set to this in onInitView before any other step reads it.
     */
    private Context mContext;

    @ViewMapping(id = R.id.img)
    private ImageView mImageView;// 广告

    @ViewMapping(id = R.id.count_time)
    private TextView mCountTimeTextView;// 倒计时

    /**
     * Both the timer period and the amount subtracted from mCount on each tick, in milliseconds.
     */
    private static final int INTERVAL = 1000;// 每次减少一秒

    /**
     * Turns remaining milliseconds into whole seconds for the label, e.g. 2000 / 1000 shows 2.
     */
    private static final int DIVISOR = 1000;

    /**
     * Remaining time in milliseconds. It must stay a multiple of INTERVAL, because the timer stops
     * only when it equals 0 exactly. Trace: 3000 → 2000 → 1000 → 0 after three ticks, so the
     * labels read 3, 2, 1 and the screen leaves after about three seconds.
     */
    private int mCount = 3000;

    private Timer mTimer = new Timer();

    private WelcomeDownloader mWelcomeDownloader;

    /**
     * First holds the cached ad from updateShow, then is overwritten by the downloaded one in
     * onPostExecute, which is stored but not displayed.
     */
    private AdvertisementBean mAdvertisementBean;

    /**
     * Target opened when the image is tapped. It stays null with no cached ad, for type 0, for
     * type 2 with an empty URL and for any unlisted type; checkDetail then opens only the main
     * screen.
     */
    private Intent mIntent;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mContext = this;
        initListener();
        initView();
        // The first tick comes one INTERVAL after scheduling, so the starting value (3) is written
        // here.
        mCountTimeTextView.setText(getString(R.string.count_second, mCount / DIVISOR));
        mTimer.schedule(mTimerTask, INTERVAL, INTERVAL);

        // Started after the cached ad is already on screen, so the network result never replaces
        // what the user sees now.
        AsyncTaskUtils.executeTask(new AdvertisementTask());
    }

    private void initListener() {
        mCountTimeTextView.setOnClickListener(mNoDoubleClickListener);
        mImageView.setOnClickListener(mNoDoubleClickListener);
    }

    private void initView() {
        // 显示本地广告
        String json = SharedPreferencesManager.getAdv(mContext);
        // With no cached JSON, the image keeps its layout default and mIntent stays null.
        if (!TextUtils.isEmpty(json)) {
            AdvertisementBean bean = GsonUtils.getResult(json, TypeToken.get(AdvertisementBean.class));
            updateShow(bean);
        }
    }

    @Override
    public void run() {
        // 再次回到UI，设置时间(所有界面的更新操作都要放在UI线程中)
        mCountTimeTextView.setText(getString(R.string.count_second, mCount / DIVISOR));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the task and the timer keeps ticks from posting UI work to a destroyed
        // activity.
        mTimerTask.cancel();
        mTimer.cancel();
        mTimer.purge();// 用于从计时器的任务队列中删除所有已取消的任务
    }

    /**
     * 倒计时任务，在计时器线程中执行，界面更新交给UI线程。
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {// 每隔INTERVAL时间执行。
            mCount -= INTERVAL;
            if (mCount == 0) {
                // cancel() stops this task; mTimer.cancel() also ends the timer's thread.
                cancel();
                mTimer.cancel();
                // If the user has already skipped or tapped the ad, that click already started
                // MainTabActivity and finished, so the timer must not start it again. The check
                // runs on the UI thread, where the clicks also set the flag.
                AdvertisementActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mClickPic) {
                            mClickPic = true;
                            goToMainTabActivity();//如果在倒数的时候没有点击图片
                            finish();
                        }
                    }
                });
            } else {
                AdvertisementActivity.this.runOnUiThread(AdvertisementActivity.this);// 从其他线程操作UI
            }
        }
    };

    /**
     * Set by whichever path leaves the screen first. It is read and written only on the UI thread.
     */
    private boolean mClickPic;

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (mClickPic) {
                return;
            }
            switch (v.getId()) {
                case R.id.count_time:
                    mClickPic = true;
                    // Disabling the skip label blocks further taps while finish() takes effect.
                    v.setClickable(false);
                    goToMainTabActivity();
                    DfgaUtils.uploadEvent(getApplicationContext(), "kaipingguanggao_tiaoguo");
                    finish();
                    break;
                case R.id.img:
                    mClickPic = true;
                    // Main tab starts first and the ad target is started on top of it, so leaving
                    // the target returns to the main screen.
                    checkDetail();
                    DfgaUtils.uploadEvent(getApplicationContext(), "kaipingguanggao_chakanxiangqing");
                    finish();
                    break;
            }
        }
    };

    private void checkDetail() {
        goToMainTabActivity();
        if (mIntent != null) {
            startActivity(mIntent);
        }
    }

    /**
     * 跳转到下一个界面
     */
    private void goToMainTabActivity() {
        // The selected game and forum ids come from SharedPreferences, and the action_bean extra
        // received by this activity is forwarded unchanged, even when it is null.
        Intent intent = new Intent(mContext, MainTabActivity.class);
        String selectGameId = SharedPreferencesManager.getSelectGameId(this);
        String forumId = SharedPreferencesManager.getSelectGameForumId(this);
        intent.putExtra("PARAM_FOCUS_GAME_ID", selectGameId);
        intent.putExtra("PARAM_FORUMID_BBS", forumId);
        intent.putExtra("action_bean", getIntent().getSerializableExtra("action_bean"));
        startActivity(intent);
    }

    private class AdvertisementTask extends PriorityAsyncTask<Void, Void, Result<AdvertisementBean>> {

        @Override
        protected Result<AdvertisementBean> doInBackground(Void... params) {
            // Passes the screen size in pixels and the stored time of the last successful fetch to
            // getAdvertisement.
            mWelcomeDownloader = WelcomeDownloader.getInstance(mContext);
            int width = DeviceUtils.getScreenWidthInPixel(mContext);//获取宽
            int height = DeviceUtils.getScreenHeightInPixel(mContext);//获取高
            long updateTime = SharedPreferencesManager.getLastTimeForAdv(mContext);//获取最后一次成功的时间
            return mWelcomeDownloader.getAdvertisement(mContext, width, height, updateTime);// 获取广告链接
        }

        @Override
        protected void onPostExecute(Result<AdvertisementBean> result) {
            // A missing result or payload leaves the cached ad as it is.
            if (result == null || result.getResult() == null) return;

            mAdvertisementBean = result.getResult();
            int isChanged = mAdvertisementBean.getIsChanged();
            String imgUrl = mAdvertisementBean.getImgUrl();
            // Any value other than 1 keeps the cache. With 1, an empty image URL clears the cache
            // so the next launch shows no ad. Otherwise the image is loaded into a detached
            // ImageView whose callback does nothing, and the bean is saved as JSON for initView to
            // read next time.
            if (isChanged == 1) {// 0未更新/1已更新
                if (TextUtils.isEmpty(imgUrl)) {// 图片地址为null 清空本地广告
                    SharedPreferencesManager.setAdv(mContext, null);
                } else {//  非空缓存更新
                    ImageLoaderUtils.getInstance().loadImage((Activity)mContext, new ImageLoader.Builder().build(), new ImageView(mContext), imgUrl, null, new BaseImageLoaderProvider.Callback() {
                        @Override
                        public void callBack(String imageUrl, ImageView imageView, Bitmap loadBitmap) {

                        }
                    });
                    String json = GsonUtils.toJson(mAdvertisementBean, mAdvertisementBean.getClass());// 保存对象到本地
                    SharedPreferencesManager.setAdv(mContext, json);
                }
            }
        }

    }

    /**
     * Loads the ad image into the visible ImageView, then picks mIntent from the ad type.
     */
    private void updateShow(AdvertisementBean bean) {
        mAdvertisementBean = bean;
        String imgUrl = mAdvertisementBean.getImgUrl();
        ImageLoaderUtils.getInstance().loadImage((Activity)mContext, new ImageLoader.Builder().build(), mImageView, imgUrl);

        int actionFlag = mAdvertisementBean.getType();
        // 0 广告，1帖子详情，2网页链接，3商品详情，4分类商品,5游戏商城,6首页
        String tid = mAdvertisementBean.getTid();//帖子ID；
        String weburl = mAdvertisementBean.getUrl();//网页链接
        int productId = mAdvertisementBean.getProductId();//商品id
        int cateId = mAdvertisementBean.getCateId();//分类id
        String subCateId = mAdvertisementBean.getSubCateId();// 子分类id
        String gameId = mAdvertisementBean.getGameId();// 游戏id;
        switch (actionFlag) {
            case 0:// 广告界面：开屏广告界面
                break;
            case 1:// 帖子详情
                // A tid that is not a decimal integer makes parseInt throw here.
                int threadId = Integer.parseInt(tid);
                mIntent = PostDetailActivity.getLaunchIntent(mContext, threadId);
                break;
            case 2:// 网页链接
                if (!TextUtils.isEmpty(weburl)) {
                    mIntent = InformationDetailActivity.getStartIntent(mContext, weburl, "资讯详情", "", "", "");
                    mIntent.putExtra("PARAM_LOAD_URL", true);
                    // NEW_TASK is added only for the web-link target.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case 3:// 商品详情
                mIntent = ShopDetailActivity.getStartIntent(mContext, productId);
                break;
            case 4:// 分类商品
                // subCateId must parse as a long, or parseLong throws; case 5 does the same with
                // gameId.
                mIntent = ShopProductsActivity.getCateIntent(mContext, cateId, Long.parseLong(subCateId));
                break;
            case 5:// 游戏商城
                mIntent = ShopProductsActivity.getGameIntent(mContext, cateId, Long.parseLong(gameId));
                break;
            case 6:// 首页
                mIntent = MainTabActivity.getStartActivity(mContext, 0);
                break;
        }
    }

}
