/*
 * Shows the thread list for one forum section, with a drop-down category panel to switch sections,
 * pull-to-refresh and load-more, a header row for the pinned-thread count, and buttons to post,
 * search and go back. When the fragment resumes without a selected section,
 * loadSelectedSection(null) uses the forum settings cached by ForumManager, or fetches them with
 * SectionLoadTask, then picks a section through applySectionInfo and starts a ThemeLoadTask.
 * ThemeLoadTask requests one page of threads from a time cursor and fills the shared themes list
 * and the lastThemeTime, topCount and hasMore fields. Its completion callbacks then push those
 * fields into the adapter and the list view. The header view must exist, which onInitView ensures,
 * before updateTopCount runs.
 */
package com.evdavan.sdk.ui.center;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.ForumAccount;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.bean.ThemeList;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.ForumTask;
import com.evdavan.sdk.ui.theme.ThemeListAdapter;
import com.evdavan.sdk.ui.theme.ThemeSearchFragment;
import com.evdavan.sdk.ui.theme.PublishThemeFragment;
import com.evdavan.sdk.ui.theme.TopThemeListFragment;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.ui.view.RefreshListView.RefreshListener;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子列表.
 */
public class ThemeListFragment extends BaseFragment2 implements
        OnClickListener {
    /**
     * The ViewId fields are bound from resource names when onInitView calls ViewInjector.inject,
     * so they must not be used before the view is created.
     */
    @ViewId(name = "lib_theme_name", type = "id")
    private TextView categoryNameView;// 类别名称
    @ViewId(name = "lib_theme_listview", type = "id")
    RefreshListView themeListView;// 主题列表
    private ThemeListAdapter themeAdapter;
    /**
     * Number of pinned threads from the last successful page (getStickCount); it controls the
     * header row and, together with themes, the empty view.
     */
    private int topCount;
    /**
     * Becomes true while the server total exceeds the number of threads loaded; it is handed to
     * themeListView to allow load-more.
     */
    private boolean hasMore;
    /**
     * First visible list position, saved before a configuration change and restored afterwards.
     */
    private int savedScrollPosition;

    @ViewId(name = "lib_no_content_layout", type = "id")
    private View noContentLayout;

    @ViewId(name = "lib_delete_main_layout", type = "id")
    private View backArea;

    // 类型相关内容
    @ViewId(name = "lib_theme_type_framelayout", type = "id")
    FrameLayout categoryPanel;// 类别展开面板
    /**
     * Comes from ForumAccount.getSectionList and may be null or empty.
     */
    List<Section> sections;// 所有的section
    /**
     * Section whose threads are shown; it stays null until settings are applied, and while it is
     * null the empty view is shown.
     */
    Section selectedSection;
    /**
     * Position last tapped in the category list, used to scroll that list when the panel reopens;
     * applySectionInfo does not set it.
     */
    int selectedSectionIndex;
    @ViewId(name = "lib_theme_type_listview", type = "id")
    private ListView categoryListView;

    @ViewId(name = "lib_theme_type_relativelayout", type = "id")
    private RelativeLayout categoryContainer;// 类别列表，用于实现动画效果
    // 右上角按钮
    @ViewId(name = "lib_post_theme_ibtn", type = "id")
    private ImageButton postButton;// 发表
    @ViewId(name = "lib_refresh_theme_ibtn", type = "id")
    private ImageButton refreshButton;// 刷新
    @ViewId(name = "lib_search_button", type = "id")
    private ImageButton searchButton; // 搜索

    /**
     * "forum_show_normal" picks the first section and "forum_show_customer" picks the section
     * matching the customer forum id; onInitData can replace this from the arguments.
     */
    private String showType = "forum_show_normal";

    /**
     * The same list object is passed to themeAdapter; a refresh clears it and load-more appends to
     * it.
     */
    ArrayList<Theme> themes = new ArrayList<Theme>();
    /**
     * Paging cursor: 0 starts from the first page; after each page it holds the last thread's
     * getLastReplyTime divided by 1000, so 123456789 becomes 123456.
     */
    long lastThemeTime = 0;
    private View headerView;

    /**
     * 刷新类别名称
     */
    private void refreshCategoryName() {
        // Does nothing until a section is chosen, so the call from onInitView on a first creation
        // leaves the title as it is.
        if (selectedSection != null) {
            ViewGroup.LayoutParams lp = categoryNameView.getLayoutParams();
            // Portrait uses a fixed 160dp title width; landscape lets the title wrap its text.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = DensityUtil2.dip2px(mContext, 160);
                categoryNameView.setLayoutParams(lp);
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                categoryNameView.setLayoutParams(lp);
            }
            categoryNameView.setText(selectedSection.getName());
        }
    }

    /**
     * 更新置顶帖子数.
     *
     * @param topCount 置顶帖子数
     */
    private void updateTopCount(int topCount) {
        // The whole header row is hidden when there are no pinned threads, so it takes no space in
        // the list.
        View headerLayout = headerView.findViewById(getResId("header_layout",
                "id"));
        if (topCount > 0) {
            headerLayout.setVisibility(View.VISIBLE);
            TextView topCountView = (TextView) headerView
                    .findViewById(getResId("lib_theme_title", "id"));
            // The count is formatted into the listisTop_num_info resource string; for example,
            // topCount 3 inserts 3 there.
            topCountView.setText(String.format(
                    getResString("listisTop_num_info"), topCount));
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter for the category panel over sections; each row's single TextView is cached in the
     * row tag.
     */
    private final class SectionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null or empty section list gives zero rows.
            return sections == null || sections.size() == 0 ? 0 : sections
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given, and keeps the TextView in the tag so
            // reused rows skip findViewById.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(
                        getResLayoutId("lib_item_theme_type"), null);
                TextView textView = (TextView) convertView
                        .findViewById(getResViewId("lib_category_name"));
                convertView.setTag(textView);
            }
            // 设置内容
            TextView textView = (TextView) convertView.getTag();
            String name = sections.get(position).getName();
            textView.setText(name);
            // Selection is matched by section name, not by object identity, so a section from
            // freshly fetched settings still shows as selected.
            if (selectedSection != null && selectedSection.getName().equals(name)) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }

            return convertView;
        }
    }

    /**
     * 根据选中的类型加载帖子列表
     */
    private void loadSelectedSection(Section sectionInfo) {
        // A non-null section reloads that section's first page; null means the sections must be
        // resolved first.
        if (sectionInfo != null) {//加载新的帖子
            loadThemes(sectionInfo);
        } else {
            //取得保存的版块列表
            ForumAccount accountInfo = ForumManager.getInstance().getForumSettings(mContext);
            // With no cached settings, SectionLoadTask fetches them and its onSuccess applies them
            // and loads threads.
            if (accountInfo == null) {
                new SectionLoadTask().execute();
            } else {
                // applySectionInfo must run first because both loadThemes and refreshCategoryName
                // read selectedSection.
                applySectionInfo(accountInfo);//应用版块信息
                loadThemes(selectedSection);
                refreshCategoryName();
            }
        }
    }

    /**
     * 选择一个版块.
     */
    private void applySectionInfo(ForumAccount accountInfo) {
        // tempInfo stays null when sections are null or empty, or when showType is neither known
        // value, and in those cases selectedSection is cleared.
        Section tempInfo = null;
        sections = accountInfo.getSectionList();
        if (sections != null && !sections.isEmpty()) {
            if ("forum_show_normal".equals(showType)) {//普通
                tempInfo = sections.get(0);
            } else if ("forum_show_customer".equals(showType)) {//指定版块
                for (Section s : sections) {
                    // Compares each section's fid with the customer forum id from the stored forum
                    // settings.
                    if (s.getFid() == ForumManager.getInstance().getForumSettings(mContext).getCustomerForumId()) {
                        tempInfo = s;
                        break;
                    }
                }
                // Falls back to the first section when no fid matches.
                if (tempInfo == null) {//默认，保存的错误版块id
                    tempInfo = sections.get(0);
                }
            }
        }
        selectedSection = tempInfo;
    }

    /**
     * 加载选中版块的帖子列表
     */
    private void loadThemes(Section subInfo) {
        // Resets the cursor to 0 so the request starts from the first page; because isRefresh is
        // true, the page replaces the current themes.
        if (subInfo != null) {
            lastThemeTime = 0;
            new ThemeLoadTask(subInfo, lastThemeTime, true).execute();
        }
    }

    /**
     * Loads one page of threads for a section; isRefresh decides whether the page replaces the
     * list or is appended to it.
     */
    final class ThemeLoadTask extends ForumTask {

        private boolean isRefresh;
        private Section section;
        private long cursor;

        public ThemeLoadTask(Section section, long cursor, boolean isRefresh) {
            // The constructor runs on the calling thread and hides the no-content view while the
            // request is pending.
            super(mContext, getResString("ThemeListFragment_6"));
            this.section = section;
            this.isRefresh = isRefresh;
            this.cursor = cursor;
            noContentLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onError(ForumBaseResult result) {
            // On error the list data is left unchanged; the current themes and hasMore are shown
            // again and the refresh or load-more indicator is stopped.
            themeAdapter.setThemes(themes);
            themeListView.setHasMore(hasMore);
            if (isRefresh) {
                themeListView.onRefreshComplete();
                themeListView.setSelection(0);
            } else {
                themeListView.onGetMoreComplete();
            }
            // The empty view shows when there is no section, or when there are no pinned and no
            // loaded threads; with topCount 2 and an empty themes list it stays hidden while the
            // header shows the pinned count.
            if (selectedSection == null
                    || (topCount == 0 && themes.isEmpty())) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noContentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void handleResponse(ForumBaseResult result) {
            // Runs the superclass handling first, then updates the list UI from the fields as they
            // stand afterwards.
            super.handleResponse(result);
            themeAdapter.setThemes(themes);
            themeListView.setHasMore(hasMore);
            if (isRefresh) {
                themeListView.onRefreshComplete();
                // Only a refresh scrolls back to the top; load-more keeps the current position.
                themeListView.setSelection(0);
            } else {
                themeListView.onGetMoreComplete();
            }
            if (selectedSection == null
                    || (topCount == 0 && themes.isEmpty())) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noContentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected boolean checkNetwork() {
            // Returns true when the base check returns true or when there is no section, and in
            // both cases settles the list UI the same way onError does.
            boolean result = (super.checkNetwork() || section == null);
            if (result) {
                themeAdapter.setThemes(themes);
                themeListView.setHasMore(hasMore);
                if (isRefresh) {
                    themeListView.onRefreshComplete();
                    themeListView.setSelection(0);
                } else {
                    themeListView.onGetMoreComplete();
                }
                if (selectedSection == null
                        || (topCount == 0 && themes.isEmpty())) {
                    noContentLayout.setVisibility(View.VISIBLE);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                }
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ApiClient apiClient = new ApiClient(mContext);
            // Requests threads for the section's fid, with the fixed argument 2 and the time
            // cursor.
            return apiClient.loadForumThreadList(section.getFid(), 2, cursor);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((ForumBaseResult) result);
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            // A refresh empties the list before the new page is added.
            if (isRefresh) {
                themes.clear();
            }
            // When a refresh for another section succeeds (for example after switching from A to
            // B), B becomes selected; on failure the old selection and title remain.
            if (isRefresh && selectedSection != section) {
                //已经改变版块
                selectedSection = section;
            }
            ThemeList list = (ThemeList) result.getContent();
            if (list != null) {
                // The counts are written into selectedSection, which after a refresh is this
                // task's section.
                selectedSection.setThreadCount(list.getThreadCount());
                selectedSection.setPostCount(list.getPostCount());
                selectedSection.setTodayPostCount(list.getTodayPostCount());
                topCount = list.getStickCount();
                List<Theme> newThemes = list.getThemeList();
                if (newThemes != null && !newThemes.isEmpty()) {
                    themes.addAll(newThemes);
                    // Stores the cursor that the next more() call passes to a new ThemeLoadTask.
                    lastThemeTime = (newThemes.get(newThemes.size() - 1).getLastReplyTime()) / 1000;
                }
                // For example, a total of 45 with 20 loaded keeps hasMore true; once all 45 are
                // loaded it becomes false.
                hasMore = list.getTotalCount() > themes.size();
            }
            // The title and header are updated after the counts and topCount have changed.
            refreshCategoryName();
            updateTopCount(topCount);
        }
    }

    /**
     * Fetches the forum settings and section list when none are cached, then hands off to
     * ThemeLoadTask.
     */
    private final class SectionLoadTask extends ForumTask {
        private SectionLoadTask() {
            super(mContext, getResString("ThemeListFragment_6"));
        }

        @Override
        protected void onError(ForumBaseResult result) {
            themeAdapter.setThemes(themes);
            themeListView.setHasMore(hasMore);
            // This task always finishes as a refresh, since there is no load-more path here.
            themeListView.onRefreshComplete();
            themeListView.setSelection(0);
            if (selectedSection == null
                    || (topCount == 0 && themes.isEmpty())) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noContentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void handleResponse(ForumBaseResult result) {
            super.handleResponse(result);
            themeAdapter.setThemes(themes);
            themeListView.setHasMore(hasMore);
            themeListView.onRefreshComplete();
            themeListView.setSelection(0);
            if (selectedSection == null
                    || (topCount == 0 && themes.isEmpty())) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noContentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            // Applies the fetched sections, updates the title, then loads threads; if no section
            // was chosen, loadThemes does nothing.
            ForumAccount accountInfo = (ForumAccount) result.getContent();
            applySectionInfo(accountInfo);//应用版块的选择
            refreshCategoryName();//刷新标题栏名称
            loadThemes(selectedSection);
        }

        @Override
        protected boolean checkNetwork() {
            //需要先切换到前台页面才允许请求
            if (getActivity() == null || getActivity().isFinishing()) {//页面未激活或者没有任何页面激活
                // When the fragment has no activity or the activity is finishing, the task is
                // cancelled and the check returns true.
                cancel(true);
                return true;
            } else {
                boolean result = super.checkNetwork();
                if (result) {
                    themeAdapter.setThemes(themes);
                    themeListView.setHasMore(hasMore);
                    themeListView.onRefreshComplete();
                    themeListView.setSelection(0);
                    if (selectedSection == null
                            || (topCount == 0 && themes.isEmpty())) {
                        noContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        noContentLayout.setVisibility(View.GONE);
                    }
                }
                return result;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread and returns the fetch result, which onPostExecute passes to
            // handleResponse.
            return ForumManager.getInstance().fetchForumSettings(mContext);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((ForumBaseResult) result);
        }
    }

    @Override
    public void onClick(View v) {
        // Click targets are told apart by ids resolved from resource names at run time.
        if (v.getId() == getResId("lib_post_theme_ibtn", "id")) {// 发表帖子
            // The analytics event is sent before the section check, so it fires even when the
            // editor cannot open.
            DfgaPlatform.getInstance().uploadEvent(mContext, 1, "postNew", ResourceUtil.getEventParams(mContext));
            if (selectedSection != null) {
                Intent intent = ActivityContainer.createIntent(mContext, PublishThemeFragment.class);
                intent.putExtra("fid", selectedSection.getFid());
                startActivity(intent);
            } else {
                // With no section selected, the network check runs instead of opening the editor.
                NetworkUtil.getInstance(mContext)
                        .checkNetwork();
            }
        } else if (v.getId() == getResId("lib_theme_name", "id")) {// 类别选择
            // The show animation slides the container down from one full height above its place
            // (fromY -1.0 to 0); the hide animation reverses this. Both take 300 ms.
            TranslateAnimation panelAnamishowin = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					/* toXType */TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    /* fromYType */TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					/* toYType */TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            panelAnamishowin.setDuration(300);
            TranslateAnimation panelAnamihidden = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					/* toXType */TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    /* fromYType */TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					/* toYType */TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            panelAnamihidden.setDuration(300);
            // Toggles the panel, while the slide animation plays on the inner container.
            if (categoryPanel.getVisibility() == View.GONE) {
                categoryPanel.setVisibility(View.VISIBLE);
                categoryContainer.startAnimation(panelAnamishowin);
            } else {
                categoryPanel.setVisibility(View.GONE);
                categoryContainer.startAnimation(panelAnamihidden);
            }
            // A new adapter is set on every toggle, including when hiding, so the list reflects
            // the current sections and selection.
            SectionAdapter adapter = new SectionAdapter();
            categoryListView.setAdapter(adapter);
            categoryListView.setSelection(selectedSectionIndex);
            categoryListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The section switches only if the network check passes, but the panel closes
                    // either way.
                    if (NetworkUtil.getInstance(mContext)
                            .checkNetwork()) {

                        String typeString = sections.get(
                                position).getName();
                        selectedSectionIndex = position;
                        // Tapping the section already shown, matched by name, does not reload it.
                        if (typeString != null
                                && !typeString.equals(selectedSection
                                .getName())) {
                            loadSelectedSection(sections.get(position));
                        }
                    }
                    categoryPanel.setVisibility(View.GONE);
                }
            });
        } else if (v.getId() == getResId("lib_refresh_theme_ibtn", "id")) {// 刷新
            // Reloads the current section; if none is selected, loadSelectedSection resolves the
            // settings first.
            loadSelectedSection(selectedSection);
        } else if (v.getId() == getResViewId("lib_delete_main_layout")) {
            goBack();
        } else if (v.getId() == getResId("lib_search_button", "id")) {
            DfgaPlatform.getInstance().uploadEvent(mContext, 1, "pressSearch", ResourceUtil.getEventParams(mContext));
            Intent intent = ActivityContainer.createIntent(mContext, ThemeSearchFragment.class);
            startActivity(intent);
        } else if (v.getId() == getResId("lib_theme_type_framelayout", "id")) {
            // Tapping the panel's backdrop closes the panel.
            categoryPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            // A missing or empty forum_show_type falls back to the normal mode.
            showType = getArguments().getString("forum_show_type");
            if (TextUtils.isEmpty(showType)) {
                showType = "forum_show_normal";
            }
        }
        // The adapter is built over the shared themes list, so clearing or appending to themes
        // changes what it holds.
        themeAdapter = new ThemeListAdapter(mContext, themes, (byte) 0);
    }


    @Override
    protected View onInitView(View view) {
        Logger.d("ThemeListFragment", "onInitView");
        // The layout is resolved by name through ResourceUtil before the fields are injected.
        View mainView = mActivity.getLayoutInflater().inflate(ResourceUtil.getResourceId(mContext, "lib_fragment_theme_list", "layout"),
                null);
        // Injection must happen before any ViewId field is used below.
        ViewInjector.inject(this, mainView);

        // The panel starts hidden, so the first tap on the title opens it.
        categoryPanel.setVisibility(View.GONE);
        refreshCategoryName();//初始化加载版块名称
        categoryNameView.setOnClickListener(this);
        postButton.setOnClickListener(this);
        // The refresh button may be absent from the layout, so it is checked for null.
        if (refreshButton != null) {
            refreshButton.setOnClickListener(this);
        }
        backArea.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        categoryPanel.setOnClickListener(this);

        // A new header is inflated each time the view is created, and updateTopCount reads it
        // later.
        headerView = LayoutInflater.from(mContext).inflate(
                getResId("lib_list_header", "layout"), null);
        // 置顶listview的头部时隐藏
        themeListView.addHeaderView(headerView, null, true);
        // Tapping the header opens the pinned-thread list for the current section with a slide
        // transition, or runs the network check when no section is selected.
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSection != null) {
                    Intent intent = ActivityContainer.createIntent(mContext, TopThemeListFragment.class);
                    intent.putExtra("subject", selectedSection);
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            getResAnimId("lib_activity_right_in"),
                            getResAnimId("lib_activity_left_out"));
                } else {
                    NetworkUtil.getInstance(mContext).checkNetwork();
                }
            }
        });
        themeListView.setAdapter(themeAdapter);
        themeListView.setHasMore(hasMore);
        //点击事件
        themeListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, String> kv = ResourceUtil.getEventParams(mContext);
                kv.put("type", "2");
                DfgaPlatform.getInstance().uploadEvent(mContext, 1, "pressPost", kv);
                // List positions count header rows; with one header, position 1 maps to themes
                // index 0.
                int themeIndex = position - themeListView.getHeaderViewsCount();
                Intent intent = ActivityContainer.createThemeIntent(mContext, selectedSection, themes.get(themeIndex));
                startActivity(intent);
            }
        });
        // 设置下拉刷新listener
        themeListView.setOnRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page of the current section.
                loadSelectedSection(selectedSection);
            }

            @Override
            public void more() {
                // Load-more passes the stored lastThemeTime cursor with isRefresh false, so the
                // page is appended.
                new ThemeLoadTask(selectedSection,lastThemeTime,false).execute();
            }
        });

        // Applies the current topCount to the freshly inflated header, for example when the view
        // is recreated.
        updateTopCount(topCount);

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("ThemeListFragment", "onResume");
        // The first resume resolves sections and loads them; later resumes show the data already
        // held.
        if (selectedSection == null) {
            loadSelectedSection(null);
        } else {
            refreshCategoryName();//刷新标题
            themeAdapter.setThemes(themes);
            themeListView.setHasMore(hasMore);
            // The ForumManager updating flag is cleared here, so it causes only one reload.
            if (ForumManager.getInstance().isUpdating()) {
                ForumManager.getInstance().setUpdating(false);
                loadSelectedSection(selectedSection);
            }
        }
    }

    /**
     * 恢复状态
     */
    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        // Scrolls back to the position saved before the configuration change.
        themeListView.setSelection(savedScrollPosition);
    }

    /**
     * 保存状态
     */
    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // The header reference is dropped here, and onInitView inflates a new one.
        savedScrollPosition = themeListView.getFirstVisiblePosition();
        headerView = null;
    }

}
