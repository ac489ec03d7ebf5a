/*
 * Opens the real-name verification screen, always with RealNameInputFragment2, and tells the
 * fragment whether verification is forced. The normal-login flag is not put in the fragment's
 * bundle; fragments obtain it by calling check() on this activity.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseActivity;

public class ActivityRealName extends BaseActivity implements LoginManager.Condition{

    private boolean isNormalLogin = true;
    /**
     * 启动实名认证界面
     * @param context
     * @param isForceRealName 是否强制认证, true 就是强制认证
     */

    public static void startRealName(Context context,boolean isForceRealName, boolean isNormalLogin){
        if (context == null) {
            throw new IllegalArgumentException("context can't be null!");
        }
        Intent intent = new Intent(context, ActivityRealName.class);
        intent.putExtra("fragmentClazz", RealNameInputFragment2.class);
        intent.putExtra("extra_wether_force_realname", isForceRealName);
        intent.putExtra("is_normal_login", isNormalLogin);
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    
    private boolean forceRealName;
    
    @Override
    protected void onInitData(Intent data) {
        mFragmentClazz = (Class<? extends Fragment>) data.getSerializableExtra("fragmentClazz");
        // A missing extra counts as forced (true).
        forceRealName = data.getBooleanExtra("extra_wether_force_realname", true);
        isNormalLogin = data.getBooleanExtra("is_normal_login", true);
    }
    @Override
    protected void onInitViews() {
        // A fresh bundle holding only the force flag; mFragmentBundle is not used on this path.
        Bundle data=new Bundle();
        data.putBoolean("extra_wether_force_realname",forceRealName);
        switchFragment(mFragmentClazz,data);
    }

    @Override
    public final boolean check() {
        return isNormalLogin;
    }
}
