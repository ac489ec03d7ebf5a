/*
 * Lets the user trade part of a red packet balance for a tiger corn amount. When the view is
 * created, a background task fetches the balance, grade and exchange rate. It then fills the input
 * with the balance rounded down to a multiple of ten and shows the amount that value buys. Input
 * filters and a text watcher keep that amount and the exchange button's enabled state in step with
 * what is typed. A confirmed click runs a second task, whose outcome is packed into a Bundle and
 * handed to the host activity to show the result fragment; if the state is already saved, this
 * waits for onResume.
 */
package com.tortatix.tiger.module.person;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.shop.detail.bean.TicketNum;
import com.tortatix.tiger.module.shop.detail.bean.UserScore;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.EndsZeroFilter;
import com.tortatix.tiger.util.ui.LengthFilter;
import com.tortatix.tiger.util.ui.ToastManager;

public class ExchangeRedPacketFragment extends BaseFragment {
    public static final String TAG = ExchangeRedPacketFragment.class.getCanonicalName();

    @ViewMapping(id = R.id.cuurrent_red_packet)
    private TextView mCuurrentRedPacket;
    @ViewMapping(id = R.id.current_grade)
    private TextView mCurrentGrade;
    @ViewMapping(id = R.id.input_red_packet)
    private EditText mInputRedPacket;
    @ViewMapping(id = R.id.input_error)
    private TextView mInputError;
    @ViewMapping(id = R.id.exchange)
    private TextView mExchange;
    @ViewMapping(id = R.id.tiger_corn)
    private TextView mTigerCorn;
    @ViewMapping(id = R.id.show_page)
    private WebView mShowPage;

    private ShopDownloader mShopDownloader;
    private GetUserScoreTask mGetUserScoreTask;
    private ExchangeRedPacketTask mExchangeRedPacketTask;
    /**
     * Result Bundle parked when an exchange finishes after the state was saved; onResume replays
     * it, and showResult clears it once delivered.
     */
    private Bundle mPendingResult;

    //玩家当前红包金额
    private double mRedPacket;
    //玩家当前等级值
    private int mCurrGradeValue;
    //当前的红包兑换卡券比率
    private double mRedPacketExchangeRate;

    /**
     * Bounds on the typed length, passed to LengthFilter; the maximum also goes to EndsZeroFilter.
     */
    private final int MIN_INPUT_LENGTH = 1;
    private final int MAX_INPUT_LENGTH = 9;
    /**
     * Shared click handler that the filter callbacks attach to or detach from the exchange button,
     * so the button reacts only while the input is judged valid.
     */
    private NoDoubleClickListener mNoDoubleClickListener;

    //可兑换的红包数量
    private int mValidRedPacket;
    //虎饷数量
    private long mTigerCornNum;

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        // Kept in a field because both background tasks call it from doInBackground.
        mShopDownloader = ShopDownloader.getInstance(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exchange_redpacket, null, false);
        // Fills the @ViewMapping fields from the inflated layout; every init step below relies on
        // them.
        ViewMappingUtils.mapView(this, view);

        initView();
        initListener();
        // Must run before getData, because GetUserScoreTask.onPreExecute calls
        // mLoadingHelper.showLoadingView.
        initLoadingView(mShowPage);
        getData();
        return view;
    }

    private void initView() {
        //不使用缓存
        mShowPage.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mShowPage.loadUrl("http://static.redpacket-shop.example/shop/resources/app/exchange.html");
        // The button starts disabled, with no click listener, until EndsZeroFilter reports valid
        // input.
        mExchange.setBackgroundResource(R.drawable.bg_confirm_disabled);
        mExchange.setClickable(false);
    }

    /**
     * 初始化监听：兑换的红包是否超出范围
     */
    private void initListener() {
        mNoDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (v.getId() == R.id.exchange) {
                    String tigerCornNum = mTigerCorn.getText().toString().trim();
                    // The displayed tiger corn amount, not the raw input, decides whether an
                    // exchange is attempted; an empty or "0" amount falls through to the
                    // input_red_packet_right toast, and the Dfga event is uploaded either way.
                    if (!TextUtils.isEmpty(tigerCornNum) && !TextUtils.equals("0", tigerCornNum)) {
                        // The entered red packet amount is compared with the balance
                        // truncated to a whole number.
                        if (mValidRedPacket > (long) mRedPacket) {
                            // For a balance of 57.8 the limit is 57, so entering 58 lands here,
                            // while 57 goes on to the confirm dialog.
                            ToastManager.getInstance().makeToast(getStringRes(R.string.input_red_packet_outside), true);
                        } else {
                            new CustomDialog.Builder(mActivity)
                                    .setTitle("提示")
                                    .setMessage("确定要兑换" + tigerCornNum + "虎券？")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            String str = mInputRedPacket.getText().toString();
                                            // The input text is read again at confirm time rather
                                            // than taken from mValidRedPacket, and this value is
                                            // the count sent to the server.
                                            long redPacketNum = Long.parseLong(str);
                                            exchangeRedPacket(redPacketNum);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create().show();
                        }
                    } else {
                        ToastManager.getInstance().makeToast(getStringRes(R.string.input_red_packet_right), true);
                    }

                    //Dfga上报
                    DfgaUtils.uploadEvent(getContext(), "wd_hongbaoduihuan_duihuan");
                }
            }
        };
        // Its callbacks come in two pairs: valid input or deletion hides mInputError, restores the
        // normal backgrounds and attaches mNoDoubleClickListener. Invalid input or deletion shows
        // the error, greys the button and removes the listener, so the disabled button also
        // ignores clicks.
        EndsZeroFilter endsZeroFilter = new EndsZeroFilter(new EndsZeroFilter.IInputCheck() {
            @Override
            public void inputValid() {
                ViewUtils.goneView(mInputError);
                mInputRedPacket.setBackgroundResource(R.drawable.bg_net_check_input);
                mExchange.setBackgroundResource(R.drawable.bg_confirm_selector);
                mExchange.setClickable(true);

                mExchange.setOnClickListener(mNoDoubleClickListener);
            }

            @Override
            public void deleteValid() {
                ViewUtils.goneView(mInputError);
                mInputRedPacket.setBackgroundResource(R.drawable.bg_net_check_input);
                mExchange.setBackgroundResource(R.drawable.bg_confirm_selector);
                mExchange.setClickable(true);

                mExchange.setOnClickListener(mNoDoubleClickListener);
            }

            @Override
            public void inputInvalid() {
                ViewUtils.showView(mInputError);
                mInputRedPacket.setBackgroundResource(R.drawable.bg_net_check_input_error);
                mExchange.setBackgroundResource(R.drawable.bg_confirm_disabled);
                mExchange.setClickable(false);

                mExchange.setOnClickListener(null);
            }

            @Override
            public void deleteInvalid() {
                ViewUtils.showView(mInputError);
                mInputRedPacket.setBackgroundResource(R.drawable.bg_net_check_input_error);
                mExchange.setBackgroundResource(R.drawable.bg_confirm_disabled);
                mExchange.setClickable(false);

                mExchange.setOnClickListener(null);
            }
        }, MAX_INPUT_LENGTH);
        // Only reports length problems: too short or too long disables the button, while a length
        // in range leaves the button as EndsZeroFilter last set it.
        LengthFilter lengthFilter = new LengthFilter(mActivity, MIN_INPUT_LENGTH, MAX_INPUT_LENGTH, new LengthFilter.IInputCheck() {
            @Override
            public void inputValid() {
                //不处理
            }

            @Override
            public void inputInvalid() {
                mExchange.setBackgroundResource(R.drawable.bg_confirm_disabled);
                mExchange.setClickable(false);

                mExchange.setOnClickListener(null);
            }

            @Override
            public void inputRedundant() {
                mExchange.setBackgroundResource(R.drawable.bg_confirm_disabled);
                mExchange.setClickable(false);

                mExchange.setOnClickListener(null);
            }
        });

        // Both filters see each edit, EndsZeroFilter first, before the text watcher below
        // recomputes the amount.
        mInputRedPacket.setFilters(new InputFilter[]{endsZeroFilter, lengthFilter});
        mInputRedPacket.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (TextUtils.isEmpty(str)) {
                    // An empty field shows 0 but leaves mValidRedPacket and mTigerCornNum at their
                    // last values.
                    mTigerCorn.setText("0");
                } else if (str.length() == 1 && TextUtils.equals("0", str)) {
                    // A lone 0 is cleared; the clear re-enters afterTextChanged with empty text,
                    // which then sets the amount to 0.
                    s.clear();
                } else {
                    // The long cast drops any fraction: 50 at a rate of 1.5 gives 75, and 33 at
                    // 1.5 gives 49.5, shown as 49.
                    mValidRedPacket = Integer.parseInt(mInputRedPacket.getText().toString());
                    mTigerCornNum = (long) (mValidRedPacket * mRedPacketExchangeRate);
                    mTigerCorn.setText(String.valueOf(mTigerCornNum));
                }
            }
        });
    }

    /**
     * 兑换红包为虎券
     */
    private void exchangeRedPacket(long beans) {
        // Created on first use and kept in the field so onDestroy can cancel it.
        if (null == mExchangeRedPacketTask) {
            mExchangeRedPacketTask = new ExchangeRedPacketTask();
        }
        // The count is boxed into a Long array; doInBackground unboxes objects[0] with a long
        // cast.
        AsyncTaskUtils.executeTask(mExchangeRedPacketTask, new Long[]{beans});
    }

    /**
     * 从网络中获取数据：用户的红包及等级信息
     */
    private void getData() {
        if (null == mGetUserScoreTask) {
            mGetUserScoreTask = new GetUserScoreTask();
        }
        AsyncTaskUtils.executeTask(mGetUserScoreTask);
    }

    @Override
    public void initLoadingView(View contentView) {
        // A click on the loading helper's view is passed to setLoadingHelperViewActions from the
        // base class.
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingHelperViewActions();
            }
        });
        mLoadingHelper.onCreateView(mActivity.getLayoutInflater(), contentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending loads are asked to cancel whenever the fragment pauses.
        if (mGetUserScoreTask != null && !mGetUserScoreTask.isCancelled()) {
            mGetUserScoreTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exchange task is cancelled only on destroy, so an exchange started before a pause
        // can still finish and park its result for onResume.
        if (mExchangeRedPacketTask != null && !mExchangeRedPacketTask.isCancelled()) {
            mExchangeRedPacketTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted, as no fragment can be swapped while the fragments are being resumed.
        if (mPendingResult != null) {
            mExchange.post(new Runnable() {
                @Override
                public void run() {
                    showResult(mPendingResult);
                }
            });
        }
    }

    /**
     * Once the screen's state is saved no fragment can be swapped, so an exchange result that
     * arrives then waits for onResume.
     */
    private void showResult(Bundle bundle) {
        // While the state is saved, the bundle is parked; otherwise the pending slot is cleared,
        // so a replay from onResume delivers a result at most once.
        mPendingResult = isStateSaved() ? bundle : null;
        // The cast requires the host to be ExchangeRedPacketActivity; a null bundle only clears
        // the pending slot.
        if (mPendingResult == null && bundle != null) {
            ((ExchangeRedPacketActivity) mActivity).gotoExchangeredPacketResultFragment(bundle);
        }
    }

    /**
     * 兑换红包任务
     */
    private class ExchangeRedPacketTask extends PriorityAsyncTask<Object, Void, Result<TicketNum>> {

        /**
         * Count sent by the current run, copied into the failure bundle as REDPACKET_NUM so the
         * result fragment can retry it.
         */
        private long mRedPacketNum;

        @Override
        protected void onPreExecute(Object... objects) {

        }

        @Override
        protected Result<TicketNum> doInBackground(Object... objects) {
            // With no argument, no request is made and null is returned, which onPostExecute
            // reports as a failure.
            if (null == objects || objects.length <= 0)
                return null;
            mRedPacketNum = (long) objects[0];
            return mShopDownloader.redPacketExchange(mRedPacketNum);
        }

        @Override
        protected void onPostExecute(Result<TicketNum> ticketNumResult) {
            // A null result, a null payload or any nonzero code counts as failure.
            if (ticketNumResult == null || ticketNumResult.getResult() == null || ticketNumResult.getCode() != 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXCHANGE_RESULT", false);
                bundle.putLong("REDPACKET_NUM", mRedPacketNum);
                // Failure takes TIGER_CORN from the last computed mTigerCornNum, while success
                // parses the displayed text.
                bundle.putLong("TIGER_CORN", mTigerCornNum);
                showResult(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXCHANGE_RESULT", true);
                bundle.putLong("TIGER_CORN", Long.parseLong(mTigerCorn.getText().toString()));
                showResult(bundle);
            }
        }
    }

    /**
     * 从网络获取数据任务
     */
    private class GetUserScoreTask extends PriorityAsyncTask<Object, Void, Result<UserScore>> {

        @Override
        protected void onPreExecute(Object... objects) {
            // Covers the content with the loading view until onPostExecute calls showContentView.
            mLoadingHelper.showLoadingView(false);
        }

        @Override
        protected Result<UserScore> doInBackground(Object... params) {
            return mShopDownloader.getUserScore();
        }

        @Override
        protected void onPostExecute(Result<UserScore> userScoreResult) {
            // On failure a toast is shown, but the labels and input below are still refreshed from
            // the fields, which are zero until a load succeeds.
            if (userScoreResult == null || userScoreResult.getCode() != 0 || userScoreResult.getResult() == null) {
                ToastManager.getInstance().makeToast(R.string.get_userscore_fail, true);
            } else {
                //玩家当前红包金额
                mRedPacket = userScoreResult.getResult().getRedPacket();
                //玩家当前等级值
                mCurrGradeValue = userScoreResult.getResult().getCurrGradeValue();
                //当前的虎饷比率
                mRedPacketExchangeRate = userScoreResult.getResult().getRedPacketExchangeRate();
            }

            mCuurrentRedPacket.setText(Html.fromHtml(getStringRes(R.string.cuurrent_red_packet, mRedPacket)));
            mCurrentGrade.setText(Html.fromHtml(getStringRes(R.string.current_grade, mCurrGradeValue)));

            //默认有效的红包
            mValidRedPacket = ((int) mRedPacket) / 10 * 10;
            // The default is the balance truncated, then rounded down to a multiple of ten: 57.8
            // becomes 57, then 50. A default of zero leaves the input untouched.
            if (mValidRedPacket != 0) {
                // Setting the text fires the watcher, which computes the same amount.
                mInputRedPacket.setText(String.valueOf(mValidRedPacket));
                //将输入框的焦点放到最后一个字符之后
                mInputRedPacket.setSelection(mInputRedPacket.getText().toString().length());
            }
            // Also computed here so the amount is set when the default is zero and the input stays
            // empty.
            mTigerCornNum = (long) (mValidRedPacket * mRedPacketExchangeRate);
            mTigerCorn.setText(String.valueOf(mTigerCornNum));
            // Runs on both branches, so the loading view is dismissed even when the fetch failed.
            mLoadingHelper.showContentView();
        }
    }
}
