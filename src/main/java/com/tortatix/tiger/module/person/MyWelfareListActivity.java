/*
 * Shows the current user's list of welfare entries and lets them view an entry's key code or
 * delete entries one at a time or in a batch. onInitView wires the views and starts PrizeGetTask,
 * which fills mMyPrizeList and only then creates the adapter. Tapping an entry with no true key
 * code runs GetWelfareTask to fetch it before showPrizeDialog; otherwise the dialog opens at once.
 * Long-pressing an entry opens a confirm popup, and edit mode offers checkboxes and batch delete;
 * both paths hand entries of mMyPrizeList to RemoveWelfareTask, which deletes them on the server
 * and then drops the same references from the shared list.
 */
package com.tortatix.tiger.module.person;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.adapter.MyPrizeListAdapter;
import com.tortatix.tiger.module.person.bean.MyWelfareInfo;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.welfare.bean.WelfareDetail;
import com.tortatix.tiger.module.welfare.net.WelfareDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 我的礼包
 */
@ViewMapping(id = R.layout.activity_person_my_welfarelist)
public class MyWelfareListActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopBackBtn;

    @ViewMapping(id = R.id.my_prize_list)
    private ListView mPrizeListView;

    /**
     * Right button of the title bar, used to toggle edit mode; its label switches between edit and
     * finish.
     */
    @ViewMapping(id = R.id.top_rightBtn)
    private Button editBtn;

    @ViewMapping(id = R.id.all_choose_button)
    private Button allChooseBtn;

    @ViewMapping(id = R.id.delete_button)
    private Button deleteBtn;

    /**
     * Shown only while edit mode is on and hidden again when it ends.
     */
    @ViewMapping(id = R.id.delele_layout)
    private RelativeLayout deleteLayout;

    /**
     * Popup for the most recent long press, replaced by each new one; it is dismissed by its
     * cancel or delete button, or by a successful removal.
     */
    private PopupWindow mPop;

    /**
     * Switches the list area between loading, content and retry states; its retry click starts a
     * fresh PrizeGetTask.
     */
    private LoadingHelper loadingHelper;

    private MyPrizeListAdapter mAdapter;

    /**
     * One list instance for the whole activity: the adapter is built on it, loading clears and
     * refills it in place, and removal deletes from it by reference, so the adapter sees every
     * change.
     */
    private ArrayList<MyWelfareInfo> mMyPrizeList = new ArrayList<MyWelfareInfo>();

    /**
     * Mirrors the edit mode passed to the adapter; setEditMode keeps the two in step.
     */
    private boolean isEdited = false;
    /**
     * True means the choose-all button currently offers "unchoose", so the next press clears every
     * check.
     */
    private boolean isAllChoose = false;

    /**
     * Dialog from the latest showPrizeDialog call; its submit button dismisses whatever this field
     * holds at click time.
     */
    private Dialog mAlertDialog;

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        // Views and loadingHelper must be set up before the task starts, because
        // PrizeGetTask.onPreExecute calls loadingHelper right away.
        initViews(this);
        // 获取相关数据
        AsyncTaskUtils.executeTask(new PrizeGetTask());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews(Context context) {
        mTopTitleTextView.setText(R.string.myWelfares);
        mTopBackBtn.setVisibility(View.VISIBLE);
        mTopBackBtn.setOnClickListener(this);

        editBtn.setBackgroundResource(R.drawable.forum_btn_border_selector);
        editBtn.setTextColor(getResources().getColor(R.color.text_dark));
        editBtn.setVisibility(View.VISIBLE);
        editBtn.setText(R.string.edit);
        editBtn.setOnClickListener(this);

        allChooseBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTaskUtils.executeTask(new PrizeGetTask());
            }
        });

        // Gives loadingHelper the list view so it can swap it with its loading and retry views.
        loadingHelper.onCreateView(getLayoutInflater(), mPrizeListView);

        // Starts with the "choose all" label and the flag false, matching a list with nothing
        // checked.
        initChooseAllButton(false);

        mPrizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry comes from the row view's tag, not from the position; rows with no tag
                // do nothing. An empty true key code means the code has to be fetched before the
                // dialog can show it.
                MyWelfareInfo info = (MyWelfareInfo) view.getTag();
                if (info != null && TextUtils.isEmpty(info.getTrueKeyCode())) {
                    AsyncTaskUtils.executeTask(new GetWelfareTask(info));
                } else if (info != null) {
                    showPrizeDialog(info);
                }
            }
        });

        mPrizeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MyWelfareInfo info = (MyWelfareInfo) view.getTag();
                if (info != null) {
                    showDeletePop(info, view);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Flips only the button label and flag and leaves the items' check states alone.
     */
    public void changeChooseAllButtonState() {
        initChooseAllButton(!isAllChoose);
    }

    /**
     * isOn true shows the "unchoose" label, since every item is then checked.
     */
    private void initChooseAllButton(boolean isOn) {
        allChooseBtn.setText(isOn ? R.string.all_unchoose : R.string.all_choose);
        isAllChoose = isOn;
    }

    /**
     * A new adapter is created on each successful load, bound to the same mMyPrizeList.
     */
    private void setAdapter() {
        mAdapter = new MyPrizeListAdapter(this, mMyPrizeList);
        mPrizeListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.top_rightBtn:
                // The edit button does nothing until a load has succeeded and created the adapter.
                if (mAdapter == null) {
                    return;
                }
                setEditMode(!isEdited);
                break;
            case R.id.all_choose_button:
                // Both calls use the flag's value from before this press. The adapter sets every
                // item to the opposite state, then the label and flag follow. For example, false
                // checks every item and shows "unchoose".
                mAdapter.chooseAll(!isAllChoose);
                initChooseAllButton(!isAllChoose);
                break;
            case R.id.delete_button:
                batchDelete();
                break;
            // The popup's delete and cancel buttons both only close it. Confirm starts the removal
            // and leaves the popup open until the removal succeeds.
            case R.id.deleteBtn:
                if (mPop != null) {
                    mPop.dismiss();
                }
                break;
            case R.id.confirmBtn: {
                // The entry was attached as the tag in showDeletePop.
                MyWelfareInfo info = (MyWelfareInfo) view.getTag();
                if (info != null) {
                    ArrayList<MyWelfareInfo> deleteList = new ArrayList<MyWelfareInfo>();
                    deleteList.add(info);
                    AsyncTaskUtils.executeTask(new RemoveWelfareTask(deleteList));
                }
                break;
            }
            case R.id.cancelBtn:
                if (mPop != null) {
                    mPop.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turning edit mode off clears every check and resets choose-all, so the next edit session
     * starts with nothing selected.
     */
    private void setEditMode(boolean isOn) {
        isEdited = isOn;
        mAdapter.setEditMode(isOn);
        deleteLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
        if (isOn) {
            editBtn.setText(R.string.finish);
        } else {
            editBtn.setText(R.string.edit);
            for (MyWelfareInfo item : mMyPrizeList) {
                item.setIsChecked(false);
            }
            initChooseAllButton(false);
        }
    }

    private void batchDelete() {
        ArrayList<MyWelfareInfo> deleteList = new ArrayList<MyWelfareInfo>();
        // Collects the checked entries by reference, which is what RemoveWelfareTask compares
        // against when it updates mMyPrizeList.
        for (MyWelfareInfo info : mMyPrizeList) {
            if (info.isChecked()) {
                deleteList.add(info);
            }
        }
        if (deleteList.isEmpty()) {
            ToastManager.getInstance().makeToast(R.string.no_delete_data, true);
            return;
        }
        AsyncTaskUtils.executeTask(new RemoveWelfareTask(deleteList));
    }

    /**
     * Loads the full list. On success with entries it replaces the list contents and builds the
     * adapter. An empty result shows the retry view with the no-welfare tip. A failure shows the
     * retry view for the error code, and first logs out if the code is ERROR_NEED_LOGIN.
     */
    private class PrizeGetTask extends PriorityAsyncTask<Integer, Void, Result<ArrayList<MyWelfareInfo>>> {

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // 正在加载中
            loadingHelper.showLoadingView(false);
        }

        @Override
        protected Result<ArrayList<MyWelfareInfo>> doInBackground(Integer... params) {
            PersonOwersDownloader downloader = new PersonOwersDownloader(MyWelfareListActivity.this);
            return downloader.getMyCDKeys();
        }

        @Override
        protected void onPostExecute(Result<ArrayList<MyWelfareInfo>> result) {
            super.onPostExecute(result);
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult().size() > 0) {
                    loadingHelper.showContentView();

                    // The list is cleared and refilled in place rather than replaced, so
                    // mMyPrizeList stays the one shared instance.
                    mMyPrizeList.clear();
                    mMyPrizeList.addAll(result.getResult());
                    setAdapter();
                } else {
                    loadingHelper.showRetryView(getString(R.string.noWelfareTips));
                }
            } else {
                if (result != null && result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                    AccountManager.getInstance().logout(mApp);
                }
                loadingHelper.showRetryView(mApp, result.getErrorCode());
            }
        }
    }

    /**
     * Builds the intent that opens this screen; a null context is rejected with
     * IllegalArgumentException.
     */
    public static Intent getStartIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null!!!!");
        }
        return new Intent(context, MyWelfareListActivity.class);
    }

    private void showPrizeDialog(MyWelfareInfo prizeInfo) {
        View dialogView = LayoutInflater.from(mApp).inflate(R.layout.view_welfare_main_info_dialog, null);
        TextView cdkeyTextView = (TextView) dialogView.findViewById(R.id.cdkeyTextView);
        // The key code view is made visible only when there is a true key code; otherwise it keeps
        // its layout default.
        if (!StringUtils.isNullOrEmpty(prizeInfo.getTrueKeyCode())) {
            cdkeyTextView.setVisibility(View.VISIBLE);
            cdkeyTextView.setText(prizeInfo.getTrueKeyCode());
        }
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        titleTextView.setText(prizeInfo.name);

        TextView introductionTextView = (TextView) dialogView.findViewById(R.id.welfareIntroductionTextView);
        introductionTextView.setText(prizeInfo.exchangeInstruction);

        dialogView.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        /**
         * 设置的dialog风格
         */
        mAlertDialog = new Dialog(this, R.style.DialogStyleMiddle);
        mAlertDialog.setContentView(dialogView);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setCancelable(true);

        // 设置窗体大小，宽度为屏幕宽度减去120像素
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = mAlertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For a 1080-pixel-wide display the dialog ends up 960 pixels wide.
        p.width = (int) (d.getWidth() - 120);
        p.gravity = Gravity.CENTER;
        p.alpha = 1.0f; // 设置本身透明度
        mAlertDialog.getWindow().setAttributes(p); // 设置生效
        mAlertDialog.show();
    }

    /**
     * Builds a full-size popup over the long-pressed row that asks to confirm deleting one entry.
     * This activity handles its buttons in onClick.
     */
    private void showDeletePop(MyWelfareInfo welfareInfo, View parent) {
        View view = LayoutInflater.from(mApp).inflate(R.layout.layout_welfare_delete_info, null);
        TextView deleteBtn = (TextView) view.findViewById(R.id.deleteBtn);
        TextView describe = (TextView) view.findViewById(R.id.describe);
        TextView cancleBtn = (TextView) view.findViewById(R.id.cancelBtn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBtn);

        deleteBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The tag carries the entry to the confirm case in onClick.
        confirmBtn.setTag(welfareInfo);

        describe.setText("确认删除：" + welfareInfo.name);

        mPop = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPop.setContentView(view);
        mPop.setOutsideTouchable(false);
        mPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_award_pop_bg));
        // A failure to show the popup is only printed, and no popup appears.
        try {
            mPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the welfare detail for the entry's goodsId to get its key code, stores it on the
     * entry so a later tap opens the dialog directly, then shows the dialog. If the fetch fails
     * while the network is down, only a toast appears. If it fails while the network is up, the
     * entry's own keycode field is used as the true key code instead.
     */
    public class GetWelfareTask extends PriorityAsyncTask<Integer, Void, Result<WelfareDetail>> {
        private MyWelfareInfo welfareInfo;
        private ProgressDialog dialog;

        public GetWelfareTask(MyWelfareInfo welfareInfo) {
            this.welfareInfo = welfareInfo;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            dialog = new ProgressDialog(MyWelfareListActivity.this);
            dialog.setMessage("正在加载数据,请稍候...");
            dialog.show();
            // The dialog stays up until onPostExecute, and a touch outside it does not close it.
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Result<WelfareDetail> doInBackground(Integer... params) {
            //如果没有trueKeyCode
            WelfareDownloader downloader = new WelfareDownloader(MyWelfareListActivity.this);
            return downloader.getTigerTicketExchangeCDKeyWelfareDetail(String.valueOf(welfareInfo.goodsId));
        }

        @Override
        protected void onPostExecute(Result<WelfareDetail> result) {
            super.onPostExecute(result);
            // Once the activity is finishing, nothing more is shown, including the dismissal of
            // the progress dialog.
            if (isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (result != null && result.isHasReturnValidCode()) {
                WelfareDetail welfareDetail = result.getResult();
                welfareInfo.setTrueKeyCode(welfareDetail.keycode);
                showPrizeDialog(welfareInfo);
            } else {
                if (!NetworkUtils.getInstance(MyWelfareListActivity.this).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                } else {
                    // The fallback value is stored too, so the next tap goes straight to the
                    // dialog.
                    welfareInfo.setTrueKeyCode(welfareInfo.keycode);
                    showPrizeDialog(welfareInfo);
                }
            }
        }
    }

    /**
     * Deletes the given entries on the server in one request, with the goodsIds joined by commas.
     * On success it closes the delete popup and drops the same entry references from mMyPrizeList.
     * On failure it shows the network-error toast when the network is down, and otherwise the
     * server's message.
     */
    public class RemoveWelfareTask extends PriorityAsyncTask<Integer, Void, Result<Integer>> {
        private ArrayList<MyWelfareInfo> myWelfareInfoDeleteList;
        private ProgressDialog dialog;

        public RemoveWelfareTask(ArrayList<MyWelfareInfo> deleteList) {
            this.myWelfareInfoDeleteList = deleteList;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            dialog = new ProgressDialog(MyWelfareListActivity.this);
            dialog.setMessage("正在删除...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Result<Integer> doInBackground(Integer... params) {
            WelfareDownloader downloader = new WelfareDownloader(MyWelfareListActivity.this);
            // 拼接以逗号分隔的goodsId
            StringBuilder sb = new StringBuilder();
            for (MyWelfareInfo info : myWelfareInfoDeleteList) {
                sb.append(info.goodsId);
                sb.append(",");
            }
            // Drops the trailing comma the loop appends. For goodsIds 12 and 34 the string goes
            // from "12,34," to "12,34". This needs a non-empty list, which batchDelete and the
            // delete popup ensure before starting the task.
            sb.deleteCharAt(sb.length() - 1);
            return downloader.batchRemoveWelfare(sb.toString());
        }

        @Override
        protected void onPostExecute(Result<Integer> result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (result != null && result.isHasReturnValidCode()) {
                if (mPop != null) {
                    mPop.dismiss();
                }
                Iterator<MyWelfareInfo> iterator = mMyPrizeList.iterator();
                // Removes the deleted items from the shown list. Items are matched by reference
                // (==), which works because batchDelete and the delete popup fill the delete list
                // from the entries of mMyPrizeList. Each match is also removed from the delete list,
                // so the outer loop stops once every item has been found. This empties the task's
                // own list.
                while (iterator.hasNext() && myWelfareInfoDeleteList.size() != 0) {
                    Iterator<MyWelfareInfo> iteratorDel = myWelfareInfoDeleteList.iterator();
                    MyWelfareInfo welfareInfo = iterator.next();
                    while (iteratorDel.hasNext()) {
                        if (welfareInfo == iteratorDel.next()) {
                            iterator.remove();
                            iteratorDel.remove();
                        }
                    }
                }
                // The adapter holds mMyPrizeList itself, so a notify is enough to refresh the
                // rows.
                mAdapter.notifyDataSetChanged();
            } else {
                if (!NetworkUtils.getInstance(MyWelfareListActivity.this).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                } else {
                    ToastManager.getInstance().makeToast(result.getMsg() + "", false);
                }
            }
        }
    }
}
