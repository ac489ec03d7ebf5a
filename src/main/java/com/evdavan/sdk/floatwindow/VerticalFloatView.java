/*
 * Drives a floating overlay widget whose behaviour runs through one Handler keyed by message codes
 * 0 to 7. Those codes cover running a task after hiding the menu, sliding to the nearer side,
 * showing a new-message tip or icon, polling the server for messages, docking into an edge or
 * corner, sliding to the nearer top or bottom, and closing the menu. Position lives in the
 * inherited mCurrentX and mCurrentY fields, which the slide animations change in 20-pixel steps
 * before handing off to docking. A finished sideways slide records the side and height ratio in
 * AdsorbDirectionManager, and spread reopens from those saved values. Touch callbacks go to the
 * current state object, and destroyView clears every message code.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.bean.NewMessageInfo;
import com.evdavan.sdk.bean.kefu.KefuInfo;
import com.evdavan.sdk.common.DeviceInfoUtil;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.device.DeviceInfoProvider;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.util.DisplayUtils;
import com.evdavan.sdk.util.StringUtil;

public class VerticalFloatView extends AbstractFloatView implements Proguard{
    /**
     * Static, so isShowKefuMenu and getFloatViewMenuNum can read availability without an instance
     * of the view.
     */
    public static KefuInfo KEFUINFO = KefuInfo.getInstance();
    /**
     * A non-empty value turns on the data menu and adds one to the menu count; null or empty
     * leaves it off.
     */
    public static String URL_CONTENT;
    private static final float ADSORB_COEFFICIENT = 1.5f;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so every
     * case below and every runnable re-posted through it runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // run the posted task after hiding the menu
                    if (message != null && message.obj != null) {
                        getFloatViewGroup().hideMenu();
                        Runnable r = (Runnable) message.obj;
                        r.run();
                    }
                    break;
                case 1:
                    // slide horizontally to the nearer screen edge
                    if (mCanAdsorbMove) {
                        setCanClick(false);
                        setCanTouch(false);
                        // Picks the nearer side, e.g. with a 1080-pixel width an x of 500 slides
                        // left and 600 slides right.
                        if (mCurrentX <= mScreenWidth / 2.0F) {
                            // The first step goes through a new Handler, but postDelayed(this, 5)
                            // inside the runnable resolves to the enclosing handler, so later
                            // steps repeat on it every 5 ms.
                            new android.os.Handler().postDelayed(new Runnable() {

                                public void run() {
                                    if (mCurrentX > 0) {
                                        // Steps of 20 can overshoot: starting at 50 the x goes 30,
                                        // 10, -10, and the view is left at -10 before the loop
                                        // ends.
                                        mCurrentX = mCurrentX - (int) 20;
                                        mFloatViewGroup.moveTo(mCurrentX, mCurrentY);
                                        postDelayed(this, 5);
                                    } else {
                                        // Click and touch stay off for the whole slide and come
                                        // back only here, once the edge is reached.
                                        mCurrentDirection = Direction.LEFT;
                                        setCanClick(true);
                                        setCanTouch(true);
                                        AdsorbDirectionManager.getInstance().setDirection(mCurrentDirection);
                                        // The saved ratio is y over screen height, e.g. 960 of
                                        // 1920 gives 0.5; spread later reopens at this height.
                                        AdsorbDirectionManager.getInstance().setRatio(mCurrentY / mScreenHeight);
                                    }
                                }
                            }, 10);
                        } else {
                            new android.os.Handler().postDelayed(new Runnable() {

                                public void run() {
                                    if (mCurrentX < mScreenWidth) {
                                        mCurrentX = mCurrentX + (int) 20;
                                        mFloatViewGroup.moveTo(mCurrentX, mCurrentY);
                                        postDelayed(this, 5);
                                    } else {
                                        mCurrentDirection = Direction.RIGHT;
                                        setCanClick(true);
                                        setCanTouch(true);
                                        AdsorbDirectionManager.getInstance().setDirection(mCurrentDirection);
                                        AdsorbDirectionManager.getInstance().setRatio(mCurrentY / mScreenHeight);
                                    }
                                }
                            }, 10);

                        }
                    }

                    break;
                case 2:
                    // While getNewMessage holds, the tip is shown again every 60 seconds; once it
                    // is false nothing is rescheduled and the chain stops.
                    if (getNewMessage()) {
                        getFloatViewGroup().showNewMessageTip();
                        // Drops any queued code 2 first, so repeated triggers leave only one
                        // pending timer.
                        removeMessages(2);
                        sendMessageDelayed(obtainMessage(2), 60 * 1000);
                        setState(mActiveFoldMenuState);
                    }
                    break;
                // Shows or hides the icon to match getNewMessage, so sending this code refreshes
                // the icon.
                case 3:
                    if (getNewMessage()) {
                        getFloatViewGroup().showNewMessageIcon();
                    } else {
                        getFloatViewGroup().hideNewMessageIcon();
                    }
                    break;
                case 4:
                    // poll for new messages and reschedule
                    sendMessageDelayed(obtainMessage(4), lastIntervalOfObtainNewMessage);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Account account = CorePlatform.getInstance().getAccount(mContext);
                            // With no signed-in account the fetch is skipped for this round only;
                            // the next poll is already queued.
                            if (account != null) {
                                final ImageRequest.Builder cb = new ImageRequest.Builder();
                                cb.setNetworkCallable(new RequestExecutor.NetworkCallable() {
                                    @Override
                                    public ApiResult onExecuteEvdavanNetworkInterface() {
                                        return new ApiClient(mContext).fetchNewMessage(account, DeviceInfoProvider.getInstance(mContext).getDeviceInfo().getDeviceId());
                                    }
                                }).setResponseCallback(new RequestExecutor.ResponseCallback() {
                                    public void onSuccess(final ApiResult result) {
                                        super.onSuccess(result);
                                        NewMessageInfo newMessageInfo = (NewMessageInfo) result.getData();
                                        if (newMessageInfo != null) {
                                            // The message is shown only when it has a title; types
                                            // 2 and 3 log the user out first, and then the message
                                            // is still displayed.
                                            if (!StringUtil.isEmpty(newMessageInfo.getTitle())) {
                                                switch (newMessageInfo.getType()) {
                                                    case 2:
                                                        CorePlatform.getInstance().logout(mContext);
                                                        break;
                                                    case 3:
                                                        CorePlatform.getInstance().logout(mContext);
                                                        break;
                                                }
                                                getFloatViewGroup().showMessage(mCurrentDirection, newMessageInfo.getTitle(), newMessageInfo.getContent(), newMessageInfo
                                                    .getType());
                                                // Saves the message id through the message store
                                                // after the message has been displayed.
                                                PreferenceManager.getInstance().getMessageStore().setNewMessageTipTime(mContext, ((NewMessageInfo) result.getData()).getMessageId());
                                            }
                                            // Updated whenever data arrives, even when the title
                                            // is empty and nothing is shown.
                                            lastIntervalOfObtainNewMessage = newMessageInfo.getInterval();
                                        }
                                    }
                                });
                                RequestExecutor.getInstance().execute(mContext, cb.build(), true);
                            }
                        }
                    });

                    break;
                case 5:
                    // dock the view into its edge or corner position
                    if (mCanAdsorbMove) {
                        // An open menu blocks docking; the check is retried every 3 seconds until
                        // the menu closes.
                        if (getFloatViewGroup().isMenuShowing()) {
                            sendMessageDelayed(obtainMessage(5), 3 * 1000);
                        } else if ((mCurrentY > 0 - DisplayUtils.getStatusBarHeight(mContext) && mCurrentY < 36 * 4 - DisplayUtils.getStatusBarHeight(mContext)) ||
                                (mCurrentY < mScreenHeight - (48.0F) && mCurrentY > mScreenHeight - (48.0F * 4))) {
                            mHandler.sendEmptyMessage(6);
                        } else {
                            // From here on the view is docked in place by adsorbView, using
                            // offsets and a cropper picked from the side and height.
                            setCanClick(false);
                            setCanTouch(false);
                            try {
                                // Side comes from the last finished sideways slide, not from
                                // mCurrentDirection. A y at or above minus the status bar height
                                // picks a top corner, a y at or below 48 above the screen height
                                // picks a bottom corner, and anything else picks a plain edge.
                                if (AdsorbDirectionManager.getInstance().getDirection() == Direction.LEFT) {
                                    if (mCurrentY <= 0 - DisplayUtils.getStatusBarHeight(mContext)) {
                                        getFloatViewGroup().adsorbView(getFloatView(), -40.0F, -40.0F, mAdsorbState.getLeftTopCropper());

                                    } else if (mCurrentY >= mScreenHeight - (48.0F)) {
                                        getFloatViewGroup().adsorbView(getFloatView(), -20.0F, 20.0F, mAdsorbState.getLeftBottomCropper());
                                    } else {
                                        getFloatViewGroup().adsorbView(getFloatView(), -40.0F, 0.0F, mAdsorbState.getLeftEdgeCropper());
                                    }
                                } else {
                                    if (mCurrentY <= 0 - DisplayUtils.getStatusBarHeight(mContext)) {
                                        getFloatViewGroup().adsorbView(getFloatView(), 30.0F, -30.0F, mAdsorbState.getRightTopCropper());
                                    } else if (mCurrentY >= (mScreenHeight) - (48.0F)) {
                                        getFloatViewGroup().adsorbView(getFloatView(), 20.0F, 20.0F, mAdsorbState.getRightBottomCropper());
                                    } else {
                                        getFloatViewGroup().adsorbView(getFloatView(), 20.0F, 0.0F, mAdsorbState.getRightEdgeCropper());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 6:
                    // slide vertically to the nearer top or bottom edge
                    if (mCanAdsorbMove) {
                        // Already at or past the top bound or the screen bottom, so it docks at
                        // once without sliding.
                        if (!(mCurrentY > 0 - DisplayUtils.getStatusBarHeight(mContext)) ||
                                mCurrentY >= mScreenHeight) {
                            mHandler.sendEmptyMessage(5);
                        } else {
                            setCanClick(false);
                            setCanTouch(false);
                            // Slides toward the nearer half, e.g. with a 1920 height a y of 100
                            // goes up and 1500 goes down.
                            if (mCurrentY <= mScreenHeight / 2.0F) {
                                new android.os.Handler().postDelayed(new Runnable() {

                                    public void run() {
                                        // Once past the top bound the view snaps to the corner on
                                        // the nearer side. mCurrentY keeps its last stepped value
                                        // at or above that bound, so code 5 then picks a top
                                        // cropper.
                                        if (mCurrentY > 0 - DisplayUtils.getStatusBarHeight(mContext)) {
                                            mCurrentY = mCurrentY - (int) 20;
                                            mFloatViewGroup.moveTo(mCurrentX, mCurrentY);
                                            postDelayed(this, 5);
                                        } else {

                                            if (mCurrentX <= mScreenWidth / 2.0F) {
                                                mFloatViewGroup.moveTo(0, 0 - DisplayUtils.getStatusBarHeight(mContext));
                                            } else {
                                                mFloatViewGroup.moveTo((int) mScreenWidth, 0 - DisplayUtils.getStatusBarHeight(mContext));
                                            }
                                            mHandler.sendEmptyMessage(5);
                                        }
                                    }
                                }, 10);
                            } else {
                                new android.os.Handler().postDelayed(new Runnable() {

                                    public void run() {
                                        // Mirrors the upward slide: at or past the screen height
                                        // it snaps to a bottom corner, and code 5 sees a y past
                                        // the bottom band and picks a bottom cropper.
                                        if (mCurrentY < mScreenHeight) {
                                            mCurrentY = mCurrentY + (int) 20;
                                            mFloatViewGroup.moveTo(mCurrentX, mCurrentY);
                                            postDelayed(this, 5);
                                        } else {
                                            if (mCurrentX <= mScreenWidth / 2.0F) {
                                                mFloatViewGroup.moveTo(0, (int) mScreenHeight);
                                            } else {
                                                mFloatViewGroup.moveTo((int) mScreenWidth, (int) mScreenHeight);
                                            }
                                            mHandler.sendEmptyMessage(5);
                                        }
                                    }
                                }, 10);
                            }
                        }
                    }
                    break;
                case 7:
                    // Closes the menu only when it is open; otherwise the message has no effect.
                    if (getFloatViewGroup().isMenuShowing()) {
                        getFloatViewGroup().closeMenu();
                    }
                    break;
            }
        }


    };

    /**
     * init sets the screen size, starting position, flags and view group before initStates runs.
     */
    public VerticalFloatView(Context context, Direction direction, float ratio, boolean canAdsorbMove, AbstractFloatView.Marker marker) {
        init(context, direction, ratio, canAdsorbMove, marker);
        initStates();
    }

    public static boolean isShowDataMenu() {
        return !TextUtils.isEmpty(URL_CONTENT);
    }

    public static boolean isShowKefuMenu() {
        return KEFUINFO.isAvailable();
    }

    public static int getFloatViewMenuNum() {
        // Four fixed entries, plus one for available kefu info and one for a non-empty
        // URL_CONTENT: both give 6, neither gives 4.
        return (KEFUINFO.isAvailable() ? 1 : 0) + 4 + (!isShowDataMenu() ? 0 : 1);
    }

    private void init(Context context, Direction direction, float ratio, boolean canAdsorbMove, AbstractFloatView.Marker marker) {
        this.mContext = context;
        this.mCurrentDirection = direction;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Slop is a fixed 5 pixels; the click timeout adds the pressed-state duration to the tap
        // timeout.
        this.mTouchSlop = 5;
        this.mClickTimeout = (ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout());
        this.mCanTouch = true;
        this.mCanClick = true;
        this.mCanAdsorbMove = canAdsorbMove;
        // Size is read once here from the default display and is not read again by this class.
        this.mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        this.mScreenHeight = windowManager.getDefaultDisplay().getHeight();
        // Start height is the ratio of screen height, e.g. 0.25 of 1920 is 480; x is 0 for LEFT
        // and the full screen width otherwise.
        this.mCurrentY = ((int) (this.mScreenHeight * ratio));
        this.mCurrentX = (this.mCurrentDirection == Direction.LEFT ? 0 : (int) this.mScreenWidth);
        this.mFloatViewGroup = new FloatViewGroup(this, this.mContext, windowManager, direction, ratio);
        ((FloatViewGroup) this.mFloatViewGroup).getContentView().setOnTouchListener(this.mTouchListener);
    }

    @Override
    public void destroyView() {
        // After the views and listeners are released, all eight message codes are removed so no
        // queued step touches the group. Slide steps already queued as runnables are not covered
        // by removeMessages.
        getFloatViewGroup().removeViews();
        getFloatViewGroup().releaseResources();
        getFloatViewGroup().releaseListeners();
        mHandler.removeMessages(1);
        mHandler.removeMessages(5);
        mHandler.removeMessages(0);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mHandler.removeMessages(6);
        mHandler.removeMessages(7);
    }

    @Override
    protected void fold() {
        getFloatViewGroup().foldMenu();
    }

    @Override
    protected View getFloatView() {
        return mFloatViewGroup.getContentView().findViewById(DeviceInfoUtil.getIdentifier(mContext, "", ""));
    }

    @Override
    protected FloatViewGroup getFloatViewGroup() {
        return (FloatViewGroup) this.mFloatViewGroup;
    }

    /**
     * Gives callers the handler that accepts the message codes handled above.
     */
    public Handler getHandler() {
        return this.mHandler;
    }

    @Override
    public void onDrag() {
        mState.onDrag();
    }

    @Override
    public void onInit() {
        mState.onInit();
    }

    @Override
    public void onUp(boolean clicked) {
        mState.onUp(clicked);
    }

    @Override
    public void showFloatView() {
        // The superclass shows the window first, then the current state initialises, then the
        // group runs its own show logic.
        super.showFloatView();
        onInit();
        getFloatViewGroup().onShow();
    }

    @Override
    protected boolean smallType() {
        return false;
    }

    @Override
    protected void spread() {
        // An open menu is closed before the group spreads toward the saved side and ratio.
        if (getFloatViewGroup().isMenuShowing()) {
            getFloatViewGroup().closeMenu();
        }
        getFloatViewGroup().spreadTo(AdsorbDirectionManager.getInstance().getDirection(), AdsorbDirectionManager.getInstance().getRatio());
    }
}
