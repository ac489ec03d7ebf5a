/*
 * Shows the user's conversation list: system sessions, ordinary sessions and pinned sessions read
 * from the local database, under a header row and a title hint that counts pending requests.
 * Server data never goes to the list directly. fetchSessions saves the sessions to the database,
 * and reloadLocal then rebuilds displayItems from it; onResume and the payment-history sync also
 * call reloadLocal. fetchUnreadCount runs alongside and only updates the hint. Tapping a row logs
 * a readMessage event and switches to the fragment that fits the session kind. Scrolling turns the
 * adapter's image loading off until the list is idle.
 */
package com.evdavan.sdk.ui.message;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Message2;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.SessionInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.db.DatabaseHelper;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.friend.GameInviteListFragment;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.ui.view.TitleLayout;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SessionListFragment extends BaseFragment2 implements OnScrollListener {
    @ViewId(name = "lib_session_listview", type = "id")
    private RefreshListView listView;

    /**
     * Inflated in onInitView and added to the list as a header row; its click opens the game
     * invite list.
     */
    private View headerView;

    @ViewId(name = "lib_theme_title", type = "id")
    private TextView titleText;

    /**
     * Holds the last count from fetchUnreadCount; it stays 0, which hides the hint, until a fetch
     * succeeds.
     */
    private int unreadCount;

    private SessionListAdapter adapter;
    /**
     * False until the first onResume, which always fetches from the server; later resumes fetch
     * only while CorePlatform.isLoggedIn is true.
     */
    private boolean loadedOnce;

    /**
     * The same list object is handed to the adapter in onInitData and again through setItems, and
     * reloadLocal clears and refills it in place.
     */
    private List<SessionInfo> displayItems = new ArrayList<SessionInfo>();
    /**
     * Replaced by the database result on each reloadLocal and cleared when a server fetch
     * succeeds.
     */
    private List<Session> sessions = new ArrayList<Session>();

    /**
     * Rebuilds the list in three steps: system sessions, then ordinary sessions with a sort over
     * the combined list, then pinned sessions inserted at the front. Because the pinned sessions
     * are added after sorting, they always stay on top in database order. When there are no
     * ordinary sessions the sort is skipped and the system sessions keep their database order.
     */
    void reloadLocal() {
        displayItems.clear();

        List<SystemSession> systemSessions = DatabaseHelper.getInstance(mContext).getSystemSessions(mCorePlatform.getAccount(mContext));
        displayItems.addAll(systemSessions);
        sessions = DatabaseHelper.getInstance(mContext).getSessions(mCorePlatform.getAccount(mContext));

        if (sessions != null && !sessions.isEmpty()) {
            displayItems.addAll(sessions);
            if (displayItems.size() > 1) {
                // Newest last message first; sessions without messages go last
                Collections.sort(displayItems, new Comparator<SessionInfo>() {

                    @Override
                    public int compare(SessionInfo lhs, SessionInfo rhs) {
                        Message2 lhsM = lhs.getLastMessage();
                        Message2 rhsM = rhs.getLastMessage();
                        // Two null last messages, or two equal timestamps, compare as 0;
                        // Collections.sort is stable, so such items keep their insertion order,
                        // with system sessions before ordinary ones. For example, timestamps 300,
                        // null and 500 sort to 500, 300, null.
                        if (lhsM != null || rhsM != null) {
                            if (lhsM == null) {
                                return 1;
                            }
                            if (rhsM == null) {
                                return -1;
                            }
                            if (lhsM.getTimestamp() < rhsM.getTimestamp()) {
                                return 1;
                            }
                            if (lhsM.getTimestamp() > rhsM.getTimestamp()) {
                                return -1;
                            }
                        }
                        return 0;
                    }
                });
            }
        }

        List<Session> tops = DatabaseHelper.getInstance(mContext).getTopSessions(mCorePlatform.getAccount(mContext));
        if (tops != null) {
            displayItems.addAll(0, tops);
        }

        adapter.setItems(displayItems);
        // Paging is not used: more() does nothing, and the list is told there is nothing further
        // to load.
        listView.setHasMore(false);
        finishRefresh();
    }

    /**
     * Shared end step for success and every failure path: it stops the pull-to-refresh indicator,
     * hides the title progress started in onStart, and redraws both the list and the hint.
     */
    private void finishRefresh() {
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        mTitleLayout.hiddenMiddleProgressView();
        updateUnreadHint();
    }

    /**
     * With a count of 0 the hint is hidden; otherwise it reads "有 N 条请求未处理" (N requests not
     * handled).
     */
    private void updateUnreadHint() {
        if (unreadCount == 0) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("有 " + unreadCount + " 条请求未处理");
            TextView textView = titleText;
            // The span colours characters 2 and 3 red, which are the first two characters after "有
            // ". For N = 5 that is "5" and the space after it; for N = 123 it is only "12".
            SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());
            //设置文字的前景色
            style.setSpan(new ForegroundColorSpan(0xffff0000), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        }
    }

    /**
     * Loads sessions from the server through RequestExecutor, and the callback does the rest.
     * onStart shows the title progress. On success the list is saved, reloadLocal redraws from the
     * database, and CorePlatform.updateLoginState is called with false. Failure, no network and
     * network error only call finishRefresh, so the spinner stops.
     */
    void fetchSessions() {
        ImageRequest.Builder builder = new ImageRequest.Builder();
        ImageRequest request = null;
        builder.setResultListener(new RequestExecutor.DefaultCallback() {
            @Override
            public void onSuccess(StandardBaseResult result) {
                sessions.clear();
                // The result is cast unchecked to a session list; a null or empty list leaves the
                // database untouched, so reloadLocal then shows the sessions already stored.
                List<Session> temp = (List<Session>)result.getResult();
                if (temp != null && !temp.isEmpty()) {
                    DatabaseHelper.getInstance(mContext).saveSessions(mCorePlatform.getAccount(mContext), temp);
                }
                reloadLocal();
                CorePlatform.updateLoginState(mContext, false);
            }

            @Override
            public void onFail(StandardBaseResult result) {
                super.onFail(result);
                finishRefresh();
            }

            @Override
            public void onStart() {
                super.onStart();
                mTitleLayout.showMiddleProgressView(getResString("SessionListFragment_middle_progress_str"));

            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                finishRefresh();
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                finishRefresh();
            }
        }).setNetworkListener(
                new RequestExecutor.NetworkRequest() {
                    @Override
                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                        ApiClient client = new ApiClient(mContext);
                        return client.getSessions(mCorePlatform.getAccount(mContext));
                    }
                });
        request = builder.build();
        RequestExecutor.getInstance().execute(mContext, request, true);

    }

    /**
     * Only success is handled here: the result is unboxed to an int and the hint is redrawn. On
     * any other outcome this code leaves the count and the hint as they were.
     */
    void fetchUnreadCount() {
        ImageRequest.Builder builder = new ImageRequest.Builder();
        ImageRequest request = null;
        builder.setResultListener(new RequestExecutor.DefaultCallback() {
            @Override
            public void onSuccess(StandardBaseResult result) {
                unreadCount = (Integer)result.getResult();
                updateUnreadHint();
            }
        }).setNetworkListener(
                new RequestExecutor.NetworkRequest() {
                    @Override
                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                        ApiClient client = new ApiClient(mContext);
                        return client.getUnreadCount(mCorePlatform.getAccount(mContext));
                    }
                });
        request = builder.build();
        RequestExecutor.getInstance().execute(mContext, request, true);

    }

    /**
     * Closes the hosting activity instead of going back a fragment; the title's close button
     * routes here too.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onInitData() {
        adapter = new SessionListAdapter(mContext, displayItems);
        PreferenceManager.getInstance().getMessageStore().setSystemNewMessageState(mContext, false);
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // Always passes true, whatever showLogo is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("SessionListFragment_1"));
        mTitleLayout.setReturnListener(null);
        mTitleLayout.setRightTextViewDrawable(this.getResDrawableId("lib_button_close_selector"));
        mTitleLayout.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TitleLayout.Menu menu = new TitleLayout.Menu();
        menu.setDrawableId(this.getResDrawableId("lib_button_sendmessage_selector"));
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send-message menu, like the header row below, acts only when
                // isShowTempAccountCompleteDialog returns false.
                if (!isShowTempAccountCompleteDialog()) {
                    DfgaPlatform.getInstance().uploadEvent(mContext, 1, "newMessage", ResourceUtil.getEventParams(mContext));
                    switchFragment(NewMessageFragment.class, null);
                }
            }
        });
        mTitleLayout.addMenu(menu);
    }

    @Override
    protected View onInitView(View parentView) {
        View rootView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_session_list"), null);
        // Fields are injected from the root view and then again from the header, so @ViewId fields
        // can come from either layout.
        ViewInjector.inject(this, rootView);
        headerView = LayoutInflater.from(mContext).inflate(getResId("lib_list_message_header", "layout"), null);
        // Added before setAdapter below; as a selectable row it takes position 0, ahead of the
        // sessions.
        listView.addHeaderView(headerView, null, true);
        ViewInjector.inject(this, headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowTempAccountCompleteDialog()) {
                    startActivity(ActivityContainer.newIntent(mContext, GameInviteListFragment.class));
                }
            }
        });

        listView.setAdapter(adapter);
        listView.setTipsText(getResString("lib_evdavan_refresh_tips"));
        // A pull starts three independent requests. The session fetch and the payment-history sync
        // both end in reloadLocal, so one refresh can rebuild the list twice.
        listView.setOnRefreshListener(new RefreshListView.RefreshListener() {

            @Override
            public void onRefresh() {
                fetchSessions();
                fetchUnreadCount();
                mCorePlatform.syncPaymentHistory(mContext, new CorePlatform.OnCompleteCallback() {
                    @Override
                    public void onComplete() {
                        reloadLocal();
                    }
                });
            }

            @Override
            public void more() {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row, so getItemAtPosition is used rather than
                // indexing displayItems directly.
                SessionInfo session = (SessionInfo) parent.getItemAtPosition(position);
                HashMap<String, String> params;
                // Maps the session kind to the event's type code: system types 1, 2 and 3 give
                // "2", "4" and "3"; ordinary sessions give "5" for a game sale and "1" otherwise.
                // Any other system type leaves type null, and no event is sent.
                String type = null;
                if (session.isSystemSession()) {
                    switch (session.getSessionType()) {
                        case 1:
                            type = "2";
                            break;
                        case 2:
                            type = "4";
                            break;
                        case 3:
                            type = "3";
                            break;
                    }
                } else {
                    if (session.isGameSale()) {
                        type = "5";
                    } else {
                        type = "1";
                    }
                }
                if (type != null) {
                    params = ResourceUtil.getEventParams(mContext);
                    params.put("type", type);
                    DfgaPlatform.getInstance().uploadEvent(mContext, 1, "readMessage", params);

                }

                // The fragment switch comes first. The system session is then marked read in the
                // database only if it had a new message.
                if (session.isSystemSession()) {
                    Bundle bundle = new Bundle();
                    SystemSession s = (SystemSession) session;
                    bundle.putParcelable("session", s);
                    switchFragment(SystemSessionFragment.class, bundle);
                    if (s.isHasNewMessage()) {
                        DatabaseHelper.getInstance(mContext).markSystemSessionRead(mCorePlatform.getAccount(mContext), s);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    Session s = (Session) session;
                    bundle.putParcelable("session", s);
                    // Game-sale sessions open MessageDetailFragment2, and all other ordinary
                    // sessions open MessageDetailFragment.
                    if (s.isGameSale()) {
                        switchFragment(MessageDetailFragment2.class, bundle);
                    } else {
                        switchFragment(MessageDetailFragment.class, bundle);
                    }
                }
            }
        });

        listView.setOnScrollListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        // Reloads from the database first so stored sessions appear at once, then fetches from the
        // server on the first resume or while logged in.
        super.onResume();
        fetchUnreadCount();
        reloadLocal();
        if (!loadedOnce || CorePlatform.isLoggedIn(mContext)) {
            loadedOnce = true;
            fetchSessions();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is switched off during touch scrolling and fling, and back on when the
        // list is idle; other states leave it unchanged.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                adapter.setImageLoadEnabled(true);
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case OnScrollListener.SCROLL_STATE_FLING:
                adapter.setImageLoadEnabled(false);
                break;
            default:
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
