/*
 * Shows a pageable list of pinned forum themes for the Section passed in the arguments under
 * "subject". ThemeListTask loads a page from ApiClient in the background, keyed by a time cursor.
 * Its results go into the shared themes list, the lastTime cursor and the hasMore flag, and
 * updateListView then pushes that state to the adapter and list view. A refresh resets the cursor
 * to 0 and replaces the list, while "more" appends using the cursor left by the previous page.
 */
package com.evdavan.sdk.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.bean.ThemeList;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.ForumTask;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopThemeListFragment extends BaseFragment2 {
    @ViewId(name = "lib_theme_listview", type = "id")
    RefreshListView listView;
    @ViewId(name = "lib_no_content_layout", type = "id")
    View emptyView;
    Section section;
    ThemeListAdapter adapter;
    List<Theme> themes;
    boolean hasMore;
    /**
     * While this stays -1, onInitRequest sends no request.
     */
    int sectionId = -1;

    /**
     * Cursor for the next page, taken from the last loaded theme's last reply time divided by
     * 1000; 0 means start from the top.
     */
    long lastTime = 0;

    /**
     * Called on success, error and network-check paths, so the list's refresh or load-more
     * indicator is always ended and the empty view matches the data.
     */
    private void updateListView(boolean isRefresh) {
        Logger.debug("updateListView", themes.toString());
        adapter.setThemes(themes);
        listView.setHasMore(hasMore);
        if (isRefresh) {
            listView.onRefreshComplete();
            // After a refresh the list jumps back to its first row.
            listView.setSelection(0);
        } else {
            listView.onGetMoreComplete();
        }
        if (themes.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
        getActivity().overridePendingTransition(getResAnimId("lib_activity_left_in"), getResAnimId("lib_activity_right_out"));
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        themes = new ArrayList<Theme>();

        section = getArguments().getParcelable("subject");
        sectionId = section.getId();
        // The byte argument puts the adapter in last-reply-time mode, which matches the cursor
        // built from getLastReplyTime.
        adapter = new ThemeListAdapter(mContext, themes, (byte) 0);
    }

    @Override
    public void onInitRequest() {
        // The first load happens only with a known section and a connection; otherwise the list
        // stays empty until the user refreshes.
        if (sectionId != -1 && NetworkUtil.getInstance(mContext).isConnected()) {
            new ThemeListTask(sectionId, lastTime, true).execute();
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);

        mTitleLayout.setTitle("置顶主题");
    }

    @Override
    protected View onInitView(View view) {
        Logger.info("TopThemeListFragment", "onInitView");
        View mFragmentView = mActivity.getLayoutInflater().inflate(ResourceUtil.getResourceId(mContext, "lib_fragment_lististop_theme", "layout"), null);
        ViewInjector.inject(this, mFragmentView);
        listView.setAdapter(adapter);
        listView.setHasMore(hasMore);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position,
                                          long id) {
                HashMap<String, String> props = ResourceUtil.getEventParams(mContext);
                props.put("type", "1");
                DfgaPlatform.getInstance().uploadEvent(mContext, 1, "pressPost", props);

                Bundle bundle = new Bundle();
                // The clicked position is reduced by one before indexing themes, so list position
                // 1 opens themes.get(0).
                bundle.putParcelable("theme", themes.get(position - 1));
                switchFragment(ThemeDetailFragment.class, bundle);
            }
        });
        listView.setOnRefreshListener(new RefreshListView.RefreshListener() {

            @Override
            public final void more() {
                // Without a section no request is made, but updateListView still runs so the
                // list's load-more indicator ends.
                if (section != null) {
                    new ThemeListTask(sectionId, lastTime, false).execute();
                } else {
                    updateListView(false);
                }
            }

            @Override
            public final void onRefresh() {
                if (section != null) {
                    // Resetting the cursor makes the request start again from the newest page.
                    lastTime = 0;
                    new ThemeListTask(sectionId, lastTime, true).execute();
                } else {
                    updateListView(true);
                }
            }
        });

        return mFragmentView;
    }

    /**
     * Takes its own copies of the section id, cursor and refresh flag at construction, so a cursor
     * change made later does not alter a request that is already running.
     */
    final class ThemeListTask extends ForumTask {
        private int sectionId;
        private boolean isRefresh;
        private long timeCursor;

        public ThemeListTask(int sectionId, long timeCursor, boolean isRefresh) {
            super(mContext, getResString("ThemeListFragment_6"));
            this.sectionId = sectionId;
            this.isRefresh = isRefresh;
            this.timeCursor = timeCursor;
            // INVISIBLE hides the empty view during loading but keeps its layout space;
            // updateListView later sets VISIBLE or GONE.
            emptyView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected final void onError(ForumBaseResult result) {
            updateListView(isRefresh);
        }

        @Override
        protected final void handleResponse(ForumBaseResult result) {
            super.handleResponse(result);
            updateListView(isRefresh);
        }

        @Override
        protected final void onSuccess(ForumBaseResult result) {
            if (isRefresh) {
                // Only a refresh discards the loaded themes; "more" keeps them and appends.
                themes.clear();
            }
            ThemeList themeList = (ThemeList) result.getContent();
            if (themeList != null) {
                List<Theme> newThemes = themeList.getThemeList();
                if (newThemes != null && !newThemes.isEmpty()) {
                    themes.addAll(newThemes);
                    // The next cursor comes from the last theme of this page, for example
                    // 1700000000123 ms becomes 1700000000.
                    lastTime = (newThemes.get(newThemes.size() - 1).getLastReplyTime()) / 1000;
                }
                // For example, a total count of 25 with 20 themes loaded gives hasMore true; an
                // empty page leaves the cursor unchanged.
                hasMore = themeList.getTotalCount() > themes.size();
            }
        }

        @Override
        protected final boolean checkNetwork() {
            boolean flag = super.checkNetwork();
            if (flag) {
                updateListView(isRefresh);
            }
            return flag;
        }

        @Override
        protected final Object doInBackground(Object[] arg0) {
            ApiClient apiClient = new ApiClient(mContext);
            return apiClient.loadForumThreadList(sectionId, 1, timeCursor);
        }

        @Override
        protected final void onPostExecute(Object result) {
            handleResponse((ForumBaseResult) result);
        }
    }

}
