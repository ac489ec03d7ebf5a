/*
 * Shows the devices currently signed in to the account and lets the user force one of them
 * offline. On start, and again from the retry view, GetDevicesListTask fetches the list and copies
 * it into dataList. The adapter holds that same list instance. Tapping a row's action opens a
 * confirm dialog from showDeletePop. Confirming runs ForceUnOnLineTask, which asks the server to
 * log that device out and, on success, removes the row from dataList in place. Both tasks read the
 * Activity through mReference and skip all UI work once the Activity is finishing.
 */
package com.tortatix.tiger.module.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.bean.NewMobileSdkTokenBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_online_devices)
public class OnlineDeviceManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * UI
     */
    @ViewMapping(id = R.id.top_return)
    private TextView mBackBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTitle;
    @ViewMapping(id = R.id.devices_listView)
    private ListView mListView;
    private DevicesAdapter mAdapter;
    private LoadingHelper mLoadinghelper;
    /**
     * Soft reference to this Activity, set first in onInitView; the adapter and both tasks call
     * get() on it for a Context instead of using the outer instance directly.
     */
    private SoftReference<OnlineDeviceManagerActivity> mReference;

    /**
     * The confirm dialog most recently built by showDeletePop; ForceUnOnLineTask dismisses it once
     * the server answers, whether the call succeeded or failed.
     */
    private CustomDialog mOperDialog;

    /**
     * The row whose action was last tapped, assigned just before the confirm dialog opens.
     */
    private NewMobileSdkTokenBean mMyDeviceInfo;

    /**
     * Single list shared with mAdapter; the tasks change its contents in place and then notify the
     * adapter, so the reference never changes.
     */
    private List<NewMobileSdkTokenBean> dataList = new ArrayList<NewMobileSdkTokenBean>();

    /**
     * This device's unique id, compared with each bean.deviceId so the current device's row gets
     * no offline action.
     */
    private String currentDevices;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Created before initViews and the first task, because the adapter and tasks read it.
        mReference = new SoftReference<OnlineDeviceManagerActivity>(this);
        initViews();
        setViewActions();
        // Set before any row is drawn: dataList starts empty, so getView only runs after the async
        // fetch fills it.
        currentDevices = DeviceIDUtils.getUniqueId(this);
        AsyncTaskUtils.executeTask(new GetDevicesListTask());
    }

    private void setViewActions() {
        mBackBtn.setOnClickListener(this);
    }

    private void initViews() {
        mTitle.setText("在线设备管理");
        mAdapter = new DevicesAdapter(dataList);
        mListView.setAdapter(mAdapter);
        // Retry clicks from the loading helper simply rerun the full fetch.
        mLoadinghelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTaskUtils.executeTask(new GetDevicesListTask());
            }
        });
        // Attaches the loading helper to the list view so the screen can switch between the list,
        // a retry view and its message.
        mLoadinghelper.onCreateView(getLayoutInflater(), mListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_return:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the confirm dialog for one device. The positive button starts the offline request but
     * leaves the dialog open; ForceUnOnLineTask closes it later. The negative button dismisses it.
     * Each button also logs its own analytics event.
     */
    private void showDeletePop(final NewMobileSdkTokenBean deviceInfo) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (deviceInfo != null) {
                        AsyncTaskUtils.executeTask(new ForceUnOnLineTask(deviceInfo));
                    }
                    DfgaUtils.uploadEvent(getApplicationContext(), "wd_zaixianshebei_qiangzhixiaxian_queren");
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (mOperDialog != null) {
                        mOperDialog.dismiss();
                    }
                    DfgaUtils.uploadEvent(getApplicationContext(), "wd_zaixianshebei_qiangzhixiaxian_quxiao");
                    break;
                default:
                    break;
                }
            }
        };

        // Marked not cancelable, so the dialog can only be closed through its two buttons or by
        // the task.
        mOperDialog = new CustomDialog.Builder(this).setTitle("")
            .setMessage("确认强制下线" + deviceInfo.deviceName)
            .setPositiveButton("确认", clickListener)
            .setNegativeButton("取消", clickListener)// dialog返回按钮不可用
            .setCancelable(false).create();
        mOperDialog.show();
    }

    /**
     * ListView adapter over the shared device list; each row shows the device name and, depending
     * on the device, an action label.
     */
    public class DevicesAdapter extends BaseAdapter {

        private List<NewMobileSdkTokenBean> datas;

        public DevicesAdapter(List<NewMobileSdkTokenBean> datas) {
            this.datas = datas;
        }

        /**
         * Callers pass dataList itself, so this mostly just refreshes the rows.
         */
        public void notifyDataSetChanged(List<NewMobileSdkTokenBean> datas) {
            this.datas = datas;

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, giving zero rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NewMobileSdkTokenBean bean = (NewMobileSdkTokenBean) getItem(position);
            if (bean == null) {
                return null;
            }
            // Recycled views keep the previous row's text, drawables and clickability, so every
            // branch below sets these again.
            if (convertView == null) {
                convertView = View.inflate(mReference.get(), R.layout.item_devices_online, null);
            }

            TextView deviceView = (TextView) convertView.findViewById(R.id.device);
            TextView action = (TextView) convertView.findViewById(R.id.device_action);

            deviceView.setText(bean.deviceName);

            // Rows with osType 4 get an empty, non-clickable action; if the name is empty it falls
            // back to "pc".
            if (bean.osType == 4) {
                if (TextUtils.isEmpty(bean.deviceName)) {
                    deviceView.setText("pc");
                }
                action.setText("");
                action.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                action.setOnClickListener(null);
                action.setClickable(false);
            } else {
                // Any other device that is not this one gets a tappable action with the accent
                // colour and a right arrow; tapping it stores the bean and opens the confirm
                // dialog.
                if (!TextUtils.equals(currentDevices, bean.deviceId)) {
                    action.setText("下线");
                    action.setTextColor(Color.parseColor("#fa694c"));
                    action.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        mReference.get().getResources().getDrawable(R.drawable.common_right_arrow_btn),
                        null);
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMyDeviceInfo = bean;
                            showDeletePop(mMyDeviceInfo);
                            DfgaUtils.uploadEvent(getApplicationContext(), "wd_zaixianshebei_qiangzhixiaxian");
                        }
                    });
                    action.setClickable(true);
                } else {
                    // This device's own row gets a grey label and is made non-clickable, so a user
                    // cannot force the current device offline here.
                    action.setText("当前设备");
                    action.setTextColor(Color.parseColor("#666666"));
                    action.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    action.setClickable(false);
                }
            }
            return convertView;
        }
    }

    /**
     * Sends the offline request for one device and shows a progress dialog while it runs; on
     * success the device's row is removed from the list.
     */
    public class ForceUnOnLineTask extends PriorityAsyncTask<Integer, Void, UserResult<Integer>> {

        private NewMobileSdkTokenBean bean;

        public ForceUnOnLineTask(NewMobileSdkTokenBean bean) {
            this.bean = bean;
        }

        public ProgressDialog dialog;

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);

            // Runs on the UI thread before the background request starts.
            dialog = new ProgressDialog(mReference.get());
            dialog.setMessage("操作中...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected UserResult<Integer> doInBackground(Integer... params) {
            // Runs off the UI thread and calls the server with the selected device's id.
            return new AccountLikeDownloader(mReference.get()).forceOffOnline(bean.deviceId);
        }

        @Override
        protected void onPostExecute(UserResult<Integer> result) {
            super.onPostExecute(result);

            // If the Activity is closing, no dialogs, list or toasts are touched.
            if (isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (mOperDialog != null) {
                mOperDialog.dismiss();
            }
            // Removal goes through List.contains and List.remove on the same bean object the row
            // handed over. The server's message is shown only when that bean was still in the
            // list. Removing the last device switches the screen to the retry view with an
            // empty-list message.
            if (result.isHasReturnValidCode()) {
                if (dataList.contains(this.bean)) {
                    dataList.remove(this.bean);
                    mAdapter.notifyDataSetChanged(dataList);
                    if (dataList.size() == 0) {
                        mLoadinghelper.showRetryView("没有在线设备");
                    }
                    // Show the server msg.
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                }
                DfgaUtils.uploadEvent(getApplicationContext(), "wd_zaixianshebei_qiangzhixiaxian_chenggong");// 用户执行设备下线操作后，检测该操作是否成功
            } else {
                // On failure, an offline network gets the generic retry tip; otherwise the
                // server's own message is shown.
                if (!NetworkUtils.getInstance(mReference.get()).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                } else {
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                }
            }
        }
    }

    /**
     * Fetches the device list in the background and either fills the shared list or shows the
     * retry view with a reason.
     */
    public class GetDevicesListTask extends
            PriorityAsyncTask<Integer, Void, UserResult<List<NewMobileSdkTokenBean>>> {

        @Override
        protected UserResult<List<NewMobileSdkTokenBean>> doInBackground(Integer... params) {
            return new AccountLikeDownloader(mReference.get()).getDevicesList();
        }

        @Override
        protected void onPostExecute(UserResult<List<NewMobileSdkTokenBean>> result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            // Success needs both a valid code and a non-null list. An empty list shows the retry
            // view and leaves any earlier rows in dataList untouched.
            if (result.isHasReturnValidCode() && result.getResult() != null) {
                if (result.getResult().size() == 0) {
                    mLoadinghelper.showRetryView("未获取到在线设备");
                } else {
                    /**
                     * UI
                     */
                    dataList.clear();
                    // Uses clear plus addAll rather than assigning a new list, so the adapter
                    // keeps pointing at the same instance.
                    dataList.addAll(result.getResult());
                    mAdapter.notifyDataSetChanged(dataList);
                    mLoadinghelper.showContentView();
                }

            } else
            {
                // On failure, an offline network gets the generic tip; otherwise the server
                // message is shown, passed through string concatenation.
                if (!NetworkUtils.getInstance(mReference.get()).isNetworkOK()) {
                    mLoadinghelper.showRetryView(getString(R.string.net_error_retry_tips));
                } else {
                    mLoadinghelper.showRetryView("" + result.getMsg());
                }
            }
        }
    }

    /**
     * Explicit intent for starting this Activity; the caller supplies the Context.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OnlineDeviceManagerActivity.class);
        return intent;
    }
}
