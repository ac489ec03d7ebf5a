/*
 * Collects a phone number, an optional account, a game, a game server, a question type and a
 * description, and checks them before a network check starts. The game picker is filled at
 * start-up. Picking a game starts a server query, and picking a server fills the server field. On
 * the check button, validated input leads to a fetch of the SDK config (question type 1) or the
 * game-update config (type 2). That fetch's callback calls orderAdd(), and a created work order
 * passes a bundle to NetCheckActivity's result page. The picker listeners and the AsyncTask
 * callbacks, which run on the main thread, share the selection fields.
 */
package com.tortatix.tiger.module.netcheck.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.common.NoLongDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.PageHelper;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.netcheck.NetCheckActivity;
import com.tortatix.tiger.module.netcheck.bean.ConfigCode;
import com.tortatix.tiger.module.netcheck.bean.GameBean;
import com.tortatix.tiger.module.netcheck.bean.GameServerBean;
import com.tortatix.tiger.module.netcheck.bean.GameUpdateCfgBean;
import com.tortatix.tiger.module.netcheck.bean.Question;
import com.tortatix.tiger.module.netcheck.bean.Result;
import com.tortatix.tiger.module.netcheck.bean.SdkCfgBean;
import com.tortatix.tiger.module.netcheck.net.NetOpsDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.LengthFilter;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetCheckInputFragment extends BaseFragment {

    /**
     * These view fields are filled by ViewMappingUtils.mapView in onCreateView and stay null
     * before it runs.
     */
    @ViewMapping(id = R.id.phoneEditText)
    private EditText mPhoneEditText;
    @ViewMapping(id = R.id.gameName)
    private TextView mGameNameTextView;
    @ViewMapping(id = R.id.server_name)
    private EditText mServerNameEditText;
    @ViewMapping(id = R.id.server_search)
    private ImageView mServerSearch;
    @ViewMapping(id = R.id.check)
    private Button mCheck;
    @ViewMapping(id = R.id.question)
    private TextView mQuestionTextView;
    @ViewMapping(id = R.id.question_describe)
    private EditText mQuestionDescribeEditText;
    @ViewMapping(id = R.id.question_describe_left)
    private TextView mQuestionDescribeLeft;
    @ViewMapping(id = R.id.accountEditText)
    private EditText mAccountEditText;
    @ViewMapping(id = R.id.accountTextView)
    private TextView mAccountTextView;
    @ViewMapping(id = R.id.account_format_error)
    private TextView mAccountFormatError;
    @ViewMapping(id = R.id.phone_format_error)
    private TextView mPhoneFormatError;

    private NetOpsDownloader mNetOpsDownloader;
    private PageHelper mGamePageHelper;
    private PageHelper mQuestionPageHelper;
    private PageHelper mGameServerPageHelper;
    /**
     * Zero-based index of the picked game, passed to showPopup so the popup reopens on the same
     * entry.
     */
    private int mGameCurrentPage;
    /**
     * One-based question type, still 0 until a question is picked; 1 routes the check to the SDK
     * config and 2 to the game-update config. It is sent as questionType and as QUESTION_TYPE;
     * picking position 0 gives 1.
     */
    private int mQuestionCurrentPage;

    private String mSelectGameName;
    /**
     * Set from the id returned by OrderAddTask and passed on to the result page.
     */
    private int mWorkOrderId;

    /**
     * Null until a game is picked; doQueryServer refuses to query while it is null.
     */
    private GameBean mSelectGame;
    private String mSelectQuestionDesc;

    /**
     * Filled by CfgSdkTask or CfgGameUpdateTask. Only the one matching the question type goes into
     * the result bundle.
     */
    private SdkCfgBean mSdkCfgBean;
    private GameUpdateCfgBean mUpdateCfgBean;
    /**
     * Reset to null whenever a new game is picked, so a server name typed by hand does not pass
     * checkInput until a server is picked from the popup.
     */
    private GameServerBean mSelectGameServer;
    /**
     * Last picked server index, kept across queries and used to preselect the server popup.
     */
    private int mGameServerCurrentPage;

    /**
     * Final gate of checkInput(). The length filter sets it false when the description breaks its
     * 0..60 rule. onPause() clears it and onResume() restores the value it held before the
     * pause.
     */
    private boolean mQuestionDescribeValid;

    /**
     * Starts true, and onResume runs once before any onPause. So the first resume sets
     * mQuestionDescribeValid to true even if the filter has not yet run.
     */
    private boolean mQuestionDescribeValidBeforePause = true;

    /**
     * Kept so that orderAdd does not start a second order while one is still running.
     */
    private OrderAddTask mOrderAddTask;

    private NoLongDoubleClickListener mNoDoubleClickListener = new NoLongDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.check:
                    if (checkInput()) {
                        // Type 1 fetches the SDK config and type 2 the game-update config. Any
                        // other type, or a host other than NetCheckActivity, fetches nothing.
                        if (mActivity instanceof NetCheckActivity && mQuestionCurrentPage == 1) {
                            if (NetworkUtils.getInstance(mContext).isNetworkOK()) {
                                getSdkConfig();
                            } else {
                                ToastManager.getInstance().makeToast(getStringRes(R.string.netcheck_ops_error), true);
                            }
                        } else if (mActivity instanceof NetCheckActivity && mQuestionCurrentPage == 2) {
                            if (NetworkUtils.getInstance(mContext).isNetworkOK()) {
                                getGameUpdateConfig();
                            } else {
                                ToastManager.getInstance().makeToast(getStringRes(R.string.netcheck_ops_error), true);
                            }
                        }
                    }
                    // Sent on every check click, including clicks where validation failed and no
                    // fetch started.
                    DfgaUtils.uploadEvent(getContext(), "wd_wangluojiance_kaishijiance");
                    break;
                case R.id.server_search:
                    doQueryServer();
                    break;
                case R.id.gameName:
                    ViewUtils.hideKeyboard(mGameNameTextView);
                    mGamePageHelper.showPopup(mGameCurrentPage);
                    break;
                case R.id.question:
                    ViewUtils.hideKeyboard(mQuestionTextView);
                    // Converts the one-based type back to a popup index; before any pick this
                    // gives -1.
                    mQuestionPageHelper.showPopup(mQuestionCurrentPage - 1);
                    break;
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the game-list task started there already has a
        // downloader.
        mNetOpsDownloader = new NetOpsDownloader(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the flag and then forces it false, so checkInput fails while paused; onResume puts
        // the saved value back.
        mQuestionDescribeValidBeforePause = mQuestionDescribeValid;
        mQuestionDescribeValid = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mQuestionDescribeValid = mQuestionDescribeValidBeforePause;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_net_check_input, null, false);
        ViewMappingUtils.mapView(this, view);

        // A failed network check only shows a toast; setup still goes on.
        if (!NetworkUtils.getInstance(mActivity).checkNetWork(mActivity, 3000)) {
            ToastManager.getInstance().makeToast(getStringRes(R.string.netcheck_network_error), true);
        }

        initView();
        initListener();

        // Started after initView, because the task's callback uses mGamePageHelper, which initView
        // creates.
        getOnlineGame();
        return view;
    }

    private void initView() {
        // 判断用户是否处于登录状态
        if (UserUtils.checkLogin(mActivity)) {
            mAccountTextView.setVisibility(View.VISIBLE);
            String userId = UserUtils.getUserId(mActivity);
            mAccountTextView.setText(userId);
            mAccountEditText.setVisibility(View.GONE);
        } else {
            mAccountTextView.setVisibility(View.GONE);
            mAccountEditText.setVisibility(View.VISIBLE);
        }

        mGamePageHelper = new PageHelper(mActivity, getStringRes(R.string.title_game_name));
        mQuestionPageHelper = new PageHelper(mActivity, getStringRes(R.string.title_question_type));

        // The popup labels follow the order of Question.sQuestionList, so a label's position plus
        // one is the question type.
        final List<Question> sQuestionList = Question.sQuestionList;
        final List<String> questionDescList = new ArrayList<>(sQuestionList.size());
        for (Question question : sQuestionList) {
            questionDescList.add(question.getQuestionDesc());
        }
        mQuestionPageHelper.setPageArray(questionDescList);
        mQuestionPageHelper.setListener(new PageHelper.IPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                mQuestionCurrentPage = position + 1;
                mSelectQuestionDesc = questionDescList.get(position);
                mQuestionTextView.setText(mSelectQuestionDesc);
            }
        });

        // Both are null on first creation, so the fields start empty. When the view is rebuilt,
        // the earlier picks are shown again.
        mGameNameTextView.setText(mSelectGameName);
        mQuestionTextView.setText(mSelectQuestionDesc);
    }

    private void initListener() {
        mCheck.setOnClickListener(mNoDoubleClickListener);
        mGameNameTextView.setOnClickListener(mNoDoubleClickListener);
        mQuestionTextView.setOnClickListener(mNoDoubleClickListener);
        mServerSearch.setOnClickListener(mNoDoubleClickListener);

        // The filter allows 0 to 60 characters. Each callback changes state only when the flag
        // flips, so its toast or background change fires once per transition and not on every
        // keystroke.
        InputFilter[] filterArrays = {
                new LengthFilter(mActivity, 0, 60, new LengthFilter.IInputCheck() {
                    @Override
                    public void inputValid() {
                        // 输入正确，并且后面没有错误标志
                        if (!mQuestionDescribeValid) {
                            mQuestionDescribeValid = true;
                            mQuestionDescribeEditText.setBackgroundResource(R.drawable.bg_net_check_input);
                            ViewUtils.goneView(mQuestionDescribeLeft);
                        }
                    }

                    // An invalid input shows a toast but keeps the normal background.
                    @Override
                    public void inputInvalid() {
                        // 输入错误，并且后面没有错误标志
                        if (mQuestionDescribeValid) {
                            mQuestionDescribeValid = false;
                            ToastManager.getInstance().makeToast(getStringRes(R.string.check_question_description), true);
                        }
                    }

                    // Too much input shows the error background and the left-count view.
                    // inputValid later hides them again.
                    @Override
                    public void inputRedundant() {
                        // 输入冗余，并且后面没有错误标志
                        if (mQuestionDescribeValid) {
                            mQuestionDescribeValid = false;
                            mQuestionDescribeEditText.setBackgroundResource(R.drawable.bg_net_check_input_error);
                            ViewUtils.showView(mQuestionDescribeLeft);
                        }
                    }
                }),
        };
        mQuestionDescribeEditText.setFilters(filterArrays);
    }

    // 获取游戏列表
    private void getOnlineGame() {
        AsyncTaskUtils.executeTask(new OnLineTask());
    }

    // 查询游戏服
    private void doQueryServer() {
        // The keyboard is hidden first so that the server popup is not covered.
        ViewUtils.hideKeyboard(mServerSearch);
        if (mSelectGame == null) {
            ToastManager.getInstance().makeToast("请先选择游戏！", true);
        } else {
            String severName = mServerNameEditText.getText().toString();
            // An empty name is passed on as is; QueryGameServerTask then lists all servers of the
            // game.
            queryGameServer(severName);
        }
    }

    // 查询游戏服
    private void queryGameServer(String name) {
        AsyncTaskUtils.executeTask(new QueryGameServerTask(), name);
    }

    // 获取游戏的检测配置
    private void getGameUpdateConfig() {
        // mSelectGame is non-null here: checkInput needs a picked server, and the server popup is
        // only built after a game was picked.
        AsyncTaskUtils.executeTask(new CfgGameUpdateTask(), mSelectGame.getId());
    }

    // 获取sdk的检测配置
    private void getSdkConfig() {
        AsyncTaskUtils.executeTask(new CfgSdkTask(), mSelectGame.getSdkId());
    }

    // 生成新的工单
    private void orderAdd() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The name is the logged-in user id, else the typed account, and is left out when both are
        // missing. The phone number and description are sent only when they are not empty.
        if (UserUtils.checkLogin(mContext)) {
            params.put("name", UserUtils.getUserId(mActivity));
        } else if (!TextUtils.isEmpty(mAccountEditText.getText().toString())) {
            params.put("name", mAccountEditText.getText().toString());
        }
        if (!TextUtils.isEmpty(mPhoneEditText.getText().toString())) {
            params.put("phoneNumber", mPhoneEditText.getText().toString());
        }
        params.put("phoneBrand", Build.BRAND);
        params.put("phoneModel", Build.MODEL);
        // Missing selections are sent as empty strings, so the request always carries these keys.
        params.put("gameId", mSelectGame != null ? String.valueOf(mSelectGame.getId()) : "");
        params.put("serverName", mSelectGameServer != null ? mSelectGameServer.getServerName() : "");
        params.put("sysType", Constants.SYS_TYPE_ANDROID);
        params.put("questionType", String.valueOf(mQuestionCurrentPage));
        if (!TextUtils.isEmpty(mQuestionDescribeEditText.getText().toString())) {
            params.put("questionDesc", mQuestionDescribeEditText.getText().toString());
        }

        // A new order starts only when none exists or the last one has finished. A call while one
        // is running does nothing and shows no message.
        if (mOrderAddTask == null || mOrderAddTask.getStatus() == PriorityAsyncTask.Status.FINISHED) {
            if (NetworkUtils.getInstance(mContext).isNetworkOK()) {
                mOrderAddTask = new OrderAddTask(params);
                AsyncTaskUtils.executeTask(mOrderAddTask);
            } else {
                ToastManager.getInstance().makeToast(getStringRes(R.string.netcheck_ops_error), true);
            }
        }
    }

    // 输入信息检测
    private boolean checkInput() {
        // The checks run in display order and stop at the first failure, which shows its own
        // toast.
        if (TextUtils.isEmpty(mPhoneEditText.getText().toString())) {
            ToastManager.getInstance().makeToast(getStringRes(R.string.phone_no_empty), true);
            return false;
        }
        if (TextUtils.isEmpty(mGameNameTextView.getText().toString())) {
            ToastManager.getInstance().makeToast(getStringRes(R.string.game_no_empty), true);
            return false;
        }
        if (TextUtils.isEmpty(mServerNameEditText.getText().toString())) {
            ToastManager.getInstance().makeToast(getStringRes(R.string.server_no_empty), true);
            return false;
        }
        // Text in the server field is not enough; a server must have been picked from the popup.
        if (mSelectGameServer == null || TextUtils.isEmpty(mSelectGameServer.getServerName())) {
            ToastManager.getInstance().makeToast(getStringRes(R.string.select_right_game_server), true);
            return false;
        }
        if (TextUtils.isEmpty(mQuestionTextView.getText().toString())) {
            ToastManager.getInstance().makeToast(getStringRes(R.string.question_no_empty), true);
            return false;
        }

        // The account may be empty, but 51 or more characters fail. The error marker is cleared on
        // success, so an old error disappears on the next valid attempt.
        if (mAccountEditText.getText().toString().length() > 50) {
            mAccountEditText.setBackgroundResource(R.drawable.bg_net_check_input_error);
            ViewUtils.showView(mAccountFormatError);
            return false;
        } else {
            mAccountEditText.setBackgroundResource(R.drawable.bg_net_check_input);
            ViewUtils.goneView(mAccountFormatError);
        }

        // The phone is checked for emptiness above and for format here, so an empty number gets
        // the toast and not the format marker.
        if (!StringUtils.isPhoneValid(mPhoneEditText.getText().toString())) {
            mPhoneEditText.setBackgroundResource(R.drawable.bg_net_check_input_error);
            ViewUtils.showView(mPhoneFormatError);
            return false;
        } else {
            mPhoneEditText.setBackgroundResource(R.drawable.bg_net_check_input);
            ViewUtils.goneView(mPhoneFormatError);
        }
        // Last gate; it reflects the description filter and is false while the fragment is paused.
        return mQuestionDescribeValid;
    }

    // 获得游戏列表
    private class OnLineTask extends PriorityAsyncTask<Void, Void, Result<List<GameBean>>> {

        @Override
        protected Result<List<GameBean>> doInBackground(Void... params) {
            return mNetOpsDownloader.getOnlineGame();
        }

        @Override
        protected void onPostExecute(Result<List<GameBean>> listResult) {
            // A non-empty list installs the game picker. The list and the name array are final, so
            // a popup position maps to the same game in both.
            if (listResult != null && listResult.getResult() != null && listResult.getResult().size() > 0) {
                final List<GameBean> resultList = listResult.getResult();
                final List<String> pageArray = new ArrayList<>();
                for (GameBean gameBean : resultList) {
                    pageArray.add(gameBean.getGameName());
                }
                mGamePageHelper.setPageArray(pageArray);
                mGamePageHelper.setListener(new PageHelper.IPageSelectedListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // A new game clears the server pick and the server field. It then queries
                        // at once with the empty name, so all servers of that game are listed.
                        mGameCurrentPage = position;
                        mSelectGameName = pageArray.get(position);
                        mGameNameTextView.setText(mSelectGameName);

                        mSelectGame = resultList.get(position);
                        mSelectGameServer = null;
                        mServerNameEditText.setText("");
                        doQueryServer();
                    }
                });
            } else {
                // A missing game or a failed request toasts and leaves the activity after 3000 ms.
                // Code 0 with an empty list falls through both branches and does nothing.
                if (listResult != null && listResult.getCode() == ConfigCode.GAME_NOT_EXIST) {
                    ToastManager.getInstance().makeToast(R.string.game_not_exist, true);
                    // 3000毫秒后退出Activity
                    NetworkUtils.getInstance(mActivity).leaveActivity(mActivity, 3000);
                } else if (listResult == null || listResult.getCode() != 0) {
                    ToastManager.getInstance().makeToast(R.string.netcheck_network_error, true);
                    // 3000毫秒后退出Activity
                    NetworkUtils.getInstance(mActivity).leaveActivity(mActivity, 3000);
                }
            }
        }
    }

    // 查询游戏服务器
    private class QueryGameServerTask extends PriorityAsyncTask<Object, Void, Result<List<GameServerBean>>> {

        @Override
        protected Result<List<GameServerBean>> doInBackground(Object... params) {
            // This runs on a background thread and reads mSelectGame there. Without a name
            // argument it returns null, which the callback reports as a network error.
            if (params != null && params.length > 0) {
                String severName = (String) params[0];
                if (TextUtils.isEmpty(severName)) {
                    return mNetOpsDownloader.queryAllGameServer(mSelectGame.getId(), Constants.SYS_TYPE_ANDROID);
                } else {
                    return mNetOpsDownloader.queryGameServer(severName, mSelectGame.getId(), Constants.SYS_TYPE_ANDROID);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Result<List<GameServerBean>> listResult) {
            if (listResult != null && listResult.getResult() != null && listResult.getResult().size() > 0) {
                final List<GameServerBean> list = listResult.getResult();
                final List<String> gameServerNameList = new ArrayList<>(list.size());
                for (GameServerBean gameServerBean : list) {
                    gameServerNameList.add(gameServerBean.getServerName());
                }

                // A new PageHelper is built for each result, so the popup always shows the latest
                // query's servers.
                mGameServerPageHelper = new PageHelper(mActivity, getStringRes(R.string.title_server_name));
                mGameServerPageHelper.setPageArray(gameServerNameList);
                mGameServerPageHelper.setListener(new PageHelper.IPageSelectedListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // 选择服务器
                        mSelectGameServer = list.get(position);
                        mGameServerCurrentPage = position;
                        String serverName = gameServerNameList.get(position);
                        mServerNameEditText.setText(serverName);
                    }
                });
                // The popup opens at once, preselecting the last picked index.
                mGameServerPageHelper.showPopup(mGameServerCurrentPage);
            } else {
                // Code 0 with no servers means no match: a toast, and the field is cleared only if
                // it holds text. Any other outcome is treated as a network error and the field is
                // cleared.
                if (listResult != null && listResult.getCode() == 0) {
                    ToastManager.getInstance().makeToast(getStringRes(R.string.query_server_no_result), true);
                    if (!TextUtils.isEmpty(mServerNameEditText.getText().toString())) {
                        mServerNameEditText.setText("");
                    }
                } else {
                    ToastManager.getInstance().makeToast(R.string.netcheck_network_error, true);
                    mServerNameEditText.setText("");
                }
            }
        }
    }


    // 获取游戏更新配置
    private class CfgGameUpdateTask extends PriorityAsyncTask<Object, Void, Result<GameUpdateCfgBean>> {

        @Override
        protected Result<GameUpdateCfgBean> doInBackground(Object... params) {
            if (params != null && params.length > 0) {
                // The id arrives boxed in the Object array and is unboxed here.
                int gameId = (Integer) params[0];
                return mNetOpsDownloader.getGameUpdate(gameId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Result<GameUpdateCfgBean> gameUpdateCfgBeanResult) {
            // Code 0 counts as success whatever the result value. Otherwise the server's message
            // is shown when present, else a fixed text.
            if (gameUpdateCfgBeanResult != null && gameUpdateCfgBeanResult.getCode() == 0) {
                mUpdateCfgBean = gameUpdateCfgBeanResult.getResult();
                orderAdd();
                // Sent after orderAdd returns, whether or not an order task was started.
                DfgaUtils.uploadEvent(getContext(), "wd_wangluojiance_wancheng");
            } else if (gameUpdateCfgBeanResult != null && !TextUtils.isEmpty(gameUpdateCfgBeanResult.getMessage())) {
                ToastManager.getInstance().makeToast(gameUpdateCfgBeanResult.getMessage(), true);
            } else {
                ToastManager.getInstance().makeToast("获取游戏更新配置失败", true);
            }
        }
    }

    // 获取sdk配置文件
    private class CfgSdkTask extends PriorityAsyncTask<Object, Void, Result<SdkCfgBean>> {

        @Override
        protected Result<SdkCfgBean> doInBackground(Object... params) {
            if (params != null && params.length > 0) {
                int sdkId = (Integer) params[0];
                return mNetOpsDownloader.getSdkCfg(sdkId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Result<SdkCfgBean> sdkCfgBeanResult) {
            // Unlike the update-config task, success here also needs a non-null result; every
            // other outcome gets one fixed toast.
            if (sdkCfgBeanResult != null && sdkCfgBeanResult.getCode() == 0 && sdkCfgBeanResult.getResult() != null) {
                mSdkCfgBean = sdkCfgBeanResult.getResult();
                orderAdd();
                DfgaUtils.uploadEvent(getContext(), "wd_wangluojiance_wancheng");
            } else {
                ToastManager.getInstance().makeToast("获取检测配置信息失败", true);
            }
        }
    }

    // 增加工单
    class OrderAddTask extends PriorityAsyncTask<Void, Void, Result<Integer>> {

        /**
         * Request fields built by orderAdd; the task reads them on its background thread.
         */
        private Map<String, String> mParams;

        public OrderAddTask(Map<String, String> params) {
            mParams = params;
        }

        @Override
        protected Result<Integer> doInBackground(Void... params) {
            if (mParams != null) {
                return mNetOpsDownloader.orderAdd(mParams);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Result<Integer> integerResult) {
            // A null response or a null id counts as failure, and the check button is made
            // clickable again.
            if (integerResult == null || integerResult.getResult() == null) {
                ToastManager.getInstance().makeToast("生成工单失败！", true);
                mCheck.setClickable(true);
            } else {
                mWorkOrderId = integerResult.getResult();
                // 传递数据，进入检测结果页面
                Bundle bundle = new Bundle();
                bundle.putInt("QUESTION_TYPE", mQuestionCurrentPage);
                if (!TextUtils.isEmpty(mQuestionDescribeEditText.getText().toString())) {
                    bundle.putString("PARAM_QUESTION_DESC", mQuestionDescribeEditText.getText().toString());
                }
                bundle.putString("PARAM_PHONE_NUMBER", mPhoneEditText.getText().toString());
                if (mQuestionCurrentPage == 1) {
                    bundle.putParcelable("SDKCFG", mSdkCfgBean);
                } else if (mQuestionCurrentPage == 2) {
                    bundle.putParcelable("UPDATECFG", mUpdateCfgBean);
                }
                bundle.putParcelable("SELECT_GAME", mSelectGame);
                bundle.putParcelable("PARAM_SELECT_GAME_SERVER", mSelectGameServer);
                bundle.putInt("PARAM_WORK_ORDERID", mWorkOrderId);

                ((NetCheckActivity) mActivity).showNetCheckResultFragment(bundle);
            }
        }
    }

}
