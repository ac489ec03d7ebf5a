/*
 * Manages a single floating button window drawn above other apps through WindowManager, keeping
 * the view, its layout params and its animations in one lazily created shared instance.
 * createFloatView builds and attaches the layout and starts the animations, and removeFloatView
 * detaches it. startShake and stopShake drive the animations in between. mIsShown records whether
 * the layout is attached; removal keeps the inflated views, and that flag is what lets a later
 * createFloatView rebuild the window.
 */
package com.tortatix.tiger.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvetro.util.LogUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ui.AutoPlayImageView;
import com.tortatix.tiger.util.ViewUtils;

public class FloatView {
    private static final String TAG = "FloatView";

    private Context mContext;
    private boolean mIsShown;

    private static FloatView sInstance;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private RelativeLayout mFloatLayout;
    private ImageView mFloatImage;
    private AutoPlayImageView mFlower;

    private ImageView mGreenBall;
    private ImageView mRedBall;

    private Animation mShakeAnim;
    private Animation mUpDownAnim;

    /**
     * Kept as one final instance so that stopShake can cancel the delayed red-ball start by
     * passing the same object to removeCallbacks.
     */
    private final Runnable mRedBallTask = new Runnable() {
        @Override
        public void run() {
            mRedBall.startAnimation(mUpDownAnim);
        }
    };

    private FloatView() {

    }

    public static FloatView getInstance() {
        if (sInstance == null) {
            sInstance = new FloatView();
        }
        return sInstance;
    }

    /**
     * 创建悬浮窗
     *
     * @param clickListener 点击监听
     */
    public void createFloatView(@NonNull Activity activity, @NonNull View.OnClickListener clickListener) {
        // After removeFloatView, mIsShown is false while mFloatImage stays set, so this guard
        // passes and the whole window is rebuilt.
        if (mFloatImage != null && mIsShown == true) {
            // 表示已经创建，并且存在
            LogUtils.i(TAG, "float is already created!");
            return;
        }

        // Only the application context is kept, so holding the singleton does not retain the
        // activity. The activity itself is used just to inflate the layout.
        mContext = activity.getApplicationContext();

        mShakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.float_view_shake);
        mUpDownAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_y);

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;
        // A system alert window sits above other apps and needs the overlay permission.
        // FLAG_NOT_FOCUSABLE keeps key input going to the window beneath.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With bottom-right gravity, x and y are offsets from the right and bottom edges, so the
        // window sits flush right and 300 pixels up.
        mParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mParams.x = 0;
        mParams.y = 300;
        mParams.width = ViewUtils.dip2px(mContext, 120);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_float_window, null);
        mFloatImage = (ImageView) mFloatLayout.findViewById(R.id.float_image);
        mGreenBall = (ImageView) mFloatLayout.findViewById(R.id.green_ball);
        mRedBall = (ImageView) mFloatLayout.findViewById(R.id.red_ball);
        mFlower = (AutoPlayImageView) mFloatLayout.findViewById(R.id.flower);
        Integer[] data = new Integer[] { R.drawable.img_flowers1, R.drawable.img_flowers2 };
        mFlower.setData(data);
        mFlower.setCircle(true);
        mFloatImage.setOnClickListener(clickListener);
        mFlower.setOnClickListener(clickListener);
        mWindowManager.addView(mFloatLayout, mParams);

        mIsShown = true;

        startShake();
    }

    /**
     * 移除悬浮窗口
     */
    public void removeFloatView() {
        if (mFloatLayout == null) {
            return;
        }
        // removeLayout clears mWindowManager, so a later call has to fetch it again from the
        // stored context first.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        removeLayout();
    }

    private void removeLayout() {
        if (mFloatLayout != null && mIsShown) {
            mWindowManager.removeView(mFloatLayout);
        }
        // Reset even when nothing was removed, which leaves the views inflated but detached.
        mIsShown = false;
        mWindowManager = null;
        mParams = null;
    }

    /**
     * 开始震动动画
     */
    public void startShake() {
        if (mFloatImage != null) {
            mFlower.startTask();
            mFloatImage.startAnimation(mShakeAnim);
            mGreenBall.startAnimation(mUpDownAnim);

            // The red ball starts 1.5 seconds after the green one, so the two bounce out of step.
            mFloatImage.postDelayed(mRedBallTask, 1500);
        }
    }

    /**
     * 结束小球的震动动画
     */
    public void stopShake() {
        if (mFloatImage != null) {
            // Only the two balls and the pending red-ball start are stopped here.
            mFloatImage.removeCallbacks(mRedBallTask);
            mGreenBall.clearAnimation();
            mRedBall.clearAnimation();
        }
    }
}
