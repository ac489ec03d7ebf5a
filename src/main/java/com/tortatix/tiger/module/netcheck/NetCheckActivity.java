/*
 * Runs the network-check screen by swapping two fragments inside R.id.root: the input fragment at
 * start, then the result fragment when showNetCheckResultFragment is called. The layout and the
 * header views are declared with ViewMapping, and onInitView uses those views, so it relies on
 * them being bound before it runs. Both transactions go onto the back stack, and onBackPressed
 * finishes the activity when one entry remains rather than popping to an empty container. The
 * header return button routes through the same back logic.
 */
package com.tortatix.tiger.module.netcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.netcheck.fragment.NetCheckInputFragment;
import com.tortatix.tiger.module.netcheck.fragment.NetCheckResultFragment;

@ViewMapping(id = R.layout.activity_net_check)
public class NetCheckActivity extends BaseActivity implements View.OnClickListener {


    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmenttransaction;


    @Override
    protected void onInitView(Bundle savedInstanceState) {

        mTopTitle.setText(R.string.net_testing);
        mTopReturn.setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
        showNetCheckInputFragment();
    }

    private void showNetCheckInputFragment(){
        mFragmenttransaction = mFragmentManager.beginTransaction();
        NetCheckInputFragment fragment = new NetCheckInputFragment();
        mFragmenttransaction.replace(R.id.root, fragment);
        mFragmenttransaction.addToBackStack(NetCheckInputFragment.class.getSimpleName());
        // commitAllowingStateLoss commits even after the state has been saved, at the cost that
        // the change may not survive a restore.
        mFragmenttransaction.commitAllowingStateLoss();
    }

    /**
     * When args is null, the result fragment is shown without arguments.
     */
    public void showNetCheckResultFragment(Bundle args){
        mFragmenttransaction = mFragmentManager.beginTransaction();
        NetCheckResultFragment fragment = new NetCheckResultFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        mFragmenttransaction.replace(R.id.root, fragment);
        // The back-stack name is only a label; onBackPressed relies on the entry count, not the
        // name.
        mFragmenttransaction.addToBackStack(NetCheckInputFragment.class.getSimpleName());
        mFragmenttransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.top_return:
                onBackPressed();
                break;
        }
    }

    public static Intent getStartIntent(Activity activity){
        return new Intent(activity, NetCheckActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Example: after the input and result fragments the count is 2, so back pops to the input
        // fragment; at 1, back closes the screen instead of leaving R.id.root blank.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1){
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
