/*
 * Shows the devices where an account is signed in and lets the user force any device other than
 * the first row offline. getView binds each row through a recycled DeviceViewHolder whose views
 * ViewInjector fills in from the @ViewId names. A row's button logs a "deleteDevice" event and
 * calls forceDeviceOffline. That method builds an ImageRequest whose network step calls
 * kickOffDevice with the adapter's account. On success, ForceOfflineCallback swaps that row's
 * button for an "已下线" label.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.OnLineDevices;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.List;

/**
 * 在线设备列表适配器
 */
public final class OnLineDevicesAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0 rows; getView indexes it directly by position.
     */
    private List<OnLineDevices> devices;

    Account account;

    Context context;

    public OnLineDevicesAdapter(Context context, Account account, List<OnLineDevices> devices) {
        this.context = context;
        this.account = account;
        this.devices = devices;
    }

    /**
     * 请求将指定设备强制下线
     */
    static void forceDeviceOffline(final OnLineDevicesAdapter adapter, Context context, Button button, TextView statusView, final String deviceId) {
        // The callback is an inner class, so it is built through the adapter instance. The network
        // step uses the adapter's context and account, while the passed context runs the request
        // and its loading message.
        ImageRequest request = new ImageRequest.Builder()
                .setLoadingMessage("正在下线该设备，请稍候...")
                .setResultListener(adapter.new ForceOfflineCallback(context, button, statusView))
                .setNetworkListener(new RequestExecutor.NetworkRequest() {
                    @Override
                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                        return new ApiClient(adapter.context).kickOffDevice(adapter.account, deviceId);
                    }
                }).build();
        RequestExecutor.getInstance().execute(context, request, true);
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed, so callers must work from the position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final OnLineDevices device = devices.get(i);
        final DeviceViewHolder holder;
        // Inflates and injects only for a new row; recycled rows reuse the holder stored in the
        // view tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_item_login_device_list", "layout"), null);
            holder = new DeviceViewHolder();
            ViewInjector.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (DeviceViewHolder) view.getTag();
        }
        // Type 2 is Android, 1 is iOS and 4 is PC. Any other type leaves the background unchanged,
        // so a recycled row keeps the icon from its previous device.
        if (device.getType() == 2) {
            holder.deviceImage.setBackgroundResource(ResourceUtil.getResourceId(context, "lib_manage_login_device_android", "drawable"));
        } else if (device.getType() == 1) {
            holder.deviceImage.setBackgroundResource(ResourceUtil.getResourceId(context, "lib_manage_login_device_ios", "drawable"));
        } else if (device.getType() == 4) {
            holder.deviceImage.setBackgroundResource(ResourceUtil.getResourceId(context, "lib_manage_login_device_pc", "drawable"));
        }

        // Position 0 is treated as this device, so the list must put the current device first.
        if (i > 0) {//非本机
            if (device.getType() == 2) {
                holder.descriptionText.setText("Android设备  " + device.getName());
            } else if (device.getType() == 1) {
                holder.descriptionText.setText("IOS设备  " + device.getName());
            } else if (device.getType() == 4) {
                holder.descriptionText.setText("PC设备 " + device.getName());
            } else {
                holder.descriptionText.setText("设备 " + device.getName());
            }
            // Visibility is reset on every bind because a recycled row may still show "已下线" from
            // an earlier kick.
            holder.offlineText.setVisibility(View.INVISIBLE);
            holder.offlineButton.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so it captures this row's device and holder, not
            // those of an earlier use of the view.
            holder.offlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DfgaPlatform.getInstance().uploadEvent(context, 1, "deleteDevice", ResourceUtil.getUserId(context));
                    forceDeviceOffline(OnLineDevicesAdapter.this, context, holder.offlineButton, holder.offlineText, device.getDeviceId());
                }
            });

        } else {
            if (device.getType() == 2) {
                holder.descriptionText.setText("Android设备  " + device.getName() + " (本机)");
            } else if (device.getType() == 1) {
                holder.descriptionText.setText("IOS设备  " + device.getName() + " (本机)");
            } else if (device.getType() == 4) {
                holder.descriptionText.setText("PC设备  " + device.getName() + " (本机)");
            } else {
                holder.descriptionText.setText("设备  " + device.getName() + " (本机)");
            }
            // Both views are hidden for the current device, so it cannot be forced offline from
            // here.
            holder.offlineText.setVisibility(View.INVISIBLE);
            holder.offlineButton.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    /**
     * Holds the clicked row's button and label so that only that row changes when the kick
     * succeeds.
     */
    private final class ForceOfflineCallback extends RequestExecutor.DefaultCallback {

        private Context context;
        private TextView statusView;
        private Button button;

        private ForceOfflineCallback(Context context, Button button, TextView statusView) {
            this.context = context;
            this.statusView = statusView;
            this.button = button;
        }

        @Override
        public void onSuccess(StandardBaseResult result) {
            // The base success handling runs before the toast and view changes.
            super.onSuccess(result);
            ToastUtil.show(context, "成功下线该设备！");
            statusView.setVisibility(View.VISIBLE);
            button.setVisibility(View.INVISIBLE);
            statusView.setText("已下线");
        }
    }

    private final class DeviceViewHolder {
        @ViewId(name = "lib_login_device_image_view", type = "id")
        private ImageView deviceImage;
        @ViewId(name = "lib_login_device_description_text_view", type = "id")
        private TextView descriptionText;
        @ViewId(name = "lib_force_device_to_off_line", type = "id")
        private Button offlineButton;
        @ViewId(name = "lib_device_off_line_text_view", type = "id")
        private TextView offlineText;
    }
}
