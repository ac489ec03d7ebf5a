/*
 * Hosts one binding fragment in a container layout, choosing a phone fragment for type 0 and an
 * email fragment otherwise. The two factory methods put the type, the source and optional contact
 * details into extras. onCreate reads these from the intent on first start or from the saved state
 * after recreation, and onNewIntent re-reads them for a running instance. showFragment then reuses
 * a fragment tagged with the type or creates one with the values as arguments, and
 * onSaveInstanceState writes the same keys back.
 */
package com.tortatix.tiger.module.person.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.syvetro.util.StringUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.BaseBindingFragment;

public class BindingPhoneOrEmailActivity extends FragmentActivity {

    private String phone;

    private String email;

    public Intent intent;

    private String sourceType;

    private int bindingType;

    public static Intent createTypeIntent(Context context, String sourceType) {

        Intent intent = new Intent();
        // Type 1 opens the email fragment, which receives only the source type.
        intent.putExtra("BINDING_TYPE", 1);
        intent.putExtra("SOURCE_TYPE", sourceType);
        intent.setClass(context, BindingPhoneOrEmailActivity.class);
        return intent;
    }

    public static Intent createIntent(Context context, String email, String phone, String sourceType) {

        Intent intent = new Intent();
        intent.setClass(context, BindingPhoneOrEmailActivity.class);
        intent.putExtra("BINDING_TYPE", 0);
        intent.putExtra("SOURCE_TYPE", sourceType);
        // Empty values are left out, so the fragment reads null for them.
        if (!StringUtil.isEmpty(email)) {
            intent.putExtra("EMAIL", email);
        }
        if (!StringUtil.isEmpty(phone)) {
            intent.putExtra("PHONE", phone);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);

        if (savedInstanceState != null) {
            // After recreation, the saved bundle is used instead of the launching intent.
            bindingType = savedInstanceState.getInt("BINDING_TYPE");
            sourceType = savedInstanceState.getString("SOURCE_TYPE");
            restoreState(savedInstanceState);
        } else {
            intent = getIntent();
            readIntent();
        }
        showFragment();
    }

    private void showFragment() {

        BaseBindingFragment fragment = null;
        // The tag is the type as text, e.g. "0", so a fragment the fragment manager has already
        // restored is reused instead of a second one being added.
        fragment = (BaseBindingFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(bindingType));
        if (fragment == null) {
            if (bindingType == 0) {
                Bundle args = new Bundle();
                args.putString("PHONE", phone);
                args.putString("EMAIL", email);
                args.putString("SOURCE_TYPE", sourceType);
                fragment =
                        (BaseBindingFragment) Fragment.instantiate(this, BindingPhoneFragment.class.getName(), args);
            } else {
                Bundle args = new Bundle();
                args.putString("SOURCE_TYPE", sourceType);
                fragment =
                        (BaseBindingFragment) Fragment.instantiate(this, BindingEmailFragment.class.getName(), args);
            }
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment.isAdded()) {
                if (!fragment.isVisible()) {
                    fragment.onResume();
                }
                transaction.show(fragment);
            } else {
                transaction.replace(R.id.activity_content, fragment, String.valueOf(bindingType));
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_UNSET);
            // Allowing state loss lets the commit go through even after state was saved, where
            // commit would throw; executePendingTransactions applies it at once.
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();

        }
    }

    private void restoreState(Bundle savedInstanceState) {

        phone = savedInstanceState.getString("PHONE");
        email = savedInstanceState.getString("EMAIL");
    }

    // 读取意图
    private void readIntent() {

        // A missing type falls back to 0, the phone fragment.
        bindingType = intent.getIntExtra("BINDING_TYPE", 0);

        sourceType = intent.getStringExtra("SOURCE_TYPE");
        switch (bindingType) {
            case 0: {
                email = intent.getStringExtra("EMAIL");

                phone = intent.getStringExtra("PHONE");
                break;
            }
            // Type 1 reads no contact extras, so phone and email keep any earlier values.
            case 1: {
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // The new intent replaces the stored one before readIntent uses it.
        this.intent = intent;
        readIntent();
        showFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("BINDING_TYPE", bindingType);
        outState.putString("PHONE", phone);
        outState.putString("EMAIL", email);
        outState.putString("SOURCE_TYPE", sourceType);

    }
}
