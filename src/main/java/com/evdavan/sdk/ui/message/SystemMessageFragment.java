/*
 * Shows a session's system message history, fetched from the server one page at a time. onInitData
 * reads the session and builds the adapter over a shared list. onInitView attaches that adapter
 * and routes pull-to-refresh and load-more to HistoryLoadTask, and onInitRequest starts the first
 * load. The task replaces the list on a first-page load or appends on later pages, then updates
 * page and hasMore. On every outcome it ends the list's matching refresh or load-more indicator.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.View;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseFragment2 {

    @ViewId(name = "lib_system_message_listview", type = "id")
    RefreshListView listView;

    SystemMessageAdapter adapter;

    SystemSession session;

    /**
     * Backing list shared with the adapter; tasks change it in place and then call
     * notifyDataSetChanged.
     */
    private List<SystemMessage> messages = new ArrayList<SystemMessage>();

    /**
     * Last page loaded with results; load-more asks for page + 1, and this value only advances
     * when that page returns messages.
     */
    int page = 1;

    boolean hasMore = true;

    @Override
    protected View onInitView(View view) {
        View contentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_system_message"), null);
        ViewInjector.inject(this, contentView);
        listView.setAdapter(adapter);
        listView.setHasMore(hasMore);

        listView.setOnRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Without a session there is nothing to fetch, so the refresh ends at once to stop
                // the list's indicator.
                if(session != null) {
                    new HistoryLoadTask(mContext, mCorePlatform.getAccount(mContext), session.getSessionType()).execute();
                } else {
                    listView.setHasMore(hasMore);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void more() {
                if(session != null) {
                    new HistoryLoadTask(mContext, mCorePlatform.getAccount(mContext), session.getSessionType(), page + 1).execute();
                } else {
                    listView.setHasMore(hasMore);
                    adapter.notifyDataSetChanged();
                    listView.onGetMoreComplete();
                }
            }
        });

        return contentView;
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            session = getArguments().getParcelable("session");
        }
        // onInitView attaches this adapter, so it must exist before the view is built.
        adapter = new SystemMessageAdapter(mContext, messages);
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle("历史消息");
    }

    @Override
    protected void onInitRequest() {
        if(session != null) {
            new HistoryLoadTask(mContext, mCorePlatform.getAccount(mContext), session.getSessionType()).execute();
        }
    }

    /**
     * Fetches one page of system messages in the background, then applies the result to the
     * fragment's list, page and hasMore.
     */
    final class HistoryLoadTask extends HttpTask {

        /**
         * Shadows the fragment's page, which is why the fragment's field is reached through
         * SystemMessageFragment.this.
         */
        private int page = 1;

        private Context context;
        private Account account;
        private int sessionType;
        private boolean isRefresh;

        /**
         * Used for refresh and the initial load: always page 1, with a progress message.
         */
        private HistoryLoadTask(Context context, Account account, int sessionType) {
            super(context, "正在获取历史消息记录...");
            this.context = context;
            this.account = account;
            this.sessionType = sessionType;
            isRefresh = true;
        }

        private HistoryLoadTask(Context context, Account account, int sessionType, int page) {
            super(context, "", false);
            this.context = context;
            this.account = account;
            this.sessionType = sessionType;
            this.page = page;
            // A paged task that asks for page 1 still counts as a refresh, so it replaces the list
            // instead of appending.
            if(page == 1) {
                isRefresh = true;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return new ApiClient(context).getSystemMessages(account, page, sessionType);
        }

        @Override
        protected void onUserCancel() {
            listView.setHasMore(hasMore);
            adapter.notifyDataSetChanged();
            if(isRefresh) {
                listView.onRefreshComplete();
            } else {
                listView.onGetMoreComplete();
            }
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            // Unchecked cast: the result is assumed to be a list of SystemMessage.
            List<SystemMessage> messages = (List<SystemMessage>) result.getResult();
            // Example: with page 2 loaded, load-more runs page 3. Ten returned messages are
            // appended and page becomes 3; an empty reply sets hasMore false, shows a toast and
            // leaves page at 2.
            if(messages != null && !messages.isEmpty()) {
                if(isRefresh) {
                    // A refresh clears old rows only after new ones arrive, so an empty first page
                    // keeps the rows already shown.
                    SystemMessageFragment.this.messages.clear();
                    hasMore = true;
                }
                SystemMessageFragment.this.messages.addAll(messages);
                SystemMessageFragment.this.page = page;
            } else {
                hasMore = false;
                ToastUtil.show(context, "已经加载完全部消息了");
            }

            // Every outcome repeats these steps, so the indicator for the action that was started
            // always gets ended.
            listView.setHasMore(hasMore);
            adapter.notifyDataSetChanged();
            if(isRefresh) {
                listView.onRefreshComplete();
            } else {
                listView.onGetMoreComplete();
            }

        }

        @Override
        protected void onError(StandardBaseResult<?> result) {
            listView.setHasMore(hasMore);
            adapter.notifyDataSetChanged();
            if(isRefresh) {
                listView.onRefreshComplete();
            } else {
                listView.onGetMoreComplete();
            }
        }

        @Override
        protected void showGenericError() {
            super.showGenericError();
            listView.setHasMore(hasMore);
            adapter.notifyDataSetChanged();
            if(isRefresh) {
                listView.onRefreshComplete();
            } else {
                listView.onGetMoreComplete();
            }
        }

        @Override
        protected boolean checkNetwork() {
            // When the base check returns true, the same completion steps run here, and the result
            // is then returned unchanged.
            boolean result = super.checkNetwork();
            if(result) {
                listView.setHasMore(hasMore);
                adapter.notifyDataSetChanged();
                if(isRefresh) {
                    listView.onRefreshComplete();
                } else {
                    listView.onGetMoreComplete();
                }
            }
            return result;
        }
    }

}
