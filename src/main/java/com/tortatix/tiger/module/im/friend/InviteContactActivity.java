package com.tortatix.tiger.module.im.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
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
import com.tortatix.tiger.util.ContactUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists address-book contacts returned by the server after the device contacts are written to a
 * file and uploaded. The list reloads whenever a direct invite succeeds.
 */
@ViewMapping(id = R.layout.activity_invite_contact)
public class InviteContactActivity extends BaseActivity {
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
        return new Intent(context, InviteContactActivity.class);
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
        initTitleBar();
        initLoadingHelper();
        initRecycler();
        loadData();
        // Paired with the unregister in onDestroy, so the DIRECT_INVITE_SUCCESS handler stops once
        // the screen is gone.
        EventBus.getDefault().register(this);
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);

        // Type 3 is the value InviteFriendTask records as "tongxunlushenqing".
        mInviteListAdapter = new InviteListAdapter(this,mFriendInfoBeanList, FriendInfoBean.FriendSource.CONTACT_LIST);
        mRecyclerView.setAdapter(mInviteListAdapter);
    }

    private void initTitleBar() {
        mTopTitleTextView.setText(R.string.invite_friend);
        mTopReturnBtn.setVisibility(View.VISIBLE);
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
    }

    /**
     * 加载帮助类
     */
    public void initLoadingHelper() {
        // Retry reruns the whole flow: it rebuilds the contacts file, then uploads it again.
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
        AsyncTaskUtils.executeTask(new GetContactsFileTask());
    }

    /**
     * 上传通讯录
     * @param filePath
     */
    private void uploadContacts(String filePath) {
        // getFileStreamPath resolves filePath inside the app's files directory and rejects names
        // containing a path separator, so filePath must be a bare file name.
        FriendDownloader.getInstance(this).uploadContacts(getFileStreamPath(filePath).toString(), new Callback<UserResult<List<FriendInfoBean>>>() {
            @Override
            public void onResponse(Call<UserResult<List<FriendInfoBean>>> call, Response<UserResult<List<FriendInfoBean>>> response) {
                // A null body, a null result and an empty list all lead to the retry view, so an
                // empty address book looks like a failed upload.
                if(response != null && response.body() != null && response.body().getResult() != null && response.body().getResult().size() > 0){
                    mInviteListAdapter.setData(response.body().getResult());
                    mLoadingHelper.showContentView();
                }else{
                    // Prefers the server's message and falls back to the local contact_file_null
                    // text when it is missing or empty.
                    String msg = (response.body() != null && !TextUtils.isEmpty(response.body().getMsg()))?response.body().getMsg():getString(R.string.contact_file_null);
                    mLoadingHelper.showRetryView(msg, R.drawable.icon_friend_list_empty);
                }
            }

            @Override
            public void onFailure(Call<UserResult<List<FriendInfoBean>>> call, Throwable t) {
                LogUtils.d("uploadContacts", "onFailure");

            }
        });
    }

    private class GetContactsFileTask extends PriorityAsyncTask<Void, Void,  String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Reading the contacts and writing the file run off the main thread. An
                // IOException becomes null, which onPostExecute handles like an empty result.
                return ContactUtils.createContactsFile(InviteContactActivity.this, "contacts.txt");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null or empty means no file was produced, so no upload is attempted.
            if(!TextUtils.isEmpty(result)) {
                uploadContacts(result);
            }else{
                mLoadingHelper.showRetryView(getString(R.string.contact_file_null), R.drawable.icon_friend_list_empty);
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
        // InviteFriendTask posts this only when the server's message equals direct_invite_success.
        // The list is then rebuilt and re-uploaded from scratch.
        if (actionEvent.getEventType() == ActionType.DIRECT_INVITE_SUCCESS) {
            loadData();
        }
    }
}
