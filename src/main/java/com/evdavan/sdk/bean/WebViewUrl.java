/*
 * Turns server-provided URL templates into web login, bind and completion URLs for the qq, sina
 * and pw template sets. Each public getter picks a template and redirect address and says whether
 * a token is needed. buildUrl, used for sina and pw, encodes the redirect and a comma-separated
 * info string into two %s slots, while buildRedirectUrl, used for qq, appends the info to the
 * redirect as a query and fills one slot. getBaseInfo builds the device and server info, and
 * getUserInfo adds the account id and token.
 */
package com.evdavan.sdk.bean;

import android.content.Context;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.device.DeviceInfoProvider;
import com.evdavan.sdk.util.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class WebViewUrl {
    @Expose
    @SerializedName("qqUrl")
    private String qqUrl;
    @Expose
    @SerializedName("qqLoginRedi")
    private String qqLoginRedirectUrl;
    @Expose
    @SerializedName("qqBindRedi")
    private String qqBindRedirectUrl;
    @Expose
    @SerializedName("qqCompRedi")
    private String qqCompleteRedirectUrl;
    @Expose
    @SerializedName("sinaUrl")
    private String sinaUrl;
    @Expose
    @SerializedName("sinaLoginRedi")
    private String sinaLoginRedirectUrl;
    @Expose
    @SerializedName("sinaBindRedi")
    private String sinaBindRedirectUrl;
    @Expose
    @SerializedName("sinaCompRedi")
    private String sinaCompleteRedirectUrl;
    @Expose
    @SerializedName("sinaGetFansRedi")
    private String sinaGetFansRedirectUrl;

    @Expose
    @SerializedName("pwUrl")
    private String pwUrl;
    @Expose
    @SerializedName("pwLoginRedi")
    private String pwLoginRedirectUrl;
    @Expose
    @SerializedName("pwCompRedi")
    private String pwCompleteRedirectUrl;

    // the SDK version is only appended when no token is sent
    private static String buildUrl(Context context, String format, String redirectUrl, boolean needToken) {
        String encodedRedirect;
        String encodedInfo = "";
        try {
            // If encoding fails, the redirect slot is filled with an empty string instead of
            // aborting.
            encodedRedirect = URLEncoder.encode(redirectUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedRedirect = encodedInfo;
        }
        String info;
        if (needToken) {
            info = getUserInfo(context);
        } else {
            // The doubled comma leaves an empty field after the five base fields, so the version
            // lands where getUserInfo puts the user id: base,,version versus base,,userId,token.
            info = getBaseInfo(context) + "," + "," + ResourceUtil.getString(context, "lib_laohusdk_version");
        }
        try {
            encodedInfo = URLEncoder.encode(info, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The template is filled in order with the encoded redirect and the encoded info; a third
        // %s specifier would throw MissingFormatArgumentException.
        return String.format(format, encodedRedirect, encodedInfo);
    }

    private String buildSinaUrl(Context context, String redirectUrl, boolean needToken) {
        return buildUrl(context, this.sinaUrl, redirectUrl, needToken);
    }

    /**
     * Unlike buildUrl, the info is not encoded on its own: it is joined to the redirect after a
     * question mark and the whole string is encoded once, so the ? and commas end up
     * percent-encoded inside qqUrl's single %s slot.
     */
    private String buildRedirectUrl(Context context, String redirectUrl, boolean needToken) {
        String encoded;
        String info;
        if (needToken) {
            info = getUserInfo(context);
        } else {
            info = getBaseInfo(context) + "," + "," + ResourceUtil.getString(context, "lib_laohusdk_version");
        }
        try {
            encoded = URLEncoder.encode(redirectUrl + "?" + info, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encoded = "";
        }
        return String.format(this.qqUrl, encoded);
    }

    private String buildPwUrl(Context context, String url, boolean needToken) {
        return buildUrl(context, pwUrl, url, needToken);
    }

    private static String getBaseInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        // Five comma-separated fields in order: server code, server id, device id, Base64 IMEI and
        // Base64 Android id.
        DeviceInfoProvider provider = DeviceInfoProvider.getInstance(context);
        // NO_WRAP keeps the Base64 text on one line, so no line break ends up inside the
        // comma-separated info.
        String imei = Base64.encodeToString(provider.getDeviceInfo().getImei().getBytes(), Base64.NO_WRAP);
        String androidId = Base64.encodeToString(provider.getDeviceInfo().getAndroidId().getBytes(), Base64.NO_WRAP);
        // An empty Android id encodes to an empty string, in which case the encoded IMEI is
        // repeated in the last field.
        sb.append(CorePlatform.getInstance().getServerCode(context)).append(",")
                .append(CorePlatform.getInstance().getServerId(context)).append(",").
                append(provider.getDeviceInfo().getDeviceId()).append(",").append(imei).append(",")
                .append(StringUtils2.isEmpty(androidId)?imei:androidId);
        return sb.toString();
    }

    private static String getUserInfo(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        StringBuilder sb = new StringBuilder(getBaseInfo(context));
        // With no account the result is only the base info, so a token-needing URL then carries
        // neither a token nor the version.
        if (account != null) {
            sb.append(",").append(",").append(account.getUserId()).append(",")
                    .append(account.getToken());
        }
        return sb.toString();
    }


    /**
     * Login URLs pass needToken false, while the get-fans, complete and bind URLs pass true.
     */
    public final String getSinaLoginUrl(Context context) {
        return buildSinaUrl(context, this.sinaLoginRedirectUrl, false);
    }

    public final String getSinaGetFansUrl(Context context) {
        return buildSinaUrl(context, this.sinaGetFansRedirectUrl, true);
    }

    public final String getQqLoginUrl(Context context) {
        return buildRedirectUrl(context, this.qqLoginRedirectUrl, false);
    }
    public final String getPwLoginUrl(Context context) {
        return buildPwUrl(context, this.pwLoginRedirectUrl, false);
    }

    public final String getSinaCompleteUrl(Context context) {
        return buildSinaUrl(context, this.sinaCompleteRedirectUrl, true);
    }

    public final String getQqCompleteUrl(Context context) {
        return buildRedirectUrl(context, this.qqCompleteRedirectUrl, true);
    }
    public final String getPwCompleteUrl(Context context) {
        return buildPwUrl(context, this.pwCompleteRedirectUrl, true);
    }

    public final String getSinaBindUrl(Context context) {
        return buildSinaUrl(context, this.sinaBindRedirectUrl, true);
    }

    public final String getQqBindUrl(Context context) {
        return buildRedirectUrl(context, this.qqBindRedirectUrl, true);
    }

    @Override
    public final String toString() {
        return "WebViewUrl{qqUrl='" + this.qqUrl + '\'' + ", qqLoginRedirectUrl='" + this.qqLoginRedirectUrl + '\'' + ", qqBindRedirectUrl='" + this.qqBindRedirectUrl + '\'' + ", qqCompleteRedirectUrl='" + this.qqCompleteRedirectUrl + '\'' + ", sinaUrl='" + this.sinaUrl + '\'' + ", sinaLoginRedirectUrl='" + this.sinaLoginRedirectUrl + '\'' + ", sinaBindRedirectUrl='" + this.sinaBindRedirectUrl + '\'' + ", sinaCompleteRedirectUrl='" + this.sinaCompleteRedirectUrl + '\'' + ", pwrdUrl='" + this.pwUrl + '\'' + ", pwrdLoginRedirectUrl='" + this.pwLoginRedirectUrl + '\'' + ", pwrdCompleteRedirectUrl='" + this.pwCompleteRedirectUrl + '\'' + '}';
    }
}
