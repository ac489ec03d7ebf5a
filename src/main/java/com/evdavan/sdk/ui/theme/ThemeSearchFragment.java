/*
 * Searches forum threads by keyword and shows the results in a paged pull-to-refresh list.
 * Pressing the search key or the search button starts SearchTask for page 1, but only when the
 * network is available and the trimmed keyword is not empty. SearchTask fetches one page;
 * onSuccess merges it into themes and recomputes hasMore, and handleResponse wires the adapter and
 * list listeners on the first response and only updates them afterwards. Refresh restarts at page
 * 1 and load-more asks for page + 1, while the page field moves forward only when a page actually
 * returns results.
 */
package com.evdavan.sdk.ui.theme;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.bean.ThemeList;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.ForumTask;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class ThemeSearchFragment extends BaseFragment2 {
    @ViewId(name = "lib_goback", type = "id")
    private TextView goBackButton;

    @ViewId(name = "lib_search_key", type = "id")
    EditTextWithClearButton searchKeyEdit;

    @ViewId(name = "lib_search_result_list", type = "id")
    private RefreshListView resultList;

    @ViewId(name = "lib_search_button", type = "id")
    private Button searchButton;
    /**
     * Last page that returned results; load-more requests page + 1.
     */
    int page;
    /**
     * Kept so that refresh and load-more repeat the last submitted search.
     */
    String keyword;
    private boolean hasMore;
    /**
     * Accumulates results across pages and is cleared on each refresh.
     */
    List<Theme> themes = new ArrayList<Theme>();
    private ThemeListAdapter themeAdapter;

    @Override
    protected void onInitData() {
        page = 1;
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_search"));
    }

    @Override
    protected View onInitView(View contentView) {
        View convertView = mActivity.getLayoutInflater().inflate(
                getResId("lib_fragment_theme_search_list", "layout"), null);
        ViewInjector.inject(this, convertView);

        searchKeyEdit.updateClearDrawable(getResDrawableId("lib_clear_search_edit"));
        searchKeyEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true even when the network is down or the action is not search, so the
                // editor action is always consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    NetworkUtil network = NetworkUtil.getInstance(mContext);
                    if (network.isNetworkAvailable()) {
                        String keywordText = searchKeyEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(keywordText)) {
                            keyword = keywordText;
                            page = 1;
                            new SearchTask(keyword, page, true).execute();
                        } else {
                            ToastUtil.show(mContext, getResString("SearchThemeFragment_1"));
                        }
                    }
                }
                return true;
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtil network = NetworkUtil.getInstance(mContext);
                // Same flow as the keyboard search action: nothing happens without a network, and
                // an empty keyword shows a toast.
                if (network.isNetworkAvailable()) {
                    String keywordText = searchKeyEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keywordText)) {
                        keyword = keywordText;
                        page = 1;
                        new SearchTask(keyword, page, true).execute();
                    } else {
                        ToastUtil.show(mContext, getResString("SearchThemeFragment_1"));
                    }
                }
            }
        });
        goBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        return convertView;
    }

    final class SearchTask extends ForumTask {
        private String keyword;
        private int page = 1;
        private boolean isRefresh;

        public SearchTask(String keyword, int page, boolean isRefresh) {
            super(ThemeSearchFragment.this.mContext, getResString("SearchThemeFragment_2"));
            this.keyword = keyword;
            this.page = page;
            this.isRefresh = isRefresh;
        }

        @Override
        protected boolean checkNetwork() {
            // When the base check passes, the list's loading indicator is ended at once, before
            // the request runs; the base result is returned unchanged.
            if (super.checkNetwork()) {
                finishLoading();
                return true;
            }
            return false;
        }

        private void finishLoading() {
            // A refresh task ends the pull indicator and a load-more task ends the footer, and
            // each task only ends its own.
            if (isRefresh) {
                resultList.onRefreshComplete();
            } else {
                resultList.onGetMoreComplete();
            }
        }

        @Override
        protected void onUserCancel() {
            finishLoading();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return new ApiClient(mContext).searchThreads(keyword, page);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((ForumBaseResult) result);
        }

        @Override
        protected void handleResponse(ForumBaseResult result) {
            super.handleResponse(result);
            // The keyboard is hidden after every response, whether it succeeded or not.
            mInputMethodManager.hideSoftInputFromWindow(searchButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The adapter and both listeners are created only once; later responses push the
            // updated list and hasMore into them.
            if (themeAdapter == null) {
                themeAdapter = new ThemeListAdapter(mContext, themes);
                resultList.setAdapter(themeAdapter);
                resultList.setHasMore(hasMore);
                resultList.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Bundle args = new Bundle();
                        // the list's first row is its header
                        args.putParcelable("theme", (Parcelable) themes.get(position - 1));
                        switchFragment(ThemeDetailFragment.class, args);
                    }
                });
                resultList.setOnRefreshListener(new RefreshListView.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh resets the shared page before searching again with the stored
                        // keyword.
                        ThemeSearchFragment.this.page = 1;
                        new SearchTask(ThemeSearchFragment.this.keyword, ThemeSearchFragment.this.page, true).execute();
                    }

                    @Override
                    public void more() {
                        // Does not change page itself: if page 2 is loaded and page 3 comes back
                        // empty, page stays 2, so the next load-more asks for page 3 again.
                        new SearchTask(ThemeSearchFragment.this.keyword, ThemeSearchFragment.this.page + 1, false).execute();
                    }
                });
            } else {
                resultList.setHasMore(hasMore);
                themeAdapter.setThemes(themes);
                if (isRefresh) {
                    // The adapter is reattached only for refreshes; appended pages just update its
                    // data.
                    resultList.setAdapter(themeAdapter);
                }
            }
            finishLoading();
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            if (isRefresh) {
                // The list is cleared before the content is checked, so a refresh whose content is
                // null leaves the list empty.
                themes.clear();
            }
            ThemeList themeList = ((ThemeList) result.getContent());
            if (themeList != null) {
                List<Theme> pageThemes = themeList.getThemeList();
                if (pageThemes == null || pageThemes.isEmpty()) {
                    if (isRefresh) {
                        ToastUtil.show(mContext, getResString("SearchThemeFragment_4"));
                    } else {
                        ToastUtil.show(mContext, getResString("SearchThemeFragment_no_more"));
                    }
                } else {
                    if (themes == null) {
                        themes = pageThemes;
                    } else {
                        themes.addAll(pageThemes);
                    }
                    // Records the task's page only when it brought results.
                    ThemeSearchFragment.this.page = page;
                }

                // Recomputed after merging, and only when the content is not null: with totalCount
                // 45 and 40 loaded, hasMore is true; with 45 loaded, it is false.
                hasMore = themeList.getTotalCount() > themes.size();
            }
        }
    }
}
