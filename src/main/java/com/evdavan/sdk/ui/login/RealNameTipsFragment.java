/*
 * Shows a warning with two buttons whose labels and actions depend on a tip type taken from the
 * arguments. Type 3 just closes the host. Types 2 and 4 clear the temporary login info, reopen the
 * login page with the host's normal-login flag, and close the host. The other button and the back
 * key both return to the previous screen.
 */
package com.evdavan.sdk.ui.login;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ViewInjector;

public class RealNameTipsFragment extends BaseFragment2{

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Type codes compared against the value read from EXTRA_TIPS_TYPE.
     */
    public static short TYPE_EXIT=2;
    public static short TYPE_LATER=3;
    public static short TYPE_LOGOUT = 4;
    public static String EXTRA_TIPS_TYPE = "type_of_tips";
    public static String EXTRA_TIPS_CONTENT = "content_of_tips";
    @ViewId(name = "realNameTipsWarnTextView", type = "id")
    private TextView warnTextView;
    @ViewId(name = "nextTimeCompleteBtn", type = "id")
    private Button nextTimeButton;
    @ViewId(name = "backToCompleteRealNameBtn", type = "id")
    private Button backToCompleteButton;
    short tipsType;
    private String tipsContent;

    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);
        // With no arguments, tipsType stays 0 and the content stays null. Bundle.getShort also
        // yields 0 when the key is missing.
        if (getArguments() != null) {
            tipsType = getArguments().getShort(EXTRA_TIPS_TYPE);
            tipsContent = getArguments().getString(EXTRA_TIPS_CONTENT);
        }
    }

    @Override
    protected View onInitView(View parent) {
        setBackgroundTransparent();
        View convertView = LayoutInflater.from(mContext).inflate(getResLayoutId("lib_fragment_realname_tips_warn"),null);
        ViewInjector.inject(this, convertView);
        warnTextView.setText(tipsContent);
        // Any other type keeps the layout's default labels.
        if(tipsType  == TYPE_EXIT) {
            nextTimeButton.setText("确认并退出");
            backToCompleteButton.setText("继续认证");
        }else if(tipsType == TYPE_LATER){
            nextTimeButton.setText("稍后完善");
            backToCompleteButton.setText("继续完善信息");
        }else if(tipsType == TYPE_LOGOUT){
            nextTimeButton.setText("退出账号");
            backToCompleteButton.setText("继续完善");
        }
        nextTimeButton.setOnClickListener(new View.OnClickListener() {  //点击稍后完善
            @Override
            public void onClick(View v) {
                // For a type other than 2, 3 or 4 this tap does nothing.
                if(tipsType  == TYPE_LATER ){
                    finishActivity();
                }else if(tipsType == TYPE_EXIT || tipsType == TYPE_LOGOUT){
                    // The flag is read before finishActivity, while the host is still attached.
                    boolean isNormalLogin = ((LoginManager.Condition)getActivity()).check();
                    LoginManager.getInstance().clearLoginTempInfo(mContext);
                    LoginManager.getInstance().openLoginPage(mContext,isNormalLogin);
                    finishActivity();
                }
            }
        });
        backToCompleteButton.setOnClickListener(new View.OnClickListener() {   //点击继续实名
            @Override
            public void onClick(View v) {
               goBack();
            }
        });
        return convertView;
    }

}
