/*
 * Wraps the chat and system-message endpoints of the user service as plain Java calls. Text and
 * query operations put their parameters in a string map and pass it, with the endpoint URL and a
 * Gson TypeToken, to a new DownloaderTemplate; the result comes back directly to the caller. The
 * two image operations instead build a Retrofit client per call and send a multipart request whose
 * outcome arrives through a Callback. State shared across calls is limited to the application
 * context held by the instance.
 */
package com.tortatix.tiger.module.im.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.person.bean.MobileSysMsgBean;
import com.tortatix.tiger.module.person.bean.MobileSysMsgInfo;
import com.tortatix.tiger.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public class ChatDownloader {

    /**
     * Every endpoint constant is this base plus a path, and the media methods also pass it to
     * Retrofit's baseUrl, which requires the trailing slash it has.
     */
    public static final String BASE_URL = "https://user.service.example/m/pm/";

    public static final String GET_CHAT_LIST = BASE_URL + "getPmLists";
    public static final String GET_CHAT_BY_UID = BASE_URL + "getPm";
    public static final String START_CHAT = BASE_URL + "startPm";
    public static final String HAS_NEW_CHAT = BASE_URL + "hasNewPm";
    public static final String GET_CHAT_MESSAGE_LIST = BASE_URL + "getListMessages";
    public static final String GET_CHAT_MEMBERS = BASE_URL + "getListMembers";
    public static final String SEND_MESSAGE = BASE_URL + "sendPm";
    public static final String MODIFY_SUBJECT = BASE_URL + "modifySubject";
    public static final String ADD_MEMBER = BASE_URL + "addMember";
    public static final String QUIT_GROUP_CHAT = BASE_URL + "quitPmList";
    public static final String GET_NEXT_MESSAGE = BASE_URL + "getListMessagesAfterPmid";
    public static final String GET_ALL_MESSAGE = BASE_URL + "getAllMsg";
    public static final String GET_ALL_MESSAGE_NEW = BASE_URL + "getAllMsgNew";
    public static final String GET_MEDIA_MESSAGE_DETAIL = BASE_URL + "getPmMultiBytes";
    public static final String SEND_MEDIA_MESSAGE = BASE_URL + "sendMediaPm";
    public static final String START_CHART_WITH_MEDIA = BASE_URL + "startMediaPm";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ChatDownloader instance;
    private Context context;

    public ChatDownloader(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the Activity or Service that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each building one. After the first call the context
     * argument is ignored. The constructor is public, so separate non-singleton instances can also
     * be created.
     */
    public static ChatDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatDownloader.class) {
                if (instance == null) {
                    instance = new ChatDownloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * The TypeToken subclass captures the full generic type UserResult<List<ChatBean>>, which Java
     * erasure would otherwise lose, so the payload is parsed into ChatBean objects rather than
     * generic maps.
     */
    public UserResult<List<ChatBean>> getChatList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("supportType", "4");
        DownloaderTemplate<List<ChatBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_CHAT_LIST, null,
                        new TypeToken<UserResult<List<ChatBean>>>() {
                        });
    }

    public UserResult<ChatBean> getChatBetweenUsers(List<String> uids) {
        HashMap<String, String> params = new HashMap<>();
        // The user ids go as one parameter, joined with a comma separator by StringUtils.
        params.put("uids", StringUtils.jointStringList(uids, ","));
        params.put("supportType", "4");

        DownloaderTemplate<ChatBean> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_CHAT_BY_UID, null,
                        new TypeToken<UserResult<ChatBean>>() {
                        });
    }

    /**
     * startChat and tryStartChat send the same parameters to the same endpoint and differ only in
     * the type the payload is parsed into: a ChatBean here, a plain String there.
     */
    public UserResult<ChatBean> startChat(List<String> uids, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uids", StringUtils.jointStringList(uids, ","));
        params.put("message", message);
        DownloaderTemplate<ChatBean> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, START_CHAT, null,
                        new TypeToken<UserResult<ChatBean>>() {
                        });
    }

    public UserResult<String> tryStartChat(List<String> uids, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uids", StringUtils.jointStringList(uids, ","));
        params.put("message", message);
        DownloaderTemplate<String> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, START_CHAT, null,
                        new TypeToken<UserResult<String>>() {
                        });
    }

    /**
     * No parameters of its own are added; the map is passed empty and the Boolean payload is the
     * answer.
     */
    public UserResult<Boolean> hasNewChat() {
        HashMap<String, String> params = new HashMap<>();
        DownloaderTemplate<Boolean> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, HAS_NEW_CHAT, null,
                        new TypeToken<UserResult<Boolean>>() {
                        });
    }

    /**
     * messageId goes out as pMid alongside pageSize, so callers page through a chat by passing a
     * message id together with how many messages to return.
     */
    public UserResult<List<ChatMessageBean>> getChatMessageList(long chatId, long messageId, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(chatId));
        params.put("pMid", Long.toString(messageId));
        params.put("pageSize", pageSize + "");
        params.put("supportType", "4");
        DownloaderTemplate<List<ChatMessageBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_CHAT_MESSAGE_LIST, null,
                        new TypeToken<UserResult<List<ChatMessageBean>>>() {
                        });
    }

    /**
     * Returns the stored message as parsed from the response, so callers can use the server's copy
     * instead of the local text.
     */
    public UserResult<ChatMessageBean> sendMessage(long chatId, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(chatId));
        params.put("message", message);
        DownloaderTemplate<ChatMessageBean> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, SEND_MESSAGE, null,
                        new TypeToken<UserResult<ChatMessageBean>>() {
                        });
    }

    public UserResult<List<ChatMemberBean>> getChatMemberList(long chatId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(chatId));
        DownloaderTemplate<List<ChatMemberBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_CHAT_MEMBERS, null,
                        new TypeToken<UserResult<List<ChatMemberBean>>>() {
                        });
    }

    /**
     * Uses the raw UserResult type, so Gson has no type argument for the payload and leaves it as
     * generic maps, lists or primitives; callers should rely only on the wrapper's own fields.
     */
    public UserResult modifySubject(long chatId, String subject) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(chatId));
        params.put("subject", subject);
        DownloaderTemplate downloaderTemplate = new DownloaderTemplate(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, MODIFY_SUBJECT, null,
                        new TypeToken<UserResult>() {
                        });
    }

    /**
     * Several user ids can be added to one chat in a single call, joined into one comma-separated
     * value as in getChatBetweenUsers.
     */
    public UserResult<ChatBean> addMember(List<String> uids, long chatId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uids", StringUtils.jointStringList(uids, ","));
        params.put("pLid", Long.toString(chatId));
        DownloaderTemplate<ChatBean> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, ADD_MEMBER, null,
                        new TypeToken<UserResult<ChatBean>>() {
                        });
    }

    /**
     * Like modifySubject, the result is raw, so only the wrapper fields are meaningful.
     */
    public UserResult quitChat(long chatId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(chatId));
        DownloaderTemplate downloaderTemplate = new DownloaderTemplate(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, QUIT_GROUP_CHAT, null,
                        new TypeToken<UserResult>() {
                        });
    }

    /**
     * Same chat and message ids as getChatMessageList but to a different endpoint and with no
     * pageSize, so the server decides how many messages come back.
     */
    public UserResult<List<ChatMessageBean>> getNextMessage(long chatId, long messageId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(chatId));
        params.put("pMid", Long.toString(messageId));
        params.put("supportType", "4");
        DownloaderTemplate<List<ChatMessageBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_NEXT_MESSAGE, null,
                        new TypeToken<UserResult<List<ChatMessageBean>>>() {
                        });
    }

    /**
     * All four values are sent as decimal strings; type, subType and pageNo are longs while
     * pageSize is an int.
     */
    public UserResult<List<MobileSysMsgBean>> getAllMessage(long type, long subType, long pageNo, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", Long.toString(type));
        params.put("subType", Long.toString(subType));
        params.put("pageNo", Long.toString(pageNo));
        params.put("pageSize", Integer.toString(pageSize));
        DownloaderTemplate<List<MobileSysMsgBean>> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_ALL_MESSAGE, null,
                        new TypeToken<UserResult<List<MobileSysMsgBean>>>() {
                        });
    }

    /**
     * Unlike getAllMessage, it takes no type filters and parses the payload into a single
     * MobileSysMsgInfo object rather than a list.
     */
    public UserResult<MobileSysMsgInfo> getAllMessageNew(int pageNo, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", Integer.toString(pageNo));
        params.put("pageSize", Integer.toString(pageSize));
        DownloaderTemplate<MobileSysMsgInfo> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_ALL_MESSAGE_NEW, null,
                        new TypeToken<UserResult<MobileSysMsgInfo>>() {
                        });
    }

    /**
     * The payload is parsed as a String, leaving any decoding of its contents to the caller.
     */
    public UserResult<String> getMediaMessageDetail(long chatId, long messageId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(chatId));
        params.put("pMid", Long.toString(messageId));
        DownloaderTemplate<String> downloaderTemplate = new DownloaderTemplate<>(context);
        return downloaderTemplate.getEvdavanSDKServerData(params, GET_MEDIA_MESSAGE_DETAIL, null,
                        new TypeToken<UserResult<String>>() {
                        });
    }

    public interface ApiService {
        @POST(SEND_MEDIA_MESSAGE)
        @Multipart
        Call<ResponseBody> sendMediaMessage(@QueryMap Map<String, String> options, @Part MultipartBody.Part file);

        @POST(START_CHART_WITH_MEDIA)
        @Multipart
        Call<ResponseBody> startMediaMessage(@QueryMap Map<String, String> options, @Part MultipartBody.Part file);
    }

    public void sendMediaMessage(long chatId, String fileName, Callback<ResponseBody> callback) {
        // A new Retrofit client and service proxy are built on every call. Retrofit tries
        // converter factories in the order they were added.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("pLid", chatId + "");
        params.put("type", "2");
        AppServerDownloader appServerDownloader = new AppServerDownloader(context);
        // The map is handed to AppServerDownloader before it is bound to the call, so any entries
        // added there go out in the query string with pLid and type.
        appServerDownloader.addNewUserEvdavanCommonParams(context, params);
        File imageFile = new File(fileName);
        // RequestBody.create with a File reads the file only when the body is written, so a
        // missing or unreadable path shows up as a failed call, not as an exception here.
        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        // The image is sent under the form field name pic, using the file's own name as the part's
        // filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("pic", imageFile.getName(), imageRequestBody);
        Call<ResponseBody> call = apiService.sendMediaMessage(params, part);
        // enqueue returns at once; the result or failure is delivered to the callback, which
        // Retrofit on Android runs on the main thread by default.
        call.enqueue(callback);
    }

    /**
     * Same flow as sendMediaMessage, except that the chat is identified by the comma-joined user
     * ids rather than by a chat id, and the request goes through startMediaMessage.
     */
    public void startMediaMessage(List<String> uids, String fileName, Callback<ResponseBody> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uids", StringUtils.jointStringList(uids, ","));
        params.put("type", "2");
        AppServerDownloader appServerDownloader = new AppServerDownloader(context);
        appServerDownloader.addNewUserEvdavanCommonParams(context, params);
        File imageFile = new File(fileName);
        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("pic", imageFile.getName(), imageRequestBody);
        Call<ResponseBody> call = apiService.startMediaMessage(params, part);
        call.enqueue(callback);
    }

}
