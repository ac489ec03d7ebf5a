/*
 * Lists the devices on which the current account is logged in. onInitData takes the device list
 * from the "onLineDevice" parcelable argument, and onInitView shows its size and hands it to
 * OnLineDevicesAdapter together with the current account.
 */
package com.evdavan.sdk.ui.setting;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.OnLineDevices;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

/**
 * 登录设备管理
 */
public class LoginDeviceManageFragment extends BaseFragment2 {

    @ViewId(name = "lib_login_device_account_textview", type = "id")
    private TextView accountTextView;

    @ViewId(name = "lib_login_device_manage_list_view", type = "id")
    private ListView loginDeviceListView;

    private Account account;
    /**
     * Set only from the arguments; onInitView reads its size, so the fragment needs this argument
     * to show the screen.
     */
    private List<OnLineDevices> onLineDevices;

    private OnLineDevicesAdapter adapter;

    @Override
    protected void onInitData() {
        super.onInitData();

        account = mCorePlatform.getCurrentAccount(mContext);
        if (getArguments() != null) {
            onLineDevices = getArguments().getParcelableArrayList("onLineDevice");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("SettingFragment_Login_Device_Manage"));
    }

    @Override
    protected View onInitView(View view) {
        View contentView = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_login_device_manage", "layout"), null);
        ViewInjector.inject(this, contentView);

        // The list size is placed inside a fixed message; for example, three devices give
        // 已在3台设备上登录.
        accountTextView.setText("已在" + onLineDevices.size() + "台设备上登录");
        adapter = new OnLineDevicesAdapter(mContext, account, onLineDevices);
        loginDeviceListView.setAdapter(adapter);
        return contentView;
    }

}
