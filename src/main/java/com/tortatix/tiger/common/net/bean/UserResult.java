/*
 * Wraps a response whose "result" JSON value deserializes straight into T, with no holder object
 * and no down offset, alongside a message and a code keyed by their field names. getErrorCode
 * converts a nonzero server code into an app-wide code and caches it. isHasReturnValidCode
 * compares that cached code with OK, and getErrorTips picks display text for an app-wide code.
 * getResult and getContentResult read and write the same single field.
 */
package com.tortatix.tiger.common.net.bean;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.R;

public class UserResult<T> {

    public static final String DOWN_OFFSET_NO_NEXT = "-1";
    // 正常，返回结果正确
    public static final int OK = 0;
    // 非法登录
    public static final int ERROR_TEMP_ACCOUNT = 100008;
    // 版本过低
    public static final int VERSION_TOO_LOW = 12001;
    // 需要账号绑定
    public static final int TEMPUSER_NEEDBIND = 12002;
    // 身份证号不存在
    public static final int IDENTIFICATION_NOTEXIST = 12004;
    // 没有聊天关系（接口聊天的）
    public static final int NO_CHAT_BETWEEN_USERS = 11101;
    // 对方在自己的黑名单里
    public static final int IN_OTHERS_BLACKLIST = 90000;
    
    // 网络错误
    public static final int ERROR_NET = -1;

    // 无返回值
    public static final int ERROR_NO_RESULT = 1;

    // 没有权限错误
    public static final int ERROR_NO_PERMISSION = 2;

    // 需要登录
    public static final int ERROR_NEED_LOGIN = 6;

    // 其他错误
    public static final int ERROR_OTHER_ERROR = 7;

    // Interface api相关ERROR_CODE
    private static final int API_ERROR_NEED_LOGIN = 100000;
    private static final int API_ERROR_PARAMETER_ERROR = 100001;
    private static final int API_ERROR_API_OUTDATE = 100002;
    private static final int API_ERROR_SIGN_IN_FORBIDDEN = 100003;
    private static final int API_ERROR_UPDATE_DB_FAILED = 100007;
    private static final int BBS_API_ERROR_LOGIN_ERROR = 100101;
    private static final int BBS_API_ERROR_SIGN_ERROR = 131;
    private static final int API_ERROR_INVALID_GOODS_ID = 200002;
    // '121'=> '没有接口文件',
    // '122'=> '接口参数错误',
    // '123'=> '没有该接口',
    // 论坛
    // 111: 存取数据库数据错误，登录服务器运行不正常
    private static final int BBS_API_ERROR_API_PARAM_ERROR = 122;
    private static final int BBS_API_ERROR_NO_API = 123;
    private static final int BBS_API_ERROR_NO_API_FILE = 121;
    private static final int BBS_API_ERROR_DB_ERROR = 111;

    // 普通论坛请求错误
    private static final int BBS_API_ERROR_POSTS_API_ERROR = 100201;
    private static final int BBS_API_ERROR_POST_DETAIL_ERROR = 100301;
    private static final int BBS_API_ERROR_COLLOECT_POSTS_ERROR = 100401;
    private static final int BBS_API_ERROR_MY_POSTS_ERROR = 100501;
    private static final int BBS_API_ERROR_USER_GAME_INFO_ERROR = 100601;
    private static final int BBS_API_ERROR_FID_ERROR = 100701;
    private static final int BBS_API_ERROR_COLLECT_OR_CANCEL_ERROR = 100801;
    private static final int BBS_API_ERROR_PUBLISH_POST_ERROR = 100901; // 发帖
    private static final int BBS_API_ERROR_REPLY_POST_ERROR = 101001; // 回帖

    @Expose
    private String message;
    @Expose
    private int code;
    @Expose
    @SerializedName("result")
    private T contentResult;
    private int pageNumber;
    private int errorCode = 0;
    private int total;

    public UserResult() {

    }

    public UserResult(int errorCode, T content) {
        this.errorCode = errorCode;
        this.contentResult = content;
    }

    public UserResult(T content) {
        this.contentResult = content;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Example: code 12002 (TEMPUSER_NEEDBIND) is not in the mapping, so it is cached and returned
     * as 1 (ERROR_NO_RESULT); the raw 12002 stays available through getCode.
     */
    public int getErrorCode() {
        if (this.code != 0) {
            errorCode = getErrorCodeFromApiError(code);
        }
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return contentResult;
    }

    public void setResult(T result) {
        this.contentResult = result;
    }

    public T getContentResult() {
        return contentResult;
    }

    public void setContentResult(T contentResult) {
        this.contentResult = contentResult;
    }

    /**
     * Relies on getErrorCode, so calling it also overwrites errorCode whenever code is nonzero,
     * and it returns false for any nonzero server code.
     */
    public boolean isHasReturnValidCode() {
        return getErrorCode() == OK;
    }

    /**
     * Context is read only for ERROR_NET (-1) and ERROR_NEED_LOGIN (6); ERROR_NO_PERMISSION (2)
     * and every other code fall past the switch and return msg unchanged.
     */
    public static String getErrorTips(Context context, int errorCode, String msg) {
        switch (errorCode) {
            case ERROR_NET:
                return context.getString(R.string.net_error_retry_tips);
            case UserResult.ERROR_NEED_LOGIN:
                return context.getString(R.string.reLogin_retry_tips);
        }
        return msg;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    private int getErrorCodeFromApiError(int apiError) {
        // Only these eight API codes are recognised; the forum codes declared above, such as 122
        // or 100901, and public codes such as 90000 or 11101 all fall to default and yield
        // ERROR_NO_RESULT (1).
        switch (apiError) {
            case API_ERROR_NEED_LOGIN:
            case BBS_API_ERROR_LOGIN_ERROR:
            case BBS_API_ERROR_SIGN_ERROR:
                return ERROR_NEED_LOGIN;
            case API_ERROR_UPDATE_DB_FAILED:
            case API_ERROR_INVALID_GOODS_ID:
            case API_ERROR_PARAMETER_ERROR:
            case API_ERROR_API_OUTDATE:
            case API_ERROR_SIGN_IN_FORBIDDEN:
                return ERROR_OTHER_ERROR;
            default:
                return ERROR_NO_RESULT;
        }
    }
}
