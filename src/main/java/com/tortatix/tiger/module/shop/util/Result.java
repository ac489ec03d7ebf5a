/*
 * Wraps a shop API response parsed by Gson: msg, code and a typed result payload. errorCode
 * carries no Gson annotations and is derived on demand. getErrorCode maps a non-OK API code to an
 * app-level code: several request, sign, token and authorization failures collapse to
 * ERROR_OTHER_ERROR, and other codes pass through. The static getErrorTips methods turn an error
 * code into user-facing text, and for the need-login code they also log the user out.
 */
package com.tortatix.tiger.module.shop.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;

public class Result<T> {
    /**
     * ERROR_NET and ERROR_OTHER_ERROR are also set locally, for example by LoadAsyncTask when no
     * response arrives.
     */
    public static final int ERROR_NET = -1;
    public static final int ERROR_OTHER_ERROR = 7;
    public static final int ERROR_NO_RESULT = 2;
    /**
     * 成功
     */
    public static final int OK = 0;
    /**
     * 失败
     */
    public static final int FAILED = 1;
    /**
     * 需要绑定手机
     */
    public static final int NEED_BIND_PHONE = 23001;
    /**
     * 需要登录
     */
    public final static int SHOP_API_ERROR_NEED_LOGIN = 10000;
    /**
     * 上传参数错误
     */
    public final static int SHOP_API_ERROR_PARAMETER_ERROR = 10001;
    /**
     * 通过openId,游戏速查区，accessToken来获取用户uin验证失败，一般是accessToken过期了
     */
    public final static int SHOP_API_ERROR_TOKEN_VERIFY_FAILED = 10003;
    /**
     * 签名验证失败
     */
    private static final int SHOP_API_ERROR_SIGN_ERROR = 10002;
    /**
     * 授权失败
     */
    private static final int SHOP_API_ERROR_AUTHORIZATION_FAILED = 11002;
    /**
     * 流量流向处理失败
     */
    private static final int SHOP_API_ERROR_TRAFFIC_HANDLER_FAILED = 11003;
    /**
     * 奖券不足 !!注：此错误码可从 data:{consumeNum:需要消耗的礼券数量} 里面获取具体所需要的数量,当出现此错误时，非联运跳联运认证页，联运跳支付
     */
    public static final int SHOP_API_ERROR_INSUFFICIENT_TICKETS = 20001;
    /**
     * 理论上不会出现的错误码,如果出现,弹出提示，点击跳转到兑换日志
     */
    private static final int SHOP_API_ERROR_NO_PAY_HISTORY = 20002;
    /**
     * 支付失败需要重试
     */
    private static final int SHOP_API_ERROR_PAY_FAILED = 21001;
    /**
     * 重复支付同一个订单
     */
    private static final int SHOP_API_ERROR_PAY_REPEATLY = 20003;
    /**
     * 退货失败
     */
    private static final int SHOP_API_ERROR_REFUND_FAILED = 22001;
    /**
     * 没有这个产品
     */
    private static final int SHOP_API_ERROR_NO_PRODUCT = 30001;
    /**
     * 产品库存不足 如果页面只有一个兑换按钮，直接弹出操作失败 注：如果是购物车多个产品，在这里进行去重弹出操作失败。 如果是80级装备等多个出错的地方，只弹操作失败一次就行了。
     */
    public final static int SHOP_API_ERROR_INSUFFICIENT_PRODUCT = 30002;
    /**
     * 重复关注商品
     */
    private static final int SHOP_API_ERROR_ADD_FAV_REPEATLY = 30003;
    /**
     * KEY不存在
     */
    private static final int SHOP_API_ERROR_KEY_STATE_ERROR = 31001;
    /**
     * 卡类型不存在
     */
    private static final int SHOP_API_ERROR_CARD_STATE_ERROR = 31002;
    /**
     * KEY库不足
     */
    private static final int SHOP_API_ERROR_INSUFFICIENT_KEY = 31003;
    /**
     * 获取免费key太频繁
     */
    private static final int SHOP_API_ERROR_FREE_KEY_FREQUENTLY = 31004;
    /**
     * 此订单不存在
     */
    private static final int SHOP_API_ERROR_NO_ORDER = 40002;
    /**
     * 修改订单状态失败
     */
    private static final int SHOP_API_ERROR_UPDATE_ORDER_STATE_FAILED = 40004;
    /**
     * 此订单状态不是待领取
     */
    private static final int SHOP_API_ERROR_ORDER_STATE_CHANGE = 40005;
    /**
     * 订单领取已过期
     */
    private static final int SHOP_API_ERROR_ORDER_TIME_OUT = 40006;
    /**
     * 已兑换数量已达活动数的上限
     */
    private static final int SHOP_API_ERROR_COUNT_OVER_LIMIT = 40012;
    /**
     * 已兑换数量已达活动限购数
     */
    private static final int SHOP_API_ERROR_COUNT_OVER_ONE_LIMIT = 40011;
    /**
     * 自动发货失败流程异常
     */
    private static final int SHOP_API_ERROR_AUTO_DELIVER_FAILED = 40020;
    /**
     * 腾讯验证码校验失败, 需要让用户重新点击购买按钮
     */
    public final static int SHOP_BUY_CAPTCHA_ERROR = 10006;
    /**
     * 游戏已经下架
     */
    public final static int GAME_OFF_SALE = 100016;
    /**
     * Server-supplied message text. When it is non-empty, getErrorTips returns it unchanged.
     */
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("code")
    private int code;
    /**
     * 接口结果和主动判断的结果, 详细说明见{@link #getErrorCode()}
     */
    private int errorCode = 0;
    @Expose
    @SerializedName("result")
    private T result;


    public Result() {
    }

    /**
     * Sets code and errorCode to the same value, so a locally built result reports that code from
     * either getter.
     */
    public Result(int code, T result) {
        this.errorCode = code;
        this.code = code;
        this.result = result;
    }

    /**
     * code stays 0 (OK), so this builds a success result around the payload.
     */
    public Result(T result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 从接口返回的错误码或做出的判断计算错误码
     *
     * @return 错误码具体的含义见错误码
     */
    public int getErrorCode() {
        // When code is OK, the stored errorCode is returned, so a result with code 0 can still
        // report a failure set through setErrorCode. For any other code the value is recomputed on
        // every call, which overwrites setErrorCode. Example: code 10002 gives 7, and code 20001
        // gives 20001.
        if (code != OK) {
            errorCode = getErrorCodeFromApiError(code);
        }
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * True only when code is 0 and errorCode is still 0.
     */
    public boolean isHasReturnValidCode() {
        return getErrorCode() == OK;
    }

    public static String getErrorTips(Context context, int errorCode) {
        // Uses the code-specific text from the switch below, and falls back to the default retry
        // text for codes it does not list.
        String msg = getErrorTips(context, errorCode, null);
        return TextUtils.isEmpty(msg) ? context.getString(R.string.result_error_default_retry_tips) : msg;
    }

    /**
     * A non-empty msg is returned untouched. Otherwise only the listed codes get text, and any
     * other code returns the original empty or null msg.
     */
    public static String getErrorTips(Context context, int errorCode, String msg) {
        if (TextUtils.isEmpty(msg)) {
            switch (errorCode) {
                case ERROR_NET:
                    msg = context.getString(R.string.net_error_retry_tips);
                    break;
                case SHOP_API_ERROR_NEED_LOGIN:  // 重新登录
                    // Logout happens on every call with this code and an empty msg. If the caller
                    // passes a server message, no logout happens.
                    AccountManager.getInstance().logout(context);
                    msg = context.getString(R.string.reLogin_retry_tips);
                    break;
                case ERROR_NO_RESULT:
                case ERROR_OTHER_ERROR:
                    msg = context.getString(R.string.result_error_default_retry_tips);
                    break;
                default:
                    break;
            }
        }
        return msg;
    }

    @Override
    public String toString() {
        // errorCode is not included in this output.
        return "code = " + code
                + ", msg = " + msg
                + " , result = " + (result == null ? "null" : result.toString());
    }

    /**
     * Codes not listed are returned unchanged.
     */
    private int getErrorCodeFromApiError(int code) {
        int errorCode = code;
        switch (code) {
            case SHOP_API_ERROR_PARAMETER_ERROR:
            case SHOP_API_ERROR_SIGN_ERROR:
            case SHOP_API_ERROR_TRAFFIC_HANDLER_FAILED:
            case SHOP_API_ERROR_TOKEN_VERIFY_FAILED:
            case FAILED:
            case SHOP_API_ERROR_AUTHORIZATION_FAILED:
                errorCode = ERROR_OTHER_ERROR;
                break;
            default:
                break;
        }
        return errorCode;
    }
}
