/*
 * Shows a month's sign-in calendar as a five-column grid, lets the user sign in for the day, and
 * posts ticket and sign-count changes over EventBus. onCreate reads the starting ticket count and
 * sign-enabled flag from the Intent, binds the annotated views, then starts SignInfoLoadTask,
 * whose result flows through updateSignInfo into buildAwardList and the SignGridAdapter. The sign
 * button starts AwardReceiveTask; if the signed day carries an award its result opens an
 * AwardDialog, otherwise it reloads the sign info without the loading view. Both tasks are inner
 * classes that read and change the activity's shared fields (ticketCount, signEnabled,
 * awardDayMap, shouldShowLoading) in their result callbacks.
 */
package com.tortatix.tiger.module.person.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.EventMessage;
import com.tortatix.tiger.common.EventType;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.module.person.api.GetSignInfoRequest;
import com.tortatix.tiger.module.person.api.MyWelfareApi;
import com.tortatix.tiger.module.person.bean.MyAwardDayInfo;
import com.tortatix.tiger.module.person.bean.MySignInfo;
import com.tortatix.tiger.module.person.bean.TigerTicketCount;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.TipUtil;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ViewInject(value = R.layout.person_sign_infolist)
public class MySignInfoListActivity extends Activity implements View.OnClickListener {
    /**
     * Width of the grid; buildAwardList and the row count in updateSignInfo both depend on it, so
     * a change here reshapes the whole snake layout.
     */
    private static int columnCount = 5;
    @ViewInject(value = R.id.top_return)
    private TextView returnButton;
    @ViewInject(value = R.id.top_title)
    private TextView titleText;
    @ViewInject(value = R.id.sign_day_count)
    private TextView signDayCountText;
    @ViewInject(value = R.id.sign_button)
    private TextView signButton;
    @ViewInject(value = R.id.sign_list_layout)
    private MyGridView signGrid;
    @ViewInject(value = R.id.sign_award_intro_layout)
    private LinearLayout awardIntroLayout;
    @ViewInject(value = R.id.sign_intro_more_button)
    private TextView moreButton;
    @ViewInject(value = R.id.sign_accumulated_tiket)
    private TextView accumulatedTicketText;
    @ViewInject(value = R.id.rootView)
    private View rootView;
    @ViewInject(value = R.id.award_intro_main)
    private View awardIntroMain;
    private MySignInfo mySignInfo = null;
    private SignGridAdapter signAdapter = null;
    /**
     * Award days keyed by their awardDay, rebuilt on every successful load; setAwardKind and
     * AwardReceiveTask look days up here, and it stays null until the first load succeeds.
     */
    private Map<Integer, MyAwardDayInfo> awardDayMap = null;
    /**
     * Read by initViews to choose between the "more" button and the expanded intro; only the
     * "more" button click sets it to true.
     */
    private boolean introExpanded = false;
    private boolean shouldShowLoading = true; //重新加载签到信息时是否显示加载图标
    private LoadingView loadingView;
    private AwardDialog awardDialog;
    /**
     * Ticket total shown in accumulatedTicketText; it starts from the "ticket" Intent extra and
     * grows by each award received, and the loaded sign info does not replace it.
     */
    private int ticketCount;
    /**
     * Starts from the "signEnable" extra; cleared once the month is full or a sign-in succeeds,
     * and the failure paths restore the button from it.
     */
    private boolean signEnabled;

    /**
     * Image loader paused and resumed with the activity in onPause and onResume.
     */
    private ImageLoader lifecycleHelper;

    public Activity getActivity() {
        return this;
    }

    /**
     * Replaces the adapter's items with a freshly built cell list and redraws the grid; the caller
     * must have rebuilt awardDayMap first, since setAwardKind reads it while the cells are built.
     */
    private void updateGrid(
            int signCount, int dayAmount, int rowCount,
            int maxDayAmount) {
        ArrayList<MyAwardDayInfo> collect
                = buildAwardList(signCount, dayAmount, rowCount, maxDayAmount);
        if (collect == null) {
            return;
        }
        signAdapter.setItems(collect);
        signAdapter.notifyDataSetChanged();
    }

    /**
     * Lays days out as a snake: odd rows (counting from 1) run left to right, even rows right to
     * left, and the 2D array is then flattened row by row so the adapter gets cells in screen
     * order. For dayAmount 12 and 5 columns, rowCount is 3: row 1 holds days 1–5, row 2 holds
     * 10,9,8,7,6, row 3 holds 11,12 and three hidden cells, giving a 15-item list.
     */
    private ArrayList<MyAwardDayInfo> buildAwardList(int signCount, int dayAmount, int rowCount, int maxDayAmount) {
        int day = 0;
        MyAwardDayInfo[][] infoArray
                = new MyAwardDayInfo[rowCount][columnCount];
        for (int k = 1; k <= rowCount; k++) {
            // Left-to-right row. location codes the cell's place on the path: 1 for day 1 at the
            // top-left, 2 for the turn at the right end, 5 for the turn at the left end of a later
            // row, 4 or 6 for the last day, 0 for a plain cell.
            if (k % 2 != 0) {
                for (int j = 1; j <= columnCount; j++) {
                    day++;
                    MyAwardDayInfo info = new MyAwardDayInfo();
                    // Cells past the month's end still fill the row so every row has columnCount
                    // items, but they are hidden and the item click ignores them.
                    if (day > dayAmount) {
                        info.show = false;
                        info.location = 0;
                        info.kind = 1;
                    } else {
                        info.show = true;
                        if (j == columnCount) {
                            if (day == dayAmount) {
                                info.location = 4;
                            } else {
                                info.location = 2;
                            }
                        } else if (j == 1) {
                            if (k == 1) {
                                info.location = 1;
                            } else if (day == dayAmount) {
                                info.location = 6;
                            } else {
                                info.location = 5;
                            }
                        } else {
                            if (day == dayAmount) {
                                info.location = 4;
                            } else {
                                info.location = 0;
                            }
                        }
                        setAwardKind(info, day, signCount, dayAmount);
                    }
                    infoArray[k - 1][j - 1] = info;
                }
            } else {
                // Right-to-left row: j counts down, so infoArray[k-1][j-1] places later days
                // further left. Here 7 marks the turn at the right end, 3 the turn at the left
                // end, and 1 or 6 the last day. Trace with dayAmount 12: day 6 lands at j=5 with
                // location 7, day 10 at j=1 with location 3.
                for (int j = columnCount; j > 0; j--) {
                    day++;
                    MyAwardDayInfo info = new MyAwardDayInfo();
                    if (day > dayAmount) {
                        info.show = false;
                        info.location = 0;
                        info.kind = 1;
                    } else {
                        info.show = true;
                        if (j == 1) {
                            if (day == dayAmount) {
                                info.location = 1;
                            } else {
                                info.location = 3;
                            }
                        } else if (j == columnCount) {
                            if (day == dayAmount) {
                                info.location = 6;
                            } else {
                                info.location = 7;
                            }
                        } else {
                            if (day == dayAmount) {
                                info.location = 1;
                            } else {
                                info.location = 0;
                            }
                        }
                        setAwardKind(info, day, signCount, dayAmount);
                    }
                    infoArray[k - 1][j - 1] = info;
                }

            }

        }

        // Flattened row-major, so list index i*columnCount+j is grid row i, column j.
        ArrayList<MyAwardDayInfo> collect = new ArrayList<MyAwardDayInfo>();
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                collect.add(infoArray[i][j]);
            }
        }
        return collect;

    }

    private void initHelper() {
        lifecycleHelper = ImageLoaderFactory.getInstance();
    }

    /**
     * Must run after view injection, since every field it touches is set by ViewInjector; it also
     * creates the adapter and attaches the loading view.
     */
    private void initViews() {

        if (introExpanded) {
            moreButton.setVisibility(View.GONE);
            awardIntroMain.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            awardIntroMain.setVisibility(View.GONE);
        }
        titleText.setText(R.string.sign_title);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(this);

        if (!signEnabled){
            signButton.setEnabled(false);
        }else {
            signButton.setEnabled(true);
        }
        if (signAdapter == null) {
            signAdapter = new SignGridAdapter(this);
        }
        if (signGrid != null) {
            signGrid.setAdapter(signAdapter);
        }
        // Expects SignGridAdapter to store a ViewHolder as each cell view's tag; a cell with no
        // tag is ignored.
        signGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (view.getTag() != null) {
                    SignGridAdapter.ViewHolder holder = (SignGridAdapter.ViewHolder) view.getTag();
                    if (holder != null) {
                        if (!holder.info.show) {
                            return;
                        }
                        // Only award days open the dialog: kind 3, 4 and 5 are the award kinds set
                        // by setAwardKind, while 1 and 2 are plain days.
                        if (holder.info.kind == 4||holder.info.kind == 3||holder.info.kind==5) {
                            showAwardDialog(holder.info);
                        }
                    }

                }
            }
        });
        signButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        initLoadingView();
    }

    /**
     * The loading view's retry click starts a fresh SignInfoLoadTask; whether it shows the spinner
     * depends on shouldShowLoading at that time.
     */
    private void initLoadingView() {
        loadingView = new LoadingView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new SignInfoLoadTask(getActivity()).execute(new Integer[0]);
            }

        });

        loadingView.attach(LayoutInflater.from(this), rootView);
    }


    /**
     * Any dialog already showing is dismissed first, so at most one AwardDialog is open and
     * awardDialog always refers to the latest one, which onKeyDown uses.
     */
    public void showAwardDialog(MyAwardDayInfo dayInfo) {
        if (awardDialog != null && awardDialog.isShowing()) {
            awardDialog.dismiss();
        }
        awardDialog = new AwardDialog(getActivity(), dayInfo);
        // A sign-in done from the dialog reloads the sign info without the loading view; tickets
        // added there raise ticketCount and post the new total as UPDATE_HUQUAN.
        awardDialog.setSignListener(new SignListener() {
            @Override
            public void onSignSuccess() {
                shouldShowLoading = false;
                new SignInfoLoadTask(getActivity()).execute(new Integer[0]);
            }

            @Override
            public void onTicketAdded(int count) {
                ticketCount += count;
                EventBus.getDefault().post(new EventMessage<>(EventType.UPDATE_HUQUAN, "" + ticketCount));
            }
        });
        awardDialog.show(rootView, 0, 0);
    }

    /**
     * Sets the cell's kind from the signed count and award map. Award days copy the award fields
     * and become 3 if received, 4 if signed but not received, or 5 if still ahead; plain days
     * become 1 if signed or 2 if not. With signCount 7, an unreceived award on day 7 gives kind 4
     * and one on day 10 gives kind 5.
     */
    public void setAwardKind(MyAwardDayInfo info, int day,
                             int signCount, int dayAmount) {
        if (awardDayMap != null && awardDayMap.containsKey(day)) {
            info.awardDay = awardDayMap.get(day).awardDay;
            info.awardCount = awardDayMap.get(day).awardCount;
            info.received = awardDayMap.get(day).received;
            info.awardList = awardDayMap.get(day).awardList;
            // A received award takes precedence over the signed-day check, so a received day is 3
            // even when day is within signCount.
            if (info.received) {
                info.kind = 3;
            } else if (day <= signCount) {
                info.kind = 4;
            } else {
                info.kind = 5;
            }
        } else {
            if (day <= signCount) {
                info.kind = 1;
            } else {
                info.kind = 2;
            }
        }
    }

    /**
     * Applies a loaded MySignInfo to the screen; a null argument or a null mySign leaves the
     * screen as it was.
     */
    public void updateSignInfo(MySignInfo mySignInfo) {
        if (mySignInfo != null) {

            this.mySignInfo = mySignInfo;
            // The ticket text is drawn from the local ticketCount, not from the loaded info.
            accumulatedTicketText.setText(getString(R.string.sign_accumulate_tikect, ticketCount));
            Log.e("zhangsan", "UpdataSignList:"+ticketCount);
            MySignInfo.MySign mySign = this.mySignInfo.mySign;
            if (mySign != null) {

                int signCount = mySign.signCount;
                // A full month disables signing here; this method never turns the button back on,
                // so enabling is left to signEnabled and the task callbacks.
                if (signCount>=mySign.dayAmount){
                    signEnabled=false;
                    signButton.setEnabled(false);
                }
                titleText.setText(getActivity().getString(R.string.sign_month, mySign.month));
                signDayCountText.setText(Html.fromHtml("累计签到<font color='#fe8f3f'>" + signCount + "</font>天"));
                EventBus.getDefault().post(new EventMessage<>(EventType.UPDATE_SIGN_COUNT, "" + signCount));
                ArrayList<MyAwardDayInfo> awardList = mySign.awardList;
                int dayAmount = mySign.dayAmount;
                awardDayMap = null;
                // If the list repeats an awardDay, the later entry replaces the earlier one in the
                // map.
                awardDayMap = new HashMap<Integer, MyAwardDayInfo>();
                if (awardList != null) {
                    for (int i = 0; i < awardList.size(); i++) {
                        awardDayMap.put(awardList.get(i).awardDay, awardList.get(i));
                    }
                }
                // Rounds up to whole rows: 30 days gives 6 rows, 31 days gives 7 rows with four
                // hidden cells.
                int rowCount = 0;
                int yuShu = dayAmount % columnCount;
                if (yuShu == 0) {
                    rowCount = dayAmount / columnCount;
                } else {
                    rowCount = dayAmount / columnCount + 1;
                }
                updateGrid(signCount, dayAmount, rowCount, mySign.dayAmount);
                MySignInfo.AwardIntroInfo myAwardInfo = this.mySignInfo.mySign.myAwardIntroInfo;
                if (myAwardInfo != null) {
                    ArrayList<String> myAwardIntroList = myAwardInfo.myAwardIntroList;
                    if (myAwardIntroList != null) {
                        if (awardIntroLayout != null) {
                            // Cleared before rebuilding so repeated loads don't stack intro lines;
                            // a header line is added first, then one line per intro string.
                            awardIntroLayout.removeAllViews();
                            TextView textview = new TextView(getActivity());
                            textview.setText(getActivity().getString(R.string.sign_award_intro_title_tip));
                            textview.setTextColor(Color.parseColor("#333333"));
                            textview.setPadding(10, 0, 7, 7);
                            textview.setTextSize(14);
                            awardIntroLayout.addView(textview);
                            for (int j = 0; j < myAwardIntroList.size(); j++) {
                                TextView textview_2 = new TextView(getActivity());
                                textview_2.setText(myAwardIntroList.get(j));
                                textview_2.setTextColor(Color.parseColor("#666666"));
                                textview_2.setPadding(10, 7, 7, 7);
                                textview_2.setTextSize(14);
                                awardIntroLayout.addView(textview_2);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Calls the award-receive API off the main thread; the caller disables the sign button first,
     * and the result callback either leaves it disabled after success or restores it from
     * signEnabled on the failure paths that do so.
     */
    private class AwardReceiveTask extends PriorityAsyncTask {

        private Context context;

        public AwardReceiveTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchReceiveResult((Void[]) params);
        }

        protected Result<TigerTicketCount> fetchReceiveResult(Void... params) {
            MyWelfareApi myWelfareTicketApi = new MyWelfareApi(context);
            return myWelfareTicketApi.receiveAward();
        }

        @Override
        protected void onPostExecute(Object result) {
            onReceiveResult((Result) result);
        }

        /**
         * A valid code with a null result falls through to the generic failure toast at the end.
         */
        protected void onReceiveResult(Result<TigerTicketCount> result) {
            super.onPostExecute(result);
            if (result.isHasReturnValidCode()) {
                TigerTicketCount ticketCount = result.getResult();
                if (ticketCount != null) {
                    // The signed day has an award: its map entry is marked kind 4 and opened in
                    // the award dialog, instead of reloading the grid.
                    if (awardDayMap != null && awardDayMap.get(ticketCount.signDay) != null) { //启动奖励弹窗
                        MySignInfoListActivity.this.ticketCount += ticketCount.tigerTicketCount;
                        Log.e("zhangsan","ticketCount.tigerTicketCount:"+ticketCount.tigerTicketCount+"ticket: "+MySignInfoListActivity.this.ticketCount);
                        accumulatedTicketText.setText(getActivity().getString(R.string.sign_accumulate_tikect, MySignInfoListActivity.this.ticketCount));
                        awardDayMap.get(ticketCount.signDay).kind = 4;
                        showAwardDialog(awardDayMap.get(ticketCount.signDay));
                    } else {
                        // A plain day: a toast shows the tickets gained, and the sign info is
                        // reloaded without the loading view so the grid shows the new signed day.
                        String temp = getString(R.string.sign_award_receive_success, ticketCount.tigerTicketCount);
                        TipUtil.from(context).show(temp, false);

                        MySignInfoListActivity.this.ticketCount += ticketCount.tigerTicketCount;
                        Log.e("zhangsan","ticketCount.tigerTicketCount:"+ticketCount.tigerTicketCount+"ticket: "+MySignInfoListActivity.this.ticketCount);
                        accumulatedTicketText.setText(getActivity().getString(R.string.sign_accumulate_tikect, MySignInfoListActivity.this.ticketCount));
                        shouldShowLoading = false;
                        new SignInfoLoadTask(getActivity()).execute(new Integer[0]);
                    }
                    // After any successful sign-in the button stays disabled and the new total is
                    // posted as UPDATE_HUQUAN.
                    signEnabled=false;
                    signButton.setEnabled(false);
                    EventBus.getDefault().post(new EventMessage<>(EventType.UPDATE_HUQUAN, "" + MySignInfoListActivity.this.ticketCount));
                    return;
                }
            } else {
                // Error code 6 gets the outdated-login message and -1 the network message; both
                // restore the button from signEnabled.
                if (result.getErrorCode() == 6) {
                    signButton.setEnabled(signEnabled);
                    String toast = getString(R.string.signFailedByLoginOutdate);
                    TipUtil.from(context).show(toast, false);
                    return;
                } else if (result.getErrorCode() == -1) {
                    signButton.setEnabled(signEnabled);
                    String toast = getString(R.string.check_network);
                    TipUtil.from(context).show(toast, false);
                    return;
                }
                // For code 100008 the server's own message is shown and the method returns before
                // the generic failure toast.
                if (result.getCode() == 100008) {
                    TipUtil.from(context).show(result.getMsg(), false);
                    return;
                }
            }
            TipUtil.from(context).show(getString(R.string.signFailed), false);
            signButton.setEnabled(signEnabled);
        }


        @Override
        protected void onPreExecute(Object[] params) {
            notifyStart((Void[]) params);
        }

        protected void notifyStart(Void... params) {
            super.onPreExecute(params);
        }


    }

    /**
     * Fetches the month's sign info off the main thread and passes it to updateSignInfo.
     */
    private class SignInfoLoadTask extends PriorityAsyncTask {

        private Context context;

        public SignInfoLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute(Object[] params) {
            onStartLoading((Integer[]) params);
        }

        /**
         * Shows the loading view only while shouldShowLoading is true; that flag starts true, is
         * set false by the silent reloads, and is not set back to true in this class.
         */
        protected void onStartLoading(Integer... params) {
            super.onPreExecute(params);
            if (shouldShowLoading) {
                loadingView.showLoading(false);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchSignInfo((Integer[]) params);
        }

        protected Result<MySignInfo> fetchSignInfo(Integer... params) {
            GetSignInfoRequest getFriendsRequest = new GetSignInfoRequest(context);
            return getFriendsRequest.fetch();
        }

        @Override
        protected void onPostExecute(Object result) {
            onSignInfoResult((Result) result);
        }

        /**
         * A failed load leaves the loading view in its error state, whose click retries the load;
         * codes 6 and -1 also show a toast.
         */
        protected void onSignInfoResult(Result<MySignInfo> result) {
            super.onPostExecute(result);
            if (result.isHasReturnValidCode()) {
                loadingView.hideLoading();
                updateSignInfo(result.getResult());
            } else {
                if (result.getErrorCode() == 6) {
                    String toast = getString(R.string.signFailedByLoginOutdate);
                    TipUtil.from(context).show(toast, false);
                    loadingView.showError(getActivity(), result.getErrorCode());
                } else if (result.getErrorCode() == -1) {
                    String toast = getString(R.string.check_network);
                    TipUtil.from(context).show(toast, false);
                    loadingView.showError(getActivity(), result.getErrorCode());
                } else {
                    loadingView.showError(getActivity(), result.getErrorCode());
                }
            }
        }
    }

    /**
     * Callbacks AwardDialog reports through: a sign-in done from the dialog, and tickets it added.
     */
    public static interface SignListener {
        void onSignSuccess();

        void onTicketAdded(int count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                setResult(RESULT_OK);
                MySignInfoListActivity.this.finish();
                break;
            case R.id.sign_button:
                // A full month only shows the overflow tip; the check is skipped until the first
                // load has set mySignInfo.
                if (mySignInfo != null && mySignInfo.mySign != null) {
                    if (mySignInfo.mySign.signCount >= mySignInfo.mySign.dayAmount) { //签到满了
                        String str = getString(R.string.sign_day_overflow);
                        TipUtil.from(MySignInfoListActivity.this).show(str, false);
                        return;
                    }
                }
                // Disabling before starting the task keeps repeat taps from starting a second
                // request while one is running.
                if (signButton.isEnabled()) {
                    signButton.setEnabled(false);
                    new AwardReceiveTask(getActivity().getApplicationContext()).execute(new Void[0]);
                }
                break;
            case R.id.sign_intro_more_button:
                // Expanding is one-way: the "more" button is hidden and introExpanded stays true.
                if (awardIntroMain != null) {
                    awardIntroMain.setVisibility(View.VISIBLE);
                    introExpanded = true;
                    moreButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Order matters: the Intent extras must be read before initViews, which sets the button from
     * signEnabled, and views must be injected before initViews and the first load touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ticketCount = intent.getIntExtra("ticket",0);
        signEnabled = getIntent().getBooleanExtra("signEnable",true);
        Log.e("zhangsan",""+ticketCount);
        Log.e("zhangsan",""+signEnabled);
        ViewInjector.inject(this, this);
        initHelper();
        initViews();
        new SignInfoLoadTask(this).execute(new Integer[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first steps back inside the award dialog, then closes it, and only then finishes with
     * RESULT_OK; returning true keeps the default back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (awardDialog != null && awardDialog.canGoBack()) {
                    awardDialog.goBack();
                } else if (awardDialog != null && awardDialog.isShowing()) {
                    awardDialog.dismiss();
                } else {
                    setResult(RESULT_OK);
                    this.finish();
                }

                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the image loader and ends the page tracking session; onResume undoes both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.setPaused(true);
        PageTracker.onPageEnd(this, "MySignInfoListActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.setPaused(false);
        PageTracker.onPageStart(this, "MySignInfoListActivity");
    }
}
