/*
 * Shared base for login screens. It wires the QQ, Sina, pwrd and close buttons, starts the next
 * login screen by platform code, and switches between account activation and logout. The @ViewId
 * fields must be injected before bindClickListeners runs. Several methods cast the host activity
 * to LoginManager.Condition to read its normal-login flag and pass it on, and back navigation
 * casts the host to ActivityStartAccount, so the host must be both.
 */
package com.evdavan.sdk.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ToastUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

public abstract class BaseLoginFragment extends BaseFragment2 {


    @ViewId(name = "lib_qq_login", type = "id")
    protected TextView qqLoginButton;

    @ViewId(name = "lib_sina_login", type = "id")
    protected TextView sinaLoginButton;

    @ViewId(name = "lib_pwrd_login", type = "id")
    protected TextView pwrdLoginButton;

    @ViewId(name = "login_start_close", type = "id")
    protected ImageView closeButton;


    /**
     * Counts taps for setupVersionTap; held per fragment instance.
     */
    private int versionTapCount = 0;

    /**
     * Each button first starts the login screen, then uploads its own analytics event. The codes
     * are 2 for Sina, 1 for QQ and 3 for pwrd.
     */
    protected final void bindClickListeners() {
        sinaLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                loginWithPlatform((short) 2);
                DfgaPlatform.getInstance().uploadEvent(mContext, 1, "weiboLogin", ResourceUtil.getEventParams());
            }
        });
        qqLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                loginWithPlatform((short) 1);
                DfgaPlatform.getInstance().uploadEvent(mContext, 1, "qqLogin", ResourceUtil.getEventParams());
            }
        });
        pwrdLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loginWithPlatform((short) 3);
                DfgaPlatform.getInstance().uploadEvent(mContext, 1, "tortatixLogin", ResourceUtil.getEventParams());
            }
        });
        
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

    }

    // Shows the SDK version after the view has been tapped enough times
    protected final void setupVersionTap(View view) {
        if (view == null) {
            throw new IllegalArgumentException();
        }

        // Taps 1 to 20 only raise the count; the 21st shows the version toast and resets to 0, so
        // the next toast needs another 21 taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (versionTapCount < 20) {
                    versionTapCount++;
                } else {
                    ToastUtil.show(mContext, "晨星SDK版本:" + getResString("lib_laohusdk_version"));
                    versionTapCount = 0;
                }
            }
        });
    }


    /**
     * Platform 0 opens EvdavanLoginFragment; any other code opens ThirdPartyLoginFragment. The
     * host's check() flag is passed on so the next screen stays in the same flow.
     */
    protected final void loginWithPlatform(short platform) {
        if (platform == 0) {
            ActivityLogin.startLoginNormal(mContext,EvdavanLoginFragment.class, platform,((LoginManager.Condition)getActivity()).check());
            // Platform 0 uploads its event here, while the other platforms upload theirs in the
            // button listeners.
            DfgaPlatform.getInstance().uploadEvent(mContext, 1, "evdavanLogin", ResourceUtil.getEventParams());
        } else {
            ActivityLogin.startLoginNormal(mContext,ThirdPartyLoginFragment.class, platform,((LoginManager.Condition)getActivity()).check());
        }
    }

    /**
     * A normal-login host starts account activation; any other host logs the current account out.
     */
    protected final void onLoginToggleClick() {
        if (((LoginManager.Condition)getActivity()).check()) {
            LoginManager.getInstance().handleAccountActivation(mContext);
        } else {
            LoginManager.getInstance().logoutAccount(mContext);
        }
    }


    @Override
    public void onBackPressed() {
        ((ActivityStartAccount) mActivity).finishSelf();
    }

}
