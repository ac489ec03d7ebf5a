/*
 * Hosts a fragment whose class is carried in the launching intent and, for PaymentFragment, copies
 * the pay type and URL extras into that fragment's argument bundle. The static factories build the
 * intent, readIntentArgs unpacks it, and initFragment then adds the fragment with the filled
 * bundle. A return link ending in goback=1 shows a toast and posts autoCloseTask three seconds
 * later. That task sends a message with arg1 = 1 to handler, which closes the page.
 */
package com.evdavan.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.evdavan.pay.PayManager;
import com.evdavan.pay.util.ToastUtil;

public class PayActivity extends BaseActivity {
    
    /**
     * Only arg1 is checked, so a message on this handler whose arg1 is anything but 1 is passed to
     * the superclass and otherwise ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // 接收定时关闭消息
            if(msg.arg1 == 1) {
                // 销毁该Activity
                closePage();
            }
        }
        
    };
    
    private Runnable autoCloseTask = new Runnable() {
        
        @Override
        public void run() {
            Message message = Message.obtain();
            // 1代表当前是定时任务
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    };
    
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this page; the fragment
     * class travels as a Serializable extra that readIntentArgs casts back.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmentClazz", fragmentClazz);
        return intent;
    }

    public static Intent createChargeIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        Intent intent = PayActivity.createIntent(context, fragmentClazz);
        // 2代表充值
        intent.putExtra("payType", 2);
        return intent;
    }

    @Override
    protected final void initFragment() {
        addFragment(fragmentClazz, bundle);
    }

    @Override
    protected final void readIntentArgs(final Intent intent) {
        // payType falls back to 1 when the extra is absent, so an intent from createIntent alone
        // runs in pay mode; other fragment classes receive neither payType nor url.
        fragmentClazz = (Class<?>) intent.getSerializableExtra("fragmentClazz");
        if (PaymentFragment.class.equals(fragmentClazz)) {
            payType = intent.getIntExtra("payType", 1);
            bundle.putInt("payType", payType);
            bundle.putString("url", intent.getStringExtra("url"));
        }
    }

    private int payType;

    @Override
    public final void onLaunchPayment() {
        super.onLaunchPayment();
        // 1代表支付
        if (payType == 1) {
            PayManager.getInstance(context).refresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The goback=0 link is matched but does nothing, so only goback=1 schedules the automatic
        // close.
        if (intent.getDataString() != null && intent.getDataString().equals("laohupay://alipay/fastpay/settings?goback=0")) {
            
        }else if (intent.getDataString() != null && intent.getDataString().equals("laohupay://alipay/fastpay/settings?goback=1")) {
            ToastUtil.show(this, "快捷支付成功!，3秒钟后自动关闭本页面");
            // 3秒后自动关闭本页面
            handler.postDelayed(autoCloseTask, 3 * 1000);
        }
    }

}
