/*
 * Static getters and setters keep app state in private SharedPreferences files. Most keys share
 * the file "tigerPreference"; push status, the advertisement timestamp, the advertisement data and
 * the guide flag each use a file of their own. A getter and its setter only meet if both use the
 * same file name and key, so a mismatch silently reads the default. When a key is absent, each
 * getter returns a fixed or caller-given default: empty string, null, 0, false, or a new bean.
 * UserBean, BBSCommonParam and NotifyRedDot are stored as JSON strings through GsonUtils, and
 * logout removes exactly those three entries.
 */
package com.tortatix.tiger.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.integralblue.httpresponsecache.compat.java.util.concurrent.TimeUnit;
import com.tortatix.tiger.module.forum.bean.BBSCommonParam;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.util.GsonUtils;

/**
 * Tool class for SharedPreferences.
 */
public class SharedPreferencesManager {
    /**
     * Key for the JSON form of NotifyRedDot in "tigerPreference"; it is one of the three keys
     * cleared by logout.
     */
    private static final String NOTIFY_RED_DOT = "notify_red_dot";
    /**
     * Key for the JSON form of the logged-in UserBean; getLoggedInUserInfo reads its absence as
     * "no user", and logout removes it.
     */
    private static final String USER_INFO = "user_info";
    /**
     * Used only inside the "last_time_for_adv" file, where it holds a time in seconds.
     */
    private static final String LAST_TIME = "last_time";
    private static final String ADVERTISEMENT = "advertisement";
    private static final String UNIQUE_ID = "unique_id";
    private static final String LAST_USERNAME = "last_username";
    /**
     * The string value is the key on disk, so changing it would make data saved earlier unreadable
     * and getBBSCommonParam would fall back to a fresh bean.
     */
    private static final String BBS_COMMON_PARMAM_INFO = "bbs_common_param_info";
    /**
     * Lives in the separate "guide" file, not in "tigerPreference".
     */
    private static final String FIRST_GUIDE = "first_guide";

    /**
     * Get saved push status.
     */
    public static boolean getPushStatus(@NonNull Context context, boolean defaultValue){
        // Both the file and the key are named "push_status"; the caller's default is returned
        // until setPushStatus has been called once.
        SharedPreferences preferences = context.getSharedPreferences("push_status", Context.MODE_PRIVATE);
        return preferences.getBoolean("push_status", defaultValue);
    }

    /**
     * Save push status.
     */
    public static void setPushStatus(@NonNull Context context, boolean isOpen){
        SharedPreferences preferences = context.getSharedPreferences("push_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("push_status", isOpen);
        // commit writes synchronously, so the new value is on disk when this method returns.
        editor.commit();
    }

    /**
     * Get the last time the advertisement was updated and store the current time (in seconds).
     */
    public static long getLastTimeForAdv(@NonNull Context context) {
        // Reads and then overwrites: each call returns the previous stamp and records now. The
        // first call ever returns 0; a call 3600 seconds after the previous one returns a value
        // 3600 below the current time in seconds. A second call in quick succession therefore sees
        // an almost current time.
        SharedPreferences preferences = context.getSharedPreferences("last_time_for_adv", Context.MODE_PRIVATE);
        long ret = preferences.getLong(LAST_TIME, 0) ;
        SharedPreferences.Editor editor = preferences.edit();
        // Stored in seconds: 1,500,000,000,123 ms divided by 1000 gives 1,500,000,000.
        editor.putLong(LAST_TIME , System.currentTimeMillis()/1000);
        editor.commit();
        return ret;
    }

    /**
     * Save the last advertisement data.
     */
    public static void setAdv(@NonNull Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences("advertisement", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ADVERTISEMENT , data);
        editor.commit();
    }

    /**
     * Get the last advertisement data.
     */
    public static String getAdv(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("advertisement", Context.MODE_PRIVATE);
        // Returns an empty string, never null, when nothing has been saved.
        return preferences.getString(ADVERTISEMENT, "");
    }

    /**
     * Set whether show guide image views.
     */
    public static void setShowGuide(@NonNull Context context, boolean isShow){
        SharedPreferences preferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_GUIDE, isShow);
        editor.commit();
    }

    /**
     * Is show guide image views.
     */
    public static boolean isShowGuide(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        // Defaults to false, so the guide reads as hidden until setShowGuide(true) has been
        // stored.
        return preferences.getBoolean(FIRST_GUIDE, false);
    }

    /**
     * Get the last time for module viewed.
     */
    public static long getModuleViewTime(@NonNull Context context, int moduleIndex) {
        // Index 1 maps to the find key, 2 to shop and 3 to game; any other index falls through the
        // switch and returns 0.
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference",  Context.MODE_PRIVATE) ;
        long ret = 0;
        switch(moduleIndex){
            case 1:
                ret = preferences.getLong("find_view_time", 0);
                break;
            case 2:
                ret = preferences.getLong("shop_view_time", 0);
                break;
            case 3:
                ret = preferences.getLong("game_view_time", 0);
                break;
        }
        return ret;
    }

    /**
     * Set the last checked time.
     */
    public static void setModuleViewTime(@NonNull Context context, final int moduleIndex, final long time) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same index-to-key mapping as getModuleViewTime. Any other index commits an
        // empty edit, which changes nothing.
        switch(moduleIndex){
            case 1:
                editor.putLong("find_view_time", time);
                break;
            case 3:
                editor.putLong("game_view_time", time);
                break;
            case 2:
                // A shop visit clears hasNewGoods in the same commit, so hasNewGoods returns false
                // afterwards.
                editor.putLong("shop_view_time", time).putBoolean("hasNewGoods", false); // 移动到商店页面时需要把是否有新商品设为false
                break;
        }
        editor.commit();
    }

    /**
     * Save game fids.
     */
    public static void setGameListFids(@NonNull Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        // Stored as one opaque string; getGameListFids returns it unchanged, or "" if it was never
        // set.
        preferences.edit().putString("gameListFids", data).commit();
    }

    /**
     * Get game fids.
     */
    public static String getGameListFids(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        return preferences.getString("gameListFids", "");
    }

    /**
     * Get the last time the regions data was saved.
     */
    public static long getRegionsSaveTime(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        // Returns 0 if never saved; setRegionsSaveTime stores seconds, so compare it with a time
        // in seconds, not milliseconds.
        return preferences.getLong("regionSaveTime", 0);
    }

    /**
     * Save the current time (in seconds) as the regions data save time.
     */
    public static void setRegionsSaveTime(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // TimeUnit conversion truncates, so 1,234,567 ms becomes 1234 s.
        editor.putLong("regionSaveTime", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
                .commit();
        editor.commit();
    }

    /**
     * Check if has new goods.
     */
    public static boolean hasNewGoods(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        // In this class the only write to "hasNewGoods" is the false stored by setModuleViewTime
        // for index 2; anything that sets it true lies outside this class.
        return preferences.getBoolean("hasNewGoods", false);
    }

    /**
     * Get the avater random num.
     */
    public static String getAvaterRandomNum(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        // Returns the stored query-string-shaped suffix, such as "?r=1234", or "" if it was never
        // set.
        return preferences.getString("avaterRandomNum", "");
    }

    /**
     * Stores "?r=" followed by the current time in seconds: at 1,234,567 ms it stores "?r=1234".
     * Calls in different seconds produce different strings.
     */
    public static void setAvaterRandomNum(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("avaterRandomNum", "?r=" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
                .commit();
        editor.commit();
    }

    /**
     * Save the last game(user selected) id.
     */
    public static void saveSelectGameId(@NonNull Context context, final @NonNull String data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        // Read back by getSelectGameId, which returns "" if it was never saved.
        editor.putString("preference_game_id" , data);
        editor.commit();
    }

    /**
     * Get the last game(user selected) id.
     */
    public static String getSelectGameId(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        return preferences.getString("preference_game_id" , "");
    }

    /**
     * Save the last game(user selected) forum id.
     */
    public static void saveSelectGameForumId(@NonNull Context context, final @NonNull String data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        // The key is spelled "fourm" in both the saver and getSelectGameForumId; the two must stay
        // identical or reads return "".
        editor.putString("preference_game_fourm_id" , data);
        editor.commit();
    }

    /**
     * Get the last game(user selected) forum id.
     */
    public static String getSelectGameForumId(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        return preferences.getString("preference_game_fourm_id" , "");
    }

    /**
     * Save the last game(user selected) name.
     */
    public static void saveSelectGameName(@NonNull Context context, final @NonNull String data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("preference_game_name" , data);
        editor.commit();
    }

    /**
     * Get the last game(user selected) name.
     */
    public static String getSelectGameName(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        return preferences.getString("preference_game_name" , "");
    }

    /**
     * Save the game notice info.
     */
    public static void setGameNoticeInfo(@NonNull Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        // The same key is read by getGameNoticeInfo, which returns "" when absent.
        editor.putString("preference_game_notice_info", data);
        editor.commit();
        editor.apply();
    }

    /**
     * Get the last notice info.
     */
    public static String getGameNoticeInfo(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        return preferences.getString("preference_game_notice_info", "");
    }

    /**
     * Save unique id.
     */
    public static void saveUniqueId(@NonNull Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        preferences.edit().putString(UNIQUE_ID, data).commit();
    }

    /**
     * Get unique id.
     */
    public static String getUniqueId(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        // Returns null, not "", when absent, so callers must check for null.
        return preferences.getString(UNIQUE_ID, null);
    }

    /**
     * 保存登陆用户信息
     */
    public static void saveLoggedInUserInfo(@NonNull Context context, UserBean data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        // data must be non-null because getClass() is called on it; the runtime class drives the
        // JSON serialization.
        preferences.edit().putString(USER_INFO, GsonUtils.toJson(data, data.getClass())).commit();
    }

    /**
     * 获取用户信息
     */
    public static UserBean getLoggedInUserInfo(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        String data = preferences.getString(USER_INFO, null);
        // TextUtils.isEmpty covers both a missing key (null) and an empty string; either case
        // means no logged-in user and yields null.
        if (TextUtils.isEmpty(data)) return null;
        // Parsed back into a UserBean by GsonUtils.getResult from the JSON written by
        // saveLoggedInUserInfo.
        return GsonUtils.getResult(data, UserBean.class);
    }

    /**
     * Save last username.
     */
    public static void saveLastUsername(@NonNull Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        // LAST_USERNAME is not removed by logout, so the last username survives a logout.
        preferences.edit().putString(LAST_USERNAME, data).commit();
    }

    /**
     * Get last username
     */
    public static String getLastUsername(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        return preferences.getString(LAST_USERNAME, null);
    }

    /**
     * Save show forum top or not.
     */
    public static void saveForumShowTop(@NonNull Context context, final @NonNull boolean data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        // Defaults to false in getForumShowTop when it was never saved.
        editor.putBoolean("preference_forum_show_top" , data);
        editor.commit();
    }

    /**
     * Show forum top or not.
     */
    public static boolean getForumShowTop(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        return preferences.getBoolean("preference_forum_show_top" , false);
    }

    /**
     * Set last time to get notice of forum.
     */
    public static void setForumNotifyTime(@NonNull Context context, long data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as the caller gives it; getForumNotifyTime returns 0 if it was never set.
        editor.putLong("preference_forum_notify_time", data);
        editor.commit();
        editor.apply();
    }

    /**
     * Get last time to get notice of forum.
     */
    public static long getForumNotifyTime(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        return preferences.getLong("preference_forum_notify_time", 0);
    }

    /**
     * Set last time of global configs saved.
     */
    public static void setGlobalConfigTime(@NonNull Context context, long data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        // The unit is whatever the caller passes; getGlobalConfigTime returns 0 if it was never
        // set.
        editor.putLong("preference_global_config_time", data);
        editor.commit();
        editor.apply();
    }

    /**
     * Get last time of global configs saved.
     */
    public static long getGlobalConfigTime(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        return preferences.getLong("preference_global_config_time", 0);
    }

    /**
     * Save global configs info.
     */
    public static void setGlobalConfigInfo(@NonNull Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        // Kept as a raw string; getGlobalConfigInfo returns "" when absent.
        editor.putString("preference_global_config_info", data);
        editor.commit();
    }

    /**
     * Get global configs info.
     */
    public static String getGlobalConfigInfo(@NonNull Context context){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        return preferences.getString("preference_global_config_info", "");
    }

    /**
     * 保存论坛的参数
     */
    public static void saveBBSCommonParam(@NonNull Context context, BBSCommonParam bbsCommonParam) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // bbsCommonParam must be non-null, since getClass() is called on it before serializing.
        editor.putString(BBS_COMMON_PARMAM_INFO, GsonUtils.toJson(bbsCommonParam,bbsCommonParam.getClass()));
        editor.commit();
    }

    /**
     * 获取论坛的参数
     */
    public static BBSCommonParam getBBSCommonParam(@NonNull Context context) {
        BBSCommonParam bbsCommonParam = null;
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        String  data = preferences.getString(BBS_COMMON_PARMAM_INFO, null);
        // A missing or empty entry yields a new default BBSCommonParam rather than null, so
        // callers always get an object, including after logout.
        if (TextUtils.isEmpty(data)) {
            bbsCommonParam = new BBSCommonParam();
        } else {
            // Otherwise the stored JSON is parsed with GsonUtils.getResult into a BBSCommonParam.
            bbsCommonParam = GsonUtils.getResult(data, BBSCommonParam.class);
        }
        return bbsCommonParam;
    }

    /**
     * 保存“消息”页的转圈的信息
     */
    public static void saveNotifyRedDot(@NonNull Context context, NotifyRedDot notifyRedDot) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // notifyRedDot must be non-null because getClass() is called on it.
        editor.putString(NOTIFY_RED_DOT, GsonUtils.toJson(notifyRedDot,notifyRedDot.getClass()));
        editor.commit();
    }

    /**
     * 获取 “消息”页的转圈的信息
     */
    public static NotifyRedDot getNotifyRedDot(@NonNull Context context) {
        NotifyRedDot notifyRedDot = null;
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        String  data = preferences.getString(NOTIFY_RED_DOT, null);
        // As with the forum params, an absent entry (for example after logout) yields a fresh
        // NotifyRedDot instead of null.
        if (TextUtils.isEmpty(data)) {
            notifyRedDot = new NotifyRedDot();
        } else {
            notifyRedDot = GsonUtils.getResult(data, NotifyRedDot.class);
        }
        return notifyRedDot;
    }

    /**
     * Get user show privacy or not.
     * @param data default value
     */
    public static boolean getPrivacyShow(@NonNull Context context, final boolean data) {
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        // The caller supplies the default that applies until setPrivacyShow has stored a value.
        return preferences.getBoolean("preference_global_show_privacy" , data);
    }

    /**
     * Set user show privacy or not.
     */
    public static void setPrivacyShow(@NonNull Context context, boolean data){
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("preference_global_show_privacy" , data);
        editor.commit();
    }

    /**
     * Remove user info when logout.
     */
    public static void logout(@NonNull Context context){
        // Only the user info, the forum params and the red-dot info are removed; the last
        // username, the selected game, the unique id and all other keys remain.
        SharedPreferences preferences = context.getSharedPreferences("tigerPreference", Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(USER_INFO);
        editor.remove(BBS_COMMON_PARMAM_INFO);
        editor.remove(NOTIFY_RED_DOT);
        editor.commit();
    }

}
