/*
 * Builds the login start screen by inflating a base layout and adding one of two secondary
 * login-method layouts, picked by the "isPwLoginFirst" preference. It then binds the annotated
 * fields and wires the click handlers. Tapping the register area opens registration and reports an
 * event. Tapping the start area begins login with platform 0.
 */
package com.evdavan.sdk.ui.login;

import android.view.View;
import android.widget.LinearLayout;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

public class LoginStartFragment extends BaseLoginFragment {

    /**
     * Bound by ViewInjector from the named id resources, so these stay null until onInitView
     * injects them.
     */
    @ViewId(value = "show_sdk_version_area", attr = "id")
    private View sdkVersionArea;
    @ViewId(value = "lib_evdavan_start_layout", attr = "id")
    private View startLayout;
    @ViewId(value = "lib_register_evdavan_account_layout", attr = "id")
    private View registerLayout;

    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);
    }

    @Override
    protected View onInitView(View convertView) {
    	setBackgroundTransparent();
        // Inflated with a null parent, so the root's own layout_ attributes from the XML are not
        // applied.
        convertView = mActivity.getLayoutInflater().inflate(
                getResId("lib_fragment_start_account", "layout"), null);

        LinearLayout innerLayout = (LinearLayout) convertView.findViewById(ResourceUtil
                .getResId(mContext, "inner_layout", "id"));

        PreferenceManager.getInstance();
        // Falls back to false when the preference was never written, so the default secondary
        // layout is shown.
        boolean isPwLoginFirst = PreferenceManager.readBoolean(mContext, "isPwLoginFirst", false);
        if (isPwLoginFirst) {
            // 没有啊老虎账号的其他启动方式
            LinearLayout temp = (LinearLayout) mActivity.getLayoutInflater().inflate(
                    getResId("lib_other_login_method_except_evdavan", "layout"), null);
            // Both branches attach the added layout the same way, full width and wrapped height,
            // and differ only in the layout name.
            innerLayout.addView(temp,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // 没有啊老虎账号的其他启动方式
            LinearLayout temp = (LinearLayout) mActivity.getLayoutInflater().inflate(
                    getResId("lib_other_login_method_except_evdavan_default", "layout"), null);
            innerLayout.addView(temp,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Runs after the secondary layout is attached, so lookups also cover views inside it.
        ViewInjector.injectWithSuperclass(this, convertView);

        // 绑定之前未绑定的listener
        bindClickListeners();
        // Needs sdkVersionArea, which is only set once the injection above has run.
        setupVersionTap(sdkVersionArea);
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes request value 0 and the host activity's check() state. The host must
                // implement LoginManager.Condition or this cast fails.
                ActivityRegister.startRegister(mContext, 0, ((LoginManager.Condition) getActivity()).check());
                // The register tap is also reported as a "evdavanRegister" event, tagged with the
                // app id.
                DfgaPlatform.getInstance().uploadEvent(mContext, 1, "evdavanRegister", ResourceUtil.getAppId());
            }
        });
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same platform value 0 that SetUserInfoFragment writes into an upgraded
                // account.
                loginWithPlatform((short) 0);
            }
        });
        return convertView;
    }
}
