/*
 * Takes a search keyword that opens SearchActivity, and lists game types that can be registered.
 * onCreate wires the views and listeners and starts a RegistTypeTask. That task fetches the types
 * through RegistGameRequest and marks those already stored in the local database before a new
 * adapter is built. onClick handles the title back button, the search button and views with the
 * registBtn id, which save or delete a type in the database. Opening a row starts
 * RegistDetailActivity with request code 1, and the type it returns is passed to
 * adapter.updateItem.
 */
package com.tortatix.tiger.module.searchAndRegist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvetro.os.AsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.db.DBInstance;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.module.find.ui.FindHelper;
import com.tortatix.tiger.module.searchAndRegist.api.RegistGameRequest;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示搜索和登记界面的 Activity 。
 * 
 */
@ViewInject(R.layout.search_regist_main)
public class SearchAndRegistActivity extends Activity implements OnClickListener {

    /**
     * These views are filled by ViewInjector.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.top_return)
    private TextView backButton;
    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.searchBtn)
    private Button searchButton;
    @ViewInject(R.id.registListView)
    private ListView registList;
    @ViewInject(R.id.searchContentEditText)
    private EditText searchInput;

    private LoadingView stateView;
    private ImageLoader loader;
    /**
     * Null until a RegistTypeTask succeeds; each successful load replaces it with a new adapter.
     */
    private RegistTypeAdapter2 adapter;

    public static Intent newIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be  null!!");
        }

        return new Intent(context, SearchAndRegistActivity.class);
    }

    /**
     * 初始化标题栏。
     */
    private void initTitleBar() {
        titleView.setText(R.string.regist);
        backButton.setOnClickListener(this);
    }

    /**
     * 初始化搜索按钮。
     */
    private void initSearchButton() {
        searchButton.setOnClickListener(this);
    }

    /**
     * 初始化状态View。
     */
    private void initStateView() {
        stateView = new LoadingView(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state view's retry runs the whole load again, including the database
                // comparison.
                loadRegistTypes();
            }
        });
        stateView.attach(LayoutInflater.from(getApplicationContext()), registList);
    }

    /**
     * 初始化图片加载器。
     */
    private void initLoader() {
        loader = ImageLoaderFactory.getImageLoader();
    }

    /**
     * 初始化监听器。
     */
    private void initListeners() {
        registList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries its RegistType as its tag; request code 1 is what
                // onActivityResult matches.
                RegistType registType = (RegistType) view.getTag();
                Intent intent = RegistDetailActivity.createIntent(getApplicationContext(), registType);
                startActivityForResult(intent, 1);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the keyboard's search action is handled; other actions return false, so
                // their default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * 加载可以登记的游戏类别。
     */
    private void loadRegistTypes() {
        new RegistTypeTask(getApplicationContext()).execute();
    }

    /**
     * 执行搜索操作。
     */
    private void performSearch() {
        // Trimming makes input of only spaces count as empty, so it gets the toast and never
        // reaches SearchActivity.newIntent, which would reject only the plain empty string.
        String searchKeywords = searchInput.getText().toString().trim();

        if (TextUtils.isEmpty(searchKeywords)) {
            Toast.makeText(getApplicationContext(), R.string.searchKeywordsCantBeNull, Toast.LENGTH_SHORT).show();
        } else{
            InputMethodManager imm = (InputMethodManager) SearchAndRegistActivity.this.getSystemService(
                    INPUT_METHOD_SERVICE);
            // The keyboard is hidden before SearchActivity opens.
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            
            startActivity(SearchActivity.newIntent(getApplicationContext(), searchKeywords));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled, and of those only request code 1, which comes from a row
        // click.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        RegistType registType = (RegistType) data
                                .getSerializableExtra("result_key_regist_string");

                        // The adapter is null when the list never loaded; the returned type is
                        // passed to updateItem only when both are present.
                        if (adapter != null && registType != null) {
                            adapter.updateItem(registType);
                        }
                    }

                    break;
            }
        }
    }

    private class RegistTypeTask extends AsyncTask<Void, Void, Result<ArrayList<RegistType>>> {

        private Context context;

        public RegistTypeTask(Context appContext) {
            this.context = appContext;
        }

        @Override
        protected void onPostExecute(Result<ArrayList<RegistType>> result) {
            super.onPostExecute(result);

            // Each success builds a new adapter over the server list and passes this activity to
            // it.
            if (result.isHasReturnValidCode()) {
                stateView.showContent();
                adapter = new RegistTypeAdapter2(context, loader, result.getResult(), SearchAndRegistActivity.this);
                registList.setAdapter(adapter);
            } else {
                // On failure the state view shows the error, and its retry calls loadRegistTypes.
                stateView.showError(context, result.getErrorCode());
            }
        }

        @Override
        protected void onPreExecute(Void... p) {
            super.onPreExecute(p);

            stateView.showLoading(false);
        }

        @Override
        protected Result<ArrayList<RegistType>> doInBackground(Void... params) {
            // Local registrations are read first; List.contains matches server items against them
            // by RegistType equality.
            List<RegistType> localRegistTypes = DBInstance.getInstance(context).getAllRegistTypes();
            Result<ArrayList<RegistType>> result = new RegistGameRequest(context).getRegistTypes();

            // 比对出那些是已经登记的游戏类别，将它们选中。
            if (result.getResult() != null) {
                // When the server list is null, nothing is marked and the result is returned as
                // is.
                for (RegistType item : result.getResult()) {
                    if (localRegistTypes.contains(item)) {
                        item.isHasRegisted = true;
                    }
                }
            }

            return result;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.registBtn:
                // The clicked view is a check box tagged with its RegistType. A check box flips
                // its state before its click listener runs, so isChecked gives the new state.
                RegistType item = (RegistType) v.getTag();
                CheckBox checkBox = (CheckBox) v;

                // FindHelper is notified on both checking and clearing, before the database
                // changes.
                FindHelper.notifyRegistChanged();

                if (checkBox.isChecked()) {
                    // The database row and the in-memory flag are changed together, so a later
                    // reload marks the same items.
                    DBInstance.getInstance(getApplicationContext()).addRegistType(item);
                    item.isHasRegisted = true;
                } else {
                    DBInstance.getInstance(getApplicationContext()).deleteRegistType(item);
                    item.isHasRegisted = false;
                }

                // Rows are redrawn after the item's registered flag changes.
                adapter.notifyDataSetChanged();
                break;
            case R.id.searchBtn:
                performSearch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewInjector.inject(this, this);

        initTitleBar();
        initSearchButton();
        initStateView();
        initLoader();
        initListeners();
        // The first load runs after the state view exists, because onPreExecute shows the loading
        // state through it.
        loadRegistTypes();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Image loading stays paused until onResume clears the flag.
        loader.setPaused(true);

        // Ends the page record begun by onPageStart in onResume under the same page name.
        PageTracker.onPageEnd(this, "SearchAndRegistActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();

        loader.setPaused(false);

        PageTracker.onPageStart(this, "SearchAndRegistActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
