/*
 * Hosts the flow for binding a phone or email, or for changing one that is already bound. Launch
 * intents carry BINDING_TYPE (0 change, 1 bind), SOURCE_TYPE and, for a change, EMAIL and PHONE.
 * onInitView or onNewIntent read these values, or restore them from saved state, and then
 * changeFragment runs GetCheckTask, which loads personal-center data behind a loading dialog. When
 * verification is required, doVerify adds an ID-number fragment whose success callback calls
 * makeFragment; otherwise makeFragment shows the change or bind fragment directly, tagged with the
 * type number. onBackPressed can ask a logged-in, uncertified user on the phone-binding path to
 * log out before leaving.
 */
package com.tortatix.tiger.module.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.common.LoadingDialogFragment;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.realname.fragment.InputIdNumberFragment;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 绑定手机或邮箱activity
 */
@ViewMapping(id = R.layout.activity_bind_phone_or_email)
public class BindingPhoneOrEmailActivity extends BaseActivity
{

    private GetCheckTask mGetCheckTask;
    /**
     * Set from the server result and read by onBackPressed; it stays false until a check succeeds.
     */
    private boolean mIscertified;
    /**
     * One dialog instance is shown in onPreExecute and dismissed in onPostExecute.
     */
    private LoadingDialogFragment mLoadingDialogFragment = new LoadingDialogFragment();

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;

    private InputIdNumberFragment mInputIdNumberFragment;

    /**
     * The return button goes through onBackPressed, so the logout dialog also applies to it.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener()
    {
        public void onNoDoubleClick(final View v)
        {
            switch (v.getId())
            {
                case R.id.top_return:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Compared against the literals "EMAIL" and "PHONE".
     */
    private String sourceType;

    /**
     * Holds 0 or 1 and also serves as the content fragment's tag through String.valueOf.
     */
    private int currentType;

    // 更改绑定的邮箱或者手机
    public static final int TYPE_CHANGE_AND_BINDING = 0;

    // 绑定邮箱或手机
    public static final int TYPE_BINDING = 1;

    private String phone;

    private String email;

    /**
     * Null after recreation from saved state and set on launch or on a new intent; GetCheckTask
     * uses this to tell a fresh request from a restored one.
     */
    public Intent currentIntent;

    @Override
    protected void onInitView(Bundle savedInstanceState)
    {
        setTopTitle(R.string.bind_interface);
        // On the restore path, type and source come from the saved bundle and phone and email from
        // taskRestoreParams, while currentIntent stays null.
        if (savedInstanceState != null)
        {
            currentType = savedInstanceState.getInt("BINDING_TYPE");
            sourceType = savedInstanceState.getString("SOURCE_TYPE");
            taskRestoreParams(savedInstanceState);
        }
        else
        {
            currentIntent = getIntent();
            taskInitParameters();
        }
        changeFragment();
        mTopReturn.setOnClickListener(mNoDoubleClickListener);
    }

    public void setTopTitle(final int resId)
    {
        mTopTitle.setText(resId);
    }

    private void changeFragment()
    {
        // A check still running is not started again, also from onNewIntent. A finished task
        // cannot run twice, so a new instance replaces it.
        if (mGetCheckTask == null || mGetCheckTask.getStatus() == PriorityAsyncTask.Status.FINISHED)
        {
            mGetCheckTask = new GetCheckTask();
        }
        AsyncTaskUtils.executeTask(mGetCheckTask);
    }

    /**
     * 获取个人中心信息，判断是否需要实名验证
     */
    private class GetCheckTask extends PriorityAsyncTask<Object, Void, Result<PersonalCenterBean>>
    {
        @Override
        protected void onPreExecute(Object... params)
        {
            super.onPreExecute(params);
            // The loading dialog covers the screen until onPostExecute dismisses it.
            mLoadingDialogFragment.show1(getSupportFragmentManager());
        }

        @Override
        protected Result<PersonalCenterBean> doInBackground(Object... params)
        {
            return new PersonOwersDownloader(BindingPhoneOrEmailActivity.this).getUserPersonalCenter();
        }

        @Override
        protected void onPostExecute(Result<PersonalCenterBean> result)
        {
            super.onPostExecute(result);
            mLoadingDialogFragment.dismiss();
            // A null result, a missing payload or an invalid return code shows a failure toast,
            // and no content fragment is shown.
            if (result != null && result.getResult() != null && result.isHasReturnValidCode())
            {
                mIscertified = result.getResult().mIscertified;
                // When verification is needed, the binding fragment waits until onResultSuccess
                // calls makeFragment. A binding fragment restored after recreation (no current
                // intent) was already verified, so it is shown again.
                if (result.getResult().mNeedCheck && (currentIntent != null
                        || getSupportFragmentManager().findFragmentByTag(String.valueOf(currentType)) == null))
                {
                    doVerify();
                }
                else
                {
                    makeFragment();
                }
            }
            else
            {
                ToastManager.getInstance().makeToast(R.string.get_check_failed, true);
            }
        }
    }

    /**
     * 实名验证
     */
    private void doVerify()
    {
        if (mInputIdNumberFragment == null)
        {
            mInputIdNumberFragment = new InputIdNumberFragment();
        }
        // The transaction is committed only when a new verify fragment is added below.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // A verify fragment restored after recreation is reused; it only needs its listener again.
        InputIdNumberFragment inputIdFragment = (InputIdNumberFragment) getSupportFragmentManager()
                .findFragmentByTag(InputIdNumberFragment.class.getName());
        boolean restored = inputIdFragment != null;
        if (!restored)
        {
            inputIdFragment = new InputIdNumberFragment();
        }
        inputIdFragment.setOnCheckResultListener(new InputIdNumberFragment.OnCheckResultListener()
        {
            @Override
            public void onResultSuccess(String resultValue)
            {
                makeFragment();
            }

            @Override
            public void onConfirm()
            {
                // The analytics event depends on type and source. For a change, EMAIL and phone
                // each have their own event; for a bind, only the phone case sends one. For
                // example, currentType 1 with "PHONE" uploads the bind-phone event. Any sourceType
                // other than "EMAIL" counts as phone.
                String event = null;
                if (currentType != TYPE_BINDING)
                {
                    if (sourceType.equals("EMAIL"))
                    {
                        event = "wd_gaiyouxiang_shenfenrenzheng_queren";
                    }
                    else
                    {
                        event = "wd_gaishouji_shenfenrenzheng_queren";
                    }
                }
                else
                {
                    if (sourceType.equals("EMAIL"))
                    {

                    }
                    else
                    {
                        event = "wd_bangshouji_shenfenrenzheng_queren";
                    }

                }
                if (event != null)
                {
                    DfgaUtils.uploadEvent(getApplicationContext(), event);
                }
            }
        });
        // Added over activity_content, tagged with its class name. A later makeFragment replaces
        // the container's content.
        if (!restored)
        {
            t.add(R.id.activity_content, inputIdFragment, InputIdNumberFragment.class.getName());
            t.commitAllowingStateLoss();
        }
    }

    private void makeFragment()
    {
        // The lookup by tag "0" or "1" reuses a fragment that already exists for the current type.
        BaseFragment fragment =
                (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(currentType));
        if (fragment == null)
        {
            switch (currentType)
            {
                // A change fragment receives PHONE, EMAIL and SOURCE_TYPE; every other type gets
                // the bind fragment with SOURCE_TYPE only.
                case TYPE_CHANGE_AND_BINDING:
                    Bundle bundle = new Bundle();
                    bundle.putString("PHONE", phone);
                    bundle.putString("EMAIL", email);
                    bundle.putString("SOURCE_TYPE", sourceType);
                    fragment =
                            (BaseFragment) ChangeBindingPhoneOrEmailFragment.instantiate(this, ChangeBindingPhoneOrEmailFragment.class.getName(), bundle);
                    break;
                default:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("SOURCE_TYPE", sourceType);
                    fragment =
                            (BaseFragment) BindingPhoneOrEmailFragment.instantiate(this, BindingPhoneOrEmailFragment.class.getName(), bundle1);
                    break;
            }
        }
        if (fragment == null)
        {
            return;
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // An added fragment is shown again, and its onResume is called directly first if it is
        // hidden. Otherwise replace clears activity_content, which also removes a verify fragment.
        if (fragment.isAdded())
        {
            if (!fragment.isVisible())
            {
                fragment.onResume();
            }
            t.show(fragment);
        }
        else
        {
            t.replace(R.id.activity_content, fragment, String.valueOf(currentType));
        }
        t.setTransition(FragmentTransaction.TRANSIT_UNSET);
        t.commitAllowingStateLoss();
        // Running pending transactions at once makes the new tag visible to later
        // findFragmentByTag calls.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 获取恢复数据
     *
     * @param extras
     */
    private void taskRestoreParams(final Bundle extras)
    {
        // Only phone and email are read here; type and source are restored in onInitView.
        phone = extras.getString("PHONE");
        email = extras.getString("EMAIL");
    }

    /**
     * 获取传递过来的数据
     */
    private void taskInitParameters()
    {
        // A missing BINDING_TYPE reads as 0, which means change. Phone and email are read only for
        // that type and otherwise keep their previous values.
        currentType = currentIntent.getIntExtra("BINDING_TYPE", 0);
        sourceType = currentIntent.getStringExtra("SOURCE_TYPE");
        switch (currentType)
        {
            case TYPE_CHANGE_AND_BINDING:
                email = currentIntent.getStringExtra("EMAIL");
                phone = currentIntent.getStringExtra("PHONE");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // A new intent replaces the stored one, so the check runs again as a fresh request and can
        // require verification again.
        currentIntent = intent;
        taskInitParameters();

        changeFragment();

    }

    /**
     * 更换关联手机或者邮箱的intent
     *
     * @param context
     * @param email
     * @param phone
     * @return
     */
    public static Intent getChangeBindingPhoneOrEmailLaunchIntent(Context context, String email, String phone, String sourceType)
    {
        // EMAIL and PHONE are put only when non-empty; a missing extra reads back as null in
        // taskInitParameters.
        Intent intent = new Intent();
        intent.setClass(context, BindingPhoneOrEmailActivity.class);
        intent.putExtra("BINDING_TYPE", TYPE_CHANGE_AND_BINDING);
        intent.putExtra("SOURCE_TYPE", sourceType);
        if (!StringUtils.isNullOrEmpty(email))
        {
            intent.putExtra("EMAIL", email);
        }
        if (!StringUtils.isNullOrEmpty(phone))
        {
            intent.putExtra("PHONE", phone);
        }
        return intent;
    }

    /**
     * 绑定邮箱或手机的intent
     *
     * @param context
     * @return intent
     */
    public static Intent getBindingPhoneOrEmailLaunchIntent(Context context, String sourceType)
    {
        Intent intent = new Intent();
        intent.putExtra("BINDING_TYPE", TYPE_BINDING);
        intent.putExtra("SOURCE_TYPE", sourceType);
        intent.setClass(context, BindingPhoneOrEmailActivity.class);
        return intent;
    }

    public static void BindPhoneByNewTask(Context context, String sourceType)
    {
        Intent intent = new Intent();
        intent.putExtra("BINDING_TYPE", TYPE_BINDING);
        intent.putExtra("SOURCE_TYPE", sourceType);
        if (!(context instanceof Activity))
        {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, BindingPhoneOrEmailActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the four values that onInitView and taskRestoreParams read back after recreation.
        outState.putInt("BINDING_TYPE", currentType);
        outState.putString("PHONE", phone);
        outState.putString("EMAIL", email);
        outState.putString("SOURCE_TYPE", sourceType);
    }

    @Override
    public void onBackPressed()
    {
        // The exit dialog appears only for a logged-in user binding a phone without certification.
        // Confirm logs out and finishes, and cancel has no listener; every other case goes back
        // normally.
        if (AccountManager.getInstance().isHasLogin(this) && "PHONE".equals(sourceType) && currentType == TYPE_BINDING
                && !mIscertified)
        {
            CustomDialog.createDialogWithoutTitle(this, getString(R.string.bind_phone_exit_info),
                    getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AccountManager.getInstance().logout(BindingPhoneOrEmailActivity.this);
                            finish();
                        }
                    }, null).show();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
