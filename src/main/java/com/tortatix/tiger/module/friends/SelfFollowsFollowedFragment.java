/*
 * Shows a pull-to-refresh, paged list of the users that one account follows or that follow it, and
 * lets the viewer follow or unfollow each entry. onCreateView maps the views, reads the user id
 * and list type from the arguments, registers for EventBus events and starts the first load.
 * GetFriendsListTask fetches pages of 40 in the background and copies them into the shared mResult
 * list, which backs the adapter and holds the paging offset. FocusOrCancelTask sends a follow or
 * unfollow request for one row. An attention-count event clears the list and reloads it from the
 * first page.
 */
package com.tortatix.tiger.module.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler2;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.BooleanResult;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.common.LazyFragment;
import com.tortatix.tiger.module.friends.adapter.FriendsListAdapter;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.module.friends.bean.FriendsBaseInfo;
import com.tortatix.tiger.module.friends.net.FriendsDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己的关注和粉丝
 */
public class SelfFollowsFollowedFragment extends LazyFragment {
    /**
     * Load mode for GetFriendsListTask; each constant carries an int that matches the GETMORE and
     * FIRSTPAGE constants below, so the task can switch on getType().
     */
    enum LoadType {
        /**
         * 获取更多
         */
        TYPE_GET_MORE(0),

        /**
         * 第一页
         */
        TYPE_FIRST_PAGE(1);

        /**
         * Must stay equal to the values passed to TYPE_GET_MORE and TYPE_FIRST_PAGE, because the
         * task's switch compares getType() against these constants.
         */
        public static final int GETMORE = 0;
        public static final int FIRSTPAGE = 1;
        private int type;

        LoadType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    @ViewMapping(id = R.id.ptrFrameLayout)
    private PtrFrameLayout mPtrFrameLayout;

    @ViewMapping(id = R.id.friendsListView)
    private ListView mFriendsListView;

    /**
     * Set when a load-more request starts and reset when it finishes in onGetMorePostExecute.
     */
    private boolean mIsLoadingFootData = false;
    /**
     * Set to true only when a page comes back full, so pulling up at the bottom asks for the next
     * page rather than showing the last-page toast.
     */
    private boolean mCanLoadMore = false;
    /**
     * Holds the accumulated list rows and the down offset of the last page loaded; the adapter is
     * built over this list.
     */
    private com.tortatix.tiger.common.net.bean.Result<List<FriendsBaseInfo>> mResult = new com.tortatix.tiger.common.net.bean.Result(
            new ArrayList());

    private FriendsListAdapter mAdapter;
    private LoadingHelper loadingHelper;
    private String mCurrentUserId; // 当前页面的用户id
    /**
     * 1 loads followed users and 2 loads fans; any other value fetches nothing and ends in the
     * failure views.
     */
    private int mType; // type: 1关注，2粉丝
    /**
     * Becomes true once the views are mapped, so lazyLoad can never fetch before the list and
     * loading helper exist.
     */
    private boolean mIsPrepared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_self_follows_followed, container, false);
        // Mapping must run first, because the refresh setup and initLoadingHelper use
        // mPtrFrameLayout and mFriendsListView.
        ViewMappingUtils.mapView(this, root);
        ViewUtils.initPtrFrameLayout2(mActivity, mPtrFrameLayout, new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down empties the visible list at once, before the first page is fetched
                // again.
                if (mResult != null && mResult.getResult() != null) {
                    mResult.getResult().clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                loadData(LoadType.TYPE_FIRST_PAGE);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pull-up at the bottom loads the next page only if the last page was full;
                // otherwise the spinner is stopped right away so it does not stay open.
                if (mCanLoadMore) {
                    loadData(LoadType.TYPE_GET_MORE);
                    mIsLoadingFootData = true;
                } else {
                    // 没有更多了
                    ToastManager.getInstance().makeToast(R.string.refresh_the_last_page, true);
                    mPtrFrameLayout.refreshComplete();
                }
            }
        });

        initLoadingHelper();

        // Arguments are read before lazyLoad so the task sees the user id and type.
        initData();

        try {
            // Registration lets onEventMainThread receive ActionEvents; onDestroy undoes it.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 为了立即加载
        mIsPrepared = true;
        lazyLoad();
        return root;
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the views are ready and the fragment is visible.
        if (mIsPrepared && mIsVisible) {
            // 加载数据
            loadData(LoadType.TYPE_FIRST_PAGE);
        }
    }


    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            mCurrentUserId = data.getString("KEY_USER_ID_STRING");
            // A missing type argument defaults to 1, so the list shows followed users.
            mType = data.getInt("KEY_TYPE_FOLLOWS_OR_FOLLOWED", 1);
        }
        if (TextUtils.isEmpty(mCurrentUserId) || mType == 0) {
            System.out.println("init params error!!!!");
        }
    }

    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(LoadType.TYPE_FIRST_PAGE);
            }
        });

        // The loading helper wraps the list view and switches between loading, content and retry
        // views; its retry click reloads the first page.
        loadingHelper.onCreateView(mActivity.getLayoutInflater(), mFriendsListView);
    }

    private void loadData(LoadType loadType) {
        AsyncTaskUtils.executeTask(new GetFriendsListTask(mContext, loadType));
    }

    private void setAdapter() {
        // The first call builds the adapter over mResult's list and attaches it to the list view;
        // later calls only tell it the data changed.
        if (mAdapter == null) {
            mAdapter = new FriendsListAdapter(mActivity, mResult.getResult()) {
                @Override
                public void onClick(View v, String currUserId) {
                    switch (v.getId()) {

                        case R.id.friendsAvatar:
                            // 头像
                            Intent intent = FriendsPersonInfoActivity.getStartIntent(mActivity, currUserId);
                            startActivity(intent);
                            break;
                        case R.id.cancel_focus:
                            // 关注
                            String txt = ((TextView) v).getText().toString().trim();
                            boolean isFocus = true;
                            // The button label decides the request: a label reading "取消关注" sends
                            // an unfollow, any other label sends a follow.
                            if (TextUtils.equals(txt, "取消关注")) {
                                isFocus = false;
                            }
                            AsyncTaskUtils.executeTask(new FocusOrCancelTask(mActivity, isFocus, currUserId));
                            break;
                    }
                }
            };
            mFriendsListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * 加载数据
     */
    private class GetFriendsListTask extends PriorityAsyncTask<Void, Void, com.tortatix.tiger.common.net.bean.Result<List<FriendsBaseInfo>>> {
        /**
         * Page size for each request; a page of exactly this size on the first load, or at least
         * this size on a later load, means more pages may exist.
         */
        private final int PAGE_LIMIT = 40;
        private Context mContext;
        private LoadType loadType;

        public GetFriendsListTask(Context context, LoadType type) {
            mContext = context;
            loadType = type;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            // Only a first-page load shows the full loading view; a load-more uses the pull footer
            // instead.
            if (loadType == LoadType.TYPE_FIRST_PAGE) {
                loadingHelper.showLoadingView(false);
            }
        }

        @Override
        protected com.tortatix.tiger.common.net.bean.Result<List<FriendsBaseInfo>> doInBackground(Void... arg0) {
            com.tortatix.tiger.common.net.bean.Result<List<FriendsBaseInfo>> result = null;
            String offset = "";
            // The first page sends an empty offset; a later page sends the offset saved from the
            // previous successful page.
            if (loadType.getType() == LoadType.GETMORE) {
                offset = mResult.getDownOffset();
            }

            if (mType == 1) {
                // 关注的用户
                result = new FriendsDownloader(mContext).getFollows(mCurrentUserId, offset, PAGE_LIMIT);
            } else if (mType == 2) {
                // 粉丝
                result = new FriendsDownloader(mContext).getFans(mCurrentUserId, offset, PAGE_LIMIT);
            }

            return result;
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<List<FriendsBaseInfo>> result) {
            // Stops the pull spinner whatever the outcome, then handles the result by load mode.
            if (mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
            switch (loadType.getType()) {
                case LoadType.GETMORE:
                    onGetMorePostExecute(result);
                    break;
                case LoadType.FIRSTPAGE:
                    onFirstPagePostExecute(result);
                    break;
            }
        }

        private void onFirstPagePostExecute(com.tortatix.tiger.common.net.bean.Result<List<FriendsBaseInfo>> result) {
            // The list is cleared even when the request fails, so a failed reload leaves no old
            // rows.
            mResult.getResult().clear();
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult() != null && result.getResult().size() > 0) {
                    loadingHelper.showContentView();
                    mResult.setDownOffset(result.getDownOffset());
                    mResult.getResult().addAll(result.getResult());

                    // A full first page enables load-more, for example 40 rows; with 25 rows the
                    // flag keeps its current value.
                    if (result.getResult() != null && result.getResult().size() == PAGE_LIMIT) {
                        mCanLoadMore = true;
                    }

                    setAdapter();

                    // Posted after each successful non-empty first page; this fragment's own
                    // handler ignores this event type.
                    EventBus.getDefault().post(new ActionEvent(ActionType.UPDATE_SLIVER_COIN));
                } else {
                    // A valid response with no rows shows the no-friends retry view.
                    loadingHelper.showRetryView(getString(R.string.noFriendsTips));
                }
            } else if (result != null && result.getErrorCode() == 6) {
                // Error code 6 shows the re-login tip; with no network the network tip is shown;
                // otherwise the server message or a generic failure text.
                loadingHelper.showRetryView(getString(R.string.reLogin_retry_tips));
            } else if (!NetworkUtils.getInstance(mActivity).isNetworkOK()) {
                loadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
            } else {
                loadingHelper.showRetryView(result != null ? result.getMsg() : getString(R.string.obtain_fail_tryagain));
            }
        }

        private void onGetMorePostExecute(com.tortatix.tiger.common.net.bean.Result<List<FriendsBaseInfo>> result) {
            if (result != null && result.isHasReturnValidCode()) {
                if (result.getResult() != null && result.getResult().size() > 0) {
                    mResult.setDownOffset(result.getDownOffset());
                    mResult.getResult().addAll(result.getResult());
                }

                // A short or empty page, for example 12 rows, turns load-more off and shows the
                // last-page toast; 40 rows keeps it on.
                if (result.getResult() != null && result.getResult().size() >= PAGE_LIMIT) {
                    mCanLoadMore = true;
                } else {
                    ToastManager.getInstance().makeToast(R.string.refresh_the_last_page, true);
                    mCanLoadMore = false;
                }

                // Error code -1 gives the network toast, any other failure the generic one; the
                // rows already loaded stay on screen.
                setAdapter();
            } else if (result != null && result.getErrorCode() == -1) {
                ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, true);
            } else {
                ToastManager.getInstance().makeToast(R.string.obtain_fail_tryagain, false);
            }

            if (mIsLoadingFootData) {
                mIsLoadingFootData = false;
            }
        }
    }

    /**
     * 关注或取消关注
     */
    private class FocusOrCancelTask extends PriorityAsyncTask<Void, Void, com.tortatix.tiger.common.net.bean.Result<BooleanResult>> {
        private Context mContext;
        private boolean mIsFocus;
        private String mOperationUserId;

        public FocusOrCancelTask(Context context, boolean isFocus, String otherUserId) {
            mContext = context;
            mIsFocus = isFocus;
            mOperationUserId = otherUserId;
        }

        @Override
        protected com.tortatix.tiger.common.net.bean.Result<BooleanResult> doInBackground(Void... arg0) {
            return new FriendsDownloader(mContext).focusOrCancel(mOperationUserId, mIsFocus);
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<BooleanResult> result) {
            // Success needs both a valid code and a true flag in the body; the adapter then
            // updates the follow state of that one user's row.
            if ((result != null && result.isHasReturnValidCode()) && result.getResult().result) {
                mAdapter.notifyDataSetChanged(mOperationUserId, mIsFocus);
            } else if (result != null && result.getErrorCode() == 6) {
                // Error code 6 logs the account out before telling the user to sign in again.
                AccountManager.getInstance().logout(mContext);
                ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips), false);
            } else {
                // Other failures show the tip that Result.getErrorTips gives for the error code,
                // with the generic failure text as fallback.
                ToastManager.getInstance().makeToast(result == null ? getString(R.string.operationFailed)
                        : com.tortatix.tiger.common.net.bean.Result.getErrorTips(mContext, result.getErrorCode(),
                        getString(R.string.operationFailed)), false);
            }
        }
    }

    /**
     * EventBus calls this method on the main thread because of its name, so it can touch the views
     * directly.
     */
    public void onEventMainThread(ActionEvent eventType) {
        switch (eventType.getEventType()) {
            // This case has no break, so an increase in the attention count runs the same reload
            // as a decrease.
            case UPDATE_MY_ATTENTION_NUM_ADD: {
                //关注数增加
            }
            case UPDATE_MY_ATTENTION_NUM_REMOVE: {

                // The list, the adapter and the load-more flag are reset before the first page is
                // fetched again.
                if (mResult != null && mResult.getResult() != null && mResult.getResult().size() > 0) {
                    mResult.getResult().clear();
                }

                if (mAdapter != null) {
                    mAdapter.clear();

                }
                mCanLoadMore = false;

                loadData(LoadType.TYPE_FIRST_PAGE);

                break;
            }
            default:
                break;
        }
    }

}
