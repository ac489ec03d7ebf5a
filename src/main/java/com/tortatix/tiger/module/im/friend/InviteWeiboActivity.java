package com.tortatix.tiger.module.im.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.adaptar.InviteListAdapter;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Weibo fans fetched from the server. The list reloads whenever a direct invite succeeds.
 */
@ViewMapping(id = R.layout.activity_invite_weibo)
public class InviteWeiboActivity extends BaseActivity {
    private List<FriendInfoBean> mFriendInfoBeanList = new ArrayList<>();
    private InviteListAdapter mInviteListAdapter;

    @ViewMapping(id = R.id.ptr_layout)
    PtrFrameLayout mPtrFrameLayout;
    @ViewMapping(id = R.id.friend_list)
    RecyclerView mRecyclerView;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, InviteWeiboActivity.class);
    }

    /**
     * 点击事件
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_return:
                    finish();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onInitView(final Bundle savedInstanceState) {
        // The loading helper and the adapter are created before loadData, because the task's
        // callbacks use both.
        initTitleBar();
        initLoadingHelper();
        initRecycler();
        loadData();
        // Paired with the unregister in onDestroy, so events stop once the screen is destroyed.
        EventBus.getDefault().register(this);
    }

    private void initTitleBar() {
        mTopTitleTextView.setText(R.string.invite_friend);
        mTopReturnBtn.setVisibility(View.VISIBLE);
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);

        // Type 4 is the value InviteFriendTask records as "weibohaoyoushenqing".
        mInviteListAdapter = new InviteListAdapter(this,mFriendInfoBeanList, FriendInfoBean.FriendSource.WEIBO);
        mRecyclerView.setAdapter(mInviteListAdapter);
    }

    /**
     * 加载帮助类
     */
    public void initLoadingHelper() {
        // Retry simply reruns GetFansTask.
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mLoadingHelper.onCreateView(getLayoutInflater(), mPtrFrameLayout);
        mLoadingHelper.showLoadingView(false);
    }

    /**
     * 请求数据
     */
    private void loadData() {
        AsyncTaskUtils.executeTask(new GetFansTask());
    }

    private class GetFansTask extends PriorityAsyncTask<Void, Void,  UserResult<List<FriendInfoBean>>> {

        @Override
        protected UserResult<List<FriendInfoBean>> doInBackground(Void... params) {
            return new FriendDownloader(InviteWeiboActivity.this).getFans();
        }

        @Override
        protected void onPostExecute(UserResult<List<FriendInfoBean>> result) {
            super.onPostExecute(result);
            // Success needs code 0 and a non-empty list. An empty fan list shows the retry view,
            // the same as an error.
            if(result != null && result.getCode() == 0 && result.getResult() != null && result.getResult().size() > 0){
                mInviteListAdapter.setData(result.getResult());
                mLoadingHelper.showContentView();
            }else{
                // Network state is checked only after the request has failed, to choose between a
                // connection hint and the empty-list text.
                String msg = !NetworkUtils.getInstance(InviteWeiboActivity.this).isNetworkOK()?getString(R.string.net_error_retry_tips):getString(R.string.weibo_list_null);
                mLoadingHelper.showRetryView(msg, R.drawable.icon_friend_list_empty);
            }
        }
    }
    /**
     * Same success and retry handling as GetFansTask, but the list comes from uploadFans.
     */
    private class UploadFansTask extends PriorityAsyncTask<Void, Void,  UserResult<List<FriendInfoBean>>> {

        @Override
        protected UserResult<List<FriendInfoBean>> doInBackground(Void... params) {
            return new FriendDownloader(InviteWeiboActivity.this).uploadFans();
        }

        @Override
        protected void onPostExecute(UserResult<List<FriendInfoBean>> result) {
            super.onPostExecute(result);
            if(result != null && result.getCode() == 0 && result.getResult() != null && result.getResult().size() > 0){
                mInviteListAdapter.setData(result.getResult());
                mLoadingHelper.showContentView();
            }else{
                String msg = !NetworkUtils.getInstance(InviteWeiboActivity.this).isNetworkOK()?getString(R.string.net_error_retry_tips):getString(R.string.weibo_list_null);
                mLoadingHelper.showRetryView(msg, R.drawable.icon_friend_list_empty);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收请求成功更新好友列表事件
     * @param actionEvent
     */
    public void onEventMainThread(ActionEvent<String> actionEvent) {
        // Posted by InviteFriendTask after a direct invite; the fan list is then fetched again.
        if (actionEvent.getEventType() == ActionType.DIRECT_INVITE_SUCCESS) {
            loadData();
        }
    }
}
