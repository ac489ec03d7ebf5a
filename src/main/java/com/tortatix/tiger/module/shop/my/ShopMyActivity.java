/*
 * Hosts the order list screen. It sets up the title bar and then adds a ShopMyOrderFragment into
 * the frameLayout container. Callers start it through getStartIntent.
 */
package com.tortatix.tiger.module.shop.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;

@ViewMapping(id = R.layout.activity_shop_my)
public class ShopMyActivity extends BaseActivity {

    @ViewMapping(id = R.id.top_return)
    private View mTopBack;
    @ViewMapping(id = R.id.top_rightBtn)
    private Button mTopMyBtn;
    @ViewMapping(id = R.id.titleTextView)
    private TextView mTopTitleTextView;

    /**
     * Builds an explicit intent with no extras, since this screen reads none.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, ShopMyActivity.class);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Sets up the top bar before the content. initTopBar dereferences the mapped view fields,
        // so they must already hold views when this runs.
        initTopBar();
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ShopMyOrderFragment fragment = ShopMyOrderFragment.newInstance();
        ft.add(R.id.frameLayout, fragment);
        // Does not throw if the activity's state was already saved, but the transaction can then
        // be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void initTopBar() {
        mTopTitleTextView.setText(getString(R.string.my_order));
        mTopBack.setVisibility(View.VISIBLE);
        // Only the back control stays visible, and tapping it just finishes this activity.
        mTopMyBtn.setVisibility(View.GONE);

        mTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
