/*
 * Hosts one fragment per launch, picked by the fragment class stored under the "fragmentClazz"
 * extra. The static factories build intents that name that class and add its arguments as extras.
 * When the activity starts, onInitData copies the extras that class needs into mFragmentBundle,
 * and onInitViews shows the fragment with that bundle. onInitData can also pin the screen
 * orientation, which initOrientation then uses in place of the orientation it is given. Results
 * for request codes 8 to 11 are routed to the current fragment.
 */
package com.evdavan.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.theme.TopThemeListFragment;
import com.evdavan.sdk.ui.theme.ThemeDetailFragment;
import com.evdavan.sdk.ui.center.ThemeListFragment;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.ui.web.GiftWebFragment;
import com.evdavan.sdk.ui.message.MessageDetailFragment;
import com.evdavan.sdk.ui.message.SessionListFragment;
import com.evdavan.sdk.ui.assignment.AssignmentFragment;
import com.evdavan.sdk.ui.setting.FragmentSetting;
import com.evdavan.sdk.ui.setting.BindPhoneFragment;
import com.evdavan.sdk.ui.setting.AuthBindPhoneFragment;

public class ActivityContainer extends BaseActivity implements LoginManager.Condition {

    /**
     * Set only in onInitData, for the gift screen or when a web-view intent carries
     * "extra_screen_orientation"; while it is false, initOrientation keeps the orientation it is
     * passed.
     */
    private boolean hasScreenOrientation;
    /**
     * The orientation forced in place of the caller's; it means something only while
     * hasScreenOrientation is true.
     */
    private int screenOrientation;

    /* is_normal_login */
    private boolean isNormalLogin = true;

    /**
     * Answers the login condition from the intent's "is_normal_login" extra; it is true until
     * onInitData reads that extra, and also true when the extra is absent.
     */
    @Override
    public final boolean check() {
        return isNormalLogin;
    }

    /**
     * The override works only if onInitData has already set both fields by the time this runs. For
     * GiftWebFragment, a landscape value passed in is replaced by
     * EvdavanPlatform.SCREEN_ORIENTATION_PORT.
     */
    @Override
    protected void initOrientation(int orientation) {
        if(hasScreenOrientation){
            super.initOrientation(screenOrientation);
        }else{
            super.initOrientation(orientation);
        }
    }

    /**
     * onInitData copies nothing for SessionListFragment, so it gets only what mFragmentBundle
     * already holds.
     */
    public static Intent createDefaultIntent(Context context) {
        return createFragmentIntent(context, SessionListFragment.class);
    }

    /**
     * The keys "subject" and "theme" must match the ones the ThemeDetailFragment block of
     * onInitData reads back.
     */
    public static Intent createSectionIntent(Context context, Section section, Theme theme) {
        Intent intent = createFragmentIntent(context, ThemeDetailFragment.class);
        intent.putExtra("subject", section);
        intent.putExtra("theme", theme);
        return intent;
    }

    /**
     * Every factory goes through here. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as
     * an application context, start the activity. The class travels as a Serializable extra and
     * onInitData recovers it with getSerializableExtra; a class with no block in onInitData starts
     * with only what mFragmentBundle already holds.
     */
    public static Intent createFragmentIntent(Context context, Class<? extends android.support.v4.app.Fragment> clazz) {
        Intent intent = new Intent(context, ActivityContainer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmentClazz", clazz);
        return intent;
    }

    /**
     * Same as createFragmentIntent.
     */
    public static Intent newIntent(Context context, Class<? extends android.support.v4.app.Fragment> clazz) {
        return createFragmentIntent(context, clazz);
    }

    /**
     * Same as createFragmentIntent.
     */
    public static Intent createIntent(Context context, Class<? extends android.support.v4.app.Fragment> clazz) {
        return createFragmentIntent(context, clazz);
    }

    /** 设置页面 */
    public static Intent createIntent(Context context, boolean showDialog) {
        // Delegates to createSettingIntent; showDialog reaches FragmentSetting as a bundle flag.
        return createSettingIntent(context, showDialog);
    }

    /**
     * Alias of createSectionIntent.
     */
    public static Intent createThemeIntent(Context context, Section section, Theme theme) {
        return createSectionIntent(context, section, theme);
    }

    /** 打开网页 */
    public static void start(Context context, String url) {
        // Starts the screen at once with only the "URL" extra, so GameSupportWebviewFragment gets
        // no orientation override and both control-button flags default to true.
        context.startActivity(createWebIntent(context, url));
    }

    /**
     * comeFrom is fixed at 1 here; intents built elsewhere without it reach MessageDetailFragment
     * with 0, the default onInitData uses.
     */
    public static Intent createChatIntent(Context context, String toUserId, String toUserName) {
        Intent intent = createFragmentIntent(context, MessageDetailFragment.class);
        intent.putExtra("comeFrom", 1);
        intent.putExtra("toUserId", toUserId);
        intent.putExtra("toUserName", toUserName);
        return intent;
    }

    /**
     * If an intent lacks "showDialog", onInitData falls back to false.
     */
    public static Intent createSettingIntent(Context context, boolean showDialog) {
        Intent intent = createFragmentIntent(context, FragmentSetting.class);
        intent.putExtra("showDialog", showDialog);
        return intent;
    }

    /**
     * Starts the screen at once; the URL travels as "giftGetUrl", the key the GiftWebFragment
     * block copies into the bundle.
     */
    public static void startGiftActivity(Context context, String url) {
        Intent intent = createFragmentIntent(context, GiftWebFragment.class);
        intent.putExtra("giftGetUrl", url);
        context.startActivity(intent);
    }

    /** 跳转到内部浏览器 */
    public static Intent createWebIntent(Context context, String url) {
        // Uses the "URL" key. onInitData also copies "extra_url_to_load" for this fragment, which
        // is then null, and both button flags default to true.
        Intent intent = createFragmentIntent(context, GameSupportWebviewFragment.class);
        intent.putExtra("URL", url);
        return intent;
    }

    /** 跳转到内部浏览器 */
    public static Intent createGameWebIntent(Context context, String url) {
        // Unlike createWebIntent, the address goes under "extra_url_to_load" and "URL" stays
        // unset; the two true flags match the defaults onInitData would apply anyway.
        Intent intent = createFragmentIntent(context, GameSupportWebviewFragment.class);
        intent.putExtra("extra_url_to_load", url);
        intent.putExtra("extra_wether_show_refresh_button", true);
        intent.putExtra("extra_wether_show_next_previous_button", true);
        return intent;
    }

    /**
     * Each if block checks the target class and copies only its own extras. A class that matches
     * several blocks, such as ThemeListFragment, AuthBindPhoneFragment or
     * GameSupportWebviewFragment, gets the keys of all of them. Missing extras become the defaults
     * given here, such as 0 for "fid" or -1 for "friendSource".
     */
    @Override
    protected void onInitData(Intent intent) {
        // Must come first, because every block below compares against this value; if the extra is
        // absent it is null and no block matches.
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");

        /* is_normal_login */
        isNormalLogin = intent.getBooleanExtra("is_normal_login", true);

        if (AssignmentFragment.class == mFragmentClazz) {
            mFragmentBundle.putParcelable("userScore", intent.getParcelableExtra("userScore"));
        }
        if (com.evdavan.sdk.ui.theme.FriendDetailActivity.class == mFragmentClazz) {
            mFragmentBundle.putParcelable("friend", intent.getParcelableExtra("friend"));
            mFragmentBundle.putLong("uid", intent.getLongExtra("uid", 0));
            mFragmentBundle.putInt("friendSource", intent.getIntExtra("friendSource", -1));
        }
        if (com.evdavan.sdk.ui.friend.SendFriendRequestFragment.class == mFragmentClazz) {
            mFragmentBundle.putLong("targetUserId", intent.getLongExtra("targetUserId", 0));
            mFragmentBundle.putInt("friendSource", intent.getIntExtra("friendSource", -1));
            mFragmentBundle.putBoolean("isSettingActivityTransparent", intent.getBooleanExtra("isSettingActivityTransparent", false));
        }
        if (com.evdavan.sdk.ui.game.GameDetailActivity2.class == mFragmentClazz) {
            mFragmentBundle.putParcelable("extraGame", intent.getParcelableExtra("extraGame"));
        }
        if (MessageDetailFragment.class == mFragmentClazz) {
            mFragmentBundle.putInt("comeFrom", intent.getIntExtra("comeFrom", 0));
            mFragmentBundle.putString("toUserId", intent.getStringExtra("toUserId"));
            mFragmentBundle.putString("toUserName", intent.getStringExtra("toUserName"));
        }


        // The gift screen always pins the orientation to portrait, whatever orientation the
        // caller passed. initOrientation applies it.
        if(GiftWebFragment.class.equals(mFragmentClazz)){
            hasScreenOrientation = true;
            screenOrientation = EvdavanPlatform.SCREEN_ORIENTATION_PORT;
            mFragmentBundle.putString("giftGetUrl", intent.getStringExtra("giftGetUrl"));
        }
        if (ThemeDetailFragment.class.equals(mFragmentClazz)) {
            //Section/Theme都实现了Parcelable接口
            mFragmentBundle.putParcelable("subject", intent.getParcelableExtra("subject"));
            mFragmentBundle.putParcelable("theme", intent.getParcelableExtra("theme"));
        }
        if (ThemeListFragment.class.equals(mFragmentClazz)) {
            mFragmentBundle.putInt("fid", intent.getIntExtra("fid", 0));
        }
        if (com.evdavan.sdk.ui.theme.PublishThemeFragment.class.equals(mFragmentClazz)) {
            mFragmentBundle.putInt("fid", intent.getIntExtra("fid", 0));
        }
        if (TopThemeListFragment.class.equals(mFragmentClazz)) {
            mFragmentBundle.putParcelable("subject", intent.getParcelableExtra("subject"));
        }
        if (FragmentSetting.class.equals(mFragmentClazz)) {
            mFragmentBundle.putBoolean("showDialog", intent.getBooleanExtra("showDialog", false));
        }
        if (com.evdavan.sdk.ui.share.ShareMethodPickerFragment.class == mFragmentClazz) {
            mFragmentBundle.putString("share_title", intent.getStringExtra("share_title"));
            mFragmentBundle.putString("share_url", intent.getStringExtra("share_url"));
            mFragmentBundle.putString("share_content", intent.getStringExtra("share_content"));
            mFragmentBundle.putString("share_pic_url", intent.getStringExtra("share_pic_url"));
            mFragmentBundle.putString("share_pic_path", intent.getStringExtra("share_pic_path"));
        }
        if (com.evdavan.sdk.ui.share.ShareToWeiboFragment.class == mFragmentClazz) {
            mFragmentBundle.putString("share_content", intent.getStringExtra("share_content"));
            mFragmentBundle.putString("share_pic_path", intent.getStringExtra("share_pic_path"));
        }
        if (com.evdavan.sdk.ui.share.SinaWeiboFragment.class == mFragmentClazz) {
            mFragmentBundle.putString("share_title", intent.getStringExtra("share_title"));
            mFragmentBundle.putString("share_url", intent.getStringExtra("share_url"));
            mFragmentBundle.putString("share_content", intent.getStringExtra("share_content"));
            mFragmentBundle.putString("share_pic_url", intent.getStringExtra("share_pic_url"));
            mFragmentBundle.putString("share_summary", intent.getStringExtra("share_summary"));
        }
        if (ThemeListFragment.class.equals(mFragmentClazz)) {
            mFragmentBundle.putString("forum_show_type", intent.getStringExtra("forum_show_type"));
        }
        if (GameSupportWebviewFragment.class.equals(mFragmentClazz)) {
            mFragmentBundle.putString("URL", intent.getStringExtra("URL"));
        }
        if (AuthBindPhoneFragment.class.equals(mFragmentClazz)) {
            mFragmentBundle.putShort("extra_bind_phone_type", intent.getShortExtra("extra_bind_phone_type", (short)0));
            mFragmentBundle.putBoolean("is_verify_phone_state", intent.getBooleanExtra("is_verify_phone_state", false));
        }
        // Runs after the earlier GameSupportWebviewFragment block, so this fragment gets "URL"
        // together with these keys.
        if(GameSupportWebviewFragment.class.equals(mFragmentClazz)) {
            // -1000 marks that no orientation was requested
            this.screenOrientation = intent.getIntExtra("extra_screen_orientation", -1000);
            // Example: an intent without the extra gives -1000 and false, so initOrientation keeps
            // its argument; any other value is forced, whatever it is.
            this.hasScreenOrientation = (this.screenOrientation != -1000);

            mFragmentBundle.putString("extra_url_to_load", intent.getStringExtra("extra_url_to_load"));
            mFragmentBundle.putBoolean("extra_wether_show_refresh_button", intent.getBooleanExtra("extra_wether_show_refresh_button", true));
            mFragmentBundle.putBoolean("extra_wether_show_next_previous_button", intent.getBooleanExtra("extra_wether_show_next_previous_button", true));
        }
        if(BindPhoneFragment.class.equals(mFragmentClazz) || com.evdavan.sdk.ui.setting.VerifyIdNumberFragment.class.equals(mFragmentClazz)){
            mFragmentBundle.putShort("extra_bind_phone_type", intent.getShortExtra("extra_bind_phone_type", (short)0));
            mFragmentBundle.putBoolean("isToBindPhone", intent.getBooleanExtra("isToBindPhone", false));
            mFragmentBundle.putBoolean("is_verify_phone_state", intent.getBooleanExtra("is_verify_phone_state", false));
        }
        if(com.evdavan.sdk.ui.setting.CancelBindFragment.class.equals(mFragmentClazz)){
            mFragmentBundle.putString("account", intent.getStringExtra("account"));
            mFragmentBundle.putShort("extra_bind_phone_type", intent.getShortExtra("extra_bind_phone_type", (short)0));
        }
        if(AuthBindPhoneFragment.class.equals(mFragmentClazz)){
            mFragmentBundle.putString("account", intent.getStringExtra("account"));
            mFragmentBundle.putBoolean("is_verify_phone_state", intent.getBooleanExtra("is_verify_phone_state", false));
        }
    }

    /**
     * Relies on onInitData having filled mFragmentClazz and mFragmentBundle beforehand.
     */
    @Override
    protected void onInitViews() {
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    /**
     * For 8, 9 and 10, a result that is not OK is dropped here and is not handed to super either;
     * codes outside 8 to 11 take the inherited handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requests 8, 9 and 10 pass on only successful results; 11 passes on every result
        if (requestCode == 9 || requestCode == 8
                || requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 11) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
