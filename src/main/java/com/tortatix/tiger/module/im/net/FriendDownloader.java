/*
 * Wraps the friends, invitation, fan and chat-blacklist endpoints of the user service as plain
 * Java calls. Most operations fill a string map, hand it with a URL and a Gson TypeToken to a new
 * DownloaderTemplate, and return the parsed result directly. One lookup goes to a separate app
 * server through getAppShopServerData and is parsed into the shop module's Result type. Contact
 * upload builds a Retrofit client and sends a multipart file asynchronously through a callback.
 */
package com.tortatix.tiger.module.im.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.im.bean.BlackListBean;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.bean.FriendsPersonInfo;
import com.tortatix.tiger.module.im.bean.InviteBean;
import com.tortatix.tiger.module.shop.util.Result;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public class FriendDownloader {

    /**
     * Every endpoint constant extends this base, and uploadContacts passes it to Retrofit's
     * baseUrl, which requires the trailing slash.
     */
    public static final String BASE_URL = "https://user.service.example/m/friends/";

    public static final String GET_FRIEND_LIST = BASE_URL + "getFriendsList";
    public static final String INVITE_FRIEND = BASE_URL + "inviteFriend";
    public static final String SHOW_USER_INFO = BASE_URL + "showUserInfo";
    public static final String GET_INVITE_COUNT = BASE_URL + "getInviterCount";
    public static final String GET_INVITE_LIST = BASE_URL + "getInviterList";
    public static final String HANDLE_INVITE = BASE_URL + "handleInvite";
    public static final String REMOVE_FRIENDS = BASE_URL + "removeFriends";
    public static final String FIND_USER = BASE_URL + "findUser";
    public static final String UPLOAD_FANS = BASE_URL + "uploadFans";
    public static final String GET_FANS = BASE_URL + "getFans";
    public static final String HANDLE_BLACK_LIST = BASE_URL + "handleUserChatBlackList";
    public static final String GET_BLACK_LIST = BASE_URL + "getUserChatBlackList";
    public static final String UPLOAD_CONTACTS = BASE_URL + "uploadContacts";

    /**
     * Points at a different host from BASE_URL and is used only by getFriendsPersonInfoResult.
     */
    private final String GET_USER_FRIEND_INFO = "http://appserver.service.example/user_api/get_user_friend_info";

    private static volatile FriendDownloader instance;
    private Context context;

    public FriendDownloader(Context context) {
        // The context is stored exactly as passed. Combined with getInstance, the singleton keeps
        // the first caller's context for its whole life.
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field; once the instance exists, later context
     * arguments are ignored.
     */
    public static FriendDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (FriendDownloader.class) {
                if (instance == null) {
                    instance = new FriendDownloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Goes through getAppShopServerData rather than the SDK path, passes no extra null argument,
     * and expects the shop module's Result wrapper instead of UserResult.
     */
    public Result<FriendsPersonInfo> getFriendsPersonInfoResult(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("operation_user_id", userId);
        DownloaderTemplate<FriendsPersonInfo> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getAppShopServerData(params, GET_USER_FRIEND_INFO,
                new TypeToken<Result<FriendsPersonInfo>>() {
                });
    }

    /**
     * Sends an empty map; the list is whatever the server returns for the current session.
     */
    public UserResult<List<FriendInfoBean>> getFriendList() {
        HashMap<String, String> params = new HashMap<>();
        DownloaderTemplate<List<FriendInfoBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_FRIEND_LIST, null,
                        new TypeToken<UserResult<List<FriendInfoBean>>>() {
                        });
    }

    /**
     * source is sent as its decimal string; the invitation message goes as inviteMsg. The result
     * is raw UserResult, so Gson leaves any payload as generic maps or primitives.
     */
    public UserResult inviteFriend(String uid, String message, int source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteeUserId", uid);
        params.put("inviteMsg", message);
        params.put("source", source + "");
        DownloaderTemplate downloaderTemplate = new DownloaderTemplate(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, INVITE_FRIEND, null,
                        new TypeToken<UserResult>() {
                        });
    }

    public UserResult<FriendInfoBean> showUserInfo(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dispUserId", uid);
        DownloaderTemplate<FriendInfoBean> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, SHOW_USER_INFO, null,
                        new TypeToken<UserResult<FriendInfoBean>>() {
                        });
    }

    /**
     * The count is parsed as a String, not a number, so callers must convert it themselves.
     */
    public UserResult<String> getInviteCount() {
        HashMap<String, String> params = new HashMap<>();
        DownloaderTemplate<String> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_INVITE_COUNT, null,
                        new TypeToken<UserResult<String>>() {
                        });
    }

    public UserResult<List<InviteBean>> getInviteList() {
        HashMap<String, String> params = new HashMap<>();
        DownloaderTemplate<List<InviteBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_INVITE_LIST, null,
                        new TypeToken<UserResult<List<InviteBean>>>() {
                        });
    }

    public UserResult<FriendInfoBean> handleInvite(String uid, boolean isAccept) {
        HashMap<String, String> params = new HashMap<>();
        params.put("inviterUserId", uid);
        // Boolean.valueOf(isAccept).toString() produces the literal true or false.
        params.put("isAccept", Boolean.valueOf(isAccept).toString());
        DownloaderTemplate<FriendInfoBean> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, HANDLE_INVITE, null,
                        new TypeToken<UserResult<FriendInfoBean>>() {
                        });
    }

    /**
     * The single uid is sent under friendsId; only the wrapper fields of the raw result are
     * meaningful.
     */
    public UserResult removeFriends(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friendsId", uid);
        DownloaderTemplate downloaderTemplate = new DownloaderTemplate(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, REMOVE_FRIENDS, null,
                        new TypeToken<UserResult>() {
                        });
    }

    /**
     * The account text is sent as typed, with source as a decimal string, and the result can hold
     * several matching users.
     */
    public UserResult<List<FriendInfoBean>> findUser(String account, int source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("source", Integer.toString(source));
        DownloaderTemplate<List<FriendInfoBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, FIND_USER, null,
                        new TypeToken<UserResult<List<FriendInfoBean>>>() {
                        });
    }

    /**
     * Sends no parameters beyond an empty map yet parses a list of users from the reply, the same
     * shape getFans returns.
     */
    public UserResult<List<FriendInfoBean>> uploadFans() {
        HashMap<String, String> params = new HashMap<>();
        DownloaderTemplate<List<FriendInfoBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, UPLOAD_FANS, null,
                        new TypeToken<UserResult<List<FriendInfoBean>>>() {
                        });
    }

    public UserResult<List<FriendInfoBean>> getFans() {
        HashMap<String, String> params = new HashMap<>();
        DownloaderTemplate<List<FriendInfoBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_FANS, null,
                        new TypeToken<UserResult<List<FriendInfoBean>>>() {
                        });
    }

    /**
     * handleType is passed through as a decimal string without any check, so its allowed values
     * are decided by the server.
     */
    public UserResult handleBlackList(String chatBlackUid, int handleType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chatBlackUid", chatBlackUid);
        params.put("handleType", Integer.toString(handleType));
        DownloaderTemplate downloaderTemplate = new DownloaderTemplate(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, HANDLE_BLACK_LIST, null,
                        new TypeToken<UserResult>() {
                        });
    }

    public UserResult<List<BlackListBean>> getBlackList() {
        HashMap<String, String> params = new HashMap<>();
        DownloaderTemplate<List<BlackListBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_BLACK_LIST, null,
                        new TypeToken<UserResult<List<BlackListBean>>>() {
                        });
    }

    /**
     * Unlike the chat upload interface, the call is typed as UserResult<List<FriendInfoBean>>, so
     * the Gson converter parses the reply body before the callback sees it.
     */
    public interface ApiService {
        @POST(UPLOAD_CONTACTS)
        @Multipart
        Call<UserResult<List<FriendInfoBean>>> uploadContacts(@QueryMap Map<String, String> options, @Part MultipartBody.Part file);
    }

    /**
     * A fresh Retrofit client is built per call. The query map starts empty, so it carries only
     * what AppServerDownloader adds.
     */
    public void uploadContacts(String fileName, Callback<UserResult<List<FriendInfoBean>>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        AppServerDownloader appServerDownloader = new AppServerDownloader(context);
        // AppServerDownloader fills the map in place before it is bound to the call, so its
        // entries become the query string.
        appServerDownloader.addNewUserEvdavanCommonParams(context, params);
        File imageFile = new File(fileName);
        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        // The file is sent under the form field name avatar, using its own file name. The bytes
        // are read from disk only when the body is written, so a bad path surfaces as a call
        // failure.
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", imageFile.getName(), imageRequestBody);
        Call<UserResult<List<FriendInfoBean>>> call = apiService.uploadContacts(params, part);
        // Asynchronous: the method returns at once and the parsed result or failure is delivered
        // to the callback, on the main thread by Retrofit's Android default.
        call.enqueue(callback);
    }
}
