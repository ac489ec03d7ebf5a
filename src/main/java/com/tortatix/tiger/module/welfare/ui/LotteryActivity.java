/*
 * Runs a two-phase lottery screen. A drawing animation plays for 3000 ms from the first window
 * focus while AwardTask fetches the result, then a five-frame animation shows win or no win.
 * finishAnimationTask drives both phases and tells them apart by whether the animation field is
 * still null. awardReturned and drawingDone let whichever finishes last, the timer or the request,
 * start the result phase. After that phase, back or a touch that reaches the activity closes it,
 * and a win reveals the my-prize button.
 */
package com.tortatix.tiger.module.welfare.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import a.a.a.c;

import com.syvetro.ui.ToastManager;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.EventMessage;
import com.tortatix.tiger.common.EventType;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.person.ui.MyWelfareListActivity;
import com.tortatix.tiger.module.welfare.api.WelfareApi;
import com.tortatix.tiger.module.welfare.bean.Award;
import com.tortatix.tiger.util.PageTracker;

public class LotteryActivity extends FragmentActivity {
    private final static String KEY_GOOD_ID_STRING = "key_good_id_string";
    private final static String KEY_GOOD_NAME_STRING = "key_good_name_string";
    private ImageView animationView;
    private AnimationDrawable animation;
    /**
     * Starts true and is cleared only after the result animation; back and touches finish the
     * activity only while it is false.
     */
    private boolean canExit = true;
    private String goodsId;
    private String goodsName;
    private Award award;
    /**
     * Ensures the drawing animation starts on the first window focus only.
     */
    private boolean firstFocus = true;
    private Button myPrizeButton;
    /**
     * AwardTask sets awardReturned. finishAnimationTask sets drawingDone when the drawing ends
     * before the award has arrived. Together they start the result phase once both are done.
     */
    private boolean awardReturned;
    private boolean drawingDone;

    public static Intent createIntent(Context context, String goodId, String goodsName) {
        // All three arguments must be non-null, though an empty id still passes.
        if (context == null || goodId == null || goodsName == null) {
            throw new IllegalArgumentException("启动LotteryActivity的参数为null");
        }

        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra(KEY_GOOD_ID_STRING, goodId);
        intent.putExtra(KEY_GOOD_NAME_STRING, goodsName);
        return intent;
    }

    /**
     * Sends an UPDATE_WELFARE_FRAGMENT message before showing the button. A click asks a
     * logged-out user to log in; otherwise it opens the welfare list and closes this screen.
     */
    private void showMyPrizeButton() {
        c.a().c(new EventMessage<Object>(EventType.UPDATE_WELFARE_FRAGMENT));
        myPrizeButton.setVisibility(View.VISIBLE);
        myPrizeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLogin(LotteryActivity.this)) {
                    AccountManager.getInstance().login(LotteryActivity.this, null);
                } else {
                    startActivity(new Intent(LotteryActivity.this, MyWelfareListActivity.class));
                    finish();
                }
            }

        });
    }

    private void startPrizeAnimation(boolean isWin) {
        animation = new AnimationDrawable();
        // Frames animation_prize1 to animation_prize4 are looked up by name and must exist as
        // drawables, then one win or no-win frame follows. Five frames of 100 ms each give the 500
        // ms delay used below.
        for (int i = 1; i <= 4; i++) {
            int id = getResources().getIdentifier("animation_prize" + i, "drawable", getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            animation.addFrame(drawable, 100);
        }

        if (isWin) {
            animation.addFrame(getResources().getDrawable(R.drawable.animation_prize_win), 100);
        } else {
            animation.addFrame(getResources().getDrawable(R.drawable.animation_prize_no), 100);
        }

        animation.setOneShot(true);
        animationView.setBackgroundDrawable(animation);
        animation.start();

        // After the one-shot animation ends, finishAnimationTask runs again, now with animation
        // set, and enters the final state.
        handler.postDelayed(finishAnimationTask, 500);

    }

    Handler handler = new Handler();
    Runnable finishAnimationTask = new Runnable() {

        @Override
        public void run() {
            // A null field here means the drawing phase has just ended, because
            // onWindowFocusChanged keeps its drawing animation in a local variable and never sets
            // this field.
            if (animation == null) {
                // The prize animation waits until the award request has returned.
                if (!awardReturned) {
                    drawingDone = true;
                    return;
                }
                animationView.clearAnimation();
                startPrizeAnimation(award.isWin());
            } else {
                // Result phase: from now on, back and touches finish the activity.
                canExit = false;
                if (award.isWin()) {
                    showMyPrizeButton();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back is ignored until the result animation has finished.
        if (!canExit) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shop_lottery);

        animationView = (ImageView) findViewById(R.id.lottery_animation);
        myPrizeButton = (Button) findViewById(R.id.lottery_myprize);
        // The default Award gives finishAnimationTask an object to read even when the request
        // fails and setWinStatus is never called.
        award = new Award();

        goodsId = getIntent().getStringExtra(KEY_GOOD_ID_STRING);
        goodsName = getIntent().getStringExtra(KEY_GOOD_NAME_STRING);

        new AwardTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this, "LotteryActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this, "LotteryActivity");
    }

    @Override
    protected void onDestroy() {
        // Drops any pending finishAnimationTask so it cannot touch the views after destruction.
        handler.removeCallbacks(finishAnimationTask);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canExit) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Starting here instead of in onCreate waits until the window has focus; the isFinishing
        // check skips a screen that is already closing.
        if (!isFinishing() && firstFocus) {
            firstFocus = false;
            animationView.setBackgroundResource(R.anim.lottery_drawing);
            AnimationDrawable animation = (AnimationDrawable) animationView.getBackground();
            animation.start();

            handler.postDelayed(finishAnimationTask, 3000);
        }
    }

    /**
     * 获取中奖异步任务
     */
    private class AwardTask extends AsyncTask<Void, Void, Result<Award>> {

        @Override
        protected Result<Award> doInBackground(Void... params) {
            return fetchAward(params);
        }

        protected Result<Award> fetchAward(Void... params) {
            WelfareApi welfareApi = new WelfareApi(LotteryActivity.this);
            return welfareApi.getAward(goodsId);
        }

        @Override
        protected void onPostExecute(Result<Award> result) {
            handleAward(result);
            // The flag is set after handleAward, so award is updated before the result phase reads
            // it. If the drawing has already ended, the result phase starts now.
            awardReturned = true;
            if (drawingDone && !isFinishing()) {
                handler.post(finishAnimationTask);
            }
        }

        protected void handleAward(Result<Award> result) {
            // Error code 6 only logs the user out and leaves award at its default; other failures
            // show the server message.
            if (result.getErrorCode() == 6) {
                AccountManager.getInstance().logout(getApplicationContext());
                return;
            }

            if (result.isHasReturnValidCode() && result.getResult() != null) {
                boolean isWin = result.getResult().isWin();
                award.setWinStatus(isWin);
            } else {
                ToastManager.getInstance(LotteryActivity.this).show(result.getMsg(), false);
            }
        }
    }
}
