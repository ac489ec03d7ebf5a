package com.tortatix.tiger.util.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 在Activity中启动一个Activity的工具类。
 * @see {@link android.app.Activity Activity}, {@link android.content.Intent Intent}.
 */
public class Start {
    /**
     * -1 means a plain startActivity. Every other value, including 0, goes through
     * startActivityForResult.
     */
    public static final int REQUEST_CODE_INVALID = -1;
    
    /**
     * 0 means no override. If either animation is non-zero, both values are passed, and 0 then
     * means no animation on that side.
     */
    private static final int NO_ANIM = 0;

    /**
     * 在Fragment中跳转到Activity
     * @param from 当前fragment
     * @param to 要跳转的Activity的Class对象
     */
    public static void start(Fragment from, Class<?> to) {
        // The Fragment overloads pass a null Activity, so the dispatcher takes the Fragment
        // branch.
        start(null, from, to, null, REQUEST_CODE_INVALID, NO_ANIM, NO_ANIM);
    }

    /**
     * 在Fragment中跳转到Activity，并携带数据
     * @param from 当前fragment
     * @param to 要跳转的Activity的Class对象
     * @param data 要携带的数据
     */
    public static void start(Fragment from, Class<?> to, Bundle data) {
        start(null, from, to, data, REQUEST_CODE_INVALID, NO_ANIM, NO_ANIM);
    }
    
    /**
     * 在Fragment中跳转到Activity
     * @param from 当前fragment
     * @param to 要跳转的Activity的Class对象
     * @param requestCode 请求码，若{@link #REQUEST_CODE_INVALID}不做startActivityForResult操作
     */
    public static void start(Fragment from, Class<?> to, int requestCode) {
        start(null, from, to, null, requestCode, NO_ANIM, NO_ANIM);
    }
    
    /**
     * 在Fragment中跳转到Activity，并携带数据
     * @param from 当前fragment
     * @param to 要跳转的Activity的Class对象
     * @param data 要携带的数据
     * @param requestCode 请求码，若{@link #REQUEST_CODE_INVALID}不做startActivityForResult操作
     */
    public static void start(Fragment from, Class<?> to, Bundle data, int requestCode) {
        start(null, from, to, data, requestCode, NO_ANIM, NO_ANIM);
    }

    /**
     * 在Activity中跳转到另一个Activity
     *
     * @param from Context
     * @param to 要跳转的Activity的Class对象
     */
    public static void start(Activity from, Class<?> to) {
        start(from, null, to, null, REQUEST_CODE_INVALID, NO_ANIM, NO_ANIM);
    }

    /**
     * 在Activity中跳转到另一个Activity，并携带数据
     *
     * @param from Context
     * @param to 要跳转的Activity
     * @param data 要携带的数据
     */
    public static void start(Activity from, Class<?> to, Bundle data) {
        start(from, null, to, data, REQUEST_CODE_INVALID, NO_ANIM, NO_ANIM);
    }

    /**
     * 在Activity中跳转到另一个Activity
     *
     * @param from Context
     * @param to 要跳转的Activity的Class对象
     * @param requestCode 请求码，若{@link #REQUEST_CODE_INVALID}不做startActivityForResult操作
     */
    public static void start(Activity from, Class<?> to, int requestCode) {
        start(from, null, to, null, requestCode, NO_ANIM, NO_ANIM);
    }

    /**
     * 在Activity中跳转到另一个Activity，并携带数据
     *
     * @param from Context
     * @param to 要跳转的Activity的Class对象
     * @param data 要携带的数据
     * @param requestCode 请求码，若{@link #REQUEST_CODE_INVALID}不做startActivityForResult操作
     */
    public static void start(Activity from, Class<?> to, Bundle data, int requestCode) {
        start(from, null, to, data, requestCode, NO_ANIM, NO_ANIM);
    }

    /**
     * 在Activity中跳转到另一个Activity
     *
     * @param from Context
     * @param to 要跳转的Activity的Class对象
     * @param enterAnim 动画值
     * @param exitAnim 动画值
     */
    public static void start(Activity from, Class<?> to, int enterAnim, int exitAnim) {
        start(from, null, to, null, REQUEST_CODE_INVALID, enterAnim, exitAnim);
    }

    /**
     * 在Activity中跳转到另一个Activity，并携带数据
     *
     * @param from Context
     * @param to 要跳转的Activity的Class对象
     * @param data 要携带的数据
     * @param enterAnim 动画值
     * @param exitAnim 动画值
     */
    public static void start(Activity from, Class<?> to, Bundle data, int enterAnim, int exitAnim) {
        start(from, null, to, data, REQUEST_CODE_INVALID, enterAnim, exitAnim);
    }

    /**
     * 在Activity中跳转到另一个Activity
     *
     * @param from Context
     * @param to 要跳转的Activity的Class对象
     * @param requestCode 请求码，若{@link #REQUEST_CODE_INVALID}不做startActivityForResult操作
     * @param enterAnim 动画值
     * @param exitAnim 动画值
     */
    public static void start(Activity from, Class<?> to, int requestCode, int enterAnim, int exitAnim) {
        start(from, null, to, null, requestCode, enterAnim, exitAnim);
    }

    /**
     * 在Activity中跳转到另一个Activity，并携带数据
     *
     * @param from Context
     * @param to 要跳转的Activity的Class对象
     * @param data 要携带的数据
     * @param requestCode 请求码，若{@link #REQUEST_CODE_INVALID}不做startActivityForResult操作
     * @param enterAnim 动画值
     * @param exitAnim 动画值
     */
    public static void start(Activity from, Class<?> to, Bundle data, int requestCode,
            int enterAnim, int exitAnim) {
        start(from, null, to, data, requestCode, enterAnim, exitAnim);
    }
    
    /**
     * 从Activity或Fragment跳转到Activity，优先使用Activity。
     */
    public static void start(Activity from, Fragment fromFragment, Class<?> to, Bundle data, int requestCode, int enterAnim,
            int exitAnim) {
        // If both an Activity and a Fragment are given, the Activity is used. If both are null,
        // nothing happens.
        if (from != null) {
            Intent intent = new Intent(from, to);
            if (data != null) {
                intent.putExtras(data);
            }
            if (REQUEST_CODE_INVALID == requestCode) {
                from.startActivity(intent);
            } else {
                from.startActivityForResult(intent, requestCode);
            }

            if (enterAnim != NO_ANIM || exitAnim != NO_ANIM) {
                // This must come right after the startActivity call so it applies to this
                // transition.
                from.overridePendingTransition(enterAnim, exitAnim);
            }
        } else if(fromFragment != null) {
            // A fragment that is not attached returns null here. In that case nothing is started
            // and no error is raised.
            Activity act = fromFragment.getActivity();
            if(act != null) {
                Intent intent = new Intent(act, to);
                if (data != null) {
                    intent.putExtras(data);
                }
                if (REQUEST_CODE_INVALID == requestCode) {
                    // Starting through the fragment means any result is delivered to the
                    // fragment's onActivityResult, not only the host's.
                    fromFragment.startActivity(intent);
                } else {
                    fromFragment.startActivityForResult(intent, requestCode);
                }

                if (enterAnim != NO_ANIM || exitAnim != NO_ANIM) {
                    // The transition is set on the host activity right after the fragment starts
                    // the activity.
                    act.overridePendingTransition(enterAnim, exitAnim);
                }
            }
        }
    }
}
