/*
 * Fetches JSON from the app server, a user-account server and a forum server through
 * AppServerDownloader and ForumDownloader. Each reply becomes a typed wrapper (Result, the shop
 * Result, UserResult or ResultLong) through GsonUtils and a caller-supplied TypeToken. Most fetch
 * methods keep one order: build an empty or data-seeded result, let checkError(result) return it
 * early, fetch the text, let checkError(result, jsonContent) return it early, then parse, giving
 * the pre-parse object error code 1 if parsing throws. The two getBbsServerLongData methods skip
 * both checks. Separately, QQ login and avatar upload run as asynchronous Retrofit calls that
 * report through a Callback.
 */
package com.tortatix.tiger.common.net;

import android.content.Context;

import com.syvetro.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.net.bean.ResultLong;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.forum.util.UploadPhoto;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.util.GsonUtils;
import com.tortatix.tiger.util.HttpLoggingInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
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

/**
 * T is the payload type inside every wrapper; the instance state is the context and the two
 * downloaders built once in the constructor, so one instance can serve many calls.
 */
public class DownloaderTemplate<T> {
	private Context mContext;
	private AppServerDownloader mAppServerDownloader;
	private ForumDownloader mForumDownloader;
	private final String TAG = "DownloaderTemplate";

	public DownloaderTemplate(Context context) {
		mContext = context;
		mAppServerDownloader = new AppServerDownloader(context);
		mForumDownloader = new ForumDownloader(context);
	}

	/**
	 * Public hook for fetching app-server text; it passes getRequestMethod(), so a subclass
	 * overriding that method changes the request method for every app-server fetch.
	 */
	public String getAppServerResultString(String params_url, Map<String, String> params_map, AppServerDownloader downloader) {
		return downloader.getJsonContentGZip(params_url, params_map, getRequestMethod());
	}

    /**
     * Returns 1 for every request here; all fetchers pass this value, and since the method is
     * public and not final a subclass can override it to change all of them at once.
     */
    public short getRequestMethod() {
        return 1;
    }

    public Result<T> getAppServerData(Map<String, String> params_map, String params_url, TypeToken<Result<T>> typeToken) {
        Result<T> result = new Result<T>();
        String jsonContent;

        // Checked before any network work; when it reports an error, the result returns exactly as
        // built, empty.
        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        jsonContent = getAppServerResultString(params_url, params_map, mAppServerDownloader);
        LogUtils.d("getAppServerData=", jsonContent);
        // With no map only the URL and reply are logged, so toString() is never called on null.
        if (params_map == null) {
            LogUtils.d("接口API:", params_url + "\n" + jsonContent);
        } else {
            LogUtils.d("接口API:", params_url + "\n" + params_map.toString() + "\n" + jsonContent);
        }

        // This second check examines the fetched text; parsing happens only if it passes.
        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }

        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
            // A null from the parser is swapped for an empty Result, so no path of this method
            // returns null; that empty result gets no error code here.
            if(null ==result) {
            	result = new Result<T>();
            	return result;
            }
        } catch (Exception e) {
        	LogUtils.e(TAG,"DownloaderTemplate = " + e.toString());
            // If getResult throws, the assignment never happened, so result is still the object
            // built at the start, and that object carries error code 1.
            result.setErrorCode(1);
            e.printStackTrace();
        } finally {
        	if(null ==result) {
        		result = new Result<T>();
        	}
        }
        
        return result;
    }
    
    /**
     * The form with the caller's data (as getBbsServerData has): a result that carries no content
     * (no network, empty or unreadable reply) holds that data.
     */
    public Result<T> getAppServerData(Map<String, String> params_map, String params_url, T data, TypeToken<Result<T>> typeToken) {
        // Delegating runs the same checks and parse; afterwards data goes into a new ContentResult
        // when there is none, or is set directly when content exists but its result is null, while
        // a parsed non-null result is left as parsed.
        Result<T> result = getAppServerData(params_map, params_url, typeToken);
        if (result.getContentResult() == null) {
            result.setContentResult(new com.tortatix.tiger.common.net.bean.ContentResult<T>(data));
        } else if (result.getResult() == null) {
            result.setResult(data);
        }
        return result;
    }

    /**
     * Same sequence as getAppServerData but with the shop module's Result type and without the
     * null guard, so whatever GsonUtils.getResult returns, null included, is passed on.
     */
    public com.tortatix.tiger.module.shop.util.Result<T> getAppShopServerData(Map<String, String> params_map, String params_url, TypeToken<com.tortatix.tiger.module.shop.util.Result<T>> typeToken) {
        com.tortatix.tiger.module.shop.util.Result<T> result = new com.tortatix.tiger.module.shop.util.Result<T>();
        String jsonContent;

        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        jsonContent = getAppServerResultString(params_url, params_map, mAppServerDownloader);
        LogUtils.d("DownloaderTemplate getAppServerData-----", jsonContent);
        if (params_map == null) {
            LogUtils.d("接口API:", params_url + "\n" + jsonContent);
        } else {
            LogUtils.d("接口API:", params_url + "\n" + params_map.toString() + "\n" + jsonContent);
        }

        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }

        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
        	LogUtils.d("DownloaderTemplate","DownloaderTemplate = " + e.toString());
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The form AppServerDownloader calls, with a placeholder it does not need: parsed like the
     * three-argument form.
     */
    @SuppressWarnings("unchecked")
    public com.tortatix.tiger.module.shop.util.Result<T> getAppShopServerData(Map<String, String> params_map, String params_url, Object tempResult, TypeToken<? extends com.tortatix.tiger.module.shop.util.Result> typeToken) {
        // The cast is unchecked: the token must really describe a shop Result of this T, otherwise
        // the mismatch surfaces later as a ClassCastException where the caller reads the payload.
        return getAppShopServerData(params_map, params_url, (TypeToken<com.tortatix.tiger.module.shop.util.Result<T>>) typeToken);
    }

    public UserResult<T> getEvdavanSDKServerData(Map<String, String> params_map, String params_url, T data,
                                               TypeToken<UserResult<T>> typeToken) {
        // Seeding with data means the early returns and the parse-failure path hand back the
        // caller's data; a successful parse replaces the object, so the seed is then dropped.
        UserResult<T> result = new UserResult<T>(data);
        String jsonContent;

        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        // Unlike the app-server methods this fetches through getJsonContentFromUserEvdavan, still
        // with getRequestMethod().
        jsonContent = mAppServerDownloader.getJsonContentFromUserEvdavan(params_url, params_map, getRequestMethod());
        if (params_map == null) {
            LogUtils.d("接口API:", params_url + "\n" + jsonContent);
        } else {
            LogUtils.d("接口API:", params_url + "\n" + params_map.toString() + "\n" + jsonContent);
        }

        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }

        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
        	LogUtils.d("DownloaderTemplate","EvdavanServerData = " + e.toString());
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }
	
    /**
     * Multipart variant: keyStr and value go to UploadPhoto together with the URL and the map
     * returned by addNewUserEvdavanCommonParams; seeding, checks and parse handling match the
     * four-argument form.
     */
    public UserResult<T> getEvdavanSDKServerData(Map<String, String> params_map, String keyStr, String value, String params_url, T data,
                                              TypeToken<UserResult<T>> typeToken) {
        UserResult<T> result = new UserResult<T>(data);
        
        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        UploadPhoto photo = new UploadPhoto();
        String jsonContent = photo.getResultContentWithMultiFormData(params_url,
                mAppServerDownloader.addNewUserEvdavanCommonParams(mContext, params_map), keyStr, value);
        if (params_map == null) {
            LogUtils.d("接口API:", params_url + "\n" + jsonContent);
        } else {
            LogUtils.d("接口API:", params_url + "\n" + params_map.toString() + "\n" + jsonContent);
        }
        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }
        
        try {
	    	result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
        	LogUtils.d("DownloaderTemplate", "EvdavanServerData = " + e.toString());
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forum counterpart of the seeded form: the text comes from ForumDownloader through
     * getBbsServerResultString, yet both error checks are still AppServerDownloader's.
     */
    public Result<T> getBbsServerData(Map<String, String> params_map, String params_url, T data, TypeToken<Result<T>> typeToken) {
        Result<T> result = new Result<T>(data);
        String jsonContent;

        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        jsonContent = getBbsServerResultString(params_url, params_map, mForumDownloader);

        LogUtils.d("result", jsonContent);
        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }

        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unseeded, so every failure path returns an empty Result, with error code 1 only when parsing
     * throws.
     */
    public Result<T> getBbsServerData(Map<String, String> params_map, String params_url, TypeToken<Result<T>> typeToken) {
        Result<T> result = new Result<T>();
        String jsonContent;

        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        jsonContent = getBbsServerResultString(params_url, params_map, mForumDownloader);

        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }

        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Identical to the three-argument getBbsServerData except that the text comes from
     * getBbsServerResultStringNew.
     */
    public Result<T> getBbsServerDataNew(Map<String, String> params_map, String params_url, TypeToken<Result<T>> typeToken) {
        Result<T> result = new Result<T>();
        String jsonContent;

        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        jsonContent = getBbsServerResultStringNew(params_url, params_map, mForumDownloader);

        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }

        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both string fetchers are public hooks: overriding one redirects every bbs method built on
     * it, and each passes getRequestMethod().
     */
    public String getBbsServerResultString(String params_url, Map<String, String> params_map, ForumDownloader downloader) {
        return downloader.getJsonContentFromForum(params_url, params_map, getRequestMethod());
    }
    
    public String getBbsServerResultStringNew(String params_url, Map<String, String> params_map, ForumDownloader downloader) {
        return downloader.getJsonContentFromForumNew(params_url, params_map, getRequestMethod());
    }

    /**
     * No checkError calls here, so the request is made and parsed regardless; params_map must not
     * be null, because its toString() runs before the request and would throw
     * NullPointerException.
     */
    public ResultLong<T> getBbsServerLongData(Map<String, String> params_map, String params_url, TypeToken<ResultLong<T>> typeToken) {
        ResultLong<T> result = new ResultLong<T>();
        String jsonContent;
        LogUtils.d(TAG,"getBbsServerLongData apiUrl" + params_url);
        LogUtils.d(TAG,"getBbsServerLongData params-------------" + params_map.toString());
        jsonContent = getBbsServerResultString(params_url, params_map, mForumDownloader);
        LogUtils.d("getBbsServerLongData result", jsonContent);
        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
            // A reply that cannot be parsed leaves the empty ResultLong made above, now carrying
            // error code 1.
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Same as getBbsServerLongData but with the New forum fetch, including the non-null params_map
     * requirement.
     */
    public ResultLong<T> getBbsServerLongDataNew(Map<String, String> params_map, String params_url, TypeToken<ResultLong<T>> typeToken) {
        ResultLong<T> result = new ResultLong<T>();
        String jsonContent;
        LogUtils.d(TAG,"getBbsServerLongDataNew apiUrl" + params_url);
        LogUtils.d(TAG,"getBbsServerLongDataNew params-------------" + params_map.toString());
        jsonContent = getBbsServerResultStringNew(params_url, params_map, mForumDownloader);
        LogUtils.d("getBbsServerLongDataNew result", jsonContent);
        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Same flow as getBbsServerDataNew, with the reply also logged.
     */
    public Result<T> getBbsDataNew(Map<String, String> params_map, String params_url, TypeToken<Result<T>> typeToken) {
        Result<T> result = new Result<T>();
        String jsonContent;
        
        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        jsonContent = getBbsServerResultStringNew(params_url, params_map, mForumDownloader);
        LogUtils.d("bbs result------------", jsonContent);
        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }

        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Uses the New forum fetch but parses into the shop module's Result type, with the usual
     * checks and error code 1 on a parse failure.
     */
    public com.tortatix.tiger.module.shop.util.Result<T> getBbsDataNewAnother(Map<String, String> params_map, String params_url, TypeToken<com.tortatix.tiger.module.shop.util.Result<T>> typeToken) {
    	com.tortatix.tiger.module.shop.util.Result<T> result = new com.tortatix.tiger.module.shop.util.Result<T>();
        String jsonContent;
        
        if (mAppServerDownloader.checkError(result)) {
            return result;
        }

        jsonContent = getBbsServerResultStringNew(params_url, params_map, mForumDownloader);
        LogUtils.d("bbs result------------", jsonContent);
        if (mAppServerDownloader.checkError(result, jsonContent)) {
            return result;
        }

        try {
            result = GsonUtils.getResult(jsonContent, typeToken);
        } catch (Exception e) {
            result.setErrorCode(1);
            e.printStackTrace();
        }
        return result;
    }

    public void loginNewThirdByQQ(String baseUrl, Map<String, String> params_map, Callback<UserResult<UserBean>> callback) {
        // Asynchronous: a new Retrofit service is built for each call and enqueue returns at once;
        // the callback later gets the parsed UserResult<UserBean> or a failure.
        newUserApiService(baseUrl).qqNativeLogin(params_map).enqueue(callback);
    }

    private UserApiService newUserApiService(String baseUrl) {
        // Read and connect timeouts are 5 seconds each.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).connectTimeout(5,
                TimeUnit.SECONDS);
        // Full request and response bodies are logged only when Constants.RELEASE is false.
        if (!Constants.RELEASE) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        OkHttpClient okHttpClient = builder.build();
        // Retrofit accepts baseUrl only if it ends with a slash, and the relative paths in
        // UserApiService are resolved against it.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create()).client(okHttpClient).build();
        return retrofit.create(UserApiService.class);
    }

    // 上传头像
    public void uploadAvatar(String baseUrl, String filepath, Callback<UserResult<String>> callback) {
        // No client is set, so this Retrofit uses its own default OkHttpClient, without the
        // 5-second timeouts or the logging interceptor of newUserApiService.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        UserApiService userApiService = retrofit.create(UserApiService.class);
        Map<String, String> params_map = new HashMap<String, String>();
        // The return value is not used; params_map itself is what goes out as query parameters.
        mAppServerDownloader.addNewUserEvdavanCommonParams(mContext,params_map);
        File file = new File(filepath);
        // The whole file becomes the part body under the avatar field name with the file's own
        // name; it is read only when the request is written, so a missing file shows up in the
        // callback's failure path rather than here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        String imgname = file.getName();
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", imgname, requestBody);
        userApiService.uploadAvatar(params_map, part).enqueue(callback);
    }

    public interface UserApiService {

        // QQ登录
        @POST("qqNativeLogin")
        Call<UserResult<UserBean>> qqNativeLogin(@QueryMap Map<String, String> params);

        // 上传头像
        @Multipart
        @POST("uploadHeadImg")
        Call<UserResult<String>> uploadAvatar(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);
    }
	
}
