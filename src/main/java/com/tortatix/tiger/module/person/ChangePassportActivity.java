/*
 * Hosts the password-change screen, optionally behind an identity check. When the start intent's
 * need_check is true, an InputIdNumberFragment is added first, and its success callback adds
 * ChangePassportFragment to the same container. Otherwise ChangePassportFragment is added
 * directly. Fragments are tagged with their class names so restoreFragments can find the
 * verification fragment after recreation and reattach its listener, because a listener set in code
 * is lost when the fragment is recreated.
 */
package com.tortatix.tiger.module.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.realname.fragment.InputIdNumberFragment;
import com.tortatix.tiger.util.DfgaUtils;

import de.greenrobot.event.EventBus;

@ViewMapping(id = R.layout.activity_change_passport)
public class ChangePassportActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(id = R.id.top_return)
    private TextView mBackBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTitle;
    private InputIdNumberFragment mInputIdNumberFragment;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mBackBtn.setOnClickListener(this);
        if (savedInstanceState != null) {
            restoreFragments();
            return;
        }
        if (getIntent().getBooleanExtra("need_check",false)) {
            setTitle(getString(R.string.id_verify));
            doVerify();
        } else {
            showContentInterface();
        }
    }

    public void setTitle(String s) {
        mTitle.setText(s);
    }

    /**
     * Builds the launch intent; needCheck becomes the need_check extra that onInitView reads,
     * which defaults to false.
     */
    public static Intent getStartIntent(Context context, boolean needCheck) {
        Intent intent = new Intent();
        intent.putExtra("need_check",needCheck);
        intent.setClass(context, ChangePassportActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_return) {
            finish();
        }
    }

    /**
     * Adds a new InputIdNumberFragment with the check listener to R.id.container, tagged with its
     * class name.
     */
    private void doVerify() {
        if (mInputIdNumberFragment  == null) {
            mInputIdNumberFragment = new InputIdNumberFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        InputIdNumberFragment inputIdNumberFragment = new InputIdNumberFragment();
        inputIdNumberFragment.setOnCheckResultListener(createCheckResultListener());
        // The class name is used as the tag so the fragment can be found after recreation.
        transaction.add(R.id.container, inputIdNumberFragment, InputIdNumberFragment.class.getName()).commit();
    }

    /**
     * A successful check adds the content fragment; onConfirm only uploads an analytics event.
     */
    private InputIdNumberFragment.OnCheckResultListener createCheckResultListener() {
        return new InputIdNumberFragment.OnCheckResultListener() {
            @Override
            public void onResultSuccess(String idNumber) {
                showContentInterface();
            }

            @Override
            public void onConfirm() {
                DfgaUtils.uploadEvent(getApplicationContext(), "wd_gaimima_shenfenrenzheng_queren");
            }
        };
    }

    private void restoreFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment verify = fragmentManager.findFragmentByTag(InputIdNumberFragment.class.getName());
        if (verify instanceof InputIdNumberFragment) {
            mInputIdNumberFragment = (InputIdNumberFragment) verify;
            mInputIdNumberFragment.setOnCheckResultListener(createCheckResultListener());
            // Restores the verification title only while the content fragment is absent, meaning
            // the check has not yet passed.
            if (fragmentManager.findFragmentByTag(ChangePassportFragment.class.getName()) == null) {
                setTitle(getString(R.string.id_verify));
            }
        }
    }

    private void showContentInterface() {
        addFragment(new ChangePassportFragment(), null);
    }

    /**
     * Tags the fragment with its class name, which restoreFragments uses to look it up; arg may be
     * null.
     */
    public void addFragment(Fragment fragment, Bundle arg){
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.setArguments(arg);
        fragmentManager.beginTransaction()
                .add(R.id.container,fragment, fragment.getClass().getName())
                .commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);


    }
}
