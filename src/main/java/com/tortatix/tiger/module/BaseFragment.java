/*
 * Common base for the app's fragments, logging lifecycle steps and routing work through the host
 * activity. onAttach stores the activity and its application context, and nearly every helper here
 * relies on those fields, so they can only be used after attachment. getContext is overridden to
 * return the application context rather than the activity. Starting activities goes through the
 * host and is silently dropped when it is missing or finishing. Subclasses can override hooks for
 * the loading view's click, init parameters and back handling.
 */
package com.tortatix.tiger.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.syvetro.util.LogUtils;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.ui.LoadingHelper;

public abstract class BaseFragment extends Fragment {
    /**
     * Uses the runtime subclass name, so each fragment logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    private String mName;
    protected Activity mActivity;
    protected Context mContext;
    protected LoadingHelper mLoadingHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d(TAG, "--------->onAttach");
        mActivity = activity;
        // Stores the application context, which getContext below returns instead of the activity.
        mContext = mActivity.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "--------->onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "--------->onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "--------->onDestroy");

        // Hands this fragment to the watcher obtained from the application, once it is destroyed.
        MyApplication.getRefWatcher(mActivity).watch(this);
    }


    public void initLoadingView(final View view) {
        // Clicks on the loading view call setLoadingHelperViewActions, so subclasses override that
        // hook to react.
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingHelperViewActions();
            }
        });
        // Needs mActivity, so it must be called after onAttach.
        mLoadingHelper.onCreateView(mActivity.getLayoutInflater(), view);
    }

    protected void setLoadingHelperViewActions() {

    }

    public String getStringRes(int resId) {
        return mActivity.getString(resId);
    }

    public String getStringRes(int resId, Object... formatArgs) {
        return mActivity.getString(resId, formatArgs);
    }

    public Spanned getStringResForHtml(int resId, Object... formatArgs) {
        // Format arguments are inserted before HTML parsing, so markup within the arguments is
        // parsed too.
        return Html.fromHtml(getStringRes(resId, formatArgs));
    }

    public int getColorRes(int colorResId) {
        return mActivity.getResources().getColor(colorResId);
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void startActivity(@NonNull Intent intent) {
        // Launches through the host activity; the intent is dropped when there is no host or it is
        // finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.startActivity(intent);
        }
    }

    public void startActivity(@NonNull Intent intent, int inAnimId, int outAnimId) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(inAnimId, outAnimId);
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns this so the name can be set while chaining calls.
     */
    public BaseFragment setName(String name) {
        this.mName = name;
        return this;
    }

    public void addInitParams(Intent intent, Context context) {

    }

    /**
     * Returns false by default; subclasses override it to return their own value.
     */
    public boolean goBack() {
        return false;
    }
}
