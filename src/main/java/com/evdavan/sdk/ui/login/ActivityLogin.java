/*
 * Hosts one login-related fragment chosen by the caller. The static starters pack the fragment
 * class, a platform code and flow flags into an Intent; onInitData unpacks them into the fragment
 * bundle, and onInitViews shows the fragment. The platform code also drives animation: any code
 * other than 0 slides in on start and slides out on finishSelf. Through check() the activity
 * reports whether this is a normal login, which fragments read by casting their host to
 * LoginManager.Condition.
 */
package com.evdavan.sdk.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.ActivityStack;
import com.evdavan.sdk.ui.BaseActivity;
import com.evdavan.sdk.ui.setting.WebViewBindThirdPartyFragment;

public class ActivityLogin extends BaseActivity implements LoginManager.Condition {
    
    private boolean isNormalLogin = true;

    /**
     * Finishes every activity in ActivityStack, then starts a fresh login with platform 3.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void startAccountLoginNewTask(Context context,Class<? extends Fragment> clazz){
        ActivityStack.getInstance().finishAll();
        Intent intent = createLoginIntent(context, clazz, (short) 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity because of the cast. The result comes back with request code
     * 3. action_type reaches the fragment only for ThirdPartyLoginFragment or EvdavanLoginFragment.
     */
    public static void startLoginForResult(Context context,Class<? extends Fragment> clazz,short platform){
        Intent intent = createLoginIntent(context, clazz, platform);
        intent.putExtra("action_type", "account_type_complete");
        ((Activity)context).startActivityForResult(intent, 3);
    }

    /**
     * The account string reaches the fragment only when the class is ThirdPartyLoginFragment or
     * EvdavanLoginFragment; for other classes it is dropped in onInitData.
     */
    public static void startLoginWithAccount(Context context,Class<? extends Fragment> clazz,short platform,String account,boolean isNormalLogin){
        Intent intent = createLoginIntent(context, clazz, platform);
        intent.putExtra("account", account);
        intent.putExtra("is_normal_login", isNormalLogin);
        context.startActivity(intent);
    }
    
    public static void startLoginNormal(Context context,Class<? extends Fragment> clazz,short platform,boolean isNormalLogin){
        Intent intent = createLoginIntent(context, clazz, platform);
        intent.putExtra("is_normal_login", isNormalLogin);
        context.startActivity(intent);
    }
    
    /**
     * Shared base for every starter; onInitData reads back exactly these two keys.
     */
    private static Intent createLoginIntent(Context context,Class<? extends Fragment> clazz,short platform){
        Intent intent = new Intent(context,ActivityLogin.class);
        intent.putExtra("fragmentClazz", clazz);
        intent.putExtra("platform", platform);
        return intent;
    }
    
    /**
     * Same as startAccountLoginNewTask but with platform 0, so no slide-up animation runs on
     * entry.
     */
    public static void startEvdavanLoginNewTask(Context context,Class<? extends Fragment> clazz){
        ActivityStack.getInstance().finishAll();
        Intent intent = createLoginIntent(context, clazz, (short) 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Used when the Intent carries no platform extra. Since -1 is non-zero, such a start still
     * slides up.
     */
    private short defaultPlatform = -1;
    private short platform;
    @Override
    protected void onInitData(Intent data) {
        mFragmentClazz = (Class<? extends Fragment>) data.getSerializableExtra("fragmentClazz");
        platform = data.getShortExtra("platform", defaultPlatform);
        // An absent extra counts as a normal login (true).
        isNormalLogin = data.getBooleanExtra("is_normal_login", true);
        Log.e("TAG","ActivityLogin mIsNormalLogin: " + isNormalLogin);
        if(ThirdPartyLoginFragment.class.equals(mFragmentClazz) || EvdavanLoginFragment.class.equals(mFragmentClazz)){
            mFragmentBundle.putShort("platform", platform);
            mFragmentBundle.putString("account", data.getStringExtra("account"));
            mFragmentBundle.putString("action_type", data.getStringExtra("action_type"));
        }

        // The bind type falls back to 2 when the caller did not set it.
        if(WebViewBindThirdPartyFragment.class.equals(mFragmentClazz)) {
            mFragmentBundle.putShort("extra_bind_type",
                    data.getShortExtra("extra_bind_type", (short) 2));
            mFragmentBundle.putParcelable("extra_share_info",
                    data.getParcelableExtra("extra_share_info"));
        }
        // Example: platform 1 slides in with lib_slide_up_in, while platform 0 keeps the default
        // transition.
        if(platform != 0){
            checkOverridePendingTransition(getResId("lib_slide_up_in", "anim"), 0);
        }
    }
    
    /**
     * Mirrors the entry animation: only a non-zero platform slides down, so opening and closing
     * stay paired.
     */
    public final void playSlideDownAnimation(Short platform){
        if(platform.shortValue() != 0){
            checkOverridePendingTransition(getResId("lib_slide_down_out", "anim"), 0);
        }
    }

    @Override
    public void finishSelf() {
        super.finishSelf();
        // Uses the platform stored by onInitData to choose the exit animation.
        playSlideDownAnimation(platform);
    }
    
    @Override
    protected void onInitViews() {
        // Depends on onInitData having already set mFragmentClazz and filled mFragmentBundle.
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    @Override
    public final boolean check() {
        return isNormalLogin;
    }
}
