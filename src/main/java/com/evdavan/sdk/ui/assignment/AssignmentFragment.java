/*
 * Lists the user's assignments under a header that shows the user's score. onInitData reads an
 * optional UserScore argument and makes an adapter over an empty list. onInitRequest starts the
 * list task and, if no score was passed, the score task. onInitView injects the ListView, adds the
 * header and sets the adapter. When each task succeeds, its onSuccess2 rebinds the list or the
 * header on the UI thread. The title's right button opens the about page.
 */
package com.evdavan.sdk.ui.assignment;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Assignment;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserScore;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class AssignmentFragment extends BaseFragment2 {

    @ViewId(name="lib_listview", type="id")
    private ListView listView;

    private UserScore userScore;

    private AssignmentHeaderView header;
    /**
     * Starts empty so the list can be shown before any data arrives. onSuccess2 replaces it with
     * the server's list.
     */
    private List<Assignment> items = new ArrayList<Assignment>();
    private AssignmentAdapter adapter;

    @Override
    protected void onInitData() {
        super.onInitData();
        setIsSameLayoutBetweenLandAndPort(false);
        if (getArguments() != null) {
            // A score passed in by the caller is shown at once and skips the score request.
            userScore = getArguments().getParcelable("userScore");
        }
        adapter = new AssignmentAdapter(mContext, items);
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        // checkNetworkAvailable is passed false here. If no network is found, no list request
        // starts.
        if (NetworkUtil.getInstance(mContext).checkNetworkAvailable(false)) {
            new AssignmentListTask(mCorePlatform.getAccount(mContext)).startTask();
        }

        if (userScore == null) {
            new ScoreTask(mCorePlatform.getAccount(mContext)).startTask();
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_FragmentAssignment_title"));

        mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_white_selector"));
        mTitleLayout.setRightTextViewSize(DensityUtil2.dpToPx(mContext, 85), DensityUtil2.dpToPx(mContext, 35));
        mTitleLayout.setRightText(getResString("lib_FragmentAssignment_about"));
        mTitleLayout.setRightTextViewColor(Color.parseColor("#242424"));

        mTitleLayout.setRightListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switchFragment(AboutFragment.class, null);
            }
        });

    }

    @Override
    protected View onInitView(View contentView) {
        View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_assignment_record"), null);
        ViewInjector.inject(this, view);

        header = new AssignmentHeaderView(mContext);
        // With no score yet, bindScore only hides levelDetail, leaving the header's placeholder
        // values.
        header.bindScore(userScore);

        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Fetches the assignment list for the given account with the default cancelable progress
     * dialog.
     */
    private final class AssignmentListTask extends HttpTask {

        private Account account;

        private AssignmentListTask(Account account) {
            super(mContext, "正在加载任务列表，请稍候...");
            this.account = account;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return new ApiClient(mContext).getCoinRecords(account);
        }

        @Override
        protected final void onSuccess2(StandardBaseResult<?> result) {
            // The result must be a List of Assignment. The unchecked cast is only tested when
            // elements are read.
            items = (List<Assignment>) result.getResult();

            // 为每个分组的第一项标记，以显示分组标题
            boolean upMark = true;
            boolean commonMark = true;
            // Marks the first taskCid 1 item and the first taskCid 2 item, then stops once both
            // are found. For example, cids [1,1,2,2] mark items 0 and 2. A list with only one
            // group scans to the end.
            for (Assignment assignment : items) {
                if (upMark && assignment.getTaskCid() == 1) {
                    upMark = !upMark;
                    assignment.markAsShown();
                }
                if (commonMark && assignment.getTaskCid() == 2) {
                    commonMark = !commonMark;
                    assignment.markAsShown();
                }
                if (!upMark && !commonMark) {
                    break;
                }
            }
            // A new adapter is needed because the old one still holds the previous empty list.
            adapter = new AssignmentAdapter(mContext, items);
            listView.setAdapter(adapter);
        }
    }

    private final class ScoreTask extends HttpTask {

        private Account account;

        private ScoreTask(Account account) {
            // Runs without a progress dialog, so the empty message is never shown.
            super(mContext, "", false);
            this.account = account;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return new ApiClient(mContext).getScore(account);
        }

        @Override
        protected final void onSuccess2(StandardBaseResult<?> result) {
            userScore = (UserScore) result.getResult();
            // A null score leaves the header as it was.
            if (userScore != null) {
                header.bindScore(userScore);
            }
        }
    }
}
