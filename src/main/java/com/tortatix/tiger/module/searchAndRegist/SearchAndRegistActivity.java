/*
 * Shows every RegistType fetched by RegistDownloader, with a checked box on those already stored
 * in the local database, and keeps that database in step as the user ticks or unticks rows. A
 * GetRegistTypesTask reads the database and downloads the list in the background, then hands the
 * merged list to a RegistListAdapter, while LoadingHelper switches between loading, content and
 * retry views. This activity is the click listener for the back button, the search button and
 * every row's checkbox. Tapping a row opens RegistDetailActivity for a result, and the RegistType
 * sent back is copied onto the matching row.
 */
package com.tortatix.tiger.module.searchAndRegist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.db.DBInstance;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.find.FindsFragment;
import com.tortatix.tiger.module.searchAndRegist.adapter.RegistListAdapter;
import com.tortatix.tiger.module.searchAndRegist.net.RegistDownloader;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_search_regist)
public class SearchAndRegistActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags the RegistDetailActivity launch so onActivityResult handles only results from that
     * screen.
     */
    private static final int REQUEST_CODE_TO_REGISTTYPE_DETAIL = 1;
    @ViewMapping(id = R.id.top_return)
    private TextView mBackBtnTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.searchContentEditText)
    private EditText searchContentEditText;
    @ViewMapping(id = R.id.searchBtn)
    private Button searchBtn;
    @ViewMapping(id = R.id.registListView)
    private ListView registListView;
    private RegistListAdapter registListAdapter;
    /**
     * Built in initLoadingHelper. The task's onPreExecute and onPostExecute call it, so it must
     * exist before loadData first runs.
     */
    private LoadingHelper loadingHelper;

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        // The order matters: initLoadingHelper has to run before loadData, because the task's
        // onPreExecute calls loadingHelper straight away. Adapter-dependent code is safe here
        // because registListAdapter stays null until the first successful load.
        initTopBar();

        initSearchBar();

        initLoadingHelper();

        initViewActions();

        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initTopBar() {
        mTopTitleTextView.setText(R.string.regist);
        mBackBtnTextView.setOnClickListener(this);
    }

    private void initSearchBar() {
        searchBtn.setOnClickListener(this);
    }

    private void initLoadingHelper() {
        // The retry view's click runs loadData again, so a failed fetch can be repeated without
        // leaving the screen.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadingHelper.onCreateView(LayoutInflater.from(mApp), registListView);
    }

    private void initViewActions() {
        // item click opens the regist-detail page
        registListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // RegistListAdapter.getView stores the bound RegistType as the row view's plain
                // tag on every bind, so a recycled row still yields the item now shown.
                RegistType registType = (RegistType)view.getTag();
                Intent intent = RegistDetailActivity.getStartIntent(mApp, registType);
                startActivityForResult(intent, REQUEST_CODE_TO_REGISTTYPE_DETAIL);
            }
        });

        searchContentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action, so it behaves the same as
                // tapping searchBtn. Other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchBtnClick();
                    return true;
                }
                else {
                    return false;
                }
            }
        });
    }

    private void loadData() {
        // A new task is built on every call, including each retry from the loading helper.
        GetRegistTypesTask task = new GetRegistTypesTask(mApp);
        AsyncTaskUtils.executeTask(task);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.searchBtn:
                onSearchBtnClick();
                break;
            case R.id.registBtn:
                // RegistListAdapter sets this tag on every bind. A CheckBox toggles itself before
                // its click listener runs, so isChecked below is already the new state.
                RegistType registType = (RegistType)v.getTag();
                CheckBox checkBox = (CheckBox)v;

                // Called whether the box was just checked or unchecked.
                FindsFragment.setRegistTagChanged();
                if (checkBox.isChecked()) {
                    // insert into the database
                    DBInstance.getInstance(mApp).addRegistType(registType);
                    registType.isHasRegisted = true;
                }
                else {
                    // delete from the database
                    DBInstance.getInstance(mApp).deleteRegistType(registType);
                    registType.isHasRegisted = false;
                }

                // Redraws the rows from the updated isHasRegisted flags, so a recycled row does
                // not show a stale check state.
                registListAdapter.notifyDataSetChanged();
        }
    }

    private void onSearchBtnClick() {
        // Trimming first means whitespace-only input such as "   " becomes "" and gets the
        // empty-keywords toast instead of a search.
        String keywords = searchContentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keywords)) {
            ToastManager.getInstance().makeToast(R.string.searchKeywordsCantBeNull, false);
        }
        else {
            // Hide the input method
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchContentEditText.getWindowToken(), 0);

            // jump to SearchActivity
            startActivity(SearchActivity.getStartintent(mApp, keywords));
        }

    }

    /**
     * Runs the database read and the download off the UI thread. Only onPostExecute touches the
     * list view and creates the adapter.
     */
    private class GetRegistTypesTask extends PriorityAsyncTask<Void, Void, Result<ArrayList<RegistType>>> {

        private Context mContext;

        public GetRegistTypesTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            loadingHelper.showLoadingView(false);
        }

        @Override
        protected Result<ArrayList<RegistType>> doInBackground(Void... params) {
            // Reads the locally stored RegistTypes before downloading, so each downloaded item can
            // be marked against them.
            List<RegistType> allDBRegistTypes = DBInstance.getInstance(mContext).getAllRegistTypes();
            RegistDownloader downloader = new RegistDownloader(mContext);
            Result<ArrayList<RegistType>> result = downloader.getAllRegistTypes();
            if (result.getResult() != null) {
                for (RegistType rt : result.getResult()) {
                    // List.contains compares with RegistType.equals. A downloaded item equal to
                    // any stored one starts with its box checked. If the database is empty, every
                    // item stays unchecked.
                    if (allDBRegistTypes.contains(rt)) {
                        rt.isHasRegisted = true;
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<ArrayList<RegistType>> result) {
            super.onPostExecute(result);
            // A valid code shows the content and replaces the adapter, so each reload discards the
            // previous list. An invalid code shows the retry view with the error code. A null
            // result reaches neither branch, so the view shown by onPreExecute stays up.
            if (result != null && result.isHasReturnValidCode()) {
                loadingHelper.showContentView();
                registListAdapter = new RegistListAdapter(SearchAndRegistActivity.this, result.getResult(), SearchAndRegistActivity.this);
                registListView.setAdapter(registListAdapter);
            }
            else if (result != null){
                loadingHelper.showRetryView(mContext, result.getErrorCode());
            }

        }
    }

    /**
     * Fails fast on a null context instead of building an Intent without one.
     */
    public static Intent getStartIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be  null!!");
        }
        return new Intent(context, SearchAndRegistActivity.class);
    }

    /**
     * Extra key under which the detail screen returns the updated RegistType as a Serializable.
     */
    protected static final String RESULT_KEY_REGIST = "result_key_regist_string";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail request that carries data is processed.
        // Cancelled or unrelated results are ignored.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_TO_REGISTTYPE_DETAIL == requestCode && data != null) {
            RegistType result_regist = (RegistType)data.getSerializableExtra(RESULT_KEY_REGIST);
            // The adapter may still be null if the list has not loaded yet. In that case the
            // returned status is dropped.
            if (registListAdapter != null && result_regist != null) {
                registListAdapter.changeRegistStatus(result_regist);
            }
        }
    }
}
