/*
 * Shows the games the user is subscribed to, lets each one be cancelled, and opens a game's
 * product list when its row is tapped. onInitView builds the title bar, the loading helper over
 * the pull-to-refresh layout and the RecyclerView, then calls loadData, which runs
 * GetMySubscribeListTask through ShopDownloader and appends the result to mSubscribeGameBeanList,
 * the list the adapter reads. A cancel click opens a confirm dialog that starts GameSubscribeTask;
 * on success that task posts REFRESH_SUBSCRIBE and removes the row from the same list. Both tasks
 * return early in onPostExecute if the activity is already destroyed.
 */
package com.tortatix.tiger.module.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.adapter.MySubscribeAdapter;
import com.tortatix.tiger.module.person.bean.MySubscribeInfo;
import com.tortatix.tiger.module.shop.ShopProductListActivity;
import com.tortatix.tiger.module.shop.home.bean.SubscribeGameBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_my_subscribe)
public class MySubscribeActivity extends BaseActivity {
    @ViewMapping(id = R.id.friend_list)
    RecyclerView mRecyclerView;
    @ViewMapping(id = R.id.ptr_layout)
    PtrFrameLayout mPtrFrameLayout;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;

    private MySubscribeAdapter mMySubscribeAdapter;
    /**
     * Created with the activity and handed to the adapter, so both tasks update the adapter's rows
     * by changing this list and then notifying the adapter.
     */
    private List<SubscribeGameBean> mSubscribeGameBeanList = new ArrayList<>();

    /**
     * Set lazily by loadData and used by both tasks in doInBackground, so loadData has to run
     * before any cancel can be started.
     */
    private ShopDownloader mShopDownloader;

    /**
     * Stays 0 until a load returns a non-null payload, and is then passed along with every row
     * tap.
     */
    private long mCateId;

    /**
     * Only the return button is handled; any other view id falls through the switch and does
     * nothing.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.top_return:
                    finish();
                    break;
            }
        }
    };

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MySubscribeActivity.class);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The loading helper and the adapter must exist before loadData, because the list task's
        // onPostExecute calls both.
        initTitleBar();
        initLoadingHelper();
        initRecycler();
        loadData();
    }

    private void initTitleBar() {
        mTopTitleTextView.setText(R.string.my_subscribe);
        mTopReturnBtn.setVisibility(View.VISIBLE);
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mMySubscribeAdapter = new MySubscribeAdapter(mSubscribeGameBeanList, new MySubscribeAdapter.OnSubscribeClickListener() {
            @Override
            public void onSubscribeClick(int position) {
                // When confirm is pressed, the game id and name are read from the row at this
                // position and handed to the task, which finds the row again by id once the call
                // returns.
                if (mSubscribeGameBeanList.get(position) != null) {
                    CustomDialog.createDialogWithoutTitle(MySubscribeActivity.this,
                            getString(R.string.subscribe_close_push_info,
                                    mSubscribeGameBeanList.get(position).getGameName()),
                            getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AsyncTaskUtils.executeTask(new GameSubscribeTask(mSubscribeGameBeanList.get(position).getGameId(), mSubscribeGameBeanList.get(position).getGameName()));
                                }
                            }, null).show();
                }
            }
        }, new OnRecyclerViewItemClickListener<SubscribeGameBean>() {
            @Override
            public void onItemClick(View view, SubscribeGameBean item) {
                if (item != null) {
                    // Uses mCateId from the latest successful load together with the tapped item's
                    // game id and name.
                    ShopProductListActivity.startShopProductListActivity(MySubscribeActivity.this, mCateId, item.getGameId(), item.getGameName());
                }
            }
        });

        mRecyclerView.setAdapter(mMySubscribeAdapter);
    }

    public void initLoadingHelper() {
        // The retry button reruns loadData, which appends the fetched games to whatever rows the
        // list already holds.
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mLoadingHelper.onCreateView(getLayoutInflater(), mPtrFrameLayout);
        mLoadingHelper.showLoadingView(false);
    }

    private void loadData() {
        // getInstance is called with the application context rather than the activity, and only on
        // the first load.
        if (mShopDownloader == null) {
            mShopDownloader = ShopDownloader.getInstance(getApplicationContext());
        }

        AsyncTaskUtils.executeTask(new GetMySubscribeListTask());
    }

    private class GetMySubscribeListTask extends PriorityAsyncTask<Void, Void, Result<MySubscribeInfo>> {

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
        }

        @Override
        protected Result<MySubscribeInfo> doInBackground(Void... params) {
            return mShopDownloader.getMySubscribedList();
        }

        @Override
        protected void onPostExecute(Result<MySubscribeInfo> mySubscribeInfoResult) {
            super.onPostExecute(mySubscribeInfoResult);

            if (isDestroyed()) {
                return;
            }
            // Closes the pull-to-refresh header only when a refresh is active.
            if (mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
            // Shows the content view first; the empty and error branches below then replace it
            // with the retry view.
            mLoadingHelper.showContentView();
            // Three outcomes: a null result or null payload shows the retry view with an error, a
            // payload whose list is null or empty shows the no-data retry view, and a non-empty
            // list is appended and the adapter is told to redraw.
            if (mySubscribeInfoResult != null && mySubscribeInfoResult.getResult() != null) {
                mCateId = mySubscribeInfoResult.getResult().getCateId();
                if (mySubscribeInfoResult.getResult().getSubscribedList() != null
                        && mySubscribeInfoResult.getResult().getSubscribedList().size() > 0) {
                    mSubscribeGameBeanList.addAll(mySubscribeInfoResult.getResult().getSubscribedList());
                    mMySubscribeAdapter.notifyDataSetChanged();
                } else {
                    mLoadingHelper.showRetryView(getString(R.string.no_data));
                }
            } else {
                // The server's message is used when present; if the result is null or its message
                // is empty, the local get_my_subscribe_error string is shown instead.
                String error = mySubscribeInfoResult == null || TextUtils.isEmpty(mySubscribeInfoResult
                        .getMsg()) ? getString(R.string.get_my_subscribe_error) : mySubscribeInfoResult.getMsg();
                mLoadingHelper.showRetryView(error);
            }
        }
    }

    /**
     * Cancels one subscription and, on success, drops the row that currently holds that game,
     * looked up by game id when the call returns.
     */
    private class GameSubscribeTask extends PriorityAsyncTask<Void, Void, Result> {

        private String gameName;
        private long gameId;

        public GameSubscribeTask(long gameId, String gameName) {
            this.gameId = gameId;
            this.gameName = gameName;
        }

        /**
         * Linear scan that skips null rows and returns the first row whose game id matches, or -1
         * if there is none.
         */
        private int indexOfGame(long id) {
            for (int i = 0; i < mSubscribeGameBeanList.size(); i++) {
                SubscribeGameBean bean = mSubscribeGameBeanList.get(i);
                if (bean != null && bean.getGameId() == id) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
        }

        @Override
        protected Result doInBackground(Void... params) {
            // 0 cancels the subscription
            return mShopDownloader.gameSubscription(gameId, 0);
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (isDestroyed()) {
                return;
            }
            // A non-null result with code 0 counts as success; any other code, or a null result,
            // goes to the failure toast.
            if (result != null && result.getCode() == 0) {
                DfgaUtils.uploadEvent(getApplicationContext(), "sq_quxiaodingyue_gameid");
                ToastManager.getInstance().makeToast(getString(R.string.cancel_subscribe_success), false);
                // Other subscribers to this event can refresh their own subscription state.
                EventBus.getDefault().post(new ActionEvent<Void>(ActionType.REFRESH_SUBSCRIBE));
                // The row is looked up by game id, as other cancels may have moved it since the
                // dialog was confirmed.
                int position = indexOfGame(gameId);
                // If the row is already gone (-1), the list stays unchanged and nothing is
                // reported to the adapter.
                if (position >= 0) {
                    mSubscribeGameBeanList.remove(position);
                }
                if (mMySubscribeAdapter != null) {
                    if (position >= 0) {
                        mMySubscribeAdapter.notifyItemRemoved(position);
                    }
                    // Shows the no-data retry view once the list is empty; for example, cancelling
                    // the only row leaves the count at 0.
                    if (mMySubscribeAdapter.getItemCount() <= 0) {
                        mLoadingHelper.showRetryView(getString(R.string.no_data));
                    }
                }
            } else {
                // Uses the server message, or cancel_subscribe_fail when the result is null or has
                // no message; the list is left as it was.
                String error = result == null || TextUtils.isEmpty(result
                        .getMsg()) ? getString(R.string.cancel_subscribe_fail) : result.getMsg();
                ToastManager.getInstance().makeToast(error, false);
            }
        }
    }

}
