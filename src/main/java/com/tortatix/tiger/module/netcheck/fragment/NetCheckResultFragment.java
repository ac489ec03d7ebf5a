/*
 * Shows the result screen of a network diagnosis and runs either a login check or an update check
 * in a background task, chosen by the QUESTION_TYPE argument. The task reports each stage through
 * the NetCheckListener callbacks. Each callback only packs its values into a Message and posts it
 * to mHandler, so every view change happens in handleMessage. Each success marks its row, adds to
 * mStep for the progress bar and reveals the next row: DNS, account auth, server connect and ping
 * for login, or DNS, file download and cache for update. A failure, or a lost connection, posts
 * message 3, which stops the animation, cancels the task and shows the help prompt instead of the
 * success text.
 */
package com.tortatix.tiger.module.netcheck.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellemex.module.listener.NetCheckListener;
import com.sellemex.utils.NetUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.loading.LoadingView;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.netcheck.asynctask.LoginCheckAsyncTask;
import com.tortatix.tiger.module.netcheck.asynctask.UpdateCheckAsyncTask;
import com.tortatix.tiger.module.netcheck.bean.GameBean;
import com.tortatix.tiger.module.netcheck.bean.GameServerBean;
import com.tortatix.tiger.module.netcheck.bean.GameUpdateCfgBean;
import com.tortatix.tiger.module.netcheck.bean.SdkCfgBean;
import com.tortatix.tiger.module.netcheck.net.NetOpsDownloader;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

/**
 * Passes itself as the listener to the task it starts, so the callbacks below are driven by that
 * task. The ViewMapping fields are not used until ViewMappingUtils.mapView(this, view) has run in
 * onCreateView.
 */
public class NetCheckResultFragment extends BaseFragment implements NetCheckListener {

    /**
     * Progress runs from 0 to 100 through setProgress in the handler; onResume reads
     * getAnimatedValue to decide whether to stop or resume the animation.
     */
    @ViewMapping(id = R.id.loadingview)
    private LoadingView mLoadingview;

    @ViewMapping(id = R.id.dns_img)
    private ImageView mDnsImg;

    @ViewMapping(id = R.id.dns_check_message)
    private TextView mDnsCheckMessage;

    @ViewMapping(id = R.id.dns_prompt)
    private TextView mDnsPrompt;

    @ViewMapping(id = R.id.login_auth_img)
    private ImageView mLoginAuthImg;

    @ViewMapping(id = R.id.login_auth_message)
    private TextView mLoginAuthMessage;

    @ViewMapping(id = R.id.login_auth_prompt)
    private TextView mLoginAuthPrompt;

    @ViewMapping(id = R.id.server_connect_test_img)
    private ImageView mServerConnectTestImg;

    @ViewMapping(id = R.id.server_connect_test_message)
    private TextView mServerConnectTestMessage;

    @ViewMapping(id = R.id.server_connect_test_prompt)
    private TextView mServerConnectTestPrompt;

    @ViewMapping(id = R.id.net_delay_test_img)
    private ImageView mNetDelayTestImg;

    @ViewMapping(id = R.id.net_delay_test_message)
    private TextView mNetDelayTestMessage;

    @ViewMapping(id = R.id.net_delay_test_prompt)
    private TextView mNetDelayTestPrompt;

    @ViewMapping(id = R.id.login_auth_layout)
    private RelativeLayout mLoginAuthLayout;

    @ViewMapping(id = R.id.server_connect_test_layout)
    private RelativeLayout mServerConnectTestLayout;

    @ViewMapping(id = R.id.net_delay_test_layout)
    private RelativeLayout mNetDelayTestLayout;

    @ViewMapping(id = R.id.download_file_test_layout)
    private RelativeLayout mDownloadFileTestLayout;

    @ViewMapping(id = R.id.download_file_test_img)
    private ImageView mDownloadFileTestImg;

    @ViewMapping(id = R.id.download_file_test_message)
    private TextView mDownloadFileTestMessage;

    @ViewMapping(id = R.id.download_file_test_prompt)
    private TextView mDownloadFileTestPrompt;

    @ViewMapping(id = R.id.cache_test_layout)
    private RelativeLayout mCacheTestLayout;

    @ViewMapping(id = R.id.cache_test_img)
    private ImageView mCacheTestImg;

    @ViewMapping(id = R.id.cache_test_message)
    private TextView mCacheTestMessage;

    @ViewMapping(id = R.id.cache_test_prompt)
    private TextView mCacheTestPrompt;
    
    /**
     * Shown only when mQuestionType is 2; mLoginLayout below is shown only when it is 1, so one
     * path's rows are visible at a time.
     */
    @ViewMapping(id = R.id.update_layout)
    private LinearLayout mUpdateLayout;
    
    @ViewMapping(id = R.id.login_layout)
    private LinearLayout mLoginLayout;

    /**
     * Both prompt layouts hold children with the same ids (check_result_right, common_number,
     * more_question_solution), and they stay hidden until message 2 or 3 is handled.
     */
    @ViewMapping(id = R.id.login_check_result_prompt)
    private RelativeLayout mLoginCheckResultPrompt;

    @ViewMapping(id = R.id.update_check_result_prompt)
    private RelativeLayout mUpdateCheckResultPrompt;

    /**
     * These six fields are looked up in initView on each prompt layout separately, so each gets
     * its own prompt's copy of the shared child ids.
     */
    private TextView mLoginCheckResultRight;

    private TextView mLoginCommonNumber;

    private TextView mLoginMoreQuestionSolution;

    private TextView mUpdateCheckResultRight;

    private TextView mUpdateMoreQuestionSolution;

    private TextView mUpdateCommonNumber;

    /**
     * Only one of the two tasks is created per fragment, picked by mQuestionType in checkNetwork.
     */
    private LoginCheckAsyncTask mLoginCheckAsyncTask;

    private UpdateCheckAsyncTask mUpdateCheckAsyncTask;

    /**
     * Flipped on every checkNetwork call and cleared by onNetCheckFinished; false means the next
     * checkNetwork call starts a task instead of cancelling one.
     */
    private boolean isRunning;

    /** 进度条*/
    private int mStep = 0;

    /** 登录问题步骤从0到100分成四步 */
    private final int LOGIN_STEP = 25;

    /** 更新问题步骤从0到100分成三步 */
    private final int UPDATE_STEP = 33;

    /** 得到的SDK数据 */
    private SdkCfgBean mSdkCfgBean;

    /** 游戏更新配置文件数据 */
    private GameUpdateCfgBean mGameUPdateCfgBean;

    /** questionType是用来区分是登录问题还是更新问题的标识  1代表登录问题 2代表更新问题  */
    private int mQuestionType;

    /**
     * Wait before message 2 shows the final success prompt, counted from the last successful check
     * (ping for login, cache for update).
     */
    private final long mDelayMillis = (long) 2000;

    /** 网络操作的类 */
    private NetOpsDownloader mNetOpsDownloader;

    /* dns检测的标志 */
    private final String DNS_NAME = "DNS_NAME";

    /* dns检测的标志 */
    private final String IP = "IP";

    /* 联通服务器的标志 */
    private final String PORT = "port";

    /* 网络延时的标志 */
    private final String DELAY = "delay";

    /* 丢包率的标志 */
    private final String PACKAGE_LOSS = "PACKAGE_LOSS";

    /* 远程支持授权的标志 */
    private final String URL = "URL";

    /* 远程支持授权的标志 */
    private final String REMOTE_IPS = "REMOTE_IPS";  // 将url转换为ip

    /* 从上一个界面传过来的工单id */
    private int mWorkOrderId;

    /** 从上一个界面传过来的游戏 */
    private GameBean mSelectGameBean;

    /** 从上一个界面传过来的游戏区服 */
    private GameServerBean mSelectGameServer;

    /**
     * Takes no parameters; every input is read from the arguments Bundle in onCreateView.
     */
    public NetCheckResultFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an existing downloader if onCreate runs again on the same instance.
        if (mNetOpsDownloader == null)  {
            mNetOpsDownloader = new NetOpsDownloader(mActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An animated value of exactly 1f stops the animation, any other value above 0 resumes it,
        // and 0 leaves it as it is.
        if (mLoadingview != null && mLoadingview.getAnimatedValue() == 1f) {
            mLoadingview.stopAnimation();
        } else if (mLoadingview != null && mLoadingview.getAnimatedValue() > 0) {
            mLoadingview.continueAnimation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Inflated with a null root, so the container's layout params are not applied to the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_net_check_result, null, false);
        // Must run before initView, which reads mLoginCheckResultPrompt and
        // mUpdateCheckResultPrompt from the mapped fields.
        ViewMappingUtils.mapView(this, view);
        initView();
        // Arguments must have been set; a null Bundle would throw at the getInt call below.
        Bundle bundle = getArguments();
        mQuestionType = bundle.getInt("QUESTION_TYPE");

        // A type other than 1 or 2 leaves both layouts as inflated, and checkNetwork then starts
        // no task but still flips isRunning.
        if (mQuestionType == 1) {
            ViewUtils.goneView(mUpdateLayout);
            ViewUtils.showView(mLoginLayout);
        } else  if (mQuestionType == 2) {
            ViewUtils.showView(mUpdateLayout);
            ViewUtils.goneView(mLoginLayout);
        }

        // Parcelable values missing from the Bundle come back null and are handed to the task as
        // they are.
        mSdkCfgBean = bundle.getParcelable("SDKCFG");

        mGameUPdateCfgBean = bundle.getParcelable("UPDATECFG");

        mSelectGameBean = bundle.getParcelable("SELECT_GAME");
        
        mSelectGameServer = bundle.getParcelable("PARAM_SELECT_GAME_SERVER");

        mWorkOrderId = bundle.getInt("PARAM_WORK_ORDERID");
        // Starts the task last, after every input field is filled, because the task constructors
        // read them at this point.
        checkNetwork(mQuestionType);
        return view;
    }

    /**
     * Finds the prompt children, hides both prompts and sets up the help links in each.
     */
    private void initView() {
        mLoginCheckResultRight = (TextView) mLoginCheckResultPrompt.findViewById(R.id.check_result_right);
        mLoginCommonNumber = (TextView) mLoginCheckResultPrompt.findViewById(R.id.common_number);
        mLoginMoreQuestionSolution = (TextView) mLoginCheckResultPrompt.findViewById(R.id.more_question_solution);

        mUpdateCheckResultRight = (TextView) mUpdateCheckResultPrompt.findViewById(R.id.check_result_right);
        mUpdateMoreQuestionSolution = (TextView) mUpdateCheckResultPrompt.findViewById(R.id.more_question_solution);
        mUpdateCommonNumber = (TextView) mUpdateCheckResultPrompt.findViewById(R.id.common_number);

        // Kept hidden while the check runs; handler cases 2 and 3 make the matching one visible.
        ViewUtils.goneView(mLoginCheckResultPrompt);
        ViewUtils.goneView(mUpdateCheckResultPrompt);

        initMoreQuestionSolution(mLoginMoreQuestionSolution);
        initMoreQuestionSolution(mUpdateMoreQuestionSolution);
    }

    /**
     * Underlines the help link text and makes a click open WebViewActivity on a fixed help page; a
     * null view is skipped.
     */
    private void initMoreQuestionSolution(TextView moreQuestionSolution) {
        if (moreQuestionSolution != null) {
            moreQuestionSolution.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            moreQuestionSolution.setText(getStringResForHtml(R.string.more_question_solution));
            moreQuestionSolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = WebViewActivity.getStartIntent(mActivity,
                            "http://faq.example/ops/faq.html");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Works as a toggle: when isRunning is false it builds and executes the task for the given
     * type, and when true it cancels that task and drops the reference.
     */
    private void checkNetwork(int questionType) {
        if (!isRunning) {
            if (questionType == 1) {
                mLoginCheckAsyncTask = new LoginCheckAsyncTask(mActivity, mSelectGameBean, mSdkCfgBean,
                        mSelectGameServer, mWorkOrderId, this);
                AsyncTaskUtils.executeTask(mLoginCheckAsyncTask);
            } else if (questionType == 2) {
                mUpdateCheckAsyncTask = new UpdateCheckAsyncTask(mActivity, mSelectGameBean, mGameUPdateCfgBean,
                        mWorkOrderId, this);
                AsyncTaskUtils.executeTask(mUpdateCheckAsyncTask);
            }
        } else {
            if (questionType == 1) {
                AsyncTaskUtils.cancelTask(mLoginCheckAsyncTask);
                mLoginCheckAsyncTask = null;
            } else if (questionType == 2) {
                AsyncTaskUtils.cancelTask(mUpdateCheckAsyncTask);
                mUpdateCheckAsyncTask = null;
            }
        }
        // Flips in both branches, so a second call cancels what the first call started, e.g. false
        // -> start -> true -> cancel -> false.
        isRunning = !isRunning;
    }

    /**
     * The step value is a view id; handler case 1 matches it against the message TextView ids and
     * shows the "checking" text there.
     */
    @Override
    public void nowChecking(int step) {
        // Message.obtain reuses pooled messages; the int is boxed into obj and unboxed by the cast
        // in case 1.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = step;
        mHandler.sendMessage(message);
    }

    @Override
    public void onNetDisconnected() {
        // Message 0 stops everything and shows the network error dialog.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onNetCheckFinished(String logPath) {
        // Only clears the running flag; the rows are filled by the per-check callbacks, not here.
        System.out.println("");
        isRunning = false;
    }

    @Override
    public void onNetCheckUpdated(String logPath) {
        
    }

    /**
     * dns检查完成之后拿到的信息
     * @param dns_name
     * @param ip
     * @param result
     */
    @Override
    public void dnsCheck(String dns_name, String ip, boolean result) {
        // Reports success (what 4) only when result is true and both dns_name and ip are
        // non-empty; anything else becomes what 5.
        Message message = Message.obtain();
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put(DNS_NAME, dns_name);
        data.put(IP, ip);
        message.obj = data;
        if (result && !TextUtils.isEmpty(dns_name) && !TextUtils.isEmpty(ip)) {
            message.what = 4;
        } else {
            message.what = 5;
        }
        mHandler.sendMessage(message);
    }

    /**
     * 帐号授权检测完成之后拿到的信息
     * @param url
     * @param result
     * @param remoteIps
     */
    @Override
    public void urlCheck(String url, boolean result, List<String> remoteIps) {
        // Sends what 6 on success or 7 on failure, with the URL and the remote IPs joined into one
        // string.
        Message message = Message.obtain();
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put(URL, url);
        // A null or empty list leaves REMOTE_IPS out of the map, so cases 6 and 7 read null for
        // it.
        if (remoteIps != null && remoteIps.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String s : remoteIps) {
                builder.append(s).append(", ");
            }
            // Drops the trailing ", " left by the loop, e.g. [a, b] builds "a, b, " (length 6) and
            // substring(0, 4) gives "a, b".
            String ips = builder.toString().substring(0, builder.length() - 2);
            data.put(REMOTE_IPS, ips);
        }
        message.obj = data;
        if (result) {
            message.what = 6;
        } else {
            message.what = 7;
        }
        mHandler.sendMessage(message);
    }

    /**
     * 联通服务器回调
     * @param result
     * @param ip
     * @param port
     */
    @Override
    public void telnetCheck(boolean result, String ip, String port) {
        // Sends what 8 when the connection succeeded or 9 when it failed, with ip and port for the
        // row text.
        Message message = Message.obtain();
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put(IP, ip);
        data.put(PORT, port);
        message.obj = data;
        if (result) {
            message.what = 8;
        } else {
            message.what = 9;
        }
        mHandler.sendMessage(message);
    }

    /**
     * 服务器ping延时回调
     * @param result
     */
    @Override
    public void delayCheck(boolean result, String ip, String delay, String package_loss) {
        // Sends what 10 on success or 11 on failure, with ip, delay and packet loss used as format
        // arguments for the row text.
        Message message = Message.obtain();
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put(IP, ip);
        data.put(DELAY, delay);
        data.put(PACKAGE_LOSS, package_loss);
        message.obj = data;
        if (result) {
            message.what = 10;
        } else {
            message.what = 11;
        }
        mHandler.sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        // Stops the running task when the view goes away so it stops reporting results.
        super.onDestroyView();
        cancelTask(mQuestionType);
    }

    /**
     * Asks the task of the given type to stop only when it exists and is not already cancelled;
     * neither the field nor isRunning is changed here.
     */
    private void cancelTask (int questionType) {
        if (questionType == 1) {
            if (mLoginCheckAsyncTask != null && !mLoginCheckAsyncTask.isCancelled()) {
                mLoginCheckAsyncTask.stopCheckNetwork();
            }
        } else if (questionType == 2) {
            if (mUpdateCheckAsyncTask != null && !mUpdateCheckAsyncTask.isCancelled()) {
                mUpdateCheckAsyncTask.stopCheckNetwork();
            }
        }
    }

    @Override
    public void downloadUpdateFile(boolean result, String downloadLog) {
        // Sends what 12 on success or 13 on failure; downloadLog becomes msg.obj and must be
        // non-null, since the handler calls toString on it.
        Message message = Message.obtain();
        if (result) {
            message.what = 12;
        } else {
            message.what = 13;
        }
        message.obj = downloadLog;
        mHandler.sendMessage(message);
    }

    @Override
    public void cacheCheck(boolean result, String logPath) {
        // Sends what 14 on success or 15 on failure; logPath must be non-null for the same reason
        // as in downloadUpdateFile.
        Message message = Message.obtain();
        if (result) {
            message.what = 14;
        } else {
            message.what = 15;
        }
        message.obj = logPath;
        mHandler.sendMessage(message);
    }

    /**
     * Built with no Looper argument, so it handles messages on the Looper of the thread that
     * creates the fragment. Every callback result is applied here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Holds the view id sent by nowChecking; only case 1 uses it.
            int id = 0;
            switch (msg.what) {
                // Lost connection: stops the progress animation, cancels the task and queues
                // message 3 for the failure prompt, then shows an error dialog.
                case 0:
                    mLoadingview.stopAnimation();
                    cancelTask(mQuestionType);
                    // Queued rather than run inline, so case 3 runs after this case finishes and
                    // calls cancelTask a second time.
                    mHandler.sendEmptyMessage(3);
                    Dialog dialog = CustomDialog.createOneButtonDialog(mActivity, mActivity.getString(R.string
                            .network_error));
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    break;

                // Marks the row whose message view id matches as being checked; an unknown id is
                // ignored.
                case 1:
                    id = (int)msg.obj;
                    switch (id) {
                        case R.id.dns_check_message:
                            mDnsCheckMessage.setText(R.string.net_checking);
                            break;
                        case R.id.login_auth_message:
                            mLoginAuthMessage.setText(R.string.net_checking);
                            break;
                        case R.id.server_connect_test_message:
                            mServerConnectTestMessage.setText(R.string.net_checking);
                            break;
                        case R.id.net_delay_test_message:
                            mNetDelayTestMessage.setText(R.string.net_checking);
                            break;
                        case R.id.download_file_test_message:
                            mDownloadFileTestMessage.setText(R.string.net_checking);
                            break;
                        case R.id.cache_test_message:
                            mCacheTestMessage.setText(R.string.net_checking);
                            break;
                        default:
                            break;
                    }
                    break;
                // Final success: forces the bar to 100, because the step sums stop short of it (75
                // for login, 99 for update), and shows the matching "all correct" prompt.
                case 2:
                    mLoadingview.setProgress(100);
                    mLoadingview.stopAnimation();
                    if (mQuestionType == 1) {
                        ViewUtils.showView(mLoginCheckResultPrompt);
                        mLoginCheckResultRight.setText(getStringRes(R.string.login_check_result_right));
                    } else if (mQuestionType == 2) {
                        ViewUtils.showView(mUpdateCheckResultPrompt);
                        mUpdateCheckResultRight.setText(getStringRes(R.string.update_check_result_right));
                    }
                    break;
                // Shared failure end: cancels the task and shows the prompt with only the help
                // link, hiding the success text and the common number.
                case 3:
                    mLoadingview.stopAnimation();
                    cancelTask(mQuestionType);
                    if (mQuestionType == 1) {
                        ViewUtils.showView(mLoginMoreQuestionSolution);
                        ViewUtils.showView(mLoginCheckResultPrompt);
                        ViewUtils.goneView(mLoginCheckResultRight);
                        ViewUtils.goneView(mLoginCommonNumber);
                    } else if (mQuestionType == 2) {
                        ViewUtils.showView(mUpdateMoreQuestionSolution);
                        ViewUtils.showView(mUpdateCheckResultPrompt);
                        ViewUtils.goneView(mUpdateCheckResultRight);
                        ViewUtils.goneView(mUpdateCommonNumber);
                    }
                    break;

                // DNS passed: adds 25 for login or 33 for update, so the first step puts the bar
                // at 25 or 33. It then reveals the auth row (login) or the download row (update).
                case 4:
                    if (mQuestionType == 1) {
                        mStep = mStep + LOGIN_STEP;
                    } else if (mQuestionType == 2) {
                        mStep = mStep + UPDATE_STEP;
                    }
                    mLoadingview.setProgress(mStep);
                    ViewUtils.showView(mDnsImg);
                    mDnsImg.setBackgroundResource(R.drawable.img_check_success);
                    // The unchecked cast holds because dnsCheck always puts an ArrayMap of strings
                    // into obj.
                    ArrayMap<String, String> data = (ArrayMap<String, String>) msg.obj;
                    String dns_name =data.get(DNS_NAME);
                    String ip = data.get(IP);
                    mDnsCheckMessage.setText(getStringResForHtml(R.string.dns_check_success, dns_name, ip));
                    if (mQuestionType == 1) {
                        ViewUtils.showView(mLoginAuthLayout);
                    } else if (mQuestionType == 2) {
                        ViewUtils.showView(mDownloadFileTestLayout);
                    }
                    break;

                // DNS failed: marks the row with the fail image and text and queues message 3.
                case 5:
                    mDnsPrompt.setText(R.string.dns_fail);
                    ViewUtils.showView(mDnsImg);
                    mDnsImg.setBackgroundResource(R.drawable.img_check_fail);
                    // Message 3 is only queued here, so the remaining lines of this case still run
                    // first and fill the failure text.
                    mHandler.sendEmptyMessage(3);
                    data = (ArrayMap<String, String>) msg.obj;
                    dns_name =data.get(DNS_NAME);
                    ip = data.get(IP);
                    mDnsCheckMessage.setText(getStringResForHtml(R.string.dns_check_fail, dns_name, ip));
                    break;

                // Auth passed, on the login path only: the bar moves from 25 to 50 and the server
                // connect row appears. ips may be null when no remote IPs were reported.
                case 6:
                    mStep = mStep + LOGIN_STEP;
                    mLoadingview.setProgress(mStep);
                    mLoginAuthPrompt.setText(R.string.login_auth_prompt_success);
                    ViewUtils.showView(mLoginAuthImg);
                    mLoginAuthImg.setBackgroundResource(R.drawable.img_check_success);
                    data = (ArrayMap<String, String>) msg.obj;
                    String url =data.get(URL);
                    String ips =data.get(REMOTE_IPS);
                    mLoginAuthMessage.setText(getStringResForHtml(R.string.login_auth_success, url, ips));
                    ViewUtils.showView(mServerConnectTestLayout);
                    break;

                // Auth failed: marks the row as failed and queues message 3; the URL and any
                // joined IPs still go into the row text.
                case 7:
                    mLoginAuthPrompt.setText(R.string.login_auth_prompt_fail);
                    ViewUtils.showView(mLoginAuthImg);
                    mLoginAuthImg.setBackgroundResource(R.drawable.img_check_fail);
                    mHandler.sendEmptyMessage(3);
                    data = (ArrayMap<String, String>) msg.obj;
                    url =data.get(URL);
                    ips =data.get(REMOTE_IPS);
                    mLoginAuthMessage.setText(getStringResForHtml(R.string.login_auth_fail, url, ips));
                    break;

                // Connection passed: the bar moves from 50 to 75 and the ping row is revealed.
                case 8:
                    mStep = mStep + LOGIN_STEP;
                    mLoadingview.setProgress(mStep);
                    mServerConnectTestPrompt.setText(getStringResForHtml(R.string.server_connect_test_success));
                    ViewUtils.showView(mServerConnectTestImg);
                    mServerConnectTestImg.setBackgroundResource(R.drawable.img_check_success);
                    data = (ArrayMap<String, String>) msg.obj;
                    ip = data.get(IP);
                    String port = data.get(PORT);
                    mServerConnectTestMessage.setText(getStringResForHtml(R.string.server_connect_success, ip, port));
                    ViewUtils.showView(mNetDelayTestLayout);
                    break;

                // Connection failed: marks the row with the fail image, queues message 3 and shows
                // the ip and port that were tried.
                case 9:
                    mServerConnectTestPrompt.setText(getStringResForHtml(R.string.server_connect_test_fail));
                    ViewUtils.showView(mServerConnectTestImg);
                    mServerConnectTestImg.setBackgroundResource(R.drawable.img_check_fail);
                    mHandler.sendEmptyMessage(3);
                    data = (ArrayMap<String, String>) msg.obj;
                    ip = data.get(IP);
                    port = data.get(PORT);
                    mServerConnectTestMessage.setText(getStringResForHtml(R.string.server_connect_fail, ip, port));
                    break;

                // Ping passed: mStep is not increased, so the bar stays at 75 until message 2 sets
                // 100 after mDelayMillis.
                case 10:
                    ViewUtils.showView(mNetDelayTestImg);
                    mNetDelayTestImg.setBackgroundResource(R.drawable.img_check_success);
                    mHandler.sendEmptyMessageDelayed(2, mDelayMillis);
                    data = (ArrayMap<String, String>) msg.obj;
                    ip = data.get(IP);
                    String delay = data.get(DELAY);
                    String package_loss = data.get(PACKAGE_LOSS);
                    mNetDelayTestMessage.setText(getStringResForHtml(R.string.net_delay_success, ip, delay, package_loss));
                    break;

                // Ping failed: the message text depends on whether the device currently reports a
                // network connection.
                case 11:
                    mNetDelayTestPrompt.setText(R.string.net_delay_test_fail);
                    ViewUtils.showView(mNetDelayTestImg);
                    mNetDelayTestImg.setBackgroundResource(R.drawable.img_check_fail);
                    mHandler.sendEmptyMessage(3);
                    data = (ArrayMap<String, String>) msg.obj;
                    ip = data.get(IP);
                    delay = data.get(DELAY);
                    package_loss = data.get(PACKAGE_LOSS);
                    // A connected result picks net_delay_fail2; no connection picks
                    // net_delay_fail1. Both get the same ip, delay and loss arguments.
                    boolean isWIFIOpen = NetUtils.isNetworkConnected(mContext);
                    if (isWIFIOpen) {
                        mNetDelayTestMessage.setText(getStringResForHtml(R.string.net_delay_fail2, ip, delay,
                                package_loss));
                    } else {
                        mNetDelayTestMessage.setText(getStringResForHtml(R.string.net_delay_fail1, ip, delay,
                                package_loss));
                    }
                    break;

                // Download passed: on the update path this is the second step, so the bar moves
                // from 33 to 66 and the cache row is revealed.
                case 12:
                    mStep = mStep + UPDATE_STEP;
                    mLoadingview.setProgress(mStep);
                    mDownloadFileTestPrompt.setText(R.string.download_file_test_success);
                    ViewUtils.showView(mDownloadFileTestImg);
                    mDownloadFileTestImg.setBackgroundResource(R.drawable.img_check_success);
                    String downloadResult = msg.obj.toString();
                    mDownloadFileTestMessage.setText(getStringResForHtml(R.string.download_file_success, downloadResult));
                    ViewUtils.showView(mCacheTestLayout);
                    break;

                // Download failed: marks the row as failed, queues message 3 and shows the
                // download log text.
                case 13:
                    mDownloadFileTestPrompt.setText(R.string.download_file_test_fail);
                    ViewUtils.showView(mDownloadFileTestImg);
                    mDownloadFileTestImg.setBackgroundResource(R.drawable.img_check_fail);
                    mHandler.sendEmptyMessage(3);
                    downloadResult = msg.obj.toString();
                    mDownloadFileTestMessage.setText(getStringResForHtml(R.string.download_file_fail, downloadResult));
                    break;

                // Cache passed: the bar moves from 66 to 99, and message 2 is queued after
                // mDelayMillis to set 100 and show the success prompt.
                case 14:
                    mStep = mStep + UPDATE_STEP;
                    mLoadingview.setProgress(mStep);
                    mCacheTestPrompt.setText(R.string.cache_test_success);
                    ViewUtils.showView(mCacheTestImg);
                    mCacheTestImg.setBackgroundResource(R.drawable.img_check_success);
                    mHandler.sendEmptyMessageDelayed(2, mDelayMillis);
                    String logPath = msg.obj.toString();
                    mCacheTestMessage.setText(getStringResForHtml(R.string.cache_test_text_success, logPath));
                    break;

                // Cache failed: unlike the other failure cases it fills the text before queuing
                // message 3, but since the message is queued the result on screen is the same.
                case 15:
                    mCacheTestPrompt.setText(R.string.cache_test_fail);
                    ViewUtils.showView(mCacheTestImg);
                    mCacheTestImg.setBackgroundResource(R.drawable.img_check_fail);
                    logPath = msg.obj.toString();
                    mCacheTestMessage.setText(getStringResForHtml(R.string.cache_test_text_fail, logPath));
                    mHandler.sendEmptyMessage(3);
                    break;
                default:
                    break;
            }
        }
    };
}
