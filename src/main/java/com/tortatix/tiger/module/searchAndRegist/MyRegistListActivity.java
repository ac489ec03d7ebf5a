/*
 * Lists the registration types stored in the local database and opens a detail screen for the
 * tapped one. onInitView sets up the top bar, wraps the list in a LoadingHelper whose retry click
 * reloads, installs the item handler and starts the first load. GetRegistTypeListTask reads every
 * type through DBInstance in the background. It copies the types into registTypes, the list the
 * adapter shares, and setAdapter either creates the adapter or notifies it. Returning from the
 * detail screen with RESULT_OK and a type that is not registered triggers another load.
 */
package com.tortatix.tiger.module.searchAndRegist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.db.DBInstance;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.searchAndRegist.adapter.MyRegistTypeAdapter;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.util.AsyncTaskUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's layout resource is given through this class-level ViewMapping.
 */
@ViewMapping(id = R.layout.activity_my_regist_main)
public class MyRegistListActivity extends BaseActivity implements OnClickListener {

    /**
     * This request code is matched in onActivityResult to recognise returns from the detail
     * screen.
     */
    private static final int REQUEST_CODE_REGISTTYPE_DETAIL = 1;

    @ViewMapping(id = R.id.top_title)
    private TextView titleTextView;


    @ViewMapping(id = R.id.top_return)
    private TextView backTextView;

    @ViewMapping(id = R.id.myRegistsListView)
    private ListView myRegistsListView;


    private LoadingHelper loadingHelper;

    private MyRegistTypeAdapter mAdapter;

    /**
     * One list instance is shared with the adapter and refreshed in place, so notifyDataSetChanged
     * is enough to show new data.
     */
    private List<RegistType> registTypes = new ArrayList<RegistType>();

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initTopBar();
        // The helper must exist before loadData, because the task's onPreExecute calls it.
        initLoadingHelper();
        setViewActions();
        loadData();
    }

    private void initTopBar() {
        titleTextView.setText(R.string.myRegistTypes);
        backTextView.setOnClickListener(this);
    }

    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The helper wraps the list view so it can switch between loading, content and retry
        // states.
        loadingHelper.onCreateView(getLayoutInflater(), myRegistsListView);
    }

    private void setViewActions() {
        myRegistsListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the row view's tag, not from registTypes by position.
                RegistType registType = (RegistType) view.getTag();

                Intent itent = RegistDetailActivity.getStartIntent(mApp, registType);
                startActivityForResult(itent, REQUEST_CODE_REGISTTYPE_DETAIL);

            }
        });
    }

    private void setAdapter() {
        // The first non-empty load creates the adapter over registTypes, and later loads only
        // notify it.
        if (null == mAdapter) {
            mAdapter = new MyRegistTypeAdapter(this, registTypes);
            myRegistsListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
        }
    }

    private void loadData() {
        AsyncTaskUtils.executeTask(new GetRegistTypeListTask(mApp));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK returns from the detail request are handled; cancelled returns leave the list as
        // it is.
        if(resultCode== Activity.RESULT_OK &&  requestCode==REQUEST_CODE_REGISTTYPE_DETAIL){
            Log.d("registType","MyReigstListActivity onActivityResult");
          if(data != null) {
	          RegistType registType = (RegistType) data.getSerializableExtra("result_key_regist_string");
	          Log.d("registType","MyReigstListActivity onActivityResult registType="+registType.subName);
	          // The list reloads only when the returned type reports it is not registered.
	          if(registType.isHasRegisted == false){
		          Log.d("registType","MyReigstListActivity onActivityResult   loadData()");
		          loadData();
	          }
          }
        }
    }

    private class GetRegistTypeListTask extends PriorityAsyncTask<Void, Void, List<RegistType>> {

        private Context mContext;

        public GetRegistTypeListTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            loadingHelper.showLoadingView(false);
        }

        @Override
        protected List<RegistType> doInBackground(Void... params) {
            // This database read runs on the background thread, using the application context
            // passed to the constructor.
            return DBInstance.getInstance(mContext).getAllRegistTypes();
        }

        @Override
        protected void onPostExecute(List<RegistType> result) {
            super.onPostExecute(result);
            // A non-empty result shows the content, an empty list shows the no-types tip, and null
            // shows a generic retry text. Both retry views reload through the helper's click
            // listener.
            if (result != null && result.size() > 0) {
                loadingHelper.showContentView();
                registTypes.clear();
                registTypes.addAll(result);
                setAdapter();
            } else if (result != null && result.size() == 0) {//查询结果为空
                loadingHelper.showRetryView(getString(R.string.noRegistTypeTips));
            } else {
                loadingHelper.showRetryView("点击重试...");
            }
        }
    }

    /**
     * A null context throws IllegalArgumentException instead of building an intent.
     */
    public static Intent getStartIntent(Context context){
        if(context == null){
            throw new IllegalArgumentException("context can't be null!!!");
        }

        return new Intent(context, MyRegistListActivity.class);
    }


}
