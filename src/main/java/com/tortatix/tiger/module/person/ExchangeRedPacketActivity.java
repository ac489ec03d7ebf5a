/*
 * Hosts the red-packet exchange flow in a single container, starting with
 * ExchangeRedPacketFragment and switching to ExchangeredPacketResultFragment when
 * gotoExchangeredPacketResultFragment is called with a bundle. Back handling lets the fragment
 * back stack go first; when it is empty the activity posts UPDATE_USER_INFO on the event bus and
 * closes.
 */
package com.tortatix.tiger.module.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.shop.order.FragmentManagerHelper;

import de.greenrobot.event.EventBus;

/**
 * [兑换红包]
 *
 */
@ViewMapping(id = R.layout.activity_exchannge_red_packet)
public class ExchangeRedPacketActivity extends BaseActivity {
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;

    private FragmentManagerHelper mFragmentManagerHelper;

    @Override
    public void onBackPressed() {
        // An empty back stack means nothing is left to pop, so the update event is posted before
        // finishing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UPDATE_USER_INFO));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initView();
        mTopReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-bar return reuses the back-key logic, so it also posts the update event.
                onBackPressed();
            }
        });
    }

    private void initView() {
        mTopTitle.setText(R.string.red_packet_exchange);
        mFragmentManagerHelper = new FragmentManagerHelper(this, getSupportFragmentManager());
        // Puts the first fragment into R.id.root with no bundle.
        mFragmentManagerHelper.replaceFragment(
                ExchangeRedPacketFragment.TAG,
                R.id.root,
                null,
                false);
    }

    public void gotoExchangeredPacketResultFragment(Bundle bundle) {
        // Replaces the content of R.id.root with the result fragment, handing the bundle to
        // FragmentManagerHelper.
        mFragmentManagerHelper.replaceFragment(ExchangeredPacketResultFragment.TAG, R.id.root, bundle, false);
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ExchangeRedPacketActivity.class);
    }
}
