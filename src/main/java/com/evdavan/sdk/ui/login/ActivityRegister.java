/*
 * Hosts SendEmailOrPhoneFragment for registration-related flows and forwards the caller's options
 * to it. Callers either take an Intent from the create methods, which set fragment type 2 and a
 * temp-account type, or call startRegister with any type. onInitData copies each option, with its
 * default, into mFragmentBundle before onInitViews shows the fragment. check() reports the
 * normal-login flag.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseActivity;

public class ActivityRegister extends BaseActivity implements LoginManager.Condition {
    
    /**
     * Defaults: no phone binding at login, and a normal login.
     */
    public static Intent createRegisterIntent(Context context, int tempAccountType) {
        return createRegisterIntentWithOptions(context,tempAccountType,false,true);
    }

    public static Intent createRegisterIntentWithOptions(Context context, int tempAccountType, boolean bindPhoneWhenLogin, boolean isNormalLogin){
        Intent intent=new Intent(context,ActivityRegister.class);
        intent.putExtra("extra_fragment_type", 2);
        intent.putExtra("update_temp_account_type", tempAccountType);
        intent.putExtra("extra_type_info_bind_phone_when_login",bindPhoneWhenLogin);
        intent.putExtra("is_normal_login",isNormalLogin);
        return intent;
    }

    /**
     * Sets no temp-account type, so onInitData falls back to -1.
     */
    public static void startRegister(Context context,int type,boolean isNormalLogin){
        Intent intent=new Intent(context, ActivityRegister.class);
        intent.putExtra("extra_fragment_type", type);
        intent.putExtra("is_normal_login", isNormalLogin);
        context.startActivity(intent);
    }
    
    private int fragmentType;
    private int tempAccountType;
    private boolean isVerifyPhoneState;
    private boolean isNormalLogin = true;
    
    @Override
    protected void onInitData(Intent data) {
        // Defaults when an extra is absent: fragment type 0, temp-account type -1, verify-phone
        // state false, normal login true.
        fragmentType=data.getIntExtra("extra_fragment_type", 0);
        tempAccountType = data.getIntExtra("update_temp_account_type", -1);
        isVerifyPhoneState = data.getBooleanExtra("is_verify_phone_state", false);
        isNormalLogin = data.getBooleanExtra("is_normal_login", true);
        boolean isBindPhoneWhenLogin = data.getBooleanExtra("extra_type_info_bind_phone_when_login", false);
        Log.e("TAG","ActivityLogin mIsNormalLogin: " + isNormalLogin);
        mFragmentBundle.putInt("extra_fragment_type", fragmentType);
        mFragmentBundle.putInt("update_temp_account_type", tempAccountType);
        mFragmentBundle.putBoolean("is_verify_phone_state", isVerifyPhoneState);
        mFragmentBundle.putBoolean("extra_type_info_bind_phone_when_login", isBindPhoneWhenLogin);
    }

    @Override
    protected void onInitViews() {
        // The fragment class is fixed here; flows differ only in the bundle values this activity
        // passes.
        switchFragment(SendEmailOrPhoneFragment.class, mFragmentBundle);
    }

    @Override
    public final boolean check() {
        return isNormalLogin;
    }
}
