/*
 * Builds the SDK's HTTP calls for accounts, friends, chat, game invites, gifts and the forum, and
 * turns each JSON reply into a typed result object. Public methods fill a fresh parameter map and
 * pass it to a few private helpers, which add identity and signature fields (addSignedParams,
 * addAccountParams or addForumParams), send the request through the shared HttpExecutor and parse
 * the reply with a Gson TypeToken. An empty reply or a parse failure yields a default empty result
 * instead of null. Many later public methods only delegate to earlier ones or wrap their result in
 * ApiResult.
 */
package com.evdavan.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.bean.ChatMember;
import com.evdavan.sdk.bean.Comment2;
import com.evdavan.sdk.bean.ExtraInfo;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.GameGift;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.OnLineDevices;
import com.evdavan.sdk.bean.RealNameConfig;
import com.evdavan.sdk.bean.RedEnvelope;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.bean.UserIdentification;
import com.evdavan.sdk.bean.UserScore;
import com.evdavan.sdk.bean.ThemeDetail;
import com.evdavan.sdk.bean.ThemeList;
import com.evdavan.sdk.bean.ThemeTypeList;
import com.evdavan.sdk.bean.UserLbsView;
import com.evdavan.sdk.bean.WebViewUrl;
import com.evdavan.sdk.bean.ForumInformation;
import com.evdavan.sdk.bean.GameInvite;
import com.evdavan.sdk.bean.ImageUploadResult;
import com.evdavan.sdk.bean.MessageType;
import com.evdavan.sdk.bean.PersonCollectionList;
import com.evdavan.sdk.bean.QrCodeInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.device.DeviceInfo;
import com.evdavan.sdk.device.DeviceInfoProvider;
import com.evdavan.sdk.manager.StorageDirs;
import com.evdavan.sdk.util.AesUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.Md5Util;
import com.evdavan.sdk.util.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Apart from the two fields set in the constructor, the class keeps no state between calls. Each
 * public method builds its own HashMap, so parameter maps are not shared between requests.
 */
public final class ApiClient {
    /**
     * The application context, taken from whatever context the constructor receives, so the client
     * does not keep an activity alive. It is used for platform codes, the device fingerprint,
     * resources and HttpRequest construction.
     */
    private Context context;
    /**
     * Performs the network I/O for requestText, the uploads and the downloads. It also holds the
     * callback passed to setListener.
     */
    private HttpExecutor executor;

    /**
     * A null context leaves both context and executor null. Callers must therefore pass a non-null
     * context before any request or setListener call can work.
     */
    public ApiClient(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            this.executor = new HttpExecutor();
        }
    }

    /**
     * Adds the fields common to signed requests, then the signature: the time in whole seconds,
     * app code, channel id, device fingerprint, device type and name, and SDK version. The
     * caller's own fields are already in the map, so the sign covers them as well. For example,
     * 12345678 ms becomes t = "12345".
     */
    private void addSignedParams(Map<String, String> params) {
        params.put("t", Long.toString(System.currentTimeMillis() / 1000L));
        params.put("appId", Integer.toString(CorePlatform.getInstance().getServerCode(context)));
        params.put("channelId", Integer.toString(CorePlatform.getInstance().getServerId(context)));
        params.put("deviceId", DeviceUtil.getDeviceFingerprint(context));
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance(context).getDeviceInfo();
        // With no device info, deviceType and deviceName are left out. They are then also missing
        // from the signature input.
        if (deviceInfo != null) {
            params.put("deviceType", deviceInfo.getDeviceType());
            // An empty device name falls back to the device type, so deviceName is never sent
            // empty while device info exists.
            params.put("deviceName", StringUtils2.isEmpty(deviceInfo.getDeviceName()) ? deviceInfo.getDeviceType() : deviceInfo.getDeviceName());
        }
        params.put("sdkVersion", ResourceUtil.getString(context, "lib_laohusdk_version"));
        // This must stay the last put. signParams hashes the map as it stands now, so any field
        // added after this line is sent but not covered by the sign.
        params.put("sign", signParams(params));
    }

    /**
     * Uploads one file to the forum API under the multipart field "Filedata", with forum identity
     * fields added first. An empty reply or bad JSON returns the empty ForumBaseResult created at
     * the start.
     */
    private <T> ForumBaseResult<T> uploadForumFile(String url, Map<String, String> params, String picFile, TypeToken<ForumBaseResult<T>> typeToken) {
        ForumBaseResult<T> result = new ForumBaseResult<>();
        addForumParams(params);
        String json = this.executor.upload(url, params, "Filedata", picFile);
        if (!TextUtils.isEmpty(json)) {
            try {
                result = JsonUtil.fromJson2(json, typeToken);
            } catch (Exception e) {
                Logger.debug("Downloader", "getForumUploadFileResult " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * The overload for account calls that do not need encryption; it passes isEncrypt = false.
     */
    private <T> StandardBaseResult<T> postStandardRequest(String url, Account account, Map<String, String> params, TypeToken<StandardBaseResult<T>> typeToken) {
        return postStandardRequest(url, account, params, false, typeToken);
    }

    /**
     * An account-authenticated multipart upload whose URL is not run through encryptUrl.
     */
    private <T> StandardBaseResult<T> uploadFile(String url, Account account, Map<String, String> params, String field, String file, TypeToken<StandardBaseResult<T>> typeToken) {
        return uploadAuthenticatedFile(url, account, params, false, field, file, typeToken);
    }

    /**
     * Used for requests that carry no Account object: only addSignedParams runs, so any user id or
     * token must already be in params. The reply is parsed into StandardBaseResult, and the
     * default instance is returned when the text is empty or parsing throws.
     */
    private <T> StandardBaseResult<T> sendPostRequest(String url, Map<String, String> params, boolean isEncrypt, TypeToken<StandardBaseResult<T>> type) {
        StandardBaseResult<T> result = new StandardBaseResult<>();
        addSignedParams(params);
        String json = requestText(url, params, isEncrypt);
        if (!TextUtils.isEmpty(json)) {
            try {
                result = JsonUtil.fromJson2(json, type);
            } catch (Exception e) {
                Logger.debug("Downloader", "sendStandardPostRequest " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Adds the account's userId and token (when the account is non-null) plus the signed fields,
     * then posts. Parse failures are logged at debug level and yield the default result.
     */
    private <T> StandardBaseResult<T> postStandardRequest(String url, Account account, Map<String, String> params, boolean isEncrypt, TypeToken<StandardBaseResult<T>> type) {
        StandardBaseResult<T> result = new StandardBaseResult<>();
        addAccountParams(params, account);
        String json = requestText(url, params, isEncrypt);
        if (!TextUtils.isEmpty(json)) {
            try {
                result = JsonUtil.fromJson2(json, type);
            } catch (Exception e) {
                Logger.debug("Downloader", "sendStandardPostRequest " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Multipart upload with account and signed fields. Unlike requestText, encryption here
     * rewrites the URL through HttpExecutor.encryptUrl before sending instead of flagging the
     * request.
     */
    private <T> StandardBaseResult<T> uploadAuthenticatedFile(String url, Account account, Map<String, String> params, boolean isEncrypt, String field, String file, TypeToken<StandardBaseResult<T>> type) {
        StandardBaseResult<T> result = new StandardBaseResult<>();
        addAccountParams(params, account);
        if (isEncrypt) {
            url = HttpExecutor.encryptUrl(url);
        }
        String json = this.executor.upload(url, params, field, file);
        if (!TextUtils.isEmpty(json)) {
            try {
                result = JsonUtil.fromJson2(json, type);
            } catch (Exception e) {
                Logger.debug("Downloader", "getUploadFileResult " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Adds no identity, time or sign fields. Callers that need a signature put one in themselves,
     * as getAppConfig does.
     */
    private <T> StandardBaseResult<T> getBaseResult(String url, Map<String, String> params, TypeToken<StandardBaseResult<T>> typeToken) {
        StandardBaseResult<T> sbf = new StandardBaseResult<>();
        String json = requestText(url, params, false);
        if (!TextUtils.isEmpty(json)) {
            try {
                sbf = JsonUtil.fromJson2(json, typeToken);
            } catch (Exception e) {
                Logger.debug("Downloader", "getStandardBaseResult " + e.getMessage());
            }
        }
        return sbf;
    }

    /**
     * Core text request: the parameters are encoded into the body with the given charset and the
     * method code, and encryption is switched on only when asked. The raw reply text is returned,
     * and callers treat an empty or null string as failure.
     */
    private String requestText(String url, Map<String, String> params, final String charset, short method, boolean isEncrypt) {
        HttpRequest request = new HttpRequest(this.context, url, method, params);
        if (isEncrypt) {
            request.enableEncryption();
        }
        // Starts each request with an empty header map, so no headers carry over between requests.
        request.setHeaders(new HashMap<String, String>());
        // The body is encoded only when the request asks for it. If the charset is not supported,
        // the stack trace is printed and an empty body is sent instead of failing the call.
        request.setBodyBuilder(new HttpRequest.BodyProvider() {
            @Override
            public final String build(Map<String, String> params) {
                String p = "";
                try {
                    return ApiClient.buildQuery(params, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return p;
                }
            }
        });
        return this.executor.execute(request);
    }

    /**
     * The form used by the helpers above: UTF-8 body encoding and method code 1.
     */
    private String requestText(String url, Map<String, String> params, boolean isEncrypt) {
        return requestText(url, params, "UTF-8", (short) 1, isEncrypt);
    }

    /**
     * Downloads raw bytes with method code 0 and no parameters, so nothing is signed. The return
     * value is whatever the executor yields.
     */
    public final byte[] downloadResource(String url) {
        return this.executor.download(new HttpRequest(this.context, url, (short) 0, null));
    }

    /**
     * Wraps the download in a result: code 0 with the bytes, or code 1 when nothing came back.
     */
    public final StandardBaseResult<byte[]> downloadBytes(String url) {
        return buildBinaryResult(downloadResource(url));
    }

    /**
     * Signature over the map: entries are sorted by key, only their values are concatenated, the
     * getServerName value is appended, and the whole string is MD5-hashed. Example: {t:"5",
     * appId:"7", channelId:"3"} sorts to appId, channelId, t, which gives "735" plus the server
     * name before hashing.
     */
    private String signParams(Map<String, String> params) {
        List<Map.Entry<String, String>> infoIds = new ArrayList<>(params.entrySet());
        // Keys compare with String.compareTo, which is case-sensitive by character code, so
        // uppercase letters sort before lowercase. This order must match what the server expects,
        // so changing the comparator changes every sign.
        Collections.sort(infoIds, new Comparator<Object>() {
            @Override
            public final int compare(Object first, Object second) {
                return ((String) ((Map.Entry) first).getKey()).toString().compareTo(((String) ((Map.Entry) second).getKey()).toString());
            }
        });
        StringBuilder sb = new StringBuilder("");
        // Keys are not part of the hashed text, only values. A null value is appended by
        // StringBuilder as the four letters "null".
        for (Map.Entry<String, String> item : infoIds) {
            sb.append(item.getValue());
        }
        sb.append(CorePlatform.getInstance().getServerName(this.context));
        return Md5Util.md5(sb.toString());
    }

    /**
     * Forum image upload tagged with module "forumupload". The result carries what the forum
     * returns for the stored image.
     */
    public final ForumBaseResult<ImageUploadResult> uploadForumImage(String path) {
        Map<String, String> params = new HashMap();
        params.put("module", "forumupload");
        return uploadForumFile(ApiUrls.bbsApiUrl, params, path, new TypeToken<ForumBaseResult<ImageUploadResult>>() {});
    }

    /**
     * One page of the user's favorite threads after the favorite id given; count is always sent as
     * 0.
     */
    public final ForumBaseResult<PersonCollectionList> loadFavoriteThreads(int collid) {
        Map<String, String> params = new HashMap();
        params.put("module", "myfavthreadflow");
        params.put("last_favid", Integer.toString(collid));
        params.put("count", Integer.toString(0));
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<PersonCollectionList>>() {});
    }

    /**
     * Forum counterpart of getBaseResult: it adds forum identity and sign fields, posts with
     * method code 1 and parses into ForumBaseResult. It returns the default instance on an empty
     * reply or a parse error.
     */
    private <T> ForumBaseResult<T> getForumResult(String url, Map<String, String> params, TypeToken<ForumBaseResult<T>> typeToken) {
        ForumBaseResult<T> fbf = new ForumBaseResult<>();
        addForumParams(params);
        String json = requestText(url, params, false);
        if (!TextUtils.isEmpty(json)) {
            try {
                fbf = JsonUtil.fromJson2(json, typeToken);
            } catch (Exception e) {
                Logger.debug("Downloader", "getForumBaseResult " + e.getMessage());
            }
        }
        return fbf;
    }

    /**
     * Forum identity fields use different names from the standard API (user_id, access_token,
     * app_id) and a different signature scheme from signParams.
     */
    private void addForumParams(Map<String, String> params) {
        Account loginInfo = CorePlatform.getInstance().getAccount(this.context);
        // When no account is logged in, user_id and access_token are absent. params.get then
        // returns null, and String.format writes it as "null" in the signed string.
        if (loginInfo != null) {
            params.put("user_id", Long.toString(loginInfo.getUserId()));
            params.put("access_token", loginInfo.getToken());
        }
        params.put("t", Long.toString(System.currentTimeMillis() / 1000));
        params.put("app_id", Integer.toString(CorePlatform.getInstance().getServerCode(this.context)));
        params.put("centertype", "new");
        params.put("deviceId", DeviceUtil.getDeviceFingerprint(this.context));
        params.put("channelId", Integer.toString(CorePlatform.getInstance().getServerId(this.context)));
        // The forum sign joins seven values in this fixed order, not sorted: access_token, app_id,
        // channelId, deviceId, t, user_id, then the server name. Request fields such as module,
        // tid or message are not part of it.
        params.put("sign", Md5Util.md5(String.format("%s%s%s%s%s%s%s", new Object[]{params.get("access_token"), params.get("app_id"), params.get("channelId"), params.get("deviceId"), params.get("t"), params.get("user_id"), CorePlatform.getInstance().getServerName(this.context)})));
    }

    /**
     * The account is optional: with null, only the common signed fields are added. Either way the
     * sign is computed after userId and token go in, so it covers them.
     */
    private void addAccountParams(Map<String, String> params, Account account) {
        if (account != null) {
            params.put("userId", Long.toString(account.getUserId()));
            params.put("token", account.getToken());
        }
        addSignedParams(params);
    }

    /**
     * The three arguments are sent in order as username, nickname and password (nick → username,
     * username → nickname, sex → password). registerWithUserInfo passes its username, nickname and
     * password in that same order. The call is signed and encrypted.
     */
    public final StandardBaseResult<Account> registerAccount(String nick, String username, String sex) {
        Map<String, String> params = new HashMap(10);
        params.put("username", nick);
        params.put("nickname", username);
        params.put("password", sex);
        return sendPostRequest(ApiUrls.registerUrl, params, true, new TypeToken<StandardBaseResult<Account>>() {});
    }

    /**
     * The username and password are AES-encrypted with a key taken from the getServerName value
     * before the request is signed and sent encrypted. An IllegalArgumentException is thrown when
     * that value is empty or shorter than 16 characters.
     */
    public final StandardBaseResult<Account> login(String username, String password) {
        String appKey = CorePlatform.getInstance().getServerName(this.context);
        if (TextUtils.isEmpty(appKey) || appKey.length() < 16) {
            throw new IllegalArgumentException("appKey is null or length < 16");
        }
        // The key is the last 16 characters: for a 20-character value this is substring(4, 20),
        // and for exactly 16 it is the whole string.
        String secretKey = appKey.substring(appKey.length() - 16, appKey.length());
        // Base64 flag 2 is Base64.NO_WRAP, so the encoded ciphertext has no line breaks inside the
        // form value.
        String name = Base64.encodeToString(AesUtil.encrypt(username, secretKey), 2);
        String encodeToString = Base64.encodeToString(AesUtil.encrypt(password, secretKey), 2);
        Map<String, String> params = new HashMap(10);
        params.put("username", name);
        params.put("password", encodeToString);
        return sendPostRequest(ApiUrls.secureLoginUrl, params, true, new TypeToken<StandardBaseResult<Account>>() {});
    }

    /**
     * The five arguments are sent in order as userId, token, username, nickname and password,
     * whatever their parameter names say. bindAccountInfo passes its arguments in that order.
     */
    public final StandardBaseResult updateAccount(String cellphone, String password, String userId, String nickname, String action) {
        Map<String, String> params = new HashMap(10);
        params.put("userId", cellphone);
        params.put("token", password);
        params.put("username", userId);
        params.put("nickname", nickname);
        params.put("password", action);
        return sendPostRequest(ApiUrls.completeUserInfoUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Account details for an explicit user id and token, posted as a signed, encrypted request
     * without an Account object.
     */
    public final StandardBaseResult<Account> fetchAccount(String userId, String token) {
        Map<String, String> params = new HashMap();
        params.put("userId", userId);
        params.put("token", token);
        return sendPostRequest(ApiUrls.userInfoUrl, params, true, new TypeToken<StandardBaseResult<Account>>() {});
    }

    /**
     * Validates a user id and token and returns extra account info. The device's phone number is
     * added only when device info reports a non-empty one.
     */
    public final StandardBaseResult<ExtraInfo> getAccountInfo(String userId, String token) {
        Map<String, String> params = new HashMap();
        // This dereferences getDeviceInfo() directly, unlike addSignedParams, so it relies on
        // device info being present here.
        String cellphone = DeviceInfoProvider.getInstance(this.context).getDeviceInfo().getPhoneNumber();
        if (!TextUtils.isEmpty(cellphone)) {
            params.put("cellphone", cellphone);
        }
        params.put("userId", userId);
        params.put("token", token);
        return sendPostRequest(ApiUrls.sdkValidateUrl, params, true, new TypeToken<StandardBaseResult<ExtraInfo>>() {});
    }

    /**
     * Same endpoint and optional cellphone field as the overload above, but the user fields come
     * from the Account through addAccountParams.
     */
    public final StandardBaseResult<ExtraInfo> getAccountInfo(Account account) {
        Map<String, String> params = new HashMap();
        String cellphone = DeviceInfoProvider.getInstance(this.context).getDeviceInfo().getPhoneNumber();
        if (!TextUtils.isEmpty(cellphone)) {
            params.put("cellphone", cellphone);
        }
        return postStandardRequest(ApiUrls.sdkValidateUrl, account, params, true, new TypeToken<StandardBaseResult<ExtraInfo>>() {});
    }

    /**
     * The argument named cellphone is sent as userId, and phone is the number that receives the
     * code. bindCellphone(userId, token, cellphone) delegates here in that order.
     */
    public final StandardBaseResult sendPhoneCaptcha(String cellphone, String token, String phone) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", phone);
        params.put("userId", cellphone);
        params.put("token", token);
        return sendPostRequest(ApiUrls.sendPhoneCaptchaUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Checks a phone code for a user id and token given as strings; as above, the cellphone
     * argument is sent as userId and phone as the number.
     */
    public final StandardBaseResult checkPhoneCaptcha(String cellphone, String token, String phone, String captcha) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", phone);
        params.put("captcha", captcha);
        params.put("userId", cellphone);
        params.put("token", token);
        return sendPostRequest(ApiUrls.checkPhoneCaptchaUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Submits real-name data with needCheck fixed to "false". verifyIdentity lets the caller
     * choose needCheck and takes an Account instead of raw ids. The cellphone argument is sent as
     * userId.
     */
    public final StandardBaseResult<UserIdentification> saveUserIdentification(String cellphone, String token, String cardNum, String userName, String phone) {
        Map<String, String> params = new HashMap(10);
        params.put("userId", cellphone);
        params.put("token", token);
        params.put("idNumber", cardNum);
        params.put("realName", userName);
        params.put("needCheck", "false");
        params.put("contactInfo", phone);
        return sendPostRequest(ApiUrls.saveUserIdentificationUrl, params, true, new TypeToken<StandardBaseResult<UserIdentification>>() {});
    }

    /**
     * Signed only over appId, because sign is computed before sdkVersion is added, so sdkVersion
     * is sent but not covered. getBaseResult adds no time or device fields, and the reply is read
     * as an Integer.
     */
    public final StandardBaseResult<Integer> getAppConfig() {
        Map<String, String> params = new HashMap();
        params.put("appId", "" + CorePlatform.getInstance().getServerCode(this.context));
        params.put("sign", signParams(params));
        params.put("sdkVersion", ResourceUtil.getString(this.context, "lib_laohusdk_version"));
        return getBaseResult(ApiUrls.getKefuSwitchUrl, params, new TypeToken<StandardBaseResult<Integer>>() {});
    }

    /**
     * Sets a new password for the account behind an e-mail address. No user id or token is sent,
     * so the request is signed only.
     */
    public final StandardBaseResult<Account> resetPasswordByEmail(String cellphone, String phone) {
        Map<String, String> params = new HashMap(10);
        params.put("email", cellphone);
        params.put("newPwd", phone);
        return sendPostRequest(ApiUrls.updatePwdByEmailUrl, params, true, new TypeToken<StandardBaseResult<Account>>() {});
    }

    /**
     * Cellphone counterpart of resetPasswordByEmail: the number and new password are signed and
     * sent encrypted.
     */
    public final StandardBaseResult<Account> resetPasswordByCellphone(String cellphone, String phone) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", cellphone);
        params.put("newPwd", phone);
        return sendPostRequest(ApiUrls.updatePwdByPhoneUrl, params, true, new TypeToken<StandardBaseResult<Account>>() {});
    }

    /**
     * Sets a new password for a user id and token passed as strings. initPasswordWithToken
     * delegates here.
     */
    public final StandardBaseResult resetPassword(String userId, String token, String newPwd) {
        Map<String, String> params = new HashMap();
        params.put("newPwd", newPwd);
        params.put("userId", userId);
        params.put("token", token);
        return sendPostRequest(ApiUrls.createNewPasswordUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Password change that needs the old password; the account supplies userId and token. The
     * reply is read as a String.
     */
    public final StandardBaseResult<String> changeAccountPassword(Account account, String oldPwd, String newPwd) {
        Map<String, String> params = new HashMap(10);
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        return postStandardRequest(ApiUrls.updatePwdUrl, account, params, true, new TypeToken<StandardBaseResult<String>>() {});
    }

    /**
     * lastTime is sent only when vt is non-zero, so 0 asks without a cursor. The reply is parsed
     * as MessageType. queryNewMessage posts to the same endpoint with deviceId and lastMsgId
     * instead.
     */
    public final StandardBaseResult checkVersion(Account account, long vt) {
        Map<String, String> params = new HashMap(8);
        if (vt != 0) {
            params.put("lastTime", String.valueOf(vt));
        }
        params.put("version", ResourceUtil.getString(this.context, "lib_laohusdk_version"));
        return postStandardRequest(ApiUrls.newTipMsgUrl, account, params, true, new TypeToken<StandardBaseResult<MessageType>>() {});
    }

    /**
     * Messages of one chat list (pLid) with pMid fixed at 0 and supportType "5". pageSize is sent
     * as given, without checking its range.
     */
    public final StandardBaseResult<List<Message>> getChatMessages(Account account, long lid, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("supportType", "5");
        params.put("pMid", Long.toString(0L));
        params.put("pLid", Long.toString(lid));
        params.put("pageSize", String.valueOf(pageSize));
        return postStandardRequest(ApiUrls.getListMessagesUrl, account, params, true, new TypeToken<StandardBaseResult<List<Message>>>() {});
    }

    /**
     * Joins the friends' user ids with commas into "uids", for example ids 5 and 9 give "5,9". A
     * null or empty list sends an empty string. addChatMembers delegates here.
     */
    public final StandardBaseResult<Session> createChatSession(Account account, long lid, List<Friend> friends) {
        Map<String, String> params = new HashMap();
        params.put("pLid", Long.toString(lid));
        StringBuilder uids = new StringBuilder();
        if (friends != null) {
            Iterator<Friend> iterator = friends.iterator();
            if (iterator.hasNext()) {
                uids.append(iterator.next().getUserId());
            }
            while (iterator.hasNext()) {
                uids.append(",").append(iterator.next().getUserId());
            }
        }
        params.put("uids", uids.toString());
        return postStandardRequest(ApiUrls.addMemberUrl, account, params, true, new TypeToken<StandardBaseResult<Session>>() {});
    }

    /**
     * Uploads an avatar under the multipart field "avatar" with the account's credentials and no
     * URL encryption. The reply is read as a String.
     */
    public final StandardBaseResult<String> uploadAvatarImage(Account account, String imagePath) {
        Map<String, String> params = new HashMap(10);
        return uploadFile(ApiUrls.uploadHeadImgUrl, account, params, "avatar", imagePath, new TypeToken<StandardBaseResult<String>>() {});
    }

    /**
     * Gift bag details for one id, posted with the account fields and encryption.
     */
    public final StandardBaseResult<GameGift> getGiftBag(Account account, long giftBagId) {
        Map<String, String> params = new HashMap();
        params.put("giftBagId", Long.toString(giftBagId));
        return postStandardRequest(ApiUrls.getGiftBagUrl, account, params, true, new TypeToken<StandardBaseResult<GameGift>>() {});
    }

    /**
     * Sends the same giftBagId field as getGiftBag but to the exchange endpoint, and reads the
     * reply as a String code.
     */
    public final StandardBaseResult<String> getGiftCode(Account account, long giftId) {
        Map<String, String> params = new HashMap();
        params.put("giftBagId", Long.toString(giftId));
        return postStandardRequest(ApiUrls.exchangeGiftCodeUrl, account, params, true, new TypeToken<StandardBaseResult<String>>() {});
    }

    /**
     * User search: query is sent as "account" and index as "source".
     */
    public final StandardBaseResult<ArrayList<Friend>> searchFriends(Account account, String query, int index) {
        Map<String, String> params = new HashMap(10);
        params.put("account", query);
        params.put("source", String.valueOf(index));
        return postStandardRequest(ApiUrls.findUserUrl, account, params, true, new TypeToken<StandardBaseResult<ArrayList<Friend>>>() {});
    }

    /**
     * sendInvitation delegates here; the invitee id and source are sent as decimal strings.
     */
    public final StandardBaseResult sendFriendInvite(Account account, long inviteeUserId, String inviteMsg, int source) {
        Map<String, String> params = new HashMap(10);
        params.put("inviteeUserId", String.valueOf(inviteeUserId));
        params.put("inviteMsg", inviteMsg);
        params.put("source", String.valueOf(source));
        return postStandardRequest(ApiUrls.inviteFriendUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * supportType "5" matches the value used by getChatMessages and getSessions.
     */
    public final StandardBaseResult<Session> createSession(Account account, String uid) {
        Map<String, String> params = new HashMap();
        params.put("supportType", "5");
        params.put("uids", uid);
        return postStandardRequest(ApiUrls.getPmUrl, account, params, true, new TypeToken<StandardBaseResult<Session>>() {});
    }

    /**
     * Downloads a message's media by list id and message id; needSmall carries isImg as "true" or
     * "false". The message must be non-null because its ids are read directly.
     */
    public final StandardBaseResult<byte[]> downloadMedia(Account account, Message msg, boolean isImg) {
        Map<String, String> params = new HashMap();
        params.put("pLid", Long.toString(msg.getListId()));
        params.put("pMid", Long.toString(msg.getMessageId()));
        params.put("needSmall", Boolean.toString(isImg));
        // Fields are signed here, before the request is built, because this path bypasses the
        // helpers that sign. A field put after this line would go unsigned.
        addAccountParams(params, account);
        return buildBinaryResult(this.executor.download(new HttpRequest(this.context, ApiUrls.getPmMultiBytes1Url, (short) 1, params)));
    }

    /**
     * Code 1 is used for both a null and a zero-length download, so callers cannot tell these
     * apart. Only a non-empty array gets code 0 and is stored as the result.
     */
    private static StandardBaseResult<byte[]> buildBinaryResult(byte[] data) {
        StandardBaseResult<byte[]> sbf = new StandardBaseResult<>();
        if (data == null || data.length == 0) {
            sbf.setCode(1);
        } else {
            sbf.setCode(0);
            sbf.setResult(data);
        }
        return sbf;
    }

    /**
     * The Long must be non-null because toString is called on it. This is one of the unencrypted
     * account calls, through the four-argument overload.
     */
    public final StandardBaseResult sendGameInvite(Account account, Long phone) {
        Map<String, String> params = new HashMap();
        params.put("invitee", phone.toString());
        return postStandardRequest(ApiUrls.sendGameInviteUrl, account, params, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Pending game invite count, posted without encryption.
     */
    public final StandardBaseResult<Integer> getGameInviteCount(Account account) {
        Map<String, String> params = new HashMap();
        return postStandardRequest(ApiUrls.gameInviterCountUrl, account, params, new TypeToken<StandardBaseResult<Integer>>() {});
    }

    /**
     * Game invite list, read as a list of GameInvite and posted without encryption.
     */
    public final StandardBaseResult<List<GameInvite>> getGameInvites(Account account) {
        Map<String, String> params = new HashMap();
        return postStandardRequest(ApiUrls.gameInviterListUrl, account, params, new TypeToken<StandardBaseResult<List<GameInvite>>>() {});
    }

    /**
     * Answers one game invite; the inviter and game ids come from the GameInvite object, and agree
     * is sent as "true" or "false".
     */
    public final StandardBaseResult acceptGameInvite(Account account, boolean agree, GameInvite gameInvite) {
        Map<String, String> params = new HashMap();
        params.put("inviter", "" + gameInvite.getInviterId());
        params.put("inviteeGameId", "" + gameInvite.getInviteeGameId());
        params.put("isAccept", agree ? "true" : "false");
        return postStandardRequest(ApiUrls.handleGameInviteUrl, account, params, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * The user's chat lists, filtered by supportType "5" like the other chat calls.
     */
    public final StandardBaseResult<List<Session>> getSessions(Account account) {
        Map<String, String> params = new HashMap();
        params.put("supportType", "5");
        return postStandardRequest(ApiUrls.getPmListsUrl, account, params, true, new TypeToken<StandardBaseResult<List<Session>>>() {});
    }

    /**
     * Sends only account fields to getFansUrl, exactly as getFollowings does, so both methods get
     * their reply from the same endpoint.
     */
    public final StandardBaseResult<ArrayList<Friend>> getOnlineFriends(Account account) {
        Map<String, String> params = new HashMap();
        return postStandardRequest(ApiUrls.getFansUrl, account, params, true, new TypeToken<StandardBaseResult<ArrayList<Friend>>>() {});
    }

    /**
     * getFriendList delegates here; it uses the same endpoint and fields as getOnlineFriends.
     */
    public final StandardBaseResult<ArrayList<Friend>> getFollowings(Account account) {
        Map<String, String> params = new HashMap();
        return postStandardRequest(ApiUrls.getFansUrl, account, params, true, new TypeToken<StandardBaseResult<ArrayList<Friend>>>() {});
    }

    /**
     * Despite their names, context is the text and sessionId is the path of the picture uploaded
     * under the field "pic". The text is URL-encoded first only when StorageDirs.isFileNonEmpty
     * accepts that path. If encoding throws, no content field is sent at all.
     */
    public final StandardBaseResult sendMessageWithPic(Account account, String context, String sessionId) {
        Map<String, String> params = new HashMap(10);
        if (StorageDirs.isFileNonEmpty(sessionId)) {
            try {
                params.put("content", URLEncoder.encode(context, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            params.put("content", context);
        }
        return uploadFile(ApiUrls.addTForSinaUrl, account, params, "pic", sessionId, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Unlike sendMessageWithPic, the content is always sent as given, without URL-encoding.
     */
    public final StandardBaseResult sendContentWithPicture(Account account, String content, String picPath) {
        Map<String, String> params = new HashMap(10);
        params.put("content", content);
        return uploadFile(ApiUrls.addTForQQUrl, account, params, "pic", picPath, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Starts a private-message exchange: the recipients go in "uids" and the text in "message".
     */
    public final StandardBaseResult<Session> sendMessageToSession(Account account, String id, String context) {
        Map<String, String> params = new HashMap();
        params.put("uids", id);
        params.put("message", context);
        return postStandardRequest(ApiUrls.startPmUrl, account, params, true, new TypeToken<StandardBaseResult<Session>>() {});
    }

    /**
     * Coordinates are formatted with String.valueOf, so 121.5 becomes "121.5". sex is sent as
     * needSex unchanged.
     */
    public final StandardBaseResult<List<UserLbsView>> getNearbyUsers(Account account, int sex, double longitude, double latitude) {
        Map<String, String> params = new HashMap();
        params.put("needSex", String.valueOf(sex));
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        return postStandardRequest(ApiUrls.getAroundUsersUrl, account, params, true, new TypeToken<StandardBaseResult<List<UserLbsView>>>() {});
    }

    /**
     * The friend list, posted with only the account and signed fields.
     */
    public final StandardBaseResult<List<Friend>> getFriends(Account account) {
        Map<String, String> params = new HashMap(10);
        return postStandardRequest(ApiUrls.friendsListUrl, account, params, true, new TypeToken<StandardBaseResult<List<Friend>>>() {});
    }

    /**
     * getUnreadCount delegates here, so its count comes from the friend-inviter endpoint.
     */
    public final StandardBaseResult<Integer> getFriendCount(Account account) {
        Map<String, String> params = new HashMap(10);
        return postStandardRequest(ApiUrls.friendsInviterCountUrl, account, params, true, new TypeToken<StandardBaseResult<Integer>>() {});
    }

    /**
     * Version check with type "2" and the SDK version; it is signed but neither encrypted nor tied
     * to an account.
     */
    public final StandardBaseResult checkUpdate() {
        Map<String, String> params = new HashMap();
        params.put("type", "2");
        params.put("version", ResourceUtil.getString(this.context, "lib_laohusdk_version"));
        return sendPostRequest(ApiUrls.appVersionFlagUrl, params, false, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Forum search: page is the page number and count is fixed at 0.
     */
    public final ForumBaseResult<ThemeList> searchThreads(String text, int page) {
        Map<String, String> params = new HashMap();
        params.put("module", "search");
        params.put("text", text);
        params.put("page", Integer.toString(page));
        params.put("count", Integer.toString(0));
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<ThemeList>>() {});
    }

    /**
     * pageNo is index as given, and pageSize is fixed at "5".
     */
    public final StandardBaseResult<List<SystemMessage>> getSystemMessages(Account account, int index, int aType) {
        Map<String, String> params = new HashMap(20);
        params.put("type", String.valueOf(aType));
        params.put("pageNo", String.valueOf(index));
        params.put("pageSize", "5");
        return postStandardRequest(ApiUrls.getAllMsgUrl, account, params, true, new TypeToken<StandardBaseResult<List<SystemMessage>>>() {});
    }

    /**
     * The argument named aType is sent as latitude.
     */
    public final StandardBaseResult sendLocationToUser(Account account, long uid, double longitude, double aType) {
        Map<String, String> params = new HashMap();
        params.put("toUserId", String.valueOf(uid));
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(aType));
        return postStandardRequest(ApiUrls.sayHiUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Same endpoint as fetchAccount, but the credentials come from the Account and the request is
     * not encrypted.
     */
    public final StandardBaseResult<Account> getAccountDetails(Account account) {
        Map<String, String> params = new HashMap();
        return postStandardRequest(ApiUrls.userInfoUrl, account, params, new TypeToken<StandardBaseResult<Account>>() {});
    }

    /**
     * Uploads the voice file under the field "pic" with an encrypted URL. type and voiceSec come
     * from the message, which must be non-null.
     */
    public final StandardBaseResult<Session> sendVoiceMessage(Account account, String lsid, String path, Message message) {
        Map<String, String> params = new HashMap();
        params.put("uids", lsid);
        params.put("type", "" + message.getType());
        params.put("voiceSec", String.valueOf(message.getVoiceSeconds()));
        return uploadAuthenticatedFile(ApiUrls.startMediaPmUrl, account, params, true, "pic", path, new TypeToken<StandardBaseResult<Session>>() {});
    }

    /**
     * Puts the account's userId and token into the map itself and uses sendPostRequest, so the
     * account must be non-null. sessionId is sent as qrValue.
     */
    public final StandardBaseResult<Object> confirmQrCode(Account account, String sessionId) {
        Map<String, String> params = new HashMap();
        params.put("userId", "" + account.getUserId());
        params.put("token", account.getToken());
        params.put("qrValue", sessionId);
        return sendPostRequest(ApiUrls.sdkBindLoginQRUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * The score view for the account, posted with encryption.
     */
    public final StandardBaseResult<UserScore> getScore(Account account) {
        Map<String, String> params = new HashMap(10);
        return postStandardRequest(ApiUrls.getUserScoreViewUrl, account, params, true, new TypeToken<StandardBaseResult<UserScore>>() {});
    }

    /**
     * Posts the code without encryption. submitPromotionCode delegates here.
     */
    public final StandardBaseResult submitVerificationCode(Account account, String code) {
        Map<String, String> params = new HashMap();
        params.put("code", code);
        return postStandardRequest(ApiUrls.bindPromotionCodeUrl, account, params, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Three message-id cursors sent as given, presumably 0 to start; the reply is read as a list
     * of SystemSession.
     */
    public final StandardBaseResult<List<SystemSession>> getSystemSessions(Account account, long appMsgId, long sysMsgId, long userMsgId) {
        Map<String, String> params = new HashMap(20);
        params.put("appMsgId", String.valueOf(appMsgId));
        params.put("sysMsgId", String.valueOf(sysMsgId));
        params.put("userMsgId", String.valueOf(userMsgId));
        return postStandardRequest(ApiUrls.getSystemSessionsUrl, account, params, true, new TypeToken<StandardBaseResult<List<SystemSession>>>() {});
    }

    /**
     * Uploads the file under the field "avatar" to the contacts endpoint with an encrypted URL.
     * The reply is read as a list of Friend.
     */
    public final StandardBaseResult<ArrayList<Friend>> uploadAvatar(Account account, String imagePath) {
        Map<String, String> params = new HashMap(10);
        return uploadAuthenticatedFile(ApiUrls.uploadContactsUrl, account, params, true, "avatar", imagePath, new TypeToken<StandardBaseResult<ArrayList<Friend>>>() {});
    }

    /**
     * clientid is sent as access_token alongside the account's userId and token; not encrypted.
     */
    public final StandardBaseResult updateNickname(Account account, String name, String clientid) {
        Map<String, String> params = new HashMap(10);
        params.put("nickname", name);
        params.put("access_token", clientid);
        return postStandardRequest(ApiUrls.changeNickNameUrl, account, params, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Members of one chat list. getGroupChatMembers delegates here.
     */
    public final StandardBaseResult<List<ChatMember>> getChatMembers(Account account, long lid) {
        Map<String, String> params = new HashMap();
        params.put("pLid", Long.toString(lid));
        return postStandardRequest(ApiUrls.getListMembersUrl, account, params, true, new TypeToken<StandardBaseResult<List<ChatMember>>>() {});
    }

    /**
     * Posts the list id to the delete-all-messages endpoint. clearChatRecord delegates here.
     */
    public final StandardBaseResult dismissChatSession(Account account, long lid) {
        Map<String, String> params = new HashMap();
        params.put("pLid", Long.toString(lid));
        return postStandardRequest(ApiUrls.deleteAllMsgUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * The argument named code is sent as cellphone and phone as captcha. This checks a phone code
     * without login.
     */
    public final StandardBaseResult registerWithCellphone(String code, String phone) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", code);
        params.put("captcha", phone);
        return sendPostRequest(ApiUrls.checkPhoneCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Sends only the e-mail address to the e-mail code endpoint without login. sendEmailCaptcha
     * delegates here.
     */
    public final StandardBaseResult resetPasswordByCaptcha(String code) {
        Map<String, String> params = new HashMap(10);
        params.put("email", code);
        return sendPostRequest(ApiUrls.sendEmailCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Checks an e-mail code without login; the call is signed and encrypted.
     */
    public final StandardBaseResult checkEmailCaptcha(String email, String captcha) {
        Map<String, String> params = new HashMap(10);
        params.put("email", email);
        params.put("captcha", captcha);
        return sendPostRequest(ApiUrls.checkEmailCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Picture message for one list: type "2" and voiceSec "0" are fixed, and the file goes under
     * the field "pic" with an encrypted URL.
     */
    public final StandardBaseResult<Message> uploadChatPicture(Account account, long lid, String photoUrl) {
        Map<String, String> params = new HashMap();
        params.put("pLid", Long.toString(lid));
        params.put("type", "2");
        params.put("voiceSec", "0");
        return uploadAuthenticatedFile(ApiUrls.sendMediaPmUrl, account, params, true, "pic", photoUrl, new TypeToken<StandardBaseResult<Message>>() {});
    }

    /**
     * The uid string is sent as "inviter". inviteUser delegates here.
     */
    public final StandardBaseResult inviteFriend(Account account, String uids) {
        Map<String, String> data = new HashMap();
        data.put("inviter", uids);
        return postStandardRequest(ApiUrls.activateGameInviterUrl, account, data, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Sends the value as "username" to the register-name check endpoint without login.
     */
    public final StandardBaseResult requestPasswordReset(String cellphone) {
        Map<String, String> params = new HashMap(10);
        params.put("username", cellphone);
        return sendPostRequest(ApiUrls.checkRegisterUsernameUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Bind a phone to the logged-in account. The overload below takes raw ids and sends a code
     * instead.
     */
    public final StandardBaseResult bindCellphone(Account account, String cellphone) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", cellphone);
        return postStandardRequest(ApiUrls.bindPhoneUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * removeFriends is reached from deleteFriend; the id is sent as a decimal string.
     */
    public final StandardBaseResult removeFriends(Account account, long friendsId) {
        Map<String, String> params = new HashMap(10);
        params.put("friendsId", String.valueOf(friendsId));
        return postStandardRequest(ApiUrls.removeFriendsUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * isAccept is sent as "true" or "false", and the reply carries the resulting Friend.
     */
    public final StandardBaseResult<Friend> respondFriendInvite(Account account, long inviterUserId, boolean isAccept) {
        Map<String, String> params = new HashMap(10);
        params.put("inviterUserId", String.valueOf(inviterUserId));
        params.put("isAccept", String.valueOf(isAccept));
        return postStandardRequest(ApiUrls.handleFriendInviteUrl, account, params, true, new TypeToken<StandardBaseResult<Friend>>() {});
    }

    /**
     * uid is sent as dispUserId, the profile to show.
     */
    public final StandardBaseResult<Friend> getFriendProfile(Account account, long uid) {
        Map<String, String> params = new HashMap(10);
        params.put("dispUserId", String.valueOf(uid));
        return postStandardRequest(ApiUrls.showFriendUserInfoUrl, account, params, true, new TypeToken<StandardBaseResult<Friend>>() {});
    }

    /**
     * Sets the chat list subject. modifyGroupChatSubject delegates here.
     */
    public final StandardBaseResult renameChatSession(Account account, long lid, String chatName) {
        Map<String, String> params = new HashMap();
        params.put("pLid", Long.toString(lid));
        params.put("subject", chatName);
        return postStandardRequest(ApiUrls.modifySubjectUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * quitGroupChat delegates here.
     */
    public final StandardBaseResult leaveChatSession(Account account, long lid) {
        Map<String, String> params = new HashMap();
        params.put("pLid", Long.toString(lid));
        return postStandardRequest(ApiUrls.quitPmListUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * The reply is read as a Boolean.
     */
    public final StandardBaseResult<Boolean> checkNewMessages(Account account) {
        Map<String, String> params = new HashMap();
        return postStandardRequest(ApiUrls.hasNewPmUrl, account, params, true, new TypeToken<StandardBaseResult<Boolean>>() {});
    }

    /**
     * sex must be non-null, because it is unboxed with booleanValue before being sent as "true" or
     * "false".
     */
    public final StandardBaseResult setSex(Account account, Boolean sex) {
        Map<String, String> params = new HashMap();
        params.put("sex", Boolean.toString(sex.booleanValue()));
        return postStandardRequest(ApiUrls.setSexUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * The argument named cellphone is sent as idNumber.
     */
    public final StandardBaseResult verifyIdCard(Account account, String cellphone) {
        Map<String, String> params = new HashMap(10);
        params.put("idNumber", cellphone);
        return postStandardRequest(ApiUrls.checkIdNumberUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Posts the code to the game activation endpoint, encrypted.
     */
    public final StandardBaseResult verifyCode(Account account, String code) {
        Map<String, String> params = new HashMap(10);
        params.put("code", code);
        return postStandardRequest(ApiUrls.activeGameUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Red packet records for the account.
     */
    public final StandardBaseResult<List<RedEnvelope>> getRedEnvelopes(Account account) {
        Map<String, String> params = new HashMap();
        return postStandardRequest(ApiUrls.getUserRedPacketRecordUrl, account, params, true, new TypeToken<StandardBaseResult<List<RedEnvelope>>>() {});
    }

    /**
     * Sends an e-mail code for binding to the logged-in account.
     */
    public final StandardBaseResult bindEmail(Account account, String email) {
        Map<String, String> params = new HashMap(10);
        params.put("email", email);
        return postStandardRequest(ApiUrls.sendEmailCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Checks the e-mail code for the logged-in account without changing the binding.
     */
    public final StandardBaseResult verifyEmail(Account account, String newEmail, String code) {
        Map<String, String> params = new HashMap(10);
        params.put("email", newEmail);
        params.put("captcha", code);
        return postStandardRequest(ApiUrls.checkEmailCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * oldEmail is added only when the account already has one. The account must be non-null
     * because getEmail is called before the request.
     */
    public final StandardBaseResult changeEmail(Account account, String newEmail, String code) {
        Map<String, String> params = new HashMap(10);
        params.put("newEmail", newEmail);
        params.put("captcha", code);
        if (!TextUtils.isEmpty(account.getEmail())) {
            params.put("oldEmail", account.getEmail());
        }
        return postStandardRequest(ApiUrls.checkEmailCaptchaAndBindUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Same pattern for phones: oldCellphone is added only when the account has a phone, and the
     * account must be non-null.
     */
    public final StandardBaseResult changeCellphoneCode(Account account, String cellphone, String code) {
        Map<String, String> params = new HashMap(10);
        params.put("newCellphone", cellphone);
        params.put("captcha", code);
        if (!TextUtils.isEmpty(account.getPhone())) {
            params.put("oldCellphone", account.getPhone());
        }
        return postStandardRequest(ApiUrls.checkPhoneCaptchaAndBindUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Raw-id form of the same bind endpoint: the cellphone argument is sent as userId and nwePhone
     * as newCellphone. No oldCellphone is sent. verifyCellphone delegates here.
     */
    public final StandardBaseResult changeCellphone(String cellphone, String token, String nwePhone, String captcha) {
        Map<String, String> params = new HashMap(10);
        params.put("newCellphone", nwePhone);
        params.put("captcha", captcha);
        params.put("userId", cellphone);
        params.put("token", token);
        return sendPostRequest(ApiUrls.checkPhoneCaptchaAndBindUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Phone code request for a logged-in account; sendCellphoneVerification picks this when it has
     * an account.
     */
    public final StandardBaseResult sendCellphoneCode(Account account, String cellphone) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", cellphone);
        return postStandardRequest(ApiUrls.sendPhoneCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Checks a phone code with the account's credentials.
     */
    public final StandardBaseResult verifyCellphoneCode(Account account, String phone, String code) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", phone);
        params.put("captcha", code);
        return postStandardRequest(ApiUrls.checkPhoneCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Phone code request without login; sendCellphoneVerification uses it when the account is
     * null.
     */
    public final StandardBaseResult sendRegisterCode(String phone) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", phone);
        return sendPostRequest(ApiUrls.sendPhoneCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Completes the account with its own username and nickname plus a new password.
     * upgradeTempAccount delegates here.
     */
    public final StandardBaseResult updatePassword(Account account, String password) {
        Map<String, String> params = new HashMap(10);
        params.put("username", account.getUserName());
        params.put("nickname", account.getNick());
        params.put("password", password);
        return postStandardRequest(ApiUrls.completeUserInfoUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Bind relation query for the account, not encrypted.
     */
    public final StandardBaseResult<com.evdavan.sdk.bean.BindInfo> getPlayerCenter(Account account) {
        Map<String, String> params = new HashMap(10);
        return postStandardRequest(ApiUrls.queryBindRelationUrl, account, params, new TypeToken<StandardBaseResult<com.evdavan.sdk.bean.BindInfo>>() {});
    }

    /**
     * Like confirmQrCode, this reads userId and token from the account directly, so the account
     * must be non-null. The scanned text goes as qrValue.
     */
    public final StandardBaseResult<QrCodeInfo> scanQrCode(Account account, String url) {
        Map<String, String> params = new HashMap();
        params.put("userId", "" + account.getUserId());
        params.put("token", account.getToken());
        params.put("qrValue", url);
        return sendPostRequest(ApiUrls.sdkCheckQRUrl, params, true, new TypeToken<StandardBaseResult<QrCodeInfo>>() {});
    }

    /**
     * Task info for the account, read as a list of Assignment.
     */
    public final StandardBaseResult<List<com.evdavan.sdk.bean.Assignment>> getCoinRecords(Account account) {
        Map<String, String> params = new HashMap(10);
        return postStandardRequest(ApiUrls.getUserTaskInfoViewUrl, account, params, true, new TypeToken<StandardBaseResult<List<com.evdavan.sdk.bean.Assignment>>>() {});
    }

    /**
     * Devices where the account is logged in.
     */
    public final StandardBaseResult<List<OnLineDevices>> getOnlineDevices(Account account) {
        Map<String, String> params = new HashMap(10);
        return postStandardRequest(ApiUrls.getOnLineDevicesUrl, account, params, true, new TypeToken<StandardBaseResult<List<OnLineDevices>>>() {});
    }

    /**
     * deviceId is sent as offLineDeviceId.
     */
    public final StandardBaseResult kickOffDevice(Account account, String deviceId) {
        Map<String, String> params = new HashMap(10);
        params.put("offLineDeviceId", deviceId);
        return postStandardRequest(ApiUrls.offLineOneDeviceUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Whether the account may still enter a promotion code (a player new to this app who has not
     * entered one): the account home shows the promotion entry on success.
     */
    public final StandardBaseResult cancelAccount(Account account) {
        Map<String, String> params = new HashMap();
        // Sends only the account and signed fields, without encryption.
        return postStandardRequest(ApiUrls.isNewAppUserUrl, account, params, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Posts to the friend-inviter list endpoint and reads a list of FriendRequest.
     */
    public final StandardBaseResult<List<com.evdavan.sdk.bean.FriendRequest>> getChatGroups(Account account) {
        Map<String, String> params = new HashMap(10);
        return postStandardRequest(ApiUrls.friendsInviterListUrl, account, params, true, new TypeToken<StandardBaseResult<List<com.evdavan.sdk.bean.FriendRequest>>>() {});
    }

    /**
     * Logout with the account fields, not encrypted.
     */
    public final StandardBaseResult logoutAccount(Account account) {
        Map<String, String> params = new HashMap(10);
        return postStandardRequest(ApiUrls.logoutUrl, account, params, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Account-based form of resetPassword. initPassword delegates here.
     */
    public final StandardBaseResult resetPasswordWithAccount(Account account, String newPassword) {
        Map<String, String> params = new HashMap();
        params.put("newPwd", newPassword);
        return postStandardRequest(ApiUrls.createNewPasswordUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Builds a signed URL instead of sending a request: the arguments are sent as userId, token
     * (string), roleId (sid), roleName (pos), serverId (level) and serverName (userid). Optional
     * ones are skipped when empty. An encoding failure returns an empty string.
     */
    public final String buildServerUrl(String userId, String string, String sid, String pos, int level, String userid) {
        try {
            Map<String, String> params = new HashMap();
            params.put("appId", "" + CorePlatform.getInstance().getServerCode(this.context));
            if (!StringUtils2.isEmpty(userId)) {
                params.put("userId", userId);
            }
            if (!StringUtils2.isEmpty(string)) {
                params.put("token", string);
            }
            params.put("deviceId", DeviceUtil.getDeviceFingerprint(this.context));
            if (!StringUtils2.isEmpty(sid)) {
                params.put("roleId", sid);
            }
            if (!StringUtils2.isEmpty(pos)) {
                params.put("roleName", pos);
            }
            // serverId is always included, even when level is 0.
            params.put("serverId", String.valueOf(level));
            if (!StringUtils2.isEmpty(userid)) {
                params.put("serverName", userid);
            }
            params.put("sdkVersion", ResourceUtil.getString(this.context, "lib_laohusdk_version"));
            // The sign is computed after every other field, including sdkVersion, so all of them
            // are covered. It uses signParams, not addSignedParams, so no time or channel field is
            // added.
            params.put("sign", signParams(params));
            return ApiUrls.toKefuUrl + "?" + buildQuery(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Form encoding: only values are URL-encoded, keys are used as given. A null map returns null.
     * Example: {a:"x y"} gives "a=x+y", because URLEncoder turns a space into "+".
     */
    private static String buildQuery(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        if (params == null) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        // An empty charset falls back to UTF-8.
        String p = StringUtils2.isEmpty(charset) ? "UTF-8" : charset;
        // Keys come out in HashMap iteration order, not sorted. The sign does not depend on this
        // order because signParams sorts on its own.
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Null or empty values are left out of the query, though signParams still includes
            // them in the hashed text.
            if (!StringUtils2.isEmpty(value)) {
                query.append(key).append("=").append(URLEncoder.encode(value, p)).append("&");
            }
        }
        // Removes the trailing "&". An empty map stays "", since nothing was appended.
        if (query.length() > 1) {
            query.deleteCharAt(query.length() - 1);
        }
        return query.toString();
    }

    /**
     * Forwards the callback to the executor; this fails if the constructor got a null context.
     */
    public final void setListener(ImageLoader2.ResultCallback callback) {
        this.executor.setListener(callback);
    }

    /**
     * Real-name rules with only the SDK version plus the signed fields, not encrypted.
     * fetchRealNameConfig wraps it.
     */
    public final StandardBaseResult<RealNameConfig> getRealNameConfig() {
        Map<String, String> param = new HashMap();
        param.put("sdkVersion", ResourceUtil.getString(this.context, "lib_laohusdk_version"));
        return sendPostRequest(ApiUrls.realNameConfigUrl, param, false, new TypeToken<StandardBaseResult<RealNameConfig>>() {});
    }

    /**
     * Text message to one chat list, posted with encryption.
     */
    public final StandardBaseResult<Message> sendChatMessage(Account account, long lid, String text) {
        Map<String, String> params = new HashMap();
        params.put("pLid", Long.toString(lid));
        params.put("message", text);
        return postStandardRequest(ApiUrls.sendPmUrl, account, params, true, new TypeToken<StandardBaseResult<Message>>() {});
    }

    /**
     * Thread categories of one forum, using forum params and sign.
     */
    public final ForumBaseResult<ThemeTypeList> getThreadTypes(int fid) {
        Map<String, String> params = new HashMap();
        params.put("module", "getthreadtype");
        params.put("fid", Integer.toString(fid));
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<ThemeTypeList>>() {});
    }

    /**
     * Posts type to the unbind-relation endpoint, not encrypted.
     */
    public final StandardBaseResult getMessagesByType(Account account, int type) {
        Map<String, String> params = new HashMap(10);
        params.put("type", Integer.toString(type));
        return postStandardRequest(ApiUrls.unBindRelationUrl, account, params, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * order_type is 2 when asc is true and 1 otherwise. Passing the last comment seen adds its id
     * and floor number as cursors; with null the first page is asked for.
     */
    public final ForumBaseResult<ThemeDetail> loadThreadPosts(int threadId, boolean asc, Comment2 comment) {
        Map<String, String> params = new HashMap();
        params.put("module", "viewthreadflow");
        params.put("tid", Integer.toString(threadId));
        params.put("order_type", Integer.toString(asc ? 2 : 1));
        if (comment != null) {
            params.put("last_pid", Integer.toString(comment.getCommentId()));
            params.put("last_number", comment.getFloorNumber());
        }
        params.put("sys", "android");
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<ThemeDetail>>() {});
    }

    /**
     * Forum login with OS and SDK version. Identity comes from the stored account through
     * addForumParams.
     */
    public final ForumBaseResult<com.evdavan.sdk.bean.ForumAccount> getForumLoginInfo() {
        Map<String, String> params = new HashMap();
        params.put("module", "login");
        params.put("os", "android");
        params.put("sdk_version", ResourceUtil.getString(this.context, "lib_laohusdk_version"));
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<com.evdavan.sdk.bean.ForumAccount>>() {});
    }

    /**
     * reply_pid is sent only for a positive pid, so 0 replies to the thread itself.
     */
    public final ForumBaseResult<com.evdavan.sdk.bean.Comment2> sendReply(int tid, String message, int pid, ArrayList<Integer> aids) {
        Map<String, String> params = new HashMap();
        params.put("module", "sendreply");
        params.put("tid", Integer.toString(tid));
        params.put("message", message);
        if (pid > 0) {
            params.put("reply_pid", Integer.toString(pid));
        }
        // aids must be non-null here because isEmpty is called on it. A list [3, 8] is sent as the
        // JSON text "[3,8]".
        if (!aids.isEmpty()) {
            Gson gson = new Gson();
            Logger.debug("Downloader", gson.toJson(aids));
            params.put("attachment", gson.toJson(aids));
        }
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<com.evdavan.sdk.bean.Comment2>>() {});
    }

    /**
     * A type id of -1 makes createThread leave out type_id.
     */
    public final ForumBaseResult createThreadWithoutType(int fid, String subject, String message, ArrayList<Integer> aids) {
        return createThread(fid, -1, subject, message, aids);
    }

    /**
     * -1 for tid means no type_id. Unlike sendReply, a null aids list is allowed and sends no
     * attachment.
     */
    public final ForumBaseResult createThread(int fid, int tid, String subject, String message, ArrayList<Integer> aids) {
        Map<String, String> params = new HashMap();
        params.put("module", "newthread");
        params.put("fid", Integer.toString(fid));
        params.put("subject", subject);
        params.put("message", message);
        if (tid != -1) {
            params.put("type_id", Integer.toString(tid));
        }
        if (aids != null && !aids.isEmpty()) {
            params.put("attachment", new Gson().toJson(aids));
        }
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<Object>>() {});
    }

    /**
     * -1 asks for the first page. Any other value is sent as the last thread id seen.
     */
    public final ForumBaseResult<ThemeList> loadMyThreads(int fid) {
        Map<String, String> params = new HashMap();
        params.put("module", "mythreadflow");
        if (fid != -1) {
            params.put("last_tid", Integer.toString(fid));
        }
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<ThemeList>>() {});
    }

    /**
     * Forum profile for one uid.
     */
    public final ForumBaseResult<ForumInformation> loadProfile(long uid) {
        Map<String, String> params = new HashMap();
        params.put("module", "profile");
        params.put("uid", Long.toString(uid));
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<ForumInformation>>() {});
    }

    /**
     * authid is sent as stick and tid as last_post_time, the paging cursor.
     */
    public final ForumBaseResult<ThemeList> loadForumThreadList(int fid, int authid, long tid) {
        Map<String, String> params = new HashMap();
        params.put("module", "forumdisplayflow");
        params.put("fid", Integer.toString(fid));
        params.put("stick", Integer.toString(authid));
        params.put("last_post_time", Long.toString(tid));
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<ThemeList>>() {});
    }

    /**
     * Same call as favoriteThread with favorite "0" instead of "1".
     */
    public final ForumBaseResult unfavoriteThread(int tid) {
        Map<String, String> params = new HashMap();
        params.put("module", "favthread");
        params.put("tid", Integer.toString(tid));
        params.put("favorite", "0");
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<Object>>() {});
    }

    /**
     * Adds the thread to favorites with favorite "1".
     */
    public final ForumBaseResult favoriteThread(int tid) {
        Map<String, String> params = new HashMap();
        params.put("module", "favthread");
        params.put("tid", Integer.toString(tid));
        params.put("favorite", "1");
        return getForumResult(ApiUrls.bbsApiUrl, params, new TypeToken<ForumBaseResult<Object>>() {});
    }

    /**
     * Method code 0 with null params. buildQuery then returns null for the body, and no identity
     * or sign fields are added.
     */
    public final String requestGet(String uriString) {
        return requestText(uriString, null, "UTF-8", (short) 0, false);
    }

    /**
     * Sent through getBaseResult with only sdkVersion, so it carries no time, device or sign
     * fields.
     */
    public final StandardBaseResult<WebViewUrl> getSdkInfo() {
        Map<String, String> params = new HashMap();
        params.put("sdkVersion", ResourceUtil.getString(this.context, "lib_laohusdk_version"));
        return getBaseResult(ApiUrls.getWebViewUrl, params, new TypeToken<StandardBaseResult<WebViewUrl>>() {});
    }

    /**
     * Posts an empty map, so only the common signed fields are sent.
     */
    public final StandardBaseResult getDefaultConfig() {
        Map<String, String> params = new HashMap();
        return sendPostRequest(ApiUrls.gameWebsiteUrl, params, false, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Real-name data with the account's credentials and a caller-chosen needCheck, sent as "true"
     * or "false".
     */
    public final StandardBaseResult<UserIdentification> verifyIdentity(Account account, String idNumber, String realName, String phone, boolean needCheck) {
        Map<String, String> params = new HashMap(10);
        params.put("idNumber", idNumber);
        params.put("realName", realName);
        params.put("needCheck", String.valueOf(needCheck));
        params.put("contactInfo", phone);
        return postStandardRequest(ApiUrls.saveUserIdentificationUrl, account, params, true, new TypeToken<StandardBaseResult<UserIdentification>>() {});
    }

    /**
     * sdkValidate for a user id and token, as the login flow reads it.
     */
    public final ApiResult<ExtraInfo> queryBindInfo(String userId, String token) {
        return ApiResult.of(getAccountInfo(userId, token));
    }

    /**
     * Same validation as getAccountInfo(Account), wrapped in ApiResult.
     */
    public final ApiResult<ExtraInfo> queryBindInfo(Account account) {
        return ApiResult.of(getAccountInfo(account));
    }

    /**
     * fetchAccount wrapped in ApiResult.
     */
    public final ApiResult<Account> queryAccount(String userId, String token) {
        return ApiResult.of(fetchAccount(userId, token));
    }

    /**
     * The account's numeric id is turned into a string so the raw-id fetchAccount can be used. The
     * account must be non-null.
     */
    public final ApiResult<Account> queryAccount(Account account) {
        return ApiResult.of(fetchAccount(Long.toString(account.getUserId()), account.getToken()));
    }

    /**
     * getRealNameConfig wrapped in ApiResult.
     */
    public final ApiResult<RealNameConfig> fetchRealNameConfig() {
        return ApiResult.of(getRealNameConfig());
    }

    /**
     * Returns getAccountInfo(account) unchanged.
     */
    public final StandardBaseResult<ExtraInfo> getPhoneInfo(Account account) {
        return getAccountInfo(account);
    }

    /**
     * A code to the phone: for the account when there is one, else without login.
     */
    public final StandardBaseResult sendCellphoneVerification(Account account, String cellphone) {
        return account == null ? sendRegisterCode(cellphone) : sendCellphoneCode(account, cellphone);
    }

    /**
     * A code to the e-mail address, without login.
     */
    public final StandardBaseResult sendEmailCaptcha(String email) {
        return resetPasswordByCaptcha(email);
    }

    /**
     * Raw-id phone binding; see changeCellphone for how the arguments are mapped.
     */
    public final StandardBaseResult verifyCellphone(String userId, String token, String cellphone, String captcha) {
        return changeCellphone(userId, token, cellphone, captcha);
    }

    /**
     * Arguments pass straight through to registerAccount, which sends them as username, nickname
     * and password.
     */
    public final StandardBaseResult<Account> registerWithUserInfo(String username, String nickname, String password) {
        return registerAccount(username, nickname, password);
    }

    /**
     * Completes a temporary account with a password, keeping its username and nickname.
     */
    public final StandardBaseResult upgradeTempAccount(Account account, String password) {
        return updatePassword(account, password);
    }

    /**
     * Arguments pass through in order to updateAccount.
     */
    public final StandardBaseResult bindAccountInfo(String userId, String token, String username, String nickname, String password) {
        return updateAccount(userId, token, username, nickname, password);
    }

    /**
     * Same as resetPasswordByEmail.
     */
    public final StandardBaseResult<Account> resetEmailPassword(String email, String newPassword) {
        return resetPasswordByEmail(email, newPassword);
    }

    /**
     * Same as resetPassword.
     */
    public final StandardBaseResult initPasswordWithToken(String userId, String token, String password) {
        return resetPassword(userId, token, password);
    }

    /**
     * Real name and ID number for the user id and token; the contact (phone or e-mail) only when
     * there is one to submit.
     */
    public final StandardBaseResult<UserIdentification> verifyRealName(String userId, String token, String idNumber, String realName, String contact) {
        return saveUserIdentification(userId, token, idNumber, realName, contact);
    }

    /**
     * The game invite of the inviter (uid) this game was opened from.
     */
    public final StandardBaseResult inviteUser(Account account, String uid) {
        return inviteFriend(account, uid);
    }

    /**
     * Same as removeFriends.
     */
    public final StandardBaseResult deleteFriend(Account account, long userId) {
        return removeFriends(account, userId);
    }

    /**
     * Same as getFollowings.
     */
    public final StandardBaseResult<ArrayList<Friend>> getFriendList(Account account) {
        return getFollowings(account);
    }

    /**
     * Same as sendFriendInvite.
     */
    public final StandardBaseResult sendInvitation(Account account, long inviteeUserId, String inviteMsg, int source) {
        return sendFriendInvite(account, inviteeUserId, inviteMsg, source);
    }

    /** The friend requests not answered yet (the message list's hint). */
    public final StandardBaseResult<Integer> getUnreadCount(Account account) {
        return getFriendCount(account);
    }

    /**
     * small becomes needSmall in downloadMedia.
     */
    public final StandardBaseResult<byte[]> downloadMessageImage(Account account, Message message, boolean small) {
        return downloadMedia(account, message, small);
    }

    /**
     * Sends the number to the phone-unbind endpoint with the account's credentials, encrypted.
     */
    public final StandardBaseResult unbindPhone(Account account, String cellphone) {
        Map<String, String> params = new HashMap(10);
        params.put("cellphone", cellphone);
        return postStandardRequest(ApiUrls.unbindPhoneUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * E-mail counterpart of unbindPhone.
     */
    public final StandardBaseResult unbindEmail(Account account, String email) {
        Map<String, String> params = new HashMap(10);
        params.put("email", email);
        return postStandardRequest(ApiUrls.unbindEmailUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Same as leaveChatSession.
     */
    public final StandardBaseResult quitGroupChat(Account account, long lid) {
        return leaveChatSession(account, lid);
    }

    /**
     * Same as dismissChatSession.
     */
    public final StandardBaseResult clearChatRecord(Account account, long lid) {
        return dismissChatSession(account, lid);
    }

    /**
     * Same as getChatMembers.
     */
    public final StandardBaseResult<List<ChatMember>> getGroupChatMembers(Account account, long lid) {
        return getChatMembers(account, lid);
    }

    /**
     * Same as renameChatSession.
     */
    public final StandardBaseResult modifyGroupChatSubject(Account account, long lid, String subject) {
        return renameChatSession(account, lid, subject);
    }

    /**
     * Same as createChatSession, which adds the friends to list lid.
     */
    public final StandardBaseResult<Session> addChatMembers(Account account, long lid, List<Friend> friends) {
        return createChatSession(account, lid, friends);
    }

    /**
     * Same as submitVerificationCode.
     */
    public final StandardBaseResult submitPromotionCode(Account account, String code) {
        return submitVerificationCode(account, code);
    }

    /**
     * Same as resetPasswordWithAccount.
     */
    public final StandardBaseResult initPassword(Account account, String password) {
        return resetPasswordWithAccount(account, password);
    }

    /** The bind code for a phone, sent with the user id and token of a login not finished yet. */
    public final StandardBaseResult bindCellphone(String userId, String token, String cellphone) {
        return sendPhoneCaptcha(userId, token, cellphone);
    }

    /**
     * The float button's newest tip for this device (a notice, a forced logout or a kick), newer
     * than the last one shown (its id is kept in the message store).
     */
    public final com.evdavan.sdk.bean.ApiResult<com.evdavan.sdk.bean.NewMessageInfo> queryNewMessage(Account account, String deviceId) {
        Map<String, String> params = new HashMap(8);
        // A null deviceId is sent as an empty string. buildQuery then leaves it out of the body,
        // though the sign still covers it.
        params.put("deviceId", deviceId == null ? "" : deviceId);
        long last = com.evdavan.sdk.manager.PreferenceManager.getInstance().getMessageStore().getNewMessageTipTime(this.context);
        // With no stored id (0 or less), lastMsgId is omitted, so the server is asked without a
        // cursor.
        if (last > 0) {
            params.put("lastMsgId", String.valueOf(last));
        }
        return com.evdavan.sdk.bean.ApiResult.of(postStandardRequest(ApiUrls.newTipMsgUrl, account, params, true,
                new TypeToken<StandardBaseResult<com.evdavan.sdk.bean.NewMessageInfo>>() {}));
    }

    /**
     * Same as queryNewMessage.
     */
    public final com.evdavan.sdk.bean.ApiResult<com.evdavan.sdk.bean.NewMessageInfo> fetchNewMessage(Account account, String deviceId) {
        return queryNewMessage(account, deviceId);
    }
}
