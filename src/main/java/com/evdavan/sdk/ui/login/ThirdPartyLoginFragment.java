package com.evdavan.sdk.ui.login;

import android.os.Bundle;
import android.view.View;

import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ToastUtil;

/**
 * 第三方登录 (1 QQ, 2 Sina Weibo, 3 the Tortatix account): the sign-in page of the platform in
 * lib_webview_login. No third-party sign-in is available here: the page says so and goes back.
 */
public class ThirdPartyLoginFragment extends BaseFragment2 {
    private short platform;

    @Override
    protected void onInitData() {
        Bundle args = getArguments();
        if (args != null) {
            platform = args.getShort("platform");
        }
    }

    @Override
    protected View onInitView(View rootView) {
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_webview_login", "layout"), null);
        ToastUtil.show(mContext, getResString("ThirdLoginFragment_alert"));
        return view;
    }

    @Override
    protected void onInitRequest() {
        goBack();
    }

    public short getPlatform() {
        return platform;
    }
}
