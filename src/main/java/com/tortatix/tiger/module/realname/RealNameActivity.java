/*
 * Runs the real-name verification flow inside R.id.frameLayout. It starts with a
 * RealNameInputFragment whose arguments come from the launch intent, and switchFragment stacks
 * later steps on the back stack. Back handling depends on two flags. Unless the user is already
 * verified, pressing back on the input step asks for confirmation and then logs out. Otherwise the
 * flag reported by the submit step decides whether back finishes at once or pops the stack.
 */
package com.tortatix.tiger.module.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.realname.fragment.RealNameInputFragment;
import com.tortatix.tiger.module.realname.fragment.RealNameSubmitFragment;

/**
 * 实名认证
 */
@ViewMapping(id = R.layout.activity_realname)
public class RealNameActivity extends BaseActivity implements RealNameSubmitFragment.UserIdentificationResultListener {

    private RealNameInputFragment mRealNameInputFragment;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;

    /**
     * Read from the "already" extra; when true, back never offers the logout dialog.
     */
    private boolean mIsVerify;
    /**
     * Set through the submit fragment's result callback and read by onBackPressed.
     */
    private boolean mNeedDirectlyFinish;

    /**
     * The top return button goes through onBackPressed, so it follows the same exit rules as the
     * system back key.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
            case R.id.top_return:
                //返回
                onBackPressed();
                break;
            }
        }
    };
    
    /**
     * initView reads these three extra keys. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK
     * to start an activity.
     */
    public static void startRealNameActivity(Context context, boolean already,
            boolean isCenterShowEmail, String emailFromCenter) {
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra("already", already);
        intent.putExtra("need_check", isCenterShowEmail);
        intent.putExtra("email_from_center", emailFromCenter);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    /**
     * Sends no extras, so initView falls back to false, false and null.
     */
    public static void startRealNameActivity(Context context) {
        Intent intent = new Intent(context, RealNameActivity.class);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initView() {
        // 设置顶部文字
        mTopTitle.setText(getString(R.string.real_name));

        // Looks the fragment up by the class-name tag that addFragment uses. After recreation the
        // FragmentManager has already restored it, so it is not added again; in that case the
        // freshly built args are not applied.
        mRealNameInputFragment = (RealNameInputFragment) getSupportFragmentManager()
                .findFragmentByTag(RealNameInputFragment.class.getName());
        boolean restored = mRealNameInputFragment != null;
        if (mRealNameInputFragment == null) {
            mRealNameInputFragment = new RealNameInputFragment();
        }
        mIsVerify = getIntent().getBooleanExtra("already", false);
        boolean isCenterShowEmail = getIntent().getBooleanExtra("need_check", false);
        String emailFromCenter = getIntent().getStringExtra("email_from_center");
        Bundle args = new Bundle();
        args.putBoolean("already", mIsVerify);
        args.putBoolean("need_check", isCenterShowEmail);
        args.putString("email_from_center", emailFromCenter);
        if (!restored) {
            addFragment(mRealNameInputFragment, args);
        }
    }

    private void initListener() {
        mTopReturn.setOnClickListener(mNoDoubleClickListener);
    }

    /**
     * 添加 Fragment
     *
     * @param fragment
     * @param args
     */
    public void addFragment(Fragment fragment, Bundle args) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.frameLayout, fragment, fragment.getClass().getName()).commit();
    }

    /**
     * 切换 Fragment
     *
     * @param currentFragment 当前的Fragment
     * @param newFragment     添加的新的Fragment
     * @param args            传递的参数
     */
    public void switchFragment(Fragment currentFragment, Fragment newFragment, Bundle args) {
        // Hides the current fragment instead of removing it and records the transaction on the
        // back stack, so back removes the new step and shows the hidden one again.
        FragmentManager fragmentManager = getSupportFragmentManager();
        newFragment.setArguments(args);
        fragmentManager.beginTransaction()
                .add(R.id.frameLayout, newFragment, newFragment.getClass().getName())
                .hide(currentFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        //实名认证不可点击返回取消
        if (!mIsVerify) {
            // After switchFragment this resolves to the newest step, not the hidden input
            // fragment, so the dialog appears only on the input step.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            if (fragment != null && fragment instanceof RealNameInputFragment) {
                CustomDialog.createDialogWithoutTitle(this,
                        getString(R.string.real_name_exit_info),
                        getString(R.string.confirm),
                        getString(R.string.cancel),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Confirming logs out before finishing; the null cancel listener just
                        // closes the dialog.
                        AccountManager.getInstance().logout(RealNameActivity.this);
                        finish();
                    }
                }, null).show();
                return;
            }
        }

        // A true flag from the submit step ends the activity without popping the fragment stack.
        if (mNeedDirectlyFinish) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setResult(boolean needDirectlyFinish) {
        mNeedDirectlyFinish = needDirectlyFinish;
    }

}
