/*
 * Base screen for confirming an account with a code: it shows the account and sends and checks
 * codes through abstract methods a subclass supplies. On success it calls onVerified. onInitData
 * reads the account from the arguments and, for a phone number, registers an SMS receiver that
 * fills the code field. onInitView injects the annotated views, starts a resend countdown and
 * wires both buttons to background tasks, and onDestroy stops the countdown and unregisters the
 * receiver.
 */
package com.evdavan.sdk.ui;

import android.content.IntentFilter;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ContentView;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.SMSReceiver;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

@ContentView
public abstract class VerificationFragment extends BaseFragment2 {
    
    /**
     * These annotated fields are used only after ViewInjector.inject runs in onInitView with the
     * inflated layout.
     */
    @ViewId(value="lib_phonenum",type="id")
    private TextView phoneText;
    @ViewId(value="lib_verification_code",type="id")
    EditText         codeEdit;
    @ViewId(value="lib_again_send",type="id")
    Button           resendButton;
    @ViewId(value="lib_confirm",type="id")
    private Button   confirmButton;
    
    protected String account;
    /**
     * A Handler made with no arguments is bound to the looper of the thread that builds the
     * fragment, so the countdown runs there.
     */
    private Handler  handler=new Handler();
    
    /**
     * One shared instance counts down, so seconds carries over between runs: it shows "60 秒" at
     * once, then 59 and so on down to "0 秒" a second apart. The next run finds -1, resets to 60
     * and re-enables the button, so a resend waits about 61 seconds.
     */
    private Runnable countdownTask=new Runnable() {
        
        private int seconds=60;
        
        @Override
        public void run() {
            if(seconds>=0){
                resendButton.setText(seconds+" 秒");
                seconds--;
                handler.postDelayed(this, 1000);
            }else{
                seconds=60;
                resendButton.setEnabled(true);
                resendButton.setText("重新发送");
            }
        }
    };
    
    /**
     * 发送验证码
     */
    protected abstract StandardBaseResult<?> sendVerifyCode(String account);
    
    /**
     * 验证手机验证码
     * @param account   手机号码
     * @param code       验证码
     */
    protected abstract StandardBaseResult<?> verifyCode(String account, String code);
    
    /**
     * 验证成功
     */
    protected abstract void onVerified(String account);
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks stops the countdown touching views after destruction; the
        // receiver exists only when the account was a phone number, hence the null check.
        handler.removeCallbacks(countdownTask);
        if(smsReceiver!=null){
            mContext.unregisterReceiver(smsReceiver);
        }
    }
    
    private final class SendCodeTask extends HttpTask {
        
        public SendCodeTask() {
            super(mContext, "", false);
        }
        
        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            super.onSuccess2(result);
            // After a successful send the button stays disabled and the countdown starts at once;
            // after an error the button is enabled again so the user can retry.
            resendButton.setEnabled(false);
            handler.postDelayed(countdownTask, 0);
        }
        
        @Override
        protected void onError(StandardBaseResult<?> result) {
            super.onError(result);
            resendButton.setEnabled(true);
        }
        
        @Override
        protected Object doInBackground(Object... params) {
            // Runs the subclass's sendVerifyCode with the current account.
            return sendVerifyCode(account);
        }
    }
    
    private final class VerifyCodeTask extends HttpTask {
        
        private String code;
        
        public VerifyCodeTask(String code) {
            super(mContext, "正在验证验证码...");
            this.code=code;
        }
        
        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            // On success control passes to the subclass via onVerified; the countdown is left
            // running.
            onVerified(account);
        }
        
        @Override
        protected void showMessage(StandardBaseResult<?> result) {
            ToastUtil.showToast(mContext, "验证失败，请检查验证码！");
        }
        
        @Override
        protected Object doInBackground(Object... params) {
            return verifyCode(account, code);
        }
    }
    
    @Override
    protected void onInitData() {
        if(getArguments()!=null){
            // Without arguments account stays null, and isPhoneNumber then decides whether the SMS
            // receiver is registered.
            account=getArguments().getString("account");
        }
        
        // 注册短信监听器，用于自动读取验证码
        if(StringUtils2.isPhoneNumber(account)){
            smsReceiver=new SMSReceiver(smsListener);
            IntentFilter filter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Maximum priority places this receiver first among receivers of the ordered SMS
            // broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            mContext.registerReceiver(smsReceiver, filter);
        }
    }
    
    @Override
    protected View onInitView(View view) {
        view=mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_verification"), null);
        ViewInjector.inject(VerificationFragment.this, view);
        
        // The account is formatted as a phone number and appended in coloured HTML to the tips
        // string.
        phoneText.setText(Html.fromHtml(String.format(getResString("lib_send_authcode_tips")+"<font color = '#d45c51'>%s</font>", StringUtils2.formatPhoneNumber(account))));
        
        resendButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Without a network the click does nothing; the button is disabled before the task
                // starts so that a second tap cannot send again.
                if(NetworkUtil.getInstance(mContext).isNetworkAvailable()){
                    resendButton.setEnabled(false);
                    new SendCodeTask().execute();
                }
            }
        });
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The trimmed input is checked here and trimmed again for the task, so spaces
                // around the code never reach verifyCode.
                if(StringUtils2.isEmpty(codeEdit.getText().toString().trim())){
                    ToastUtil.showToast(mContext, "您输入的验证码为空");
                }else{
                    if(NetworkUtil.getInstance(mContext).isNetworkAvailable()){
                        new VerifyCodeTask(codeEdit.getText().toString().trim()).execute();
                    }
                }
                
            }
        });
        // Each view creation starts the countdown, so the first resend is blocked until it ends.
        resendButton.setEnabled(false);
        handler.postDelayed(countdownTask, 0);
        return view;
    }
    
    private SMSReceiver.SmsCodeListener smsListener=new SMSReceiver.SmsCodeListener() {
        
        @Override
        public void onCodeReceived(String code) {
            codeEdit.setText(code);
        }
    };
    private SMSReceiver                 smsReceiver;
    
}
