/*
 * Chooses which first login screen to show and opens this activity on it. start() picks the
 * account-select fragment when stored accounts exist and the login-start fragment otherwise, then
 * passes that class and the normal-login flag as intent extras. onInitData reads them back,
 * onInitViews switches to the chosen fragment, and check() reports the flag.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseActivity;
import com.evdavan.sdk.ui.LoginUiManager;

import java.util.List;

public class ActivityStartAccount extends BaseActivity implements LoginManager.Condition {
    private boolean isNormalLogin = true;
    /**
     * The login UI state is reset only for a normal login. FLAG_ACTIVITY_NEW_TASK lets ctx be a
     * non-Activity context.
     */
    public static void start(Context ctx, boolean isNormalLogin) {
        Class<?> fragment = LoginStartFragment.class;
        List<Account> accounts = AccountDao.getInstance(ctx).getAccounts();
        if (accounts != null && accounts.size() != 0) {
            fragment = AccountSelectFragment.class;
        }
        if (isNormalLogin) {
            LoginUiManager.getInstance().reset();
        }
        Intent intent = new Intent(ctx, ActivityStartAccount.class);
        intent.putExtra("fragmentClazz", fragment);
        intent.putExtra("is_normal_login", isNormalLogin);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public final boolean check() {
        return isNormalLogin;
    }
    
    @Override
    protected void onInitData(Intent intent) {
        // These keys must match the extras written in start().
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
        isNormalLogin = intent.getBooleanExtra("is_normal_login", true);
        Log.e("TAG", "ActivityStartAccount mIsNormalLogin: "+isNormalLogin);
    }

    @Override
    protected void onInitViews() {
        switchFragment(mFragmentClazz, null);
    }
    
}
