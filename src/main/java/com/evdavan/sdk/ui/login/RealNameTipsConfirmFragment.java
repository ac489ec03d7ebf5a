/*
 * Shows the real name, ID number and contact passed from RealNameInputFragment2 for the user to
 * confirm. On submit it builds an ImageRequest whose network listener calls verifyRealName, and
 * runs it through RequestExecutor. RealNameSubmitCallback handles success. In forced mode it
 * clears the temporary login info and re-verifies the saved token before closing the activity;
 * otherwise it closes the activity at once.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 展示实名信息以供确认的页面
 */
public class RealNameTipsConfirmFragment extends BaseFragment2 {

    /**
     * Filled only from the fragment arguments. With no arguments the strings stay null and the
     * flags stay false.
     */
    String realName;
    String idNumber;
    @ViewId(name = "nameTextView", type = "id")
    private TextView nameTextView;
    @ViewId(name = "idCardNumberTextView", type = "id")
    private TextView idCardNumberTextView;
    @ViewId(name = "contactInfoTextView", type = "id")
    private TextView contactInfoTextView;
    @ViewId(name = "submitInfoBtn", type = "id")
    private Button submitButton;
    boolean forceRealName;
    /**
     * When false, contactAddress holds the masked stored contact. An empty string is then sent in
     * its place, so a masked value never reaches verifyRealName.
     */
    boolean needSubmitContactInfo;
    String contactAddress;
    private boolean contactIsPhone;

    @Override
    protected void onInitData() {
        super.onInitData();
        setIsSameLayoutBetweenLandAndPort(true);
        if (getArguments() != null) {
            realName = getArguments().getString("realName");
            idNumber = getArguments().getString("idNumber");
            needSubmitContactInfo = getArguments().getBoolean("extra_need_submit_contact_info");
            contactAddress = getArguments().getString("contact_address_phone_or_email");
            forceRealName = getArguments().getBoolean("extra_wether_force_realname");
            contactIsPhone = getArguments().getBoolean("extra_wether_contact_is_phone");
        }
    }
    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_real_name"));
    }


    @Override
    protected View onInitView(View container) {
        View v = LayoutInflater.from(mContext).inflate(getResLayoutId("lib_fragment_realname_tips_confirm"), null);
        ViewInjector.inject(this, v);
        nameTextView.setText(String.format(getResString("lib_name_format"), realName));
        idCardNumberTextView.setText(String.format(getResString("lib_idcard_number_format"), idNumber));
        String formatStr = contactIsPhone ? getResString("lib_contact_phone_is") : getResString("lib_contact_email_is");
        contactInfoTextView.setText(String.format(formatStr, contactAddress));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account;
                final String token;
                // Forced mode takes the user id and token from LoginManager's temporary login
                // info, as saved for example by ResetPasswordFragment on codes 12004 and 12002.
                // Otherwise the numeric user id of the current account is converted to a String.
                if(forceRealName) {
                    LoginManager.LoginTempInfo loginTempInfo = LoginManager.getInstance().getLoginTempInfo(mContext);
                    account = loginTempInfo.getUserId();
                    token = loginTempInfo.getToken();
                }else {
                    Account currentAccount = CorePlatform.getInstance().getAccount(mContext);
                    account = String.valueOf(currentAccount.getUserId());
                    token = currentAccount.getToken();
                }
                // Copied to a final local so the anonymous listener and the callback use the same
                // Context.
                final Context context = mContext;
                ImageRequest imageRequest = new ImageRequest.Builder()
                        .setUrl("正在提交身份证信息...")
                        .setResultListener(new RealNameSubmitCallback(account, token, context))
                        .setNetworkListener(new RequestExecutor.NetworkRequest() {
                            @Override
                            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                // verifyRealName takes the ID number before the real name; the
                                // argument order here must follow ApiClient's signature.
                                return new ApiClient(context).verifyRealName(account, token, idNumber,
                                                realName, needSubmitContactInfo ? contactAddress : "");
                            }
                        }).build();
                RequestExecutor.getInstance().execute(context, imageRequest, true);
            }
        });
        return v;
    }

    /**
     * Keeps the userId and token captured at click time, so they stay usable after LoginManager's
     * temporary info is cleared.
     */
    private final class RealNameSubmitCallback extends RequestExecutor.DefaultCallback {

        private String userId;
        private String token;
        private Context context;

        public RealNameSubmitCallback(String account, String token, Context context) {
            this.userId = account;
            this.token = token;
            this.context = context;
        }

        @Override
        public void onSuccess(StandardBaseResult result) {
            super.onSuccess(result);
            ToastUtil.show(context, "实名信息提交成功");
            if(forceRealName) {
                // enforce is read from the hosting activity, which must implement
                // LoginManager.Condition or this cast throws. Clearing the temporary info before
                // verifyToken is harmless, because verifyToken uses this callback's own copies of
                // userId and token.
                boolean enforce = ((LoginManager.Condition) getActivity()).check();
                LoginManager.getInstance().clearLoginTempInfo(context);
                LoginManager.getInstance().verifyToken(context, userId, token, new LoginManager.LoginCallback() {
                    @Override
                    public void onComplete() {
                        // The activity closes only after verifyToken reports completion, not right
                        // after the submit succeeds.
                        finishActivity();
                    }
                }, enforce);
            }else {
                finishActivity();
            }
        }
    }
}
