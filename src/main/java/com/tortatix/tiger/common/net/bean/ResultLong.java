/*
 * Handles the same response shape and error-code mapping as Result, except that the "result"
 * object is a DownOffsetLongContentResult whose down offset is a long. getErrorCode translates any
 * nonzero server code into an app-wide code and stores it in errorCode. isHasReturnValidCode
 * checks that value against OK, and getErrorTips turns an app-wide code into display text.
 */
package com.tortatix.tiger.common.net.bean;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.R;

public class ResultLong<T> {
    // 返回结果正确
    public static final int OK = 0;
    // 网络错误
    public static final int ERROR_NET = -1;
    // 无返回值
    public static final int ERROR_NO_RESULT = 1;
    // 需要登录
    public static final int ERROR_NEED_LOGIN = 6;
    // 其他错误
    public static final int ERROR_OTHER_ERROR = 7;
    // 临时账号登录，需要绑定手机相关 error code
    public static final int ERROR_TEMP_ACCOUNT = 100008;
    // 签到验证码错误
    public static final int SIGN_CAPTCHA_ERROR = 100012;
    // 签到已经超过最大次数
    public static final int SIGN_MORE_THAN_LARGEST_COUNT = 100015;

    // Interface api相关errorcode
    private static final int API_ERROR_NEED_LOGIN = 100000;
    private static final int API_ERROR_PARAMETER_ERROR = 100001;
    private static final int API_ERROR_API_OUTDATE = 100002;
    private static final int API_ERROR_SIGN_IN_FORBIDDEN = 100003;
    private static final int API_ERROR_UPDATE_DB_FAILED = 100007;
    private static final int BBS_API_ERROR_LOGIN_ERROR = 100101;
    private static final int BBS_API_ERROR_SIGN_ERROR = 131;
    private static final int API_ERROR_INVALID_GOODS_ID = 200002;

    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("result")
    private DownOffsetLongContentResult<T> contentResult;
    private int pageNumber;
    private int errorCode = 0;
    private int total;

    public ResultLong() {

    }
    
    /**
     * Both content constructors create the holder, so a ResultLong built with either one supports
     * getResult and setDownOffset without deserialization.
     */
    public ResultLong(int errorCode, T content) {
        this.errorCode = errorCode;
        contentResult = new DownOffsetLongContentResult<T>(content);
    }

    public ResultLong(T content) {
        contentResult = new DownOffsetLongContentResult<T>(content);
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

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Example: code 100001 maps to 7 (ERROR_OTHER_ERROR) and is written back into errorCode; with
     * code 0, an errorCode supplied to the constructor, say -1, is returned unchanged.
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
        return contentResult.content;
    }

    public void setResult(T result) {
        contentResult.content = result;
    }

    public DownOffsetLongContentResult<T> getContentResult() {
        return contentResult;
    }

    public void setContentResult(DownOffsetLongContentResult<T> contentResult) {
        this.contentResult = contentResult;
    }

    /**
     * Returns 0 both when no holder exists and when the holder's offset is 0, so this value alone
     * cannot tell the two cases apart.
     */
    public long getDownOffset() {
        if (contentResult != null) {
            return contentResult.downOffset;
        }
        return 0;
    }

    public void setDownOffset(long downOffset) {
        if (contentResult == null) {
            throw new IllegalStateException("conteResult is null ,so you can't set downOffset to it !!");
        }
        contentResult.downOffset = downOffset;
    }

    public boolean isHasReturnValidCode() {
        return this != null && getErrorCode() == OK;
    }

    /**
     * The second case uses Result.ERROR_NEED_LOGIN, which has the same value 6 as this class's
     * constant; the switch has no default, so every other code reaches the final return of msg.
     */
    public static String getErrorTips(Context context, int errorCode, String msg) {
        switch (errorCode) {
            case ERROR_NET:
                return context.getString(R.string.net_error_retry_tips);
            case Result.ERROR_NEED_LOGIN:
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

    /**
     * 每个Api都设置了对应的code, 为了得到与网络无关的、总体的errorCode， 在此做转换
     */
    private int getErrorCodeFromApiError(int apiError) {
        // Example: 100101 and 131 both become 6, 200002 becomes 7, and any code not listed here,
        // such as 100015, becomes 1.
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
