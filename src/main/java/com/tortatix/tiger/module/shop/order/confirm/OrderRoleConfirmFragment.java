/*
 * Collects a game role's server, role name and role id for an order confirmation step, hands them
 * over as request parameters and checks them before submission. When the view is created it starts
 * a background fetch of the game's platform and server list and builds three input rows. The first
 * row opens a two-level platform and server picker, which is built only once a non-empty list has
 * arrived. A picker choice fills mIds and mServerNames, which getConfirmRequestParam later sends
 * along with the typed role name and id. If the list is still missing when the server row is
 * tapped, the fetch is restarted and opens the picker when it finishes; onDestroy cancels any
 * pending fetch.
 */
package com.tortatix.tiger.module.shop.order.confirm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.module.common.LoadingDialogFragment;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.OrderPayFragment;
import com.tortatix.tiger.module.shop.order.ServerWheelOptions;
import com.tortatix.tiger.module.shop.order.TwoLinePickerView;
import com.tortatix.tiger.module.shop.order.bean.GameServer;
import com.tortatix.tiger.module.shop.order.bean.Server;
import com.tortatix.tiger.module.shop.order.success.OrderResultSucFragment;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 收集游戏角色信息，包括游戏区服，角色名和id
 */
public class OrderRoleConfirmFragment extends OrderOtherInfoConfirmFragment {
    public static final String TAG = OrderRoleConfirmFragment.class.getCanonicalName();

    /**
     * Platforms, each with its servers, set only by a successful fetch. While it is null or empty,
     * initServerOptions builds nothing and a tap on the server row refetches instead of opening a
     * picker.
     */
    private List<GameServer> mGameServers;
    /**
     * Row 0 shows the chosen server name, row 1 holds the role name and row 2 the role id, in the
     * order of EDIT_LAYOUT_RES_ID.
     */
    private TextView[] mRoleTexts;

    /**
     * The three arrays are parallel: entry i of each describes row i.
     */
    private final int[] EDIT_LAYOUT_RES_ID = new int[] { R.id.layout_confirm_game_server,
            R.id.layout_confirm_role_name, R.id.layout_confirm_role_id };
    private final int[] EDIT_TITLE_RES_ID = new int[] { R.string.game_server, R.string.role_name_1,
            R.string.role_id_1 };
    /**
     * Used by check(); for rows 1 and 2 a suffix string is appended to the entry to form the
     * message.
     */
    private final int[] ERROR_EDIT_TITLE_RES_ID = new int[] { R.string.game_server_not_empty,
            R.string.role_name, R.string.role_id };

    // result
    private int[] mIds;
    /**
     * Slot 0 is the platform and slot 1 the server, in both arrays; they keep 0 and null until the
     * user confirms a picker choice.
     */
    private String[] mServerNames;

    /**
     * Created lazily by initServerOptions once servers exist, then reused for every later tap.
     */
    private TwoLinePickerView<GameServer> mPickerView;
    private LoadingDialogFragment mLoadingDialogFragment;
    private FragmentManager mFragmentManager;
    /**
     * Kept so a tap can replace a running fetch and onDestroy can cancel it.
     */
    private PriorityAsyncTask<Void, Void, Result<List<GameServer>>> mGetServerAsyncTask;

    @Override
    public String getNextFragmentName() {
        // mOrderStatus comes from the superclass; any value other than 8 leads to the payment
        // screen.
        if (mOrderStatus == 8) {
            // 已付款
            return OrderResultSucFragment.class.getCanonicalName();
        } else {
            return OrderPayFragment.class.getCanonicalName();
        }
    }

    @Override
    public HashMap<String, String> getConfirmRequestParam() {
        final HashMap<String, String> args = getCommonParams();
        // The platform and server ids come from the last picker choice, while the role name and id
        // are read from the fields at call time; the displayed server name is not sent.
        args.put("platformId", mIds[0] + "");
        args.put("serverId", mIds[1] + "");
        args.put("roleName", mRoleTexts[1].getText().toString());
        args.put("roleId", mRoleTexts[2].getText().toString());
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_order_confirm_character, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mFragmentManager = getChildFragmentManager();
        mLoadingDialogFragment = new LoadingDialogFragment();
        // 答案，数据什么的初始值
        mIds = new int[2];
        mServerNames = new String[2];

        // 头部导航栏
        View headmenu = view.findViewById(R.id.layout_confirm_character_info);
        TextView textView = (TextView) headmenu.findViewById(R.id.title_bar);
        textView.setText(R.string.confirm_character_info);

        // Must be sized before the loop below fills it, since the listeners look rows up by index.
        mRoleTexts = new TextView[EDIT_LAYOUT_RES_ID.length];

        // 初始化游戏服务器选择器
        mGetServerAsyncTask = new GetServerAsyncTask(mActivity, getGameId(), false, true);
        AsyncTaskUtils.executeTask(mGetServerAsyncTask);
        // Does nothing while mGameServers is null or empty, as on a first creation; the picker is
        // then built in onPostExecute.
        initServerOptions();

        for (int i = 0, length = EDIT_LAYOUT_RES_ID.length; i < length; i++) {
            initCharacterItemLayout(view, i);
        }
    }

    /**
     * 初始化游戏服务器选择器
     */
    private void initServerOptions() {
        // This guard builds the picker at most once and only when data exists, so calls from init,
        // the click handler and onPostExecute after the first do nothing.
        if (mPickerView == null && !Utils.isCollectionEmpty(mGameServers)) {
            mPickerView = new TwoLinePickerView<>(mActivity, new ServerWheelOptions()); // 服务器选择器对象
            mPickerView.setPicker(mGameServers); // 添加数据
            mPickerView.setCancelable(true); // 设置是否能手动取消
            mPickerView.setCyclic(false); // 设置不循环滚动
            // 回显
            mPickerView.setSelectOptions(0, 0, 0);
            mPickerView.setOnOptionsSelectListener(new TwoLinePickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    // The third index is ignored. Example: picking platform 1, server 3 sets mIds
                    // to that platform's id and the id of its fourth server, and the row shows
                    // that server's name.
                    getServerIdAndNames(new int[] { options1, options2 });
                    mRoleTexts[0].setText(mServerNames[1]);
                }
            });
        }
    }

    /**
     * 获取平台和服务器的id及名称
     */
    private void getServerIdAndNames(int[] indexes) {
        // The platform is read before the emptiness check, so that check only affects the server
        // part; the picker exists only for a non-empty list.
        mIds[0] = mGameServers.get(indexes[0]).platformId;
        mServerNames[0] = mGameServers.get(indexes[0]).platformName;
        if (!Utils.isCollectionEmpty(mGameServers)) {
            if (!Utils.isCollectionEmpty(mGameServers.get(indexes[0]).servers)) {
                Server server = mGameServers.get(indexes[0]).servers.get(indexes[1]);
                mIds[1] = server.id;
                mServerNames[1] = server.name;
            } else {
                // A platform without servers gives server id 0 and a null name, which blanks the
                // row, so check() then rejects it.
                mIds[1] = 0;
                mServerNames[1] = null;
            }
        }
    }

    /**
     * 初始化细节的填写项
     */
    private void initCharacterItemLayout(View view, final int index) {
        View layout = view.findViewById(EDIT_LAYOUT_RES_ID[index]);
        TextView title = (TextView) layout.findViewById(R.id.edit_address_title);
        title.setText(EDIT_TITLE_RES_ID[index]);

        mRoleTexts[index] = (TextView) layout.findViewById(R.id.edit_address_item);
        final TextView textView = mRoleTexts[index];
        final ImageView editRightImg = (ImageView) layout.findViewById(R.id.img_edit_right);
        // Row 0 is a picker trigger rather than typed text: it gets an arrow image with its right
        // padding removed.
        if (index == 0) {
            editRightImg.setImageResource(R.drawable.game_right_arrow);
            editRightImg.setPadding(editRightImg.getPaddingLeft(), editRightImg.getPaddingTop(), 0,
                    editRightImg.getPaddingBottom());

            final NoDoubleClickListener listener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    ViewUtils.hideKeyboard(view);
                    // If the list has not loaded, the fetch is restarted, this time with a dialog
                    // the user cannot cancel and opening the picker on success. A task that
                    // already finished, for example with an error, is not cancelled, so the tap
                    // still starts a new one; if the field is null or the task was cancelled,
                    // nothing starts.
                    if (Utils.isCollectionEmpty(mGameServers)) {
                        if (mGetServerAsyncTask != null
                                && !mGetServerAsyncTask.isCancelled()) {
                            mGetServerAsyncTask.cancel(true);
                            mGetServerAsyncTask = new GetServerAsyncTask(mActivity, getGameId(), true, false);
                            AsyncTaskUtils.executeTask(mGetServerAsyncTask);
                        }
                        return;
                    }
                    // The list is non-empty here, so after this call mPickerView is set.
                    initServerOptions();
                    mPickerView.show();
                }
            };
            editRightImg.setOnClickListener(listener);
            textView.setOnClickListener(listener);
        } else {
            // For the role rows the right image is a clear button, visible only while the field
            // has focus and holds text.
            editRightImg.setImageResource(R.drawable.edit_delete);
            editRightImg.setVisibility(View.GONE);
            // 最大的输入长度为20
            textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
            textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        ViewUtils.hideKeyboard(v);
                        editRightImg.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(textView.getText().toString())) {
                            editRightImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only a focused field toggles the button, so text set on an unfocused field
                    // leaves it hidden.
                    if (textView.hasFocus()) {
                        if (TextUtils.isEmpty(editable)) {
                            editRightImg.setVisibility(View.GONE);
                        } else {
                            editRightImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // 清除输入框按钮
            editRightImg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Clearing the field fires afterTextChanged, which hides this button again.
                    textView.setText(null);
                }
            });
        }
    }

    /**
     * 检查输入。
     *
     * @return 如果返回的是空字符串代表没有错误；否则返回错误信息；
     */
    @Override
    protected String check() {
        // An empty string means valid; because each failure breaks out of the loop, only the first
        // failing rule is reported.
        String lastFailMsg = "";
        int length = mRoleTexts.length;
        // The server row is judged by its displayed text, which stays empty until a server that
        // has a name is picked.
        if (TextUtils.isEmpty(mRoleTexts[0].getText().toString())) {
            return getString(ERROR_EDIT_TITLE_RES_ID[0]);
        }
        for (int i = 1; i < length; i++) {
            String text = mRoleTexts[i].getText().toString();
            if (TextUtils.isEmpty(text)) {
                lastFailMsg = getString(ERROR_EDIT_TITLE_RES_ID[i]) + getString(R.string.not_empty);
                break;
            }
            // The input filter already caps typing at 20 characters; this applies the same limit
            // at validation time.
            if (text.length() > 20) {
                lastFailMsg = getString(ERROR_EDIT_TITLE_RES_ID[i]) + getString(R.string.words_len_limit);
                break;
            }
            // 角色id只能含数字和字母
            if (i == 2 && !Pattern.compile("^[a-zA-Z0-9]+$").matcher(text).find()) {
                lastFailMsg = getString(R.string.error_role_id);
                mRoleTexts[i].requestFocus();
                break;
            }
        }
        return lastFailMsg;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only while it is added and attached, and state loss is tolerated
        // during teardown.
        if (mLoadingDialogFragment != null && mLoadingDialogFragment.isAdded()
                && !mLoadingDialogFragment.isDetached()) {
            mLoadingDialogFragment.dismissAllowingStateLoss();
        }
        // With the manager null, onPreExecute skips the dialog for any task that still starts.
        mFragmentManager = null;
        if (mGetServerAsyncTask != null) {
            mGetServerAsyncTask.cancel(true);
        }
        mGetServerAsyncTask = null;
        super.onDestroy();
    }

    /**
     * Fetches the server list for one game off the main thread with the shared loading dialog
     * around it. showPicker opens the picker on success, and cancelable sets whether the user can
     * dismiss the dialog.
     */
    private class GetServerAsyncTask extends PriorityAsyncTask<Void, Void, Result<List<GameServer>>> {
        private Context context;
        private boolean showPicker;
        private long gameId;
        private boolean cancelable;

        public GetServerAsyncTask(Context context, long gameId, boolean showPicker, boolean cancelable) {
            // Keeps the application context rather than the activity, for the downloader and the
            // error toast.
            this.context = context.getApplicationContext();
            this.showPicker = showPicker;
            this.gameId = gameId;
            this.cancelable = cancelable;
        }

        @Override
        protected Result<List<GameServer>> doInBackground(Void... params) {
            return ShopDownloader.getInstance(context).getGameServers(gameId);
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Both fetches share the single dialog instance created in init.
            if (mFragmentManager != null && mLoadingDialogFragment != null) {
                mLoadingDialogFragment.show1(mFragmentManager, getString(R.string.getting_servers));
                mLoadingDialogFragment.setCancelable(cancelable);
            }
        }

        @Override
        protected void onPostExecute(Result<List<GameServer>> result) {
            super.onPostExecute(result);
            // The dialog is closed whatever the result.
            if (mLoadingDialogFragment != null && !mLoadingDialogFragment.isDetached()) {
                mLoadingDialogFragment.dismiss();
            }
            // On success the list replaces mGameServers; an empty list builds no picker, so none
            // is shown. A null result only closes the dialog, and any other code shows a toast.
            if (result != null && result.getCode() == Result.OK) {
                // 初始化数据
                mGameServers = result.getResult();
                initServerOptions();
                // 服务器列表为空时没有选择器
                if (showPicker && mPickerView != null) {
                    mPickerView.show();
                }
            } else if (result != null) {
                ToastManager.getInstance().makeToast(Result.getErrorTips(context, result.getCode()), false);
            }
        }
    }
}
