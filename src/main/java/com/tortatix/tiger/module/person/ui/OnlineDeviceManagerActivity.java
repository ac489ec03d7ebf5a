/*
 * Lists the devices currently signed in to the account, loaded through DeviceApi by
 * LoadDevicesTask into the devices list that DeviceAdapter renders. The row whose deviceId matches
 * the id DeviceUtils returns in onCreate is labelled as the current device and cannot be tapped;
 * every other row opens a confirmation popup. That popup is built once and reused. Its confirm
 * button carries the chosen device as its tag, and onClick starts ForceOfflineTask with it. The
 * task removes the device from the list on success and dismisses the popup whenever it finishes
 * while the activity is still open.
 */
package com.tortatix.tiger.module.person.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvetro.net.NetworkHelper;
import com.syvetro.os.BackgroundTask;
import com.syvetro.ui.ToastHelper;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.module.person.api.DeviceApi;
import com.tortatix.tiger.module.person.bean.NewMobileSdkTokenBean;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate never calls setContentView; the layout and the annotated view fields depend on
 * ViewInjector.inject, which runs first in onCreate.
 */
@ViewInject(value=R.layout.online_devices_layout)
public class OnlineDeviceManagerActivity extends Activity implements OnClickListener{
    
    @ViewInject(value=R.id.top_title)
    private TextView titleView;
    @ViewInject(value=R.id.top_return)
    private TextView returnView;
    @ViewInject(value=R.id.devices_listView)
    private ListView devicesList;
    private DeviceAdapter deviceAdapter;
    private LoadingView statusView;
    
    /**
     * Shared by the load task, the adapter and the force-offline task; a load replaces its
     * contents, and a successful force-offline removes one entry.
     */
    private List<NewMobileSdkTokenBean> devices = new ArrayList<NewMobileSdkTokenBean>();
    
    /**
     * Created on the first confirmation request and reused afterwards; it is null until then,
     * which the cancel handlers check.
     */
    private PopupWindow popupWindow;
    
    /**
     * Set in onCreate before the first load and compared with each row's deviceId in getView.
     */
    private String currentDeviceId;
    
    public static Intent createIntent(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, OnlineDeviceManagerActivity.class);
        
        return intent;
    }
    
    private void bindListeners() {
        returnView.setOnClickListener(this);
    }
    
    /**
     * Views of the reused popup, kept so later calls can rebind the confirm tag and the
     * description without inflating the layout again.
     */
    View dialogView = null;
    TextView deleteView = null;
    TextView describeView = null;
    TextView cancelView = null;
    TextView confirmView = null;

    private void showForceOfflineDialog(NewMobileSdkTokenBean device, View anchor) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Only the first call builds the popup, so its constructor anchor is the view tapped
        // first. Later calls only rebind the tag and the text, then show the shared window centred
        // from their own anchor.
        if(popupWindow == null) {
            dialogView = inflater.inflate(R.layout.welfare_delete_info_layout, null);
            deleteView = (TextView)dialogView.findViewById(R.id.deleteBtn);
            describeView = (TextView)dialogView.findViewById(R.id.describe);
            cancelView = (TextView)dialogView.findViewById(R.id.cancelBtn);
            confirmView = (TextView)dialogView.findViewById(R.id.confirmBtn);
            deleteView.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);;
            popupWindow = new PopupWindow(anchor, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popupWindow.setContentView(dialogView);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_award_pop_bg));
        }
        confirmView.setTag(device);
        describeView.setText("确认强制下线" + device.deviceName);
        // Any exception from showing the popup is swallowed, leaving neither a popup nor a
        // message.
        try {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        catch(Exception e) {
        }
    }
    
    private void initViews() {
        titleView.setText("在线设备管理");
        
        // The adapter is bound while devices is still empty, so no row renders, and
        // currentDeviceId is not read, until LoadDevicesTask fills the list.
        deviceAdapter = new DeviceAdapter(devices);
        devicesList.setAdapter(deviceAdapter);
        
        statusView = new LoadingView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadDevicesTask().execute();
            }
        });
        statusView.attach(getLayoutInflater(), devicesList);
    }
    
    @Override
    public void onClick(View v) {
        // cancelBtn and deleteBtn only dismiss the popup; confirmBtn reads the device that
        // showForceOfflineDialog placed in its tag.
        switch(v.getId()) {
        case R.id.top_return:
            finish();
            break;
        case R.id.cancelBtn:
            if(popupWindow != null) {
                popupWindow.dismiss();
            }
            break;
        case R.id.deleteBtn:
            if(popupWindow != null) {
                popupWindow.dismiss();
            }
            break;
        case R.id.confirmBtn:
            NewMobileSdkTokenBean device = (NewMobileSdkTokenBean)v.getTag();
            if(device != null) {
                new ForceOfflineTask(device).execute();
            }
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ViewInjector.inject(this, this);
        initViews();
        bindListeners();
        // Must be set before the load starts, because getView calls equals on it for every row.
        currentDeviceId = DeviceUtils.getDeviceId(this);
        new LoadDevicesTask().execute();
    }
    
    /**
     * Fetches the online devices without an onPreExecute step; the result is ignored once the
     * activity is finishing.
     */
    public class LoadDevicesTask extends BackgroundTask<Integer, Void, UserResult<List<NewMobileSdkTokenBean>>> {

        @Override
        protected UserResult<List<NewMobileSdkTokenBean>> doInBackground(Integer... params) {
            return new DeviceApi(OnlineDeviceManagerActivity.this).getDevices();
        }

        @Override
        protected void onPostExecute(UserResult<List<NewMobileSdkTokenBean>> result) {
            super.onPostExecute(result);
            if(!isFinishing()) {                
                // A null result list counts as a failure. An empty list shows the no-devices
                // message and keeps the old rows. A non-empty list replaces the contents,
                // refreshes the adapter and shows the list. On failure the status view shows the
                // network message when offline and the server's message otherwise.
                if(result.isHasReturnValidCode() && result.getResult() != null) {
                    if(result.getResult().size() == 0) {
                        statusView.showMessage("未获取到在线设备");
                    }
                    else {
                        devices.clear();
                        devices.addAll(result.getResult());
                        deviceAdapter.notifyDataSetChanged();
                        statusView.showContent();
                    }                        
                }
                else {
                    if(!NetworkHelper.getInstance(OnlineDeviceManagerActivity.this).isConnected())
                        statusView.showMessage(getString(R.string.net_error_retry_tips));
                    else
                        statusView.showMessage("" + result.getMsg());
                }
            }
        }
    }
    
    public class DeviceAdapter extends BaseAdapter {
        
        private List<NewMobileSdkTokenBean> deviceList;
        
        public DeviceAdapter(List<NewMobileSdkTokenBean> deviceList) {
            this.deviceList = deviceList;
        }

        /**
         * Count and items come from the activity's devices list, the same list the tasks change,
         * so notifyDataSetChanged after a change is enough to refresh the rows.
         */
        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices == null ? null : devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; a device is reached through getItem and the value captured
            // in getView, never by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NewMobileSdkTokenBean device = (NewMobileSdkTokenBean)getItem(position);
            
            if(device == null) 
                return null;
            
            View v = convertView;
            if(v == null) {
                v = View.inflate(OnlineDeviceManagerActivity.this, R.layout.devices_item_layout, null);
            }
            TextView deviceName = (TextView)v.findViewById(R.id.device);
            TextView opteration = (TextView)v.findViewById(R.id.device_action);
            // The action view's original layout text is saved in its tag on first use. A recycled
            // row that last showed the current-device label can then restore that text for another
            // device.
            if(opteration.getTag() == null)
                opteration.setTag(opteration.getText());
            
            deviceName.setText(device.deviceName);
            // Rows are recycled. Each branch therefore sets the text, the colour, the drawable and the
            // clickability again, so a reused row does not keep the previous device's state.
            if(!currentDeviceId.equals(device.deviceId)) {
                opteration.setText((CharSequence)opteration.getTag());
                opteration.setTextColor(Color.parseColor("#fe8f3f"));
                opteration.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.right_bow), null);
                // The listener captures this row's device, so a tap opens the popup for the device
                // bound by the latest getView call on this row.
                opteration.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showForceOfflineDialog(device, v);
                    }
                });
                opteration.setClickable(true);
            }
            else {
                opteration.setText("当前设备");
                opteration.setTextColor(Color.parseColor("#666666"));
                opteration.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // A listener left over from a recycled row stays attached, but with clickable
                // false the view does not handle taps.
                opteration.setClickable(false);
            }
            return v;
        }
        
    }
    
    /**
     * Asks the server to sign one device out by its deviceId, behind a progress dialog that
     * outside taps cannot cancel.
     */
    public class ForceOfflineTask extends BackgroundTask<Integer, Void, UserResult<Integer>> {
        
        private NewMobileSdkTokenBean device;
        public ProgressDialog progressDialog;
        
        public ForceOfflineTask(NewMobileSdkTokenBean device) {
            this.device = device;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            progressDialog = new ProgressDialog(OnlineDeviceManagerActivity.this);
            progressDialog.setMessage("操作中...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected UserResult<Integer> doInBackground(Integer... params) {
            return requestForceOffline(params);
        }
        
        protected UserResult<Integer> requestForceOffline(Integer... params) {
            return new DeviceApi(OnlineDeviceManagerActivity.this).forceOffline(device.deviceId);
        }
        
        @Override
        protected void onPostExecute(UserResult<Integer> result) {           
            super.onPostExecute(result);
            if (!isFinishing()) {
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                
                // The popup is closed whatever the result, as long as the activity is not
                // finishing.
                if(popupWindow != null)
                    popupWindow.dismiss();
                if (result.isHasReturnValidCode()) {
                    // The success toast appears only when the device is still in the list;
                    // removing the last device switches the status view to an empty message.
                    if(devices.contains(device)) {
                        devices.remove(device);
                        deviceAdapter.notifyDataSetChanged();
                        if(devices.size() == 0) {
                            statusView.showMessage("没有在线设备");
                        }
                        ToastHelper.getInstance(OnlineDeviceManagerActivity.this).show(result.getMsg(), false);
                    }
                } else {
                    // On failure the toast shows the network message when offline and the server's
                    // message otherwise.
                    if(!NetworkHelper.getInstance(OnlineDeviceManagerActivity.this).isConnected())
                        ToastHelper.getInstance(OnlineDeviceManagerActivity.this).show(getString(R.string.net_error_retry_tips), false);
                    else
                        ToastHelper.getInstance(OnlineDeviceManagerActivity.this).show(result.getMsg(), false);
                }
            }
        }
    }
}
