/*
 * Integer result codes reported to callbacks, grouped as order and payment, account switch, logout
 * and hide, share, account update, and login. The same numbers are reused across groups (0, 1 and
 * 2 each appear in several), so a code can only be read together with the callback that delivered
 * it.
 */
package com.tortatix.sdk.scancode;

public class ResponseCode implements Proguard {

    /**
     * 支付回调
     */
    public static final int PLATFORM_ORDER_SUCCESS             = 0;
    public static final int PLATFORM_ORDER_FAIL                = 1;

    public static final int PLATFORM_ORDER_PAY_SUCCESS         = 2;
    public static final int PLATFORM_ORDER_PAY_FAIL            = 3;

    /**
     * 切换帐号回调
     */

    public static final int PLATFORM_CHANGE_ACCOUNT            = 6;

    public static final int PLATFORM_LOGOUT                    = 5;
    public static final int PLATFORM_HIDDEN                    = 4;

    /**
     * Share results alias the order results, so a share success is 0 and a share failure is 1.
     */
    public static final int PLATFORM_SHARE_SUCCESS             = PLATFORM_ORDER_SUCCESS;
    public static final int PLATFORM_SHARE_FAIL                = PLATFORM_ORDER_FAIL;
    /**
     * update回调
     */

    public static final int PLATFORM_ACCOUNT_UPDATE_SUCCESS    = 0;
    public static final int PLATFORM_ACCOUNT_UPDATE_FAIL       = 1;
    public static final int PLATFORM_ACCOUNT_UPDATE_TOKEN_INVALID = 2;//token无效

    /**
     * Login codes start at 1, not 0, so 1 means login success here but order failure or update
     * failure in the other groups.
     */
    public static final int PLATFORM_LOGIN_SUCCESS             = 1;
    public static final int PLATFORM_LOGIN_FAIL                = 2;
    public static final int PLATFORM_LOGIN_CANCEL              = 3;
    /**
     * 未知错误
     */
    public static final int PLATFORM_ERROR                     = -1;
}
