/*
 * Shows a countdown, as days then hours:minutes:seconds, to a product's start or stop moment
 * measured against the server clock from ShopDownloader. startTimer picks the target from the
 * product status, and calcuateTime draws the value and launches a MyCount that redraws it each
 * second. When the target passes, both paths advance the status, notify the listener and call
 * startTimer again for the next phase. startTimer and detaching from the window both cancel the
 * running countdown first.
 */
package com.tortatix.tiger.module.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortatix.tiger.module.shop.home.bean.ProductBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;

public class TimerTextView extends TextView
{
    private final String TAG = "TimerTextView";
    
    /**
     * Ticks once a second, but each tick recomputes the remaining seconds from the server clock
     * instead of using millisUntilFinished, so the text follows server time.
     */
    class MyCount extends CountDownTimer 
    {
        public MyCount(long millisInFuture, long countDownInterval) 
        {
            super(millisInFuture, countDownInterval);
        }
        
        
        @Override
        public void onTick(long millisUntilFinished) 
        {
            long now = mDownloader.getCurrentServerTime();
            long seconds = mTimePointer - now;
            // Same split as calcuateTime: for 90061 seconds, days is 1, the hour part (90061 -
            // 86400) / 3600 is 1, disSeconds is 90061 - 25*3600 = 61, so mins is 1 and seconds 1,
            // shown as 01天  01:01:01.
            long disSeconds = seconds - (seconds/3600)*3600;
            long mins = disSeconds / 60;
            long days = seconds / 60 / 60 /24;
            long sisSeconds = (seconds -days*60*60*24)/3600;
            
            String s = String.format("%02d天  %02d:%02d:%02d",days,sisSeconds,mins,disSeconds-mins*60);
            setText(s);
            int color = Color.parseColor("#999999");
            setTextColor(color);
            
            // The target has passed: status 0 becomes 1 and 1 becomes 3, then startTimer reads the
            // new status and picks the next target or clears the text.
            if (seconds <= 0)
            {
                stopTimer();
                switch(mProduct.getStatus())
                {
                    case 0:
                        mProduct.setStatus(1);
                        break;
                    case 1:
                        mProduct.setStatus(3);
                        break;
                }
                if (mOnStatusChangedListener != null)
                {
                    mOnStatusChangedListener.onStatusChanged(mProduct);    
                }
                startTimer(mProduct);
            }
        }
        
        @Override
        public void onFinish() 
        {
            // calcuateTime re-reads the server clock, so it either starts a new MyCount for any
            // time left or performs the status change.
            calcuateTime();
        }
    }
    
    private MyCount mMyCount;
    /**
     * Target moment, compared with getCurrentServerTime() and treated as seconds: the difference
     * is split by 3600 and multiplied by 1000 for the timer.
     */
    private long mTimePointer;
    private ShopDownloader mDownloader;
    private ProductBean mProduct;
    private OnStatusChangedListener mOnStatusChangedListener;
    
    public TimerTextView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        mDownloader = ShopDownloader.getInstance(context);
    }
    
    /**
     * Keeps the bean so status changes are written back to it; status 0 counts to the start time,
     * 1 to the stop time, and 2 or 3 leave the text empty with no timer.
     */
    public void startTimer(ProductBean bean) 
    {
        stopTimer();
        mProduct = bean;
        
        switch(bean.getStatus())
        {
            case 1:
                mTimePointer = bean.getStopTime();
                // -1 表示长期有效
                if (mTimePointer == -1L)
                {
                    setText("长期有效");
                    return;
                }
                break;
                
            case 2:
            case 3:
                setText("");
                return;
                
            case 0:
                mTimePointer = bean.getStartTime();
                break;
        }
        
        calcuateTime();
    }
    
    /**
     * Draws the remaining time once, then gives it to a new MyCount or, if none remains, advances
     * the status and restarts. A status 0 product whose start and stop times have both passed goes
     * 0 to 1 here, then startTimer finds the stop time past too, sets 3 and clears the text.
     */
    private void calcuateTime()
    {
        long now = mDownloader.getCurrentServerTime();
        long seconds = mTimePointer - now;
        
        long disSeconds = seconds - (seconds/3600)*3600;
        long mins = disSeconds / 60;
        long days = seconds / 60 / 60 /24;
        long sisSeconds = (seconds -days*60*60*24)/3600;
        
        String s = String.format("%02d天  %02d:%02d:%02d",days,sisSeconds,mins,disSeconds-mins*60);
        setText(s);
        int color = Color.parseColor("#999999");
        setTextColor(color);
        
        if (seconds <= 0)
        {
            stopTimer();
            switch(mProduct.getStatus())
            {
                case 0:
                    mProduct.setStatus(1);
                    break;
                case 1:
                    mProduct.setStatus(3);
                    break;
            }
            
            if (mOnStatusChangedListener != null)
            {
                mOnStatusChangedListener.onStatusChanged(mProduct);    
            }
            startTimer(mProduct);
            return;
        }
        
        // Countdown length in milliseconds with 1000 ms ticks, created only when seconds is
        // positive.
        mMyCount = new MyCount(seconds*1000, 1000);
        mMyCount.start();
    }

    public void stopTimer()
    {
        if (mMyCount != null)
        {
            mMyCount.cancel();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() 
    {
        stopTimer();
        super.onDetachedFromWindow();
    }

    public interface OnStatusChangedListener
    {
        void onStatusChanged(ProductBean bean);
    }
    
    public void setOnStatusChangedListener(OnStatusChangedListener listener)
    {
        mOnStatusChangedListener = listener;
    }
}
