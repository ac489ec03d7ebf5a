/*
 * Runs a draggable floating button through one Handler whose message codes do the work: 1 slides
 * it to the nearer side and records that side and its height ratio in AdsorbDirectionManager, 6
 * slides it to the top or bottom and then sends 5, 5 tucks it partly past the edge with a cropper
 * from mAdsorbState, and 4 polls the server for new messages. Animations share mCurrentX and
 * mCurrentY and switch clicking and touching off while they run. Touch callbacks go to the current
 * state object mState. The constructor must run init before initStates, and destroyView clears
 * queued messages 0 to 7.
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
import com.evdavan.sdk.device.DeviceInfoProvider;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.util.DisplayUtils;
import com.evdavan.sdk.util.StringUtil;

public class FloatView extends AbstractFloatView implements Proguard {
    private static final float ADSORB_COEFFICIENT = 1.5f;
    /**
     * Shared customer-service info; its isValid result decides whether the customer-service menu
     * item counts and shows.
     */
    public static KefuInfo KEFUINFO = KefuInfo.getInstance();
	/**
	 * Static value read by isShowDataMenu; the data menu item counts only when it is neither null
	 * nor empty.
	 */
	public static String URL_CONTENT;

    private Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // Base step unit: each slide tick moves 4 * m = 20 px, and the tuck offsets in case 5
            // are multiples of it.
            final int m = 5;
            switch (message.what) {
                // Runs the Runnable carried in obj, after the view group has been prepared.
                case 0:
                    if (message != null && message.obj != null) {
                        FloatView.this.getFloatViewGroup().prepare();
                        ((Runnable) message.obj).run();
                    }
                    break;
                // Horizontal snap; the side is chosen by centre, so on a 1080 px wide screen X =
                // 540 goes left and X = 541 goes right.
                case 1:
                    if (mCanAdsorbMove) {
                        FloatView.this.setCanClick(false);
                        FloatView.this.setCanTouch(false);
                        if (FloatView.this.mCurrentX <= FloatView.this.mScreenWidth / 2.0F) {
                            // First step after 10 ms, then one 20 px step every 5 ms; the repost
                            // resolves to this Handler, not the new one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    // X can overshoot: from 30 it goes 10, then -10, and only then
                                    // stops.
                                    if (FloatView.this.mCurrentX > 0) {
                                        FloatView.this.mCurrentX -= m * 4;
                                        FloatView.this.mFloatViewGroup.updatePosition(FloatView.this.mCurrentX, FloatView.this.mCurrentY);
                                        postDelayed(this, 5);
                                    } else {
                                        // Clicks and touches come back on only once the slide
                                        // reaches the edge, so a drag cannot fight the animation.
                                        FloatView.this.mCurrentDirection = Direction.LEFT;
                                        FloatView.this.setCanClick(true);
                                        FloatView.this.setCanTouch(true);
                                        AdsorbDirectionManager.getInstance().setDirection(
                                                FloatView.this.mCurrentDirection);
                                        // Stores the vertical position as a fraction of screen
                                        // height, so the side and height can be restored.
                                        AdsorbDirectionManager.getInstance().setRatio(
                                                FloatView.this.mCurrentY / FloatView.this.mScreenHeight);
                                    }
                                }
                            }, 10);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (FloatView.this.mCurrentX < FloatView.this.mScreenWidth) {
                                        FloatView.this.mCurrentX += m * 4;
                                        FloatView.this.mFloatViewGroup.updatePosition(FloatView.this.mCurrentX, FloatView.this.mCurrentY);
                                        postDelayed(this, 5);
                                    } else {
                                        FloatView.this.mCurrentDirection = Direction.RIGHT;
                                        FloatView.this.setCanClick(true);
                                        FloatView.this.setCanTouch(true);
                                        AdsorbDirectionManager.getInstance().setDirection(
                                                FloatView.this.mCurrentDirection);
                                        AdsorbDirectionManager.getInstance().setRatio(
                                                FloatView.this.mCurrentY / FloatView.this.mScreenHeight);
                                    }
                                }
                            }, 10);
                        }
                    }
                    break;
                // While a new message exists this shows the indicator and restarts a 60-second
                // repeat of itself; the removeMessages call stops copies from piling up, and the
                // repeat stops once getNewMessage turns false.
                case 2:
                    if (getNewMessage()) {
                        FloatView.this.getFloatViewGroup().showNewMessage();
                        removeMessages(2);
                        sendMessageDelayed(obtainMessage(2), 60000L);
                        setState(mActiveFoldMenuState);
                    }
                    break;
                case 3:
                    if (getNewMessage()) {
                        FloatView.this.getFloatViewGroup().showMessageIcon();
                    } else {
                        FloatView.this.getFloatViewGroup().hideMessageIcon();
                    }
                    break;
                // The next poll is queued before the request, so polling goes on when no account
                // is logged in or the request fails; it uses the interval stored by the last
                // reply.
                case 4:
                    sendMessageDelayed(obtainMessage(4), lastIntervalOfObtainNewMessage);
                    FloatView.this.mHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Account account = CorePlatform.getInstance().getLoginAccount(mContext);
                            if (account != null) {
                                ImageRequest.Builder builder = new ImageRequest.Builder();
                                builder.setNetworkCallable(new RequestExecutor.NetworkCallable() {
                                    @Override
                                    public final ApiResult onExecuteEvdavanNetworkInterface() {
                                        return new ApiClient(mContext).queryNewMessage(account, DeviceInfoProvider.getInstance(mContext).getDeviceInfo().getDeviceId());
                                    }
                                }).setResponseCallback(new RequestExecutor.ResponseCallback() {
                                    @Override
                                    public final void onSuccess(ApiResult result) {
                                        super.onSuccess(result);
                                        NewMessageInfo messageInfo = (NewMessageInfo) result.getData();
                                        if (messageInfo != null) {
                                            if (!StringUtil.isEmpty(messageInfo.getContent())) {
                                                // Types 2 and 3 log the user out first; the content
                                                // is still shown after that.
                                                switch (messageInfo.getType()) {
                                                    case 2:
                                                        CorePlatform.getInstance().logout(mContext);
                                                        break;
                                                    case 3:
                                                        CorePlatform.getInstance().logout(mContext);
                                                        break;
                                                }
                                                FloatView.this.getFloatViewGroup().showInfo(mCurrentDirection, messageInfo.getContent(), messageInfo.getUrl(), messageInfo.getType());
                                                // Records the id of the message just shown under the
                                                // new-message tip time.
                                                PreferenceManager.getInstance().getMessageStore().setNewMessageTipTime(mContext, ((NewMessageInfo) result.getData()).getMessageId());
                                            }
                                            // Updates the interval whenever a reply has message
                                            // data, even with empty content; it applies from the
                                            // next cycle on.
                                            lastIntervalOfObtainNewMessage = messageInfo.getInterval();
                                        }
                                    }
                                });
                                RequestExecutor.getInstance().execute(mContext, builder.build(), true);
                            }
                        }
                    });
                    break;
                // Tucks the view into the edge; while the menu is spread it retries every 3
                // seconds instead.
                case 5:
                    if ((FloatView.this.mCanAdsorbMove) && (mCanAdsorbMove)) {
                        if (FloatView.this.getFloatViewGroup().isSpread()) {
                            sendMessageDelayed(obtainMessage(5), 3000L);
                        } else if (((FloatView.this.mCurrentY > 0 - DisplayUtils.getStatusBarHeight(FloatView.this.mContext))
                                && (FloatView.this.mCurrentY < 144.0F - DisplayUtils.getStatusBarHeight(FloatView.this.mContext)))
                                || ((FloatView.this.mCurrentY < FloatView.this.mScreenHeight - 48.0F)
                                && (FloatView.this.mCurrentY > FloatView.this.mScreenHeight - 192.0F))) {
                            sendEmptyMessage(6);
                        } else {
                            FloatView.this.setCanClick(false);
                            FloatView.this.setCanTouch(false);
                            try {
                                // The side comes from AdsorbDirectionManager, not
                                // mCurrentDirection, and the offsets differ per corner: left top
                                // moves (-40, -40), left bottom (-20, 20), left edge (-40, 0),
                                // right top (30, -30), right bottom (20, 20), right edge (20, 0).
                                if(AdsorbDirectionManager.getInstance().getDirection() ==  Direction.LEFT){
	                                    // Being at or above minus the status bar height counts as
	                                    // the top corner, which is where case 6 leaves the view.
	                                    if (FloatView.this.mCurrentY <= 0 - DisplayUtils.getStatusBarHeight(FloatView.this.mContext)) {
	                                        FloatView.this.getFloatViewGroup().moveWithAnimation(getFloatView(), -8 * m, -8 * m, FloatView.this.mAdsorbState.getLeftTopCropper());
	                                    } else if (FloatView.this.mCurrentY >= FloatView.this.mScreenHeight - 48.0f) {
	                                        FloatView.this.getFloatViewGroup().moveWithAnimation(getFloatView(), -4 * m, 4 * m, FloatView.this.mAdsorbState.getLeftBottomCropper());
	                                    } else {
	                                        FloatView.this.getFloatViewGroup().moveWithAnimation(getFloatView(), -8 * m, 0, FloatView.this.mAdsorbState.getLeftEdgeCropper());
	                                    }
                                }else{
                                    if (FloatView.this.mCurrentY <= 0 - DisplayUtils.getStatusBarHeight(FloatView.this.mContext)) {
                                        FloatView.this.getFloatViewGroup().moveWithAnimation(getFloatView(), 6 * m, -6 * m, FloatView.this.mAdsorbState.getRightTopCropper());
                                    } else if (FloatView.this.mCurrentY >= FloatView.this.mScreenHeight - 48.0f) {
                                        FloatView.this.getFloatViewGroup().moveWithAnimation(getFloatView(), 4 * m, 4 * m, FloatView.this.mAdsorbState.getRightBottomCropper());
                                    } else {
                                        FloatView.this.getFloatViewGroup().moveWithAnimation(getFloatView(), 4 * m, 0, FloatView.this.mAdsorbState.getRightEdgeCropper());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Vertical snap: if Y lies strictly between minus the status bar height and the
                // screen height, it slides to the nearer of top or bottom, then sends 5 to tuck
                // in; otherwise it sends 5 at once.
                case 6:
                    if ((FloatView.this.mCanAdsorbMove) && (mCanAdsorbMove)) {
                        if ((FloatView.this.mCurrentY > 0 - DisplayUtils.getStatusBarHeight(FloatView.this.mContext))
                                && (!(FloatView.this.mCurrentY >= FloatView.this.mScreenHeight))) {
                            FloatView.this.setCanClick(false);
                            FloatView.this.setCanTouch(false);
                            // Example: with a 1920 px high screen, Y = 960 goes up and Y = 1000
                            // goes down.
                            if (FloatView.this.mCurrentY <= FloatView.this.mScreenHeight / 2.0F) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (FloatView.this.mCurrentY > 0 - DisplayUtils.getStatusBarHeight(FloatView.this.mContext)) {
                                            FloatView.this.mCurrentY -= m * 4;
                                            FloatView.this.mFloatViewGroup.updatePosition(FloatView.this.mCurrentX, FloatView.this.mCurrentY);
                                            postDelayed(this, 5);
                                        } else {
                                            if (FloatView.this.mCurrentX <= FloatView.this.mScreenWidth / 2.0F) {
                                                // Pins the view to the top corner on its side;
                                                // mCurrentY is already past the limit, so case 5
                                                // then picks a top cropper.
                                                FloatView.this.mFloatViewGroup.updatePosition(0, 0 - DisplayUtils.getStatusBarHeight(FloatView.this.mContext));
                                            } else {
                                                FloatView.this.mFloatViewGroup.updatePosition((int) FloatView.this.mScreenWidth, 0 - DisplayUtils.getStatusBarHeight(FloatView.this.mContext));
                                            }
                                            FloatView.this.mHandler.sendEmptyMessage(5);
                                        }
                                    }
                                }, 10L);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (FloatView.this.mCurrentY < FloatView.this.mScreenHeight) {
                                            FloatView.this.mCurrentY += m * 4;
                                            FloatView.this.mFloatViewGroup.updatePosition(FloatView.this.mCurrentX, FloatView.this.mCurrentY);
                                            postDelayed(this, 5);
                                        } else {
                                            if (FloatView.this.mCurrentX <= FloatView.this.mScreenWidth / 2.0F) {
                                                // Pins to the bottom corner on its side; Y is at or
                                                // past the screen height, so case 5 then picks a
                                                // bottom cropper.
                                                FloatView.this.mFloatViewGroup.updatePosition(0, (int) FloatView.this.mScreenHeight);
                                            } else {
                                                FloatView.this.mFloatViewGroup.updatePosition((int) FloatView.this.mScreenWidth, (int) FloatView.this.mScreenHeight);
                                            }
                                            FloatView.this.mHandler.sendEmptyMessage(5);
                                        }
                                    }
                                }, 10L);
                            }
                        } else {
                            FloatView.this.mHandler.sendEmptyMessage(5);
                        }
                    }
                    break;
                // Collapses the menu only when it is spread, so repeated messages do nothing.
                case 7:
                    if (FloatView.this.getFloatViewGroup().isSpread()) {
                        FloatView.this.getFloatViewGroup().collapse();
                    }
                    break;
            }
        }
    };

    /**
     * initStates runs only after init has set the context, position and view group.
     */
    public FloatView(Context context, Direction direction, float ratio, boolean canAdsorbMove, Marker marker) {
        super();
        init(context, direction, ratio, canAdsorbMove, marker);
        initStates();
    }

    /**
     * Counts menu items: 4 fixed ones, plus customer service when KEFUINFO is valid, plus data
     * when URL_CONTENT is set, giving 4 to 6.
     */
    public static int getFloatViewMenuNum() {
        int count = 0;
        if (KEFUINFO.isValid()) {
            count += 1;
        }
        count += 4;
        if (isShowDataMenu()) {
            count += 1;
        }
        return count;
    }

    private void init(Context context, Direction direction, float ratio, boolean canAdsorbMove, Marker marker) {
    	mContext = context;
        mCurrentDirection = direction;

        // The screen size is read once here and is not refreshed if the display changes later.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // A fixed 5 px slop; the click timeout adds the pressed-state duration to the tap timeout.
        mTouchSlop = 5;
        mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        mCanTouch = true;
        mCanClick = true;
        mCanAdsorbMove = canAdsorbMove;

        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();

        //  设置初始 x, y
        mCurrentY = (int)(mScreenHeight * ratio);
        mCurrentX = mCurrentDirection == Direction.LEFT ? 0 : (int)mScreenWidth;

        // The group is built before the touch listener is attached, since the listener sits on the
        // group's view.
        mFloatViewGroup = new FloatViewGroup2(this, mContext, windowManager, mCurrentDirection, ratio);
        mFloatViewGroup.getView().setOnTouchListener(mTouchListener);
    }


    public static boolean isShowDataMenu() {
        return !TextUtils.isEmpty(URL_CONTENT);
    }

    public static boolean isShowKefuMenu() {
        return KEFUINFO.isValid();
    }

    @Override
    public void destroyView() {
        // Releases the view group, then removes every queued message code so that no later step
        // touches the released group.
        getFloatViewGroup().release();
        getFloatViewGroup().onDestroy();
        getFloatViewGroup().removeAll();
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
        getFloatViewGroup().fold(mCurrentDirection);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected View getFloatView() {
        return mFloatViewGroup.getView().findViewById(DeviceInfoUtil.getId(mContext, "", ""));
    }

    @Override
    protected FloatViewGroup2 getFloatViewGroup() {
        // Relies on init having stored a FloatViewGroup2 in mFloatViewGroup.
        return (FloatViewGroup2) mFloatViewGroup;
    }

    @Override
    protected boolean smallType() {
        return false;
    }

    @Override
    protected void spread() {
        // Collapses an open menu before expanding toward the current side, so expand always starts
        // from a closed menu.
        if (getFloatViewGroup().isSpread()) {
            getFloatViewGroup().collapse();
        }
        getFloatViewGroup().expand(mCurrentDirection);
    }

    @Override
    public void onDrag() {
        // Touch callbacks are handed to whatever state object is current; case 2 switches it with
        // setState.
        mState.onDrag();
    }

    @Override
    public void onInit() {
        mState.onInit();
    }

    @Override
    public void onUp(boolean isClick) {
        mState.onUp(isClick);
    }

    @Override
    public void showFloatView() {
        super.showFloatView();
        // onInit runs before the group is shown, so the state is set up first.
        onInit();
        getFloatViewGroup().show();
    }

}
