/*
 * Lists the registration types stored in the local database and opens a detail screen for the one
 * tapped. onCreate injects the views, then sets up the title, a LoadingView over the list, the
 * image loader and the item click listener, and finally starts RegistTypesLoadTask. The task's
 * result refills the shared registTypes list, and the LoadingView then shows either the list or a
 * message. Tapping a row starts RegistDetailActivity with request code 1. When that screen returns
 * a type no longer flagged as registered, the list is reloaded from the database.
 */
package com.tortatix.tiger.module.searchAndRegist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.db.DBInstance;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的注册主界面
 */
@ViewInject(value = R.layout.my_regist_main)
public class MyRegistListActivity extends Activity implements View.OnClickListener
{
    @ViewInject(value = R.id.top_title)
    private TextView titleView;// 标题
    @ViewInject(value = R.id.top_return)
    private TextView returnView;// 返回
    @ViewInject(value = R.id.myRegistsListView)
    private ListView registsListView;// 注册列表

    private LoadingView statusView;// 加载的状态view
    private ImageLoader helper;// 图片加载对象
    private RegistTypeAdapter adapter;// 注册适配器
    /**
     * A single list instance is handed to the adapter in refreshList. Each successful load clears
     * and refills it in place instead of replacing it, so the adapter keeps working on the same
     * object.
     */
    private List<RegistType> registTypes = new ArrayList<RegistType>();// 注册列表

    /**
     * 初始化标题
     */
    private void initTitle()
    {
        titleView.setText(R.string.myRegistTypes);
        returnView.setOnClickListener(this);
    }

    /**
     * 初始化加载状态view
     */
    private void initStatusView()
    {
        // Clicking the status view reruns the same database load, which is how the retry prompt
        // shown for a null result is acted on.
        statusView = new LoadingView(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadData2();
            }
        });
        statusView.attach(getLayoutInflater(), registsListView);
    }

    /**
     * 初始化imageloader
     */
    private void initHelper()
    {
        helper = ImageLoaderFactory.getImageLoader();
    }

    /**
     * 设置监听事件
     */
    private void initListView()
    {
        // 注册列表item监听事件
        registsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // The RegistType is read from the row view's tag, not looked up in registTypes by
                // position.
                RegistType registType = (RegistType) view.getTag();
                Intent intent = RegistDetailActivity.createIntent(getApplicationContext(),
                        registType);
                // Request code 1 is the value onActivityResult checks before reading the returned
                // type.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 更新注册列表
     */
    private void refreshList()
    {
        // The adapter is created on the first non-empty load only. Later loads just notify it,
        // because registTypes was refilled in place.
        if (adapter == null)
        {
            adapter = new RegistTypeAdapter(getApplicationContext(), registTypes, helper);
            registsListView.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData2()
    {
        RegistTypesLoadTask registTypesLoadTask = new RegistTypesLoadTask(
                getApplicationContext());
        registTypesLoadTask.execute(new Void[] {});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RegistDetailActivity.finish always sets RESULT_OK with the type under
        // result_key_regist_string, so this branch runs on every return from a detail screen
        // opened with code 1.
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            Log.d("registType", "MyReigstListActivity onActivityResult");
            if (data != null)
            {
                RegistType registType = (RegistType) data
                        .getSerializableExtra("result_key_regist_string");
                Log.d("registType",
                        "MyReigstListActivity onActivityResult registType="
                                + registType.subName);
                // The list is reloaded only when the returned type is no longer flagged as
                // registered, for example after its registration was cancelled on the detail
                // screen. A still-registered type leaves the list untouched.
                if (registType.isHasRegisted == false)
                {
                    Log.d("registType",
                            "MyReigstListActivity onActivityResult   loadData()");
                    loadData2();
                }

            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_return:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the init methods below use titleView, returnView and
        // registsListView, which stay null until injected.
        ViewInjector.inject(this, this);
        initTitle();
        initStatusView();
        // helper must be set before the first load finishes, because refreshList passes it to the
        // adapter, and before onResume calls setPaused on it.
        initHelper();
        initListView();
        loadData2();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        helper.setPaused(true);
        PageTracker.onPagePause(this, "MyRegistListActivity");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        helper.setPaused(false);
        PageTracker.onPageResume(this, "MyRegistListActivity");
    }

    private class RegistTypesLoadTask extends PriorityAsyncTask<Void, Void, List<RegistType>>
    {
        private Context context;

        public RegistTypesLoadTask(Context context)
        {
            this.context = context;
        }

        protected List<RegistType> loadRegistTypes(Void... params)
        {
            // This is the background step; the list returned here reaches handleRegistTypes
            // through onPostExecute.
            return DBInstance.getInstance(this.context).getAllRegistTypes();
        }

        protected void handleRegistTypes(List<RegistType> registTypes)
        {
            super.onPostExecute(registTypes);
            // There are three outcomes. A non-empty list is shown, an empty list shows the
            // noRegistTypeTips message, and a null result shows a retry prompt that reloads when
            // the status view is clicked.
            if (registTypes != null && registTypes.size() > 0)
            {
                statusView.showContent();
                MyRegistListActivity.this.registTypes.clear();
                MyRegistListActivity.this.registTypes.addAll(registTypes);
                refreshList();
            }
            else if (registTypes != null && registTypes.size() == 0)
            {
                statusView.showMessage(getString(R.string.noRegistTypeTips));
            }
            else
            {
                statusView.showMessage("点击重试...");
            }
        }

        @Override
        protected List<RegistType> doInBackground(Void... params)
        {
            return loadRegistTypes(params);
        }

        @Override
        protected void onPostExecute(List<RegistType> result)
        {
            handleRegistTypes(result);
        }

        protected void onPreLoad(Void... params)
        {
            super.onPreExecute(params);
            // Every load, including retries from the status view, puts the status view back into
            // its loading state before the query runs.
            statusView.showLoading(false);
        }

        @Override
        protected void onPreExecute(Void[] params)
        {
            onPreLoad(params);
        }
    }
}
