/*
 * Runs the lottery draw screen for one goods id. onInitView starts a background request for the
 * award, and the first window focus starts the drawing animation and schedules timerRunnable for
 * 3000 ms later; whichever of the two finishes last triggers the result. timerRunnable runs in two
 * phases. The first builds and plays a result animation; the second, 500 ms later, ends the
 * drawing state and shows the prize button on a win. mAwardLoaded and mTimerElapsed coordinate the
 * request with the timer, and mDrawing blocks touch and back until the result has shown.
 */
package com.tortatix.tiger.module.welfare;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.MyWelfareListActivity;
import com.tortatix.tiger.module.welfare.bean.Award;
import com.tortatix.tiger.module.welfare.net.WelfareDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

@ViewMapping(id = R.layout.activity_shop_lottery)
public class LotteryActivity extends BaseActivity {

    private final static String KEY_GOOD_ID_STRING = "key_good_id_string";

    private final static String KEY_GOOD_NAME_STRING = "key_good_name_string";

    private ImageView  mLotteryImageView;

    private Button     mMyPrizeBtn;

    private AnimationDrawable mOverAnimation;

    /**
     * Stays true until the second timerRunnable phase, so touches and back presses cannot close
     * the screen mid-draw.
     */
    private boolean mDrawing = true;
    private boolean mFirstLaunch = true;

    private String mGoodsId;

    /**
     * Created empty in onInitView, so a failed or null response leaves isWin false and the lose
     * frame plays.
     */
    private Award  mAward;

    /**
     * Set by the request and by the timer; if the timer fires first it only records mTimerElapsed,
     * and onPostExecute posts the runnable again.
     */
    private boolean mAwardLoaded = false;
    private boolean mTimerElapsed = false;
    
    Handler handler = new Handler();
    
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // mOverAnimation is null only before showLotteryResult, which separates the first
            // phase from the second.
            if (mOverAnimation == null) {
                // If the award arrives at 1 s, this run at 3 s shows the result. If it arrives at
                // 4 s, the run at 3 s only sets the flag, and the post made at 4 s shows it.
                if (!mAwardLoaded) {
                    mTimerElapsed = true;
                    return;
                }
                mLotteryImageView.clearAnimation();
                showLotteryResult(mAward.isWin());
            } else {
                mDrawing = false;
                if (mAward.isWin()) {
                    setMyPrizeBtn();
                }
            }
        }
    };
    



    @Override
    protected void onInitView(Bundle savedInstanceState) {

        mLotteryImageView = (ImageView)findViewById(R.id.lottery_animation);
        mMyPrizeBtn = (Button)findViewById(R.id.lottery_myprize);

        mAward = new Award();

        mGoodsId = getIntent().getStringExtra(KEY_GOOD_ID_STRING);

        AsyncTaskUtils.executeTask(new AwardAsyncTask());

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!isFinishing()) {
            // Focus change fires on both gaining and losing focus, so the flag limits the start to
            // the first call.
            if(mFirstLaunch) {
                mFirstLaunch = false;
                mLotteryImageView.setBackgroundResource(R.drawable.lottery_drawing);
                AnimationDrawable animationDrawable = (AnimationDrawable) mLotteryImageView.getBackground();
                animationDrawable.start();
                
                handler.postDelayed(timerRunnable, 3000);
                
            }
        }
    }

    private void showLotteryResult(boolean isWin) {
        mOverAnimation = new AnimationDrawable();
        int tmpResId = -1;
        Drawable tmpDrawable = null;
        // Frames are looked up by name, animation_prize1 to animation_prize4, so all four
        // drawables must exist or getDrawable fails on the missing id.
        for(int i = 1; i <= 4; i++) {
            //animation_prize_x
            tmpResId = getResources().getIdentifier("animation_prize" + i, "drawable", getPackageName());
            tmpDrawable = getResources().getDrawable(tmpResId);

            mOverAnimation.addFrame(tmpDrawable, 100);
        }

        if(isWin) {

            mOverAnimation.addFrame(getResources().getDrawable(R.drawable.animation_prize_win), 100);
        } else {

            mOverAnimation.addFrame(getResources().getDrawable(R.drawable.animation_prize_no), 100);
        }

        // Four 100 ms frames plus the outcome frame make 500 ms, matching the delay posted below;
        // one-shot leaves the outcome frame on screen.
        mOverAnimation.setOneShot(true);
        mLotteryImageView.setBackgroundDrawable(mOverAnimation);
        mOverAnimation.start();
        handler.postDelayed(timerRunnable, 500);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!mDrawing) {
            finish();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing while drawing.
        if (!mDrawing) {
            finish();
        }
        return;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timer run so it cannot touch views after the activity is gone.
        handler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    private void setMyPrizeBtn() {
        EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UPDATE_WELFARE_FRAGMENT));
        mMyPrizeBtn.setVisibility(View.VISIBLE);
        mMyPrizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a login the screen stays open behind the login prompt; with one, it
                // opens the welfare list and closes.
                if(!AccountManager.getInstance().isHasLogin(LotteryActivity.this)) {
                    UserUtils.showLoginSDKWithoutCallback(LotteryActivity.this);
                    
                } else {
                    Intent intent = new Intent(LotteryActivity.this, MyWelfareListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private class AwardAsyncTask extends PriorityAsyncTask<Void, Void, Result<Award>> {

        @Override
        protected Result<Award> doInBackground(Void... orgs) {
            WelfareDownloader downloader = new WelfareDownloader(LotteryActivity.this);
            return downloader.getLotteryAward(mGoodsId);
        }

        @Override
        protected void onPostExecute(Result<Award> result) {
            super.onPostExecute(result);

            // 错误码6：用户信息失效，需要登出
            if(result != null && result.getErrorCode() == Result.ERROR_NEED_LOGIN) {

                // On this branch mAward keeps isWin false, so the draw still ends on the lose
                // frame.
                AccountManager.getInstance().logout(mApp);
            } else if (result != null && result.isHasReturnValidCode() && result.getResult() != null) {

                mAward.setWinStatus(result.getResult().isWin());
            } else if(result != null) {

                // A null result skips all three branches and shows nothing, yet the flags below
                // still advance.
                ToastManager.getInstance().makeToast(result.getMsg(), false);
            }

            mAwardLoaded = true;
            // Posts only when the timer has already run and found no award; otherwise the pending
            // 3000 ms run picks up the result.
            if (mTimerElapsed && !isFinishing()) {
                handler.post(timerRunnable);
            }
        }
    }

    public static Intent getStartIntent(Context context, String goodId, String goodName) {

        // All three arguments are required; any null throws IllegalArgumentException before the
        // intent is built.
        if(context == null || goodId == null || goodName == null) {
            throw new IllegalArgumentException("启动LotteryActivity的参数为null");
        }

        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra(KEY_GOOD_ID_STRING, goodId);
        intent.putExtra(KEY_GOOD_NAME_STRING, goodName);

        return intent;
    }

}
