/*
 * Lists three runtime permissions with their current granted state, and opens a permission page
 * through PermissionManagementUtil when any row is tapped. onInitView parses the built-in
 * PERMISSION_LIST JSON into PermissionBean rows and hands that same list to PermissionAdapter.
 * Each onResume starts GetPermissionTask, which checks every permission, writes the result into
 * the beans, and then notifies the adapter. Bean i is checked against mPermissionNames[i], so the
 * JSON order and the array order must stay aligned.
 */
package com.tortatix.tiger.module.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.GsonUtils;
import com.tortatix.tiger.util.PermissionManagementUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_permission)
public class PermissionActivity extends BaseActivity{

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;

    @ViewMapping(id = R.id.listView)
    private ListView mListView;

    private PermissionAdapter mPermissionAdapter;

    /**
     * This is the Context used for the permission checks and for inflating rows. It is set in
     * onInitView and read later by the task and the adapter.
     */
    private SoftReference<PermissionActivity> mReference;

    private List<PermissionBean> mPermissionBeanList = new ArrayList<>();

    private PermissionManagementUtil mPermissionManagementUtil;

    /**
     * The order must match the entries in PERMISSION_LIST: camera, storage, contacts.
     * GetPermissionTask indexes this array by bean position, so the bean list must not be longer
     * than this array.
     */
    private String[] mPermissionNames = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS
    };

    public static void startActivity(Context context) {
        // A null context is rejected with IllegalArgumentException instead of failing later.
        if(context == null)
            throw new IllegalArgumentException();

        Intent intent = new Intent(context, PermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mReference = new SoftReference<>(this);
        initView();
        setViewsAction();
    }

    /**
     * Refreshing here, rather than only at creation, re-reads each grant after the user comes back
     * from the page a row tap opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    private void initView(){
        // The adapter receives this exact list instance, so the open flags the background task
        // sets show up once notifyDataSetChanged runs.
        mPermissionBeanList = GsonUtils.getResult(PermissionString.PERMISSION_LIST, new TypeToken<Result<List<PermissionBean>>>(){}).getResult();
        mTopTitleTextView.setText(R.string.system_permission);
        mPermissionAdapter = new PermissionAdapter(mPermissionBeanList);
        mListView.setAdapter(mPermissionAdapter);
    }

    private void setViewsAction(){
        mTopReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The util is created on the first tap and reused for every later tap.
                if(mPermissionManagementUtil == null)
                    mPermissionManagementUtil = new PermissionManagementUtil(PermissionActivity.this);

                mPermissionManagementUtil.jumpPermissionPage();
            }
        });
    }

    /**
     * The task updates the shared beans in place and notifies the adapter only after it has
     * checked every permission.
     */
    private class GetPermissionTask extends PriorityAsyncTask<Object, Void, Void>{

        @Override
        protected Void doInBackground(Object... params) {
            for(int i=0; i<mPermissionBeanList.size(); i++){
                int permission;

                // On API 23 and above ContextCompat is used. Below that, PermissionChecker also
                // reports denials made through app ops. Any result other than PERMISSION_GRANTED
                // marks the row as closed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    permission = ContextCompat.checkSelfPermission(mReference.get(), mPermissionNames[i]);
                else
                    permission = PermissionChecker.checkSelfPermission(mReference.get(), mPermissionNames[i]);

                mPermissionBeanList.get(i).setOpen(permission == PackageManager.PERMISSION_GRANTED);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mPermissionAdapter.notifyDataSetChanged();
        }
    }

    private void refreshData(){
        AsyncTaskUtils.executeTask(new GetPermissionTask());
    }

    public class PermissionAdapter extends BaseAdapter{

        private List<PermissionBean> beanList;

        PermissionAdapter(List<PermissionBean> beanList) {
            // A null or empty list leaves beanList null, so getCount returns 0 and the list shows
            // no rows.
            if(beanList != null && beanList.size() > 0)
                this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList == null ? null : beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PermissionBean permissionBean = (PermissionBean) getItem(position);

            if(permissionBean == null)
                return null;

            // Recycled row views are reused, and a row is inflated only when none is supplied.
            if(convertView == null){
                convertView = View.inflate(mReference.get(), R.layout.item_system_permission, null);
            }

            TextView nameText = (TextView) convertView.findViewById(R.id.name);
            TextView statusText = (TextView) convertView.findViewById(R.id.status);
            TextView descText = (TextView) convertView.findViewById(R.id.desc);

            nameText.setText(permissionBean.getName());
            descText.setText(permissionBean.getDesc());
            // A granted permission shows has_opened in color_cfcfcf, and a denied one shows
            // has_closed in the orange color.
            statusText.setText(getString(permissionBean.isOpen() ? R.string.has_opened : R.string.has_closed));
            statusText.setTextColor(ContextCompat.getColor(statusText.getContext(), permissionBean.isOpen() ? R.color.color_cfcfcf : R.color.person_home_common_orange_color));

            return convertView;
        }
    }
}
