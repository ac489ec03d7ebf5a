/*
 * Binds the product summary views of the shop detail screen to a ShopDetailBean and keeps its
 * remaining-time line current. init maps the annotated views from the given layout and wires the
 * restock reminder button, so it must run before update or getPrice. Each update stores the bean,
 * fills type, sales and price, then picks a status display: either a static day/hour/minute text
 * or a CountDownTimer that redraws every second. A start countdown hands over to a stop countdown
 * when it finishes and switches the bottom bar through BottomBarHelper, and the stop countdown
 * disables exchange when it ends. The restock reminder request runs on a background task that
 * greys out the button and shows a dialog on success.
 */
package com.tortatix.tiger.module.shop.detail;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

public class ProductInfoHelper {
    private ShopDownloader mDownloader;
    private ShopDetailActivity mShopDetailActivity;
    @ViewMapping(id = R.id.goods_type)
    private TextView mTypeView;
    @ViewMapping(id = R.id.goods_sales)
    private TextView mSalesView;
    @ViewMapping(id = R.id.goods_price)
    private TextView mPriceView;
    @ViewMapping(id = R.id.goods_remain_time_layout)
    private LinearLayout mRemainTimeLayout;
    @ViewMapping(id = R.id.goods_remain_time_text)
    private TextView mRemainTimeView;
    @ViewMapping(id = R.id.left_time)
    private TextView mLeftTimeView;
    @ViewMapping(id = R.id.replenish_btn)
    private TextView mReplenish;
    /**
     * Set by update and read later by the timers and the reminder task, so they always act on the
     * most recently shown bean.
     */
    private ShopDetailBean mShopDetailBean;
    private BottomBarHelper mBottomBarHelper;
    /**
     * The single live timer. Each new countdown overwrites it, so only the latest one can be
     * cancelled through stopTimer.
     */
    private CountDownTimer mCountDownTimer;

    public int getPrice() {
        // Reads back the number that update wrote into the price view. An empty view, as before
        // the first update, gives 0.
        return !TextUtils.isEmpty(mPriceView.getText().toString()) ? Integer.parseInt(mPriceView.getText().toString())
                : 0;
    }


    public void init(ShopDetailActivity shopDetailActivity, LinearLayout baseInfoLayout,
            BottomBarHelper bottomBarHelper) {
        // Fills the @ViewMapping fields from the layout. Until this runs every view field is null,
        // so update, getPrice and setReplenishRemindState depend on init having been called.
        ViewMappingUtils.mapView(this, baseInfoLayout);
        initParams(shopDetailActivity, bottomBarHelper);
        mReplenish.setVisibility(View.GONE);
        mReplenish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to login and no request is made. The task starts only for a
                // logged-in account.
                if (!AccountManager.getInstance().isHasLogin(mShopDetailActivity)) {
                    UserUtils.showLoginSDKWithoutCallback(mShopDetailActivity);
                }else{
                    AsyncTaskUtils.executeTask(new ReplenishRemindTask());
                    DfgaUtils.uploadEvent(v.getContext(), "sc_xiangqing_buhuotixing");
                }
            }
        });
    }

    private void initParams(ShopDetailActivity shopDetailActivity, BottomBarHelper bottomBarHelper) {
        mShopDetailActivity = shopDetailActivity;
        mBottomBarHelper = bottomBarHelper;
        mDownloader = ShopDownloader.getInstance(shopDetailActivity);
    }

    public void update(ShopDetailBean shopDetailBean) {
        mShopDetailBean = shopDetailBean;
        // Category and subclass are joined with one space, for example "Food Snacks".
        mTypeView.setText(shopDetailBean.getCategoryName() + " " + shopDetailBean.getSubclassName());
        mSalesView.setText("" + shopDetailBean.getSaledCount());
        mPriceView.setText("" + shopDetailBean.getPrice());
        setRemainInfo();
    }

    private void setRemainInfo() {
        // Cancels any timer from the previous bean first, so an old countdown cannot keep
        // overwriting mLeftTimeView. Statuses other than 0 to 3 leave the other views as they were.
        stopTimer();
        // Hidden on every refresh. Only the out-of-stock branch with a restock time in
        // handleOnSale shows it again.
        mReplenish.setVisibility(View.GONE);
        switch (mShopDetailBean.getStatus()) {
        // 未开售
            case ShopDetailBean.FOR_SALE:
                handleForSale();
                break;
            // 开售中
            case ShopDetailBean.ON_SALE:
                handleOnSale();
                break;
            // 已暂停
            case ShopDetailBean.STOP_SALE:
                mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_pause_sale));
                break;
            // 已结束
            case ShopDetailBean.END_SALE:
                mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_end_sale));
                break;
        }
    }

    private void handleForSale() {
        // For snapUp values other than 0 or 1 neither branch runs, so the label and left-time text
        // keep their previous content.
        if (mShopDetailBean.getSnapUp() == 0) {
            // 距售
            mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_waiting_sale));
            // Shows a fixed day/hour/minute text measured from server time. It is computed once
            // and is not refreshed.
            setStopRemainTime(mShopDetailBean.getStartTime());
        } else if (mShopDetailBean.getSnapUp() == 1) {
            // 抢购
            mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_waiting_sale));
            // Starts a per-second countdown to the start time. When it finishes,
            // MyStartCountDownTimer switches to the selling state.
            setStartCountDownTime(mShopDetailBean.getStartTime());
        }
    }

    private void handleOnSale() {
        // Converts the stop time by integer division. The -1 check below uses the raw stop time.
        long stopTime = mShopDetailBean.getStopTime() / 1000;
        // 结束时间为-1时隐藏剩余时间
        if (mShopDetailBean.getStopTime() == -1) {
            // A stop time of -1 hides the whole remaining-time row, and none of the text below is
            // set.
            ViewUtils.goneView(mRemainTimeLayout);
        } else {
            ViewUtils.showView(mRemainTimeLayout);
            // 未开售
            if (mShopDetailBean.getStatus() == ShopDetailBean.FOR_SALE) {
                if (mShopDetailBean.getSnapUp() == 0) {
                    // 距售
                    mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_in_sale));
                    setStopRemainTime(stopTime);
                    mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.text_grey3));
                } else if (mShopDetailBean.getSnapUp() == 1) {
                    // 开售中 抢购
                    mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_in_sale));
                    setStopCountDownTime(stopTime);
                    mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.shop_detail_bottom_red));
                }
                // 已开售
            } else if (mShopDetailBean.getStatus() == ShopDetailBean.ON_SALE) {
                // Any other negative stop time counts as no end date. Returning here skips the
                // countdown and stock handling.
                if(mShopDetailBean.getStopTime()<0){
                    mRemainTimeView.setText(mShopDetailActivity.getString(R.string.long_term_effective));
                    return;
                }
                // Stop time is in seconds and is compared with the device clock. For example, a
                // stop time 100 s after the current device time gives secondNum 100.
                long secondNum = (mShopDetailBean.getStopTime()*1000-System.currentTimeMillis())/1000;

                if(secondNum>0){
                    // Out of stock with a known restock time: the left-time view shows that time,
                    // which is converted from seconds to milliseconds for formatting, instead of a
                    // countdown.
                    if(mShopDetailBean.getReplenishmentTime()>0l && mShopDetailBean.getRemainCount() == 0){
                        // 已无库存 显示补货时间
                        mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_replenish_time));
                        mLeftTimeView.setText(TimeUtils.formateSecondDate(mShopDetailBean.getReplenishmentTime()*1000));
                        mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.text_grey3));
                        mReplenish.setVisibility(View.VISIBLE);
                        /**
                         * 设置补货提醒的状态
                         */
                        setReplenishRemindState(mShopDetailBean.getReplenishRemind()==1);
                    }else if(mShopDetailBean.getRemainCount()>0){
                        // 开售中 开启倒计时
                        mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_in_sale));
                        setStopCountDownTime(mShopDetailBean.getStopTime());
                        mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.shop_detail_bottom_red));
                    }else if(mShopDetailBean.getRemainCount()==0){
                        // 兑换时间段内 已无库存
                        mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_end_sale));
                        mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.text_grey3));
                    }
                }else{
                    if(mShopDetailBean.getRemainCount()==0){
                        // 不在兑换时间段内 已无库存
                        mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_end_sale));
                        mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.text_grey3));
                    }else{
                        // 开售中 开启倒计时
                        mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_in_sale));
                        // The stop time is already past here, so the interval is negative.
                        // setCountDownTime then blanks the text, and the timer ends at once and
                        // calls MyStopCountDownTimer.onFinish.
                        setStopCountDownTime(mShopDetailBean.getStopTime());
                        mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.shop_detail_bottom_red));
                    }
                }
            } else if (mShopDetailBean.getStatus() == ShopDetailBean.STOP_SALE) {
                // 已暂停
                mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_pause_sale));
                mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.text_grey3));
            } else if (mShopDetailBean.getStatus() == ShopDetailBean.END_SALE) {
                // 已结束
                mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_end_sale));
                mLeftTimeView.setTextColor(mShopDetailActivity.getResources().getColor(R.color.text_grey3));
            }
        }
    }

    private void setStopRemainTime(long endTime) {
        // Interval in seconds. Example: 90061 s gives day 1 (86400), leaving 3661, so hour 1,
        // leaving 61, so minute 1, and the text reads 1天1小时1分钟.
        long interval = endTime - mDownloader.getCurrentServerTime();
        long day = interval / (60 * 60 * 24);
        interval -= day * 60 * 60 * 24;
        long hour = interval / (60 * 60);
        interval -= hour * 60 * 60;
        long minute = interval / 60;
        // Seconds are dropped, and a zero minute count is raised to 1. For example, 30 s left
        // shows 0天0小时1分钟, and the empty text below is reached only when the minute count is
        // negative.
        minute = minute == 0 ? 1 : minute;
        if (day <= 0 && hour <= 0 && minute <= 0) {
            mLeftTimeView.setText("");
        } else {
            mLeftTimeView.setText(String.format("%s天%s小时%s分钟", day, hour, minute));
        }
    }

    private void setStartCountDownTime(long endTime) {
        long interval = endTime - mDownloader.getCurrentServerTime();
        // Renders once straight away so the view is filled before the timer's first tick arrives.
        setCountDownTime(interval);
        mCountDownTimer = new MyStartCountDownTimer(interval);
        mCountDownTimer.start();
    }

    private void setCountDownTime(long interval) {
        long day;
        long hour;
        long minute;
        long second;
        // First takes the seconds within the current hour. Example with 90061: 90061 - 25*3600 =
        // 61, so minute 1 and second 1. Then day 1 and hour (90061 - 86400) / 3600 = 1, which
        // gives 01天01小时01分钟01秒.
        minute = interval - (interval / 3600) * 3600;
        second = minute;
        minute = minute / 60;
        second = second - minute * 60;
        day = interval / (60 * 60 * 24);
        hour = (interval - day * 60 * 60 * 24) / (60 * 60);

        // A zero or negative interval leaves every part at or below zero, for example -100 gives
        // minute -1 and second -40, so the text is blanked instead of showing negative numbers.
        if (day <= 0 && hour <= 0 && minute <= 0 && second <= 0) {
            mLeftTimeView.setText("");
        } else {
            mLeftTimeView
                    .setText(String.format("%02d天%02d小时%02d分钟%02d秒", day, hour, minute, second));
        }
    }

    private void setStopCountDownTime(long endTime) {
        // Same pattern as setStartCountDownTime, but the timer that ends here disables the bottom
        // bar instead of opening the sale.
        long interval = endTime - mDownloader.getCurrentServerTime();
        setCountDownTime(interval);
        mCountDownTimer = new MyStopCountDownTimer(interval);
        mCountDownTimer.start();
    }

    /**
     * The field is not cleared, so a later call cancels the same timer again. Before the first
     * countdown the field is null and nothing happens.
     */
    public void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    private class MyStartCountDownTimer extends CountDownTimer {
        public MyStartCountDownTimer(final long futureSeconds) {
            // Seconds are converted to milliseconds, with one tick per second.
            super(futureSeconds * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, truncated. For example, 5999 ms left shows 5 seconds.
            final long intervalSecond = millisUntilFinished / 1000;
            setCountDownTime(intervalSecond);
        }

        @Override
        public void onFinish() {
            mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_in_sale));
            // When the start countdown ends, it hands over to the stop countdown. The stop time is
            // passed in seconds, as in handleOnSale.
            setStopCountDownTime(mShopDetailBean.getStopTime());
            // A getWay of 0 opens exchange, and any other value opens the lucky draw.
            if (mShopDetailBean.getGetWay() == 0) {
                // 兑换
                mBottomBarHelper.setExchangeView();
            } else {
                // 摇奖
                mBottomBarHelper.setLuckyDrawView();
            }
        }
    }

    private class MyStopCountDownTimer extends CountDownTimer {

        public MyStopCountDownTimer(final long futureSeconds) {
            super(futureSeconds * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            final long intervalSecond = millisUntilFinished / 1000;
            setCountDownTime(intervalSecond);
        }

        @Override
        public void onFinish() {
            mRemainTimeView.setText(mShopDetailActivity.getString(R.string.status_end_sale));
            // The sale window is over, so the bottom bar's exchange action is turned off.
            mBottomBarHelper.setExchangeViewDisable();
        }
    }

    private class ReplenishRemindTask extends PriorityAsyncTask<Integer, Void, Result>{
        /**
         * Kept as a field so the dialog's click listener can dismiss it. It is assigned before
         * show(), so it is set by the time a click arrives.
         */
        private Dialog dialog;

        @Override
        protected Result doInBackground(Integer... params) {
            // Runs off the UI thread and requests a restock reminder for the current bean's
            // product. The Integer params are not read.
            return ShopDownloader.getInstance(mShopDetailActivity).getReplenishRemind(mShopDetailBean.getProductId());
        }

        @Override
        protected void onPostExecute(Result result) {
            // Drops the result if the activity is closing, so no dialog is shown on a window that
            // is going away.
            if(mShopDetailActivity.isFinishing()) return;
            if(result.isHasReturnValidCode()){
                // Broadcasts TRADE_SUCCESS on the default EventBus before updating this screen's
                // own button.
                EventBus.getDefault().post(new ActionEvent<>(ActionType.TRADE_SUCCESS));
                // Greys out the button at once so the same reminder cannot be requested twice.
                setReplenishRemindState(true);
                dialog = CustomDialog.createOneButtonDialogWithExit(mShopDetailActivity, mShopDetailActivity.getString(R.string.replenish_remind_desc),
                        mShopDetailActivity.getString(R.string.replenish_set_success_info), mShopDetailActivity.getString(R.string.i_know), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DfgaUtils.uploadEvent(v.getContext(), "sc_xiangqing_buhuochenggong_haode");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else{
                // On failure, the server's message is shown as a toast and the button stays
                // clickable.
                ToastManager.getInstance().makeToast(result.getMsg(), false);
            }
        }
    }

    public void setReplenishRemindState(boolean isHasSetRemind) {
        // One flag drives all three properties together, so the look and the clickability of the
        // button cannot get out of step.
        mReplenish.setBackgroundResource(isHasSetRemind ? R.drawable.bg_confirm_disabled : R.drawable.bg_confirm);
        mReplenish.setTextColor(mShopDetailActivity.getResources().getColor(isHasSetRemind ? R.color.color_fff5ee : R.color.white));
        mReplenish.setClickable(!isHasSetRemind);
    }
}
