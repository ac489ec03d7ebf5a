/*
 * Shows the signed-in user's sign-in calendar for the month, lets them sign in after passing a
 * captcha, and opens a popup for days that carry an award. SignInfoListGetTask downloads the sign
 * info for the selected game and hands it to updateSignList, which rebuilds myAwardMap, splits the
 * month into groups of PER_COLUMN_SHOW_NUM cells and lets rebuildAwardListNew lay the days out
 * back and forth for the adapter. The sign button opens the captcha; its success listener runs
 * SignTask, whose result either opens the popup for the signed day or silently re-fetches the
 * list. signEnable, needLoading and myAwardMap are shared between the click handlers and both
 * tasks. A successful sign also updates the global user object and announces changes on the
 * EventBus.
 */
package com.tortatix.tiger.module.person;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.GridViewForScrollView;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.common.CaptchaWebView;
import com.tortatix.tiger.module.person.adapter.MySignListAdapter;
import com.tortatix.tiger.module.person.bean.MyAwardDayInfo;
import com.tortatix.tiger.module.person.bean.MySignInfo;
import com.tortatix.tiger.module.person.bean.TigerTicketCount;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.person.net.SignInfoDownloader;
import com.tortatix.tiger.module.person.view.SignAwardPopWindow;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ViewMapping(id = R.layout.activity_person_mysign_infolist)
public class MySignInfoListActivity extends BaseActivity {
    private static final String TAG = "MySignInfoListActivity";

    /**
     * Codes written into each cell's location by rebuildAwardListNew, picked from the cell's place
     * in its group, the direction that group is filled in and whether the cell holds the month's
     * last day.
     */
    public static final int LINE_LEFT_RIGHT = 0;
    public static final int LINE_RIGHT = 1;
    public static final int LINE_LEFT_DOWN = 2;
    public static final int LINE_RIGHT_DOWN = 3;
    public static final int LINE_LEFT = 4;
    public static final int LINE_RIGHT_UP = 5;
    public static final int LINE_UP = 6;
    public static final int LINE_LEFT_UP = 7;
    /**
     * Cell kinds set by initShowParamsInfo (or AWARD_SIGN for hidden placeholders); a grid click
     * opens the award popup only for kinds 3, 4 and 5.
     */
    public static final int AWARD_SIGN = 1;
    public static final int AWARD_UN_SIGN = 2;
    public static final int AWARD_RECEIVED = 3;
    public static final int AWARD_UN_RECEIVED = 4;
    public static final int AWARD_CNOT_RECEIVE = 5;


    /**
     * Cells per group; the month's day count is rounded up to a multiple of it, so 23 days give 5
     * groups and 25 cells, the last 2 hidden.
     */
    private static int PER_COLUMN_SHOW_NUM = 5;

    @ViewMapping(id = R.id.sign_list_layout)
    private GridViewForScrollView mSignList;

    @ViewMapping(id = R.id.sign_button)
    private View mSignBtn;

    @ViewMapping(id = R.id.sign_day_count)
    private TextView mSignDayCount;

    @ViewMapping(id = R.id.my_prize)
    private TextView mMyPrize;

    @ViewMapping(id = R.id.captchaWebView)
    private CaptchaWebView mCaptchaWebView;

    @ViewMapping(id = R.id.sign_button_iv)
    private ImageView mSignIV;
    @ViewMapping(id = R.id.sign_button_tv)
    private TextView mSignTV;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopBackBtn;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.sign_award_intro_layout)
    private LinearLayout mSignAwardIntroLayout;

    @ViewMapping(id = R.id.rootView)
    private View rootView;

    private LoadingHelper loadingHelper;
    private MySignListAdapter mAdapter;

    private SignAwardPopWindow mPopWindow;

    /**
     * Handle to this activity that the tasks, popup and listeners read the activity through.
     */
    private SoftReference<MySignInfoListActivity> mReference;

    private MySignInfo mySignInfo;

    /**
     * Whether the user may still sign; starts from the "signEnable" intent extra and is the value
     * the button is restored to after a failed sign.
     */
    private boolean signEnable;
    /**
     * When false, the next list fetch keeps the current content instead of showing the loading
     * view; refreshes after a sign or a popup action set it so.
     */
    private boolean needLoading = true;

    private boolean isClickShowMore;

    /**
     * Award entries of the current month keyed by awardDay, rebuilt on every updateSignList and
     * read by initShowParamsInfo and SignTask.
     */
    private SparseArray<MyAwardDayInfo> myAwardMap;

    /**
     * Passed to SignAwardPopWindow: refreshAllView re-fetches the list quietly, addTicket adds to
     * the global ticket total and posts UPDATE_HUQUAN with the new total.
     */
    public interface RefreshTicketAndViewCallBack {
        void refreshAllView();

        void addTicket(int addCount);
    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.top_return:
                    MySignInfoListActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case R.id.sign_button:
                    //签到满的情况
                    if (mySignInfo != null && mySignInfo.mySign != null && mySignInfo.mySign.signCount >= mySignInfo.mySign.dayAmount) {
                        ToastManager.getInstance().makeToast(getString(R.string.sign_day_overflow), false);
                        return;
                    }
                    // The button is disabled before the captcha opens so a second tap cannot start
                    // another sign; the captcha's onCancel or SignTask's result turns it back on.
                    if (mSignBtn.isEnabled()) {
                        mSignBtn.setEnabled(false);

                        mCaptchaWebView.show(CaptchaWebView.TYPE.GAME);
                    }
                    break;
                case R.id.my_prize:
                    // The prize list needs a logged-in account; otherwise the login screen is
                    // shown, and the event is uploaded in both cases.
                    if (AccountManager.getInstance().isHasLogin(mReference.get())) {
                        startActivity(MyWelfareListActivity.getStartIntent(mReference.get()));
                    } else {
                        UserUtils.showLoginSDKWithoutCallback(mReference.get());
                    }
                    DfgaUtils.uploadEvent(getApplicationContext(), "wd_qiandao_wodejiangpin");
                    break;
            }
        }
    };

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The reference must exist before initViews, because setLoading inflates through it, and
        // the fetch starts only after initViews so loadingHelper exists when onPreExecute uses it.
        mReference = new SoftReference<>(this);
        signEnable = getIntent().getBooleanExtra("signEnable", true);
        LogUtils.e(TAG, signEnable + "");
        initViews();
        AsyncTaskUtils.executeTask(new SignInfoListGetTask(mReference));
    }

    private void initViews() {
        mTopTitleTextView.setText(R.string.sign_title);
        mTopBackBtn.setVisibility(View.VISIBLE);
        mMyPrize.setOnClickListener(mNoDoubleClickListener);
        mSignBtn.setOnClickListener(mNoDoubleClickListener);
        mTopBackBtn.setOnClickListener(mNoDoubleClickListener);
        // Button state follows signEnable, and onEnableChanged then swaps the text and icon to
        // match.
        if (!signEnable) {
            mSignBtn.setEnabled(false);
        } else {
            mSignBtn.setEnabled(true);
        }
        onEnableChanged();

        if (mAdapter == null) {
            mAdapter = new MySignListAdapter(this);
        }
        if (mSignList != null) {
            mSignList.setAdapter(mAdapter);
        }

        mCaptchaWebView.setOnSucessListener(new CaptchaWebView.OnSuccessListener() {
            @Override
            public void onSuccess(String ticket, String secCode) {
                Map<String, String> params = new HashMap<>();
                params.put("cap_ticket", ticket);
                params.put("sec_code", secCode);
                SignTask task = new SignTask(mApp, params);
                AsyncTaskUtils.executeTask(task);
            }

            @Override
            public void onCancel() {
                signEnable = true;
                mSignBtn.setEnabled(true);
                onEnableChanged();
            }
        });
        mSignList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells without a holder tag, hidden placeholders and plain signed or unsigned
                // days are ignored; only award cells open the popup.
                if (view.getTag() == null) {
                    return;
                }
                MySignListAdapter.ViewHolder holder = (MySignListAdapter.ViewHolder) view.getTag();
                if (holder == null) {
                    return;
                }
                if (!holder.myAward.show) {
                    return;
                }
                if (holder.myAward.kind == AWARD_UN_RECEIVED || holder.myAward.kind == AWARD_RECEIVED || holder.myAward.kind == AWARD_CNOT_RECEIVE) {
                    showPopWindow(holder.myAward);
                }
            }
        });
        // Runs last, creating loadingHelper over rootView; the first fetch's onPreExecute already
        // needs it, so it must stay before any task callback.
        setLoading();
    }

    public void showPopWindow(MyAwardDayInfo awardInfo) {
        // Any open popup is closed first so only one award popup is visible; each call builds a
        // new window with a new callback.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        mPopWindow = new SignAwardPopWindow(mReference.get(), awardInfo);
        mPopWindow.setCallBack(new RefreshTicketAndViewCallBack() {
            @Override
            public void refreshAllView() {
                needLoading = false;
                AsyncTaskUtils.executeTask(new SignInfoListGetTask(mReference));
            }

            @Override
            public void addTicket(int addCount) {
                // Only updates the count when a global user object exists; otherwise the ticket
                // change is not recorded or announced.
                if (MyApplication.mGlobalUserPostFriends != null) {
                    MyApplication.mGlobalUserPostFriends.tigerTicketCount += addCount;
                    EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_HUQUAN, MyApplication.mGlobalUserPostFriends.tigerTicketCount + ""));
                }
            }
        });
        mPopWindow.showAtLocation(rootView, 0, 0);
    }

    @Override
    protected void onStop() {
        // Both popups are closed when the screen stops so neither stays attached to a hidden
        // activity.
        super.onStop();
        if (mPopWindow != null) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            if (mPopWindow.isPrizdPopShowing()) {
                mPopWindow.dismissPrizePop();
            }
        }
    }

    private void setLoading() {
        // The retry view reruns the list fetch; needLoading decides whether that fetch shows the
        // loading view.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTaskUtils.executeTask(new SignInfoListGetTask(mReference));
            }
        });
        loadingHelper.onCreateView(LayoutInflater.from(mReference.get()), rootView);
    }

    public void updateSignList(MySignInfo result) {
        // A null result leaves the screen and mySignInfo unchanged.
        if (result == null) {
            return;
        }
        mySignInfo = result;
        int index = 0;
        MySignInfo.MySign mySign = mySignInfo.mySign;

        if (mySign != null) {
            int signCount = mySign.signCount;
            int dayAmount = mySign.dayAmount;
            // Reaching the month's day count only ever disables signing here; it is never
            // re-enabled by this method.
            if(signCount >= dayAmount){
                signEnable = false;
                mSignBtn.setEnabled(false);
                onEnableChanged();
            }
            mTopTitleTextView.setText(mReference.get().getString(R.string.sign_month, mySign.month));
            // The consecutive-day count is rendered in a coloured font tag through Html.fromHtml,
            // and the count is also posted as UPDATE_SIGN_COUNT.
            mSignDayCount.setText(Html.fromHtml("连续<font color='#ee6046'>" + signCount + "</font>" + "天"));
            EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_SIGN_COUNT, "" + signCount));
            int totalColumn;
            ArrayList<MyAwardDayInfo> awardList = mySign.awardList;
            int totalDays = mySign.dayAmount;
            if(myAwardMap!=null){
                myAwardMap = null;
            }
            // put replaces by key, so if two awards share an awardDay the later one in the list
            // wins.
            myAwardMap = new SparseArray<>();
            if (awardList != null) {
                while (index < awardList.size()) {
                    myAwardMap.put(awardList.get(index).awardDay, awardList.get(index));
                    index++;
                }
            }
            // Ceiling division: 20 days give 20 / 5 = 4 groups, 23 days give 23 / 5 + 1 = 5.
            if (dayAmount % PER_COLUMN_SHOW_NUM == 0) {
                totalColumn = dayAmount / PER_COLUMN_SHOW_NUM;
            } else {
                totalColumn = dayAmount / PER_COLUMN_SHOW_NUM + 1;
            }
            // totalDays and realDays both receive dayAmount.
            rebuildAwardListInThread(signCount, totalDays, totalColumn, mySign.dayAmount);

            MySignInfo.AwardIntroInfo info = mySignInfo.mySign.myAwardIntroInfo;
            if (info != null) {
                ArrayList<String> myAwardIntroList = info.myAwardIntroList;
                if (myAwardIntroList != null && mSignAwardIntroLayout != null) {
                    // Old intro lines are removed before inflating so repeated refreshes don't
                    // stack them; when the list is null the previous lines stay.
                    mSignAwardIntroLayout.removeAllViews();
                    for (int i = 0; i < myAwardIntroList.size(); i++) {
                        View itemView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_sign_textview, null);
                        TextView tv = (TextView) itemView.findViewById(R.id.layout_sign_textview);
                        tv.setText(myAwardIntroList.get(i));
                        mSignAwardIntroLayout.addView(itemView);
                    }
                }
            }
        }
    }

    /**
     * Loads the month's sign info; the context is taken from the reference when the task is built,
     * not when it runs.
     */
    private class SignInfoListGetTask extends PriorityAsyncTask<Integer, Void, Result<MySignInfo>> {
        private Context mContext;

        SignInfoListGetTask(SoftReference<MySignInfoListActivity> reference) {
            mContext = reference.get();
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // Quiet refreshes skip the loading view so the calendar stays on screen.
            if (needLoading) {
                loadingHelper.showLoadingView(false);
            }
        }

        @Override
        protected Result<MySignInfo> doInBackground(Integer... params) {
            return new SignInfoDownloader(mContext).getSignInfoList(SharedPreferencesManager.getSelectGameId(mContext));
        }

        @Override
        protected void onPostExecute(Result<MySignInfo> result) {
            super.onPostExecute(result);

            // A valid code shows the content and rebuilds the grid; login-expired and network
            // errors show a toast and the retry view; anything else, including a null result,
            // shows the retry view with ERROR_OTHER_ERROR or the returned code.
            if (result != null && result.isHasReturnValidCode()) {
                loadingHelper.showContentView();
                updateSignList(result.getResult());
            } else if (result != null && (result.getErrorCode() == Result.ERROR_NEED_LOGIN)) {
                ToastManager.getInstance().makeToast(getString(R.string.signFailedByLoginOutdate), false);
                loadingHelper.showRetryView(MySignInfoListActivity.this, result.getErrorCode());
            } else if (result != null && (result.getErrorCode() == Result.ERROR_NET)) {
                ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                loadingHelper.showRetryView(MySignInfoListActivity.this, result.getErrorCode());
            } else {
                loadingHelper.showRetryView(MySignInfoListActivity.this, result == null ? Result.ERROR_OTHER_ERROR : result.getErrorCode());
            }
        }
    }

    /**
     * Sends the sign request with the captcha parameters and applies the result to the button, the
     * grid data and the global user state.
     */
    private class SignTask extends PriorityAsyncTask<Void, Void, Result<TigerTicketCount>> {
        private Map<String, String> params;

        private Context mContext;

        SignTask(Context context, Map<String, String> params) {
            mContext = context;
            this.params = params;
        }

        @Override
        protected Result<TigerTicketCount> doInBackground(Void... nothing) {
            return new PersonOwersDownloader(mContext).userSignIn(params);
        }

        @Override
        protected void onPostExecute(Result<TigerTicketCount> result) {
            if (result != null && result.isHasReturnValidCode()) {
                TigerTicketCount resultValue = result.getResult();
                if (resultValue != null) {
                    // If the signed day has an award, that map entry becomes AWARD_UN_RECEIVED and
                    // its popup opens at once; the grid itself is not rebuilt here. Otherwise a
                    // toast shows the tickets gained and the list is re-fetched without the
                    // loading view.
                    if (myAwardMap != null && (myAwardMap.get(resultValue.signDay) != null)) {
                        myAwardMap.get(resultValue.signDay).kind = AWARD_UN_RECEIVED;
                        showPopWindow(myAwardMap.get(resultValue.signDay));
                    } else {
                        ToastManager.getInstance().makeToast(getString(R.string.sign_award_receive_success, resultValue.tigerTicketCount), false);
                        needLoading = false;
                        AsyncTaskUtils.executeTask(new SignInfoListGetTask(mReference));

                    }
                    // After any successful sign the button stays off; the global user loses
                    // canSignIn, gains the returned tickets and UPDATE_SIGN_SUCCESS carries the
                    // new total.
                    signEnable = false;
                    mSignBtn.setEnabled(false);
                    onEnableChanged();
                    if (MyApplication.mGlobalUserPostFriends != null) {
                        MyApplication.mGlobalUserPostFriends.canSignIn = false;
                        MyApplication.mGlobalUserPostFriends.tigerTicketCount += resultValue.tigerTicketCount;
                        EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_SIGN_SUCCESS, MyApplication.mGlobalUserPostFriends.tigerTicketCount + ""));
                    }
                }
                // Uploaded for every valid code, even when the result body is null.
                DfgaUtils.uploadEvent(getApplicationContext(), "wd_qiandao_qiandaochenggong");
            } else if (result != null && (result.getCode() == Result.SIGN_CAPTCHA_ERROR)) {
                ToastManager.getInstance().makeToast("请重新验证", true);
                mSignBtn.setEnabled(signEnable);
                onEnableChanged();
            } else if (result != null && (result.getCode() == Result.SIGN_MORE_THAN_LARGEST_COUNT)) {
                ToastManager.getInstance().makeToast(R.string.sign_more_than_largest_count, true);
                mSignBtn.setEnabled(signEnable);
                onEnableChanged();
            } else if (result != null && (result.getErrorCode() == Result.ERROR_NEED_LOGIN)) {
                ToastManager.getInstance().makeToast(getString(R.string.signFailedByLoginOutdate), false);
                mSignBtn.setEnabled(signEnable);
                onEnableChanged();
            } else if (result != null && (result.getErrorCode() == Result.ERROR_NET)) {
                ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                mSignBtn.setEnabled(signEnable);
                onEnableChanged();
            } else if (result != null && result.getCode() == Result.ERROR_TEMP_ACCOUNT) {
                ToastManager.getInstance().makeToast(result.getMsg(), false);
                mSignBtn.setEnabled(signEnable);
                onEnableChanged();
            } else {
                // Falls back to the generic failure text when the server sent no message or the
                // result is null.
                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                } else {
                    ToastManager.getInstance().makeToast(getString(R.string.signFailed), false);
                }
                mSignBtn.setEnabled(signEnable);
                onEnableChanged();
            }
            // The captcha view is hidden after every result, success or not.
            mCaptchaWebView.hide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the innermost layer first: the prize popup, then the award popup,
                // then the screen. While the captcha is shown, back is consumed and nothing
                // happens, since the branch always returns true.
                if (mPopWindow != null && mPopWindow.isPrizdPopShowing()) {
                    mPopWindow.dismissPrizePop();
                } else if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                } else {
                    if (!mCaptchaWebView.isShown()) {
                        MySignInfoListActivity.this.setResult(Activity.RESULT_OK);
                        mReference.get().finish();
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * @param signCount  已签到天数
     * @param totalDays  总天数
     * @param totalCount 总列数
     */
    private void rebuildAwardListInThread(int signCount, int totalDays, int totalCount, int realDays) {
        // Builds the cell list on the calling thread and hands it to the adapter;
        // rebuildAwardListNew always returns a list.
        ArrayList<MyAwardDayInfo> awardList = rebuildAwardListNew(signCount, totalDays, totalCount, realDays);
        if (awardList != null) {
            mAdapter.notifyDataSetChanged(awardList);
        }
    }

    /**
     * Fills totalCount groups of PER_COLUMN_SHOW_NUM cells, odd groups left to right and even
     * groups right to left, so days run back and forth. For 7 days in 2 groups: group 1 holds days
     * 1-5 (day 1 LINE_RIGHT, days 2-4 LINE_LEFT_RIGHT, day 5 LINE_LEFT_DOWN); group 2 puts day 6
     * at m=5 (LINE_LEFT_UP), day 7 at m=4 (LINE_RIGHT, last day) and hidden cells at m=3..1.
     */
    private ArrayList<MyAwardDayInfo> rebuildAwardListNew(int signCount, int totalDays, int totalCount, int realDays) {
        int dayIndex = 0;
        MyAwardDayInfo[][] awardListTemp = new MyAwardDayInfo[totalCount][PER_COLUMN_SHOW_NUM];
        for (int i = 1; i <= totalCount; i++) {
            if (i % 2 != 0) {
                for (int m = 1; m <= PER_COLUMN_SHOW_NUM; m++) {
                    dayIndex++;
                    MyAwardDayInfo awardInfo = new MyAwardDayInfo();
                    // Cells past the last day are hidden placeholders with no award data; the
                    // click listener skips them because show is false.
                    if (dayIndex > totalDays) {
                        awardInfo.show = false;
                        awardInfo.location = LINE_LEFT_RIGHT;
                        awardInfo.kind = AWARD_SIGN;
                    } else {
                        awardInfo.show = true;
                        if (m == PER_COLUMN_SHOW_NUM) {
                            if (dayIndex == totalDays) {
                                awardInfo.location = LINE_LEFT;
                            } else {
                                awardInfo.location = LINE_LEFT_DOWN;
                            }
                        } else if (m == 1) {
                            if (i == 1) {
                                awardInfo.location = LINE_RIGHT;
                            } else {
                                if (dayIndex == totalDays) {
                                    awardInfo.location = LINE_UP;
                                } else {
                                    awardInfo.location = LINE_RIGHT_UP;
                                }
                            }
                        } else {
                            if (dayIndex == totalDays) {
                                awardInfo.location = LINE_LEFT;
                            } else {
                                awardInfo.location = LINE_LEFT_RIGHT;
                            }
                        }
                        // Award data and kind are only filled for real days, using myAwardMap as
                        // built by updateSignList.
                        initShowParamsInfo(awardInfo, dayIndex, signCount, realDays);
                    }
                    awardListTemp[i - 1][m - 1] = awardInfo;
                }
            } else {
                // Even groups count m down, so their first day lands in the group's last slot and
                // the sequence continues from the previous group's end.
                for (int m = PER_COLUMN_SHOW_NUM; m > 0; m--) {
                    dayIndex++;
                    MyAwardDayInfo awardInfo = new MyAwardDayInfo();
                    if (dayIndex > totalDays) {
                        awardInfo.show = false;
                        awardInfo.location = LINE_LEFT_RIGHT;
                        awardInfo.kind = AWARD_SIGN;
                    } else {
                        awardInfo.show = true;
                        if (m == 1) {
                            if (dayIndex == totalDays) {
                                awardInfo.location = LINE_RIGHT;
                            } else {
                                awardInfo.location = LINE_RIGHT_DOWN;
                            }
                        } else if (m == PER_COLUMN_SHOW_NUM) {
                            if (dayIndex == totalDays) {
                                awardInfo.location = LINE_UP;
                            } else {
                                awardInfo.location = LINE_LEFT_UP;
                            }
                        } else {
                            if (dayIndex == totalDays) {
                                awardInfo.location = LINE_RIGHT;
                            } else {
                                awardInfo.location = LINE_LEFT_RIGHT;
                            }
                        }
                        initShowParamsInfo(awardInfo, dayIndex, signCount, realDays);
                    }
                    awardListTemp[i - 1][m - 1] = awardInfo;
                }
            }
        }
        // Copies the groups in order, so group i, cell m ends up at list index i *
        // PER_COLUMN_SHOW_NUM + m.
        ArrayList<MyAwardDayInfo> awardList = new ArrayList<MyAwardDayInfo>();
        // Flattening the 7-day example gives list indexes 5-7 hidden, 8 for day 7 and 9 for day 6.
        for (int i = 0; i < totalCount; i++) {
            for (int m = 0; m < PER_COLUMN_SHOW_NUM; m++) {
                awardList.add(awardListTemp[i][m]);
            }
        }
        return awardList;
    }

    /**
     * 初始化签到奖励参数
     */
    public void initShowParamsInfo(MyAwardDayInfo awardInfo, int dayIndex, int signCount, int totalDays) {
        // Award days copy their fields from the map entry; kind is AWARD_RECEIVED if claimed, else
        // AWARD_UN_RECEIVED when the day is within signCount and AWARD_CNOT_RECEIVE when it is
        // later. Days without an award become AWARD_SIGN or AWARD_UN_SIGN by the same comparison.
        // With signCount 3, an unclaimed award on day 3 is AWARD_UN_RECEIVED, one on day 7
        // AWARD_CNOT_RECEIVE, and day 2 without an award AWARD_SIGN.
        if (myAwardMap != null && myAwardMap.indexOfKey(dayIndex) >= 0) {
            // 有奖励
            awardInfo.awardDay = myAwardMap.get(dayIndex).awardDay;
            awardInfo.awardCount = myAwardMap.get(dayIndex).awardCount;
            awardInfo.received = myAwardMap.get(dayIndex).received;
            awardInfo.awardList = myAwardMap.get(dayIndex).awardList;
            if (awardInfo.received) {
                awardInfo.kind = AWARD_RECEIVED;
            } else {
                if (dayIndex <= signCount) {
                    awardInfo.kind = AWARD_UN_RECEIVED;
                } else {
                    awardInfo.kind = AWARD_CNOT_RECEIVE;
                }
            }
        } else {
            if (dayIndex <= signCount) {
                awardInfo.kind = AWARD_SIGN;
            } else {
                awardInfo.kind = AWARD_UN_SIGN;
            }
        }

    }

    private void onEnableChanged() {
        // Reads signEnable, not the button's enabled state, so it must run after every change to
        // signEnable: text when signing is allowed, the icon otherwise.
        mSignTV.setVisibility(signEnable ? View.VISIBLE : View.INVISIBLE);
        mSignIV.setVisibility(signEnable ? View.INVISIBLE : View.VISIBLE);
    }

}
