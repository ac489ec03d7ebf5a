/*
 * Shows the current account's nickname and wires each row and button to another screen: phone or
 * email binding through the register activity, a third-party login screen keyed by a short code,
 * the container activity, or logout followed by the login page. The account field is filled in
 * onInitData and read in onInitView. onActivityResult moves to PersonHomeFragment when a matching
 * request code comes back with its expected result code.
 */
package com.evdavan.sdk.ui.center;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityRegister;
import com.evdavan.sdk.ui.login.ThirdPartyLoginFragment;
import com.evdavan.sdk.util.ViewInjector;

public class AccountCenterFragment extends BaseFragment2 {
    @ViewId(type = "id", name = "lib_account_username")
    private TextView usernameView;
    @ViewId(type = "id", name = "lib_pwrd_layout")
    private RelativeLayout passwordLayout;
    @ViewId(type = "id", name = "lib_qq_layout")
    private RelativeLayout qqLayout;
    @ViewId(type = "id", name = "lib_sina_layout")
    private RelativeLayout sinaLayout;
    @ViewId(type = "id", name = "lib_email_layout")
    private RelativeLayout emailLayout;
    @ViewId(type = "id", name = "lib_phone_layout")
    private RelativeLayout phoneLayout;
    @ViewId(type = "id", name = "lib_acount_exit")
    private Button logoutButton;
    @ViewId(type = "id", name = "lib_set_account")
    private Button setAccountButton;
    /**
     * Loaded in onInitData; when it is null the username view keeps whatever text the layout gives
     * it.
     */
    private Account account;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 5 and 4 are the ones the phone and email rows pass to
        // startActivityForResult below, so result code 1 for either of them leads to the person
        // home screen.
        if ((resultCode == 1) && ((requestCode == 5) || (requestCode == 4))) {
            // 绑定手机或邮箱成功
            switchFragment(PersonHomeFragment.class, null, 1);
        }
        // A separate check for request code 3 with result code 2; it cannot overlap the first test
        // because the result codes differ, so at most one switch happens per call.
        if ((resultCode == 2) && (requestCode == 3)) {
            switchFragment(PersonHomeFragment.class, null, 1);
        }
        // The base handler runs after either switch, whatever the codes are.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);

        account = mCorePlatform.getAccount(mContext);
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // showLogo is ignored and true is always passed to the base title setup.
        super.onInitTitle(true);
        mTitleLayout.setTitle("个人中心");
        mTitleLayout.setReturnListener(null);
        mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_close_selector"));
        mTitleLayout.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    protected View onInitView(View view) {
        // The view passed in is discarded and replaced by a fresh inflation with no parent, so
        // layout_ attributes on its root are not applied here.
        view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_temp_account"), null);
        // Must run before any annotated field is touched, since every listener below dereferences
        // those fields and would hit a null pointer otherwise.
        ViewInjector.inject(this, view);

        //设置数据
        if (account != null) {
            usernameView.setText(account.getNick());
        }


        //设置完善账户监听
        setAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = ActivityContainer.createIntent(getActivity(), false);
                startActivity(intent);
            }
        });

        //设置退出账户监听
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is logged out before the login page is opened; this fragment itself
                // is not finished here.
                EvdavanPlatform.getInstance().logoutAccount(mContext);

                LoginManager.getInstance().openLoginPage(mContext, true);
            }
        });

        //设置各按钮的操作
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 with request code 5 pairs with the first check in onActivityResult, and
                // the email row uses type 2 with code 4; both are started through the host
                // activity returned by getActivity().
                final Intent intent = ActivityRegister.createRegisterIntent(mContext, 1);
                getActivity().startActivityForResult(intent, 5);
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = ActivityRegister.createRegisterIntent(mContext, 2);
                getActivity().startActivityForResult(intent, 4);
            }
        });

        sinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each third-party row opens ThirdPartyLoginFragment with its own short code: 2
                // here, 1 for the QQ row and 3 for the password row.
                ActivityLogin.startLoginForResult(mContext, ThirdPartyLoginFragment.class, (short) 2);
            }
        });

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogin.startLoginForResult(mContext, ThirdPartyLoginFragment.class, (short) 1);
            }
        });

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogin.startLoginForResult(mContext, ThirdPartyLoginFragment.class, (short) 3);
            }
        });

        return view;
    }

}
